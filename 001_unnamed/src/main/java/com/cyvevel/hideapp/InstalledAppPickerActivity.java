/*
 * Shows installed apps as a searchable list, fifteen per page, so the user can pick one. onCreate
 * builds the LayoutBuilder and may set FLAG_SECURE. loadApps then puts up a loading screen and
 * queues the loading work on a single-thread executor. renderList filters allApps by the
 * system-app switch and the search text, clamps pageIndex and rebuilds the whole screen. Its rows
 * and buttons carry DeferredAction or InstalledAppPickerActions objects that are given this
 * activity. The executor is shut down in onDestroy.
 */
package com.cyvevel.hideapp;

import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AppEntry;
import unnamed.DeferredAction;
import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.CollectionUtils;
import unnamed.CommonUtils;
import unnamed.DispatchRunnable;
import unnamed.EmptyList;
import unnamed.Failure;
import unnamed.HideSettings;
import unnamed.SupplierAdapter;
import unnamed.InstalledAppPickerActions;
import unnamed.LayoutBuilder;
import unnamed.StringUtils;

public final class InstalledAppPickerActivity extends BaseActivity {
    /**
     * A single thread, so queued loads run one after another; shutdownNow in onDestroy stops it.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Set in onCreate. Each use checks for null and throws through throwUninitialized, so nothing
     * may build the screen before onCreate.
     */
    public LayoutBuilder uiBuilder;
    /**
     * When true, Back redraws the list instead of leaving; renderList resets it to false.
     */
    public boolean refreshOnBack;
    /**
     * Starts empty, so a render before loading finishes shows zero apps and the empty-list
     * caption.
     */
    public List allApps = EmptyList.INSTANCE;
    public boolean showSystemApps;
    public String searchQuery = "";
    /**
     * A zero-based page; renderList clamps it to the pages that exist after filtering.
     */
    public int pageIndex;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiBuilder = new LayoutBuilder(this);
        // protect_recents defaults to true. FLAG_SECURE blocks screenshots and hides the window
        // content in the recents screen.
        if (new HideSettings(this).getValues().optBoolean("protect_recents", true)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        loadApps();
    }

    public final void loadApps() {
        LayoutBuilder ui = uiBuilder;
        if (ui == null) {
            CommonUtils.throwUninitialized("ui");
            throw null;
        }
        LinearLayout layout = ui.createHeader("本机已安装应用");
        LayoutBuilder ui2 = uiBuilder;
        if (ui2 == null) {
            CommonUtils.throwUninitialized("ui");
            throw null;
        }
        ui2.addCaption(layout, "正在读取应用列表，请稍候…");
        ui.setScreenContent(layout, false);
        executor.execute(new DispatchRunnable(6, this));
    }

    public final void renderList() {
        refreshOnBack = false;
        // With a target_package extra, the title changes, system apps are never filtered out and
        // the system-app toggle is not offered.
        String target = getIntent().getStringExtra("target_package");
        List<AppEntry> apps = new ArrayList<>();
        for (Object o : allApps) {
            AppEntry entry = (AppEntry) o;
            // System apps are only listed when shown explicitly or when updating a specific target
            if (target == null && !showSystemApps && entry.system) {
                continue;
            }
            // A non-blank query keeps an entry when it matches the app name or, failing that, the
            // package name. A blank query keeps everything.
            if (!StringUtils.isBlank(searchQuery) && !StringUtils.contains(entry.name, searchQuery, true)) {
                String packageName = entry.info.packageName;
                packageName.getClass();
                if (!StringUtils.contains(packageName, searchQuery, true)) {
                    continue;
                }
            }
            apps.add(entry);
        }
        int lastIndex = apps.size() - 1;
        // The last page index is (size - 1) / 15. For example, 31 apps give 30 / 15 = 2, so pages
        // 0 to 2; an empty list gives -1, floored to 0, so page 0.
        pageIndex = AppUtils.coerceIn(pageIndex, 0, (lastIndex < 0 ? 0 : lastIndex) / 15);
        LayoutBuilder ui = uiBuilder;
        if (ui == null) {
            CommonUtils.throwUninitialized("ui");
            throw null;
        }
        LinearLayout layout = ui.createHeader(target == null ? "本机已安装应用" : "从本机更新");
        LayoutBuilder ui2 = uiBuilder;
        if (ui2 == null) {
            CommonUtils.throwUninitialized("ui");
            throw null;
        }
        ui2.addCaption(layout, "仅提取安装包，不复制原应用账号或数据。系统原应用保持不变。");
        LayoutBuilder ui3 = uiBuilder;
        if (ui3 == null) {
            CommonUtils.throwUninitialized("ui");
            throw null;
        }
        layout.addView(ui3.createNavRow("搜索应用", StringUtils.isBlank(searchQuery) ? "按名称或包名查找" : searchQuery, new InstalledAppPickerActions(this, 3)));
        if (target == null) {
            LayoutBuilder ui3b = uiBuilder;
            if (ui3b == null) {
                CommonUtils.throwUninitialized("ui");
                throw null;
            }
            layout.addView(ui3b.createButton(showSystemApps ? "系统应用 · 已显示" : "系统应用 · 已隐藏", false, new InstalledAppPickerActions(this, 4)));
        }
        LayoutBuilder ui4 = uiBuilder;
        if (ui4 == null) {
            CommonUtils.throwUninitialized("ui");
            throw null;
        }
        ui4.addCaption(layout, "共 " + apps.size() + " 款 · 第 " + (pageIndex + 1) + " 页");
        if (apps.isEmpty()) {
            LayoutBuilder ui5 = uiBuilder;
            if (ui5 == null) {
                CommonUtils.throwUninitialized("ui");
                throw null;
            }
            ui5.addCaption(layout, target != null ? "系统中没有此应用，或固件尚未允许读取应用列表。允许后刷新，也可改用独立 APK 文件更新。" : "没有符合条件的应用。若固件询问读取应用列表，请允许后刷新；也可更换搜索条件。");
        }
        // Drop then take selects one page: pageIndex 2 shows entries 30 to 44, or fewer on the
        // last page.
        for (AppEntry app : (List<AppEntry>) CollectionUtils.take(CollectionUtils.drop(apps, pageIndex * 15), 15)) {
            ApplicationInfo info = app.info.applicationInfo;
            info.getClass();
            // True when the app has no split APKs; otherwise the subtitle adds a note that split
            // packages are not supported yet.
            boolean splitSupported = info.splitSourceDirs == null || info.splitSourceDirs.length == 0;
            String subtitle = StringUtils.concatTriple(
                app.info.versionName != null ? app.info.versionName : "",
                app.system ? " · 系统应用" : "",
                splitSupported ? "" : " · 分包暂不支持"
            );
            LayoutBuilder ui6 = uiBuilder;
            if (ui6 == null) {
                CommonUtils.throwUninitialized("ui");
                throw null;
            }
            String label = app.name;
            Object iconResult;
            // A failing icon load is caught and turned into a null icon, so one bad app does not
            // stop the list from rendering.
            try {
                iconResult = info.loadIcon(getPackageManager());
            } catch (Throwable e) {
                iconResult = new Failure(e);
            }
            if (iconResult instanceof Failure) {
                iconResult = null;
            }
            Drawable icon = (Drawable) iconResult;
            View row = ui6.createAppRow(label, subtitle, icon, new DeferredAction(this, app, 5), new SupplierAdapter(1));
            row.setContentDescription("选择 " + app.name + "，" + subtitle);
            row.setOnLongClickListener(null);
            layout.addView(row);
        }
        if (pageIndex > 0) {
            LayoutBuilder ui7 = uiBuilder;
            if (ui7 == null) {
                CommonUtils.throwUninitialized("ui");
                throw null;
            }
            layout.addView(ui7.createButton("上一页", false, new InstalledAppPickerActions(this, 5)));
        }
        // Next appears only if entries remain past this page. For example, with 31 apps, page 1
        // gives 2 * 15 = 30 < 31, so Next is shown.
        if ((pageIndex + 1) * 15 < apps.size()) {
            LayoutBuilder ui7 = uiBuilder;
            if (ui7 == null) {
                CommonUtils.throwUninitialized("ui");
                throw null;
            }
            layout.addView(ui7.createButton("下一页", false, new InstalledAppPickerActions(this, 6)));
        }
        LayoutBuilder ui8 = uiBuilder;
        if (ui8 == null) {
            CommonUtils.throwUninitialized("ui");
            throw null;
        }
        layout.addView(ui8.createButton("刷新应用列表", false, new InstalledAppPickerActions(this, 7)));
        LayoutBuilder ui9 = uiBuilder;
        if (ui9 == null) {
            CommonUtils.throwUninitialized("ui");
            throw null;
        }
        layout.addView(ui9.createButton("返回", false, new InstalledAppPickerActions(this, 8)));
        LayoutBuilder ui10 = uiBuilder;
        if (ui10 == null) {
            CommonUtils.throwUninitialized("ui");
            throw null;
        }
        ui10.setScreenContent(layout, false);
    }

    @Override
    public final void onBackPressed() {
        // Redraws from allApps with the current filters rather than closing the activity.
        if (refreshOnBack) {
            renderList();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onDestroy() {
        // shutdownNow attempts to interrupt a load that is still running and drops any queued
        // ones.
        executor.shutdownNow();
        super.onDestroy();
    }
}
