/*
 * Forwards a launch to another package: it starts com.cyvevel.hideapp's MainActivity in a new
 * task, shows a long toast if that activity is absent, and finishes itself either way.
 */
package com.cyvevel.hideapp.entry;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

/**
 * 入口活动
 * 启动主包 com.cyvevel.hideapp 的 MainActivity, 主包未安装时给出提示, 然后立即结束自身
 */
public final class EntryActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity instead of stacking a duplicate.
        final Intent entryIntent = new Intent().addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            startActivity(entryIntent.setClassName("com.cyvevel.hideapp", "com.cyvevel.hideapp.MainActivity"));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "请先安装 APP隐藏助手", Toast.LENGTH_LONG).show();
        }
        // Reached on both paths, so this activity never stays visible.
        finish();
    }

}
