/*
 * Builds the link confirmation screen entirely in code: a title, the signed-in account's name, the
 * check code, a warning to compare it, and approve and cancel buttons. The static instances set
 * keeps one screen at a time: onCreate finishes every older screen and adds this one, and
 * onDestroy removes it and shuts down its AuthClient. Back and cancel both go through
 * AccountLinkFinisher, with kinds 1 and 0.
 */
package com.cyvevel.hideapp.auth;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import unnamed.AccountLinkFinisher;
import unnamed.ActionClickListener;
import unnamed.AuthClient;
import unnamed.AuthSession;
import unnamed.BaseActivity;
import unnamed.TaskRunner;
import unnamed.ValueProvider;

/**
 * Confirms that another device may sign in to the account signed in here: the check code that
 * device shows (extra user_code, with its ticket when known, extra ticket) is approved with this
 * device's session (TaskRunner kind 0, AuthTask action 2). Approving ends with RESULT_OK,
 * cancelling with RESULT_CANCELED.
 */
public final class AccountLinkActivity extends BaseActivity {
    /** The link screens open; a new request replaces an older one, so only one asks at a time. */
    public static final Set instances = new LinkedHashSet();

    /**
     * Created in onCreate and shut down in onDestroy, so it lives exactly as long as the screen.
     */
    public AuthClient repository;
    public TextView approveButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loops over a copy so that older screens leaving the set in their own onDestroy cannot
        // disturb the iteration.
        for (Object older : new ArrayList(instances)) {
            ((Activity) older).finish();
        }
        instances.add(this);
        repository = new AuthClient(this);
        String ticket = getIntent().getStringExtra("ticket");
        String userCode = getIntent().getStringExtra("user_code");
        // A null session only changes the text shown; the approve button is still built.
        AuthSession session = repository.sessionStore.loadSession();
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        TextView title = text("授权其他设备登录", 16f, AuthActivity.TEXT_PRIMARY);
        title.setTypeface(title.getTypeface(), Typeface.BOLD);
        content.addView(title);
        content.addView(text(session == null ? "请先登录统一账号" : "将以 " + session.user.displayName + " 的身份授权校验码", 11f, AuthActivity.TEXT_SECONDARY));
        content.addView(text(userCode == null ? "" : userCode, 18f, AuthActivity.TEXT_PRIMARY));
        content.addView(text("请确认与其他设备上显示的校验码一致。", 10.5f, AuthActivity.TEXT_WARNING));
        // Missing extras become empty strings, so TaskRunner never receives a null ticket or code.
        approveButton = button("确认授权", true, new TaskRunner(this, ticket == null ? "" : ticket, userCode == null ? "" : userCode, 0));
        content.addView(approveButton);
        content.addView(button("取消", false, new AccountLinkFinisher(0, this)));
        ScrollView scroll = new ScrollView(this);
        scroll.setBackgroundColor(Color.BLACK);
        scroll.setFillViewport(true);
        scroll.setPadding(dp(20), dp(24), dp(20), dp(24));
        scroll.addView(content, new ScrollView.LayoutParams(ScrollView.LayoutParams.MATCH_PARENT, ScrollView.LayoutParams.MATCH_PARENT));
        setContentView(scroll);
    }

    @Override
    public final void onDestroy() {
        instances.remove(this);
        repository.shutdown();
        super.onDestroy();
    }

    @Override
    public final void onBackPressed() {
        // Back runs AccountLinkFinisher kind 1 instead of the default finish, so leaving this way
        // follows the finisher's path.
        new AccountLinkFinisher(1, this).provide();
    }

    /**
     * Scales by screen density and rounds to the nearest pixel: at density 1.5, dp(3) is 4.5,
     * which rounds to 5.
     */
    public final int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public final TextView text(String text, float sizeSp, int color) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextSize(sizeSp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, dp(3), 0, dp(3));
        return view;
    }

    /**
     * Primary buttons use dark text on the accent fill, and the others use light text on a dark
     * fill; each button spans the width, is 34 dp tall and sits 6 dp below the previous view.
     */
    public final TextView button(String label, boolean primary, ValueProvider action) {
        TextView button = text(label, 12.5f, primary ? Color.rgb(18, 38, 42) : AuthActivity.TEXT_PRIMARY);
        GradientDrawable background = new GradientDrawable();
        background.setColor(primary ? Color.rgb(147, 205, 209) : Color.rgb(22, 27, 31));
        background.setCornerRadius(dp(16));
        button.setBackground(background);
        button.setContentDescription(label);
        // A click reaches action.provide() through ActionClickListener kind 0.
        button.setOnClickListener(new ActionClickListener(0, action));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(34));
        params.topMargin = dp(6);
        button.setLayoutParams(params);
        return button;
    }
}
