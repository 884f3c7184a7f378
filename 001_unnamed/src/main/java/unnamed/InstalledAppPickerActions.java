/*
 * Turns picker button presses into changes on shared activity state: the search query, page index,
 * system-app toggle and refreshOnBack. Most codes change a field and call renderList() to redraw
 * from that state. Code 3 instead builds a search screen whose buttons are new instances of this
 * class (codes 0 and 1) plus a DeferredAction. Code 7 reloads the app list.
 */
package unnamed;

import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cyvevel.hideapp.InstalledAppPickerActivity;

/**
 * Button actions for the installed app picker, selected by action code; each returns Unit.INSTANCE. Code 2
 * and the default both finish the activity.
 */
public final class InstalledAppPickerActions implements ValueProvider {
    public final int action;
    public final InstalledAppPickerActivity activity;

    public InstalledAppPickerActions(InstalledAppPickerActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final Object provide() {
        switch (this.action) {
            // Clearing the query also returns to page 0, so the unfiltered list starts from its
            // beginning.
            case 0:
                activity.searchQuery = "";
                activity.pageIndex = 0;
                activity.renderList();
                return Unit.INSTANCE;

            case 1:
                activity.renderList();
                return Unit.INSTANCE;

            case 2:
                activity.finish();
                return Unit.INSTANCE;

            // refreshOnBack is set before the search screen is shown.
            case 3:
                activity.refreshOnBack = true;
                LayoutBuilder builder = activity.uiBuilder;
                if (builder == null) {
                    CommonUtils.throwUninitialized("ui");
                    throw null;
                }
                LinearLayout header = builder.createHeader("\u641c\u7d22\u672c\u673a\u5e94\u7528");
                // The field is prefilled with the current query.
                EditText editText = new EditText(activity);
                editText.setText(activity.searchQuery);
                editText.setHint("\u540d\u79f0\u6216\u5305\u540d");
                LayoutBuilder ui = activity.uiBuilder;
                // When uiBuilder is null, the styling and buttons are skipped, and the code after
                // this block fails with the uninitialized error.
                if (ui != null) {
                    editText.setTextColor(LayoutBuilder.getPrimaryTextColor());
                    editText.setTextSize(13.0f);
                    editText.setGravity(Gravity.CENTER_VERTICAL);
                    header.addView(editText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    LayoutBuilder searchBuilder = activity.uiBuilder;
                    if (searchBuilder == null) {
                        CommonUtils.throwUninitialized("ui");
                        throw null;
                    }
                    // The EditText itself, not its current text, is passed to DeferredAction code
                    // 6.
                    header.addView(searchBuilder.createButton("搜索", true, new DeferredAction(activity, editText, 6)));
                    LayoutBuilder clearBuilder = activity.uiBuilder;
                    if (clearBuilder == null) {
                        CommonUtils.throwUninitialized("ui");
                        throw null;
                    }
                    header.addView(clearBuilder.createButton("清空搜索", false, new InstalledAppPickerActions(activity, 0)));
                    LayoutBuilder backBuilder = activity.uiBuilder;
                    if (backBuilder == null) {
                        CommonUtils.throwUninitialized("ui");
                        throw null;
                    }
                    // Back from search uses code 1, which only redraws and keeps the current query
                    // and page.
                    header.addView(backBuilder.createButton("返回", false, new InstalledAppPickerActions(activity, 1)));
                    LayoutBuilder screenBuilder = activity.uiBuilder;
                    if (screenBuilder == null) {
                        CommonUtils.throwUninitialized("ui");
                        throw null;
                    }
                    screenBuilder.setScreenContent(header, false);
                    return Unit.INSTANCE;
                }
                CommonUtils.throwUninitialized("ui");
                throw null;

            case 4:
                // Toggling system apps resets to page 0, so the new list is shown from its first
                // page.
                activity.showSystemApps = !activity.showSystemApps;
                activity.pageIndex = 0;
                activity.renderList();
                return Unit.INSTANCE;

            case 5:
                // Steps back one page and redraws.
                activity.pageIndex--;
                activity.renderList();
                return Unit.INSTANCE;

            case 6:
                activity.pageIndex++;
                activity.renderList();
                return Unit.INSTANCE;

            case 7:
                activity.loadApps();
                return Unit.INSTANCE;

            default:
                activity.finish();
                return Unit.INSTANCE;
        }
    }
}
