/*
 * Builds a disguise screen (stopwatch, clock, calculator, or a notes editor for any other value)
 * from the "disguise" setting and attaches hold and tap gestures to its title or keys.
 * buildDisguiseUi first calls stopAll, so the previous screen's pending note save runs and both
 * handlers' queued work is dropped. It then fills a fresh header container and hands it to the
 * LayoutBuilder. Stopwatch state lives in public fields that updateStopwatchText reads and that
 * the helper runnables built here receive through this controller. All handlers use the main
 * looper, so this work runs on the UI thread.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextClock;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class DisguiseController {
    public int tapCount;
    public long lastTapTime;
    /**
     * Stopwatch milliseconds banked from earlier runs; updateStopwatchText adds the live span
     * since startedAt only while running is true.
     */
    public long accumulatedTime;
    /**
     * Taken from SystemClock.elapsedRealtime, so changing the wall clock does not shift the
     * stopwatch.
     */
    public long startedAt;
    public boolean running;
    public final Activity activity;
    public final ValueProvider disguiseCallback;
    public final ValueProvider exitCallback;
    public String currentTitle;
    /**
     * Save action of the notes screen; stopAll runs it once and then clears it, so leaving that
     * screen writes the current text.
     */
    public DeferredAction noteSaver;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Both handlers post to the main looper; stopAll clears both of them.
     */
    public final Handler timerHandler = new Handler(Looper.getMainLooper());
    public final HideSettings settings;
    public final LayoutBuilder uiFactory;

    /**
     * disguiseCallback may be null, in which case buildDisguiseUi adds no return-to-settings
     * button.
     */
    public DisguiseController(Activity activity, LayoutBuilder uiFactory, HideSettings settings, MainActivityAction disguiseCallback, ValueProvider exitCallback) {
        this.activity = activity;
        this.uiFactory = uiFactory;
        this.settings = settings;
        this.disguiseCallback = disguiseCallback;
        this.exitCallback = exitCallback;
        this.currentTitle = "";
    }

    /**
     * The hold listener goes on a view whose key equals the configured hold_key, or on the title
     * unless the calculator disguise is shown. The click listener goes only on the title, and only
     * if "taps" is enabled. For example, with the calculator and hold_key "=", only the "=" key
     * gets the hold listener.
     */
    public final void setupGestures(final TextView view, final String key) {
        final JSONObject disguiseConfig = this.settings.getValues();
        final String holdKey = disguiseConfig.optString("hold_key");
        // The title only carries the hold gesture when the calculator disguise is not active
        boolean isHoldTarget = CommonUtils.areEqual(holdKey, key) || (key.equals("title") && !CommonUtils.areEqual(disguiseConfig.optString("disguise"), "calculator"));
        if (this.settings.getActivationMethods().contains("hold") && isHoldTarget) {
            // Fresh holders per call, so each view tracks its own press start point and long-press
            // state.
            final FloatRef startX = new FloatRef();
            final FloatRef startY = new FloatRef();
            final BooleanHolder isLongPress = new BooleanHolder();
            // Movement threshold in pixels for this device, passed with the holders so the
            // listener can tell a hold from a drag.
            final int touchSlop = ViewConfiguration.get(this.activity).getScaledTouchSlop();
            view.setClickable(true);
            view.setOnTouchListener(new TouchSlopListener(startX, startY, isLongPress, this, disguiseConfig, touchSlop));
        }
        if (key.equals("title") && this.settings.getActivationMethods().contains("taps")) {
            view.setOnClickListener(new ItemClickListener(this, disguiseConfig, 0));
        }
    }

    /**
     * Sums banked and live time and formats it as minutes, seconds and tenths. For example, 125430
     * ms gives minutes 2, seconds 125 % 60 = 5 and tenths 1254 % 10 = 4, so "02:05.4". Minutes
     * never wrap, so 100 minutes or more shows three digits.
     */
    public static final void updateStopwatchText(DisguiseController controller, TextView display) {
        long accumulated = controller.accumulatedTime;
        long elapsed = 0;
        if (controller.running) {
            elapsed = SystemClock.elapsedRealtime() - controller.startedAt;
        }
        long totalMs = accumulated + elapsed;
        long minutes = totalMs / 60000;
        long seconds = (totalMs / 1000) % 60;
        long tenths = (totalMs / 100) % 10;
        String text = String.format("%02d:%02d.%d", Arrays.copyOf(new Object[]{Long.valueOf(minutes), Long.valueOf(seconds), Long.valueOf(tenths)}, 3));
        display.setText(text);
    }

    /**
     * The saver runs before the handlers are cleared, so text is written now rather than depending
     * on a queued save that removeCallbacksAndMessages(null) would discard. Clearing with null
     * also stops the stopwatch tick loop.
     */
    public final void stopAll() {
        DeferredAction saver = this.noteSaver;
        if (saver != null) {
            saver.provide();
        }
        this.noteSaver = null;
        this.mainHandler.removeCallbacksAndMessages(null);
        this.timerHandler.removeCallbacksAndMessages(null);
    }

    public final void buildDisguiseUi() {
        String title;
        // Must come first, so ticks and saves from the old screen cannot act on views that are
        // about to be replaced.
        stopAll();
        final String disguise = this.settings.getValues().optString("disguise");
        if (disguise != null) {
            // The hash comparisons only narrow the choice; each branch still confirms with equals,
            // and any mismatch falls back to the notes title.
            int hashCode = disguise.hashCode();
            if (hashCode != -1138529534) {
                if (hashCode != 94755854) {
                    if (hashCode == 1651731981 && disguise.equals("stopwatch")) {
                        title = "秒表";
                    } else {
                        title = "便签";
                    }
                } else {
                    if (disguise.equals("clock")) {
                        title = "时钟";
                    } else {
                        title = "便签";
                    }
                }
            } else {
                if (disguise.equals("calculator")) {
                    title = "计算器";
                } else {
                    title = "便签";
                }
            }
        } else {
            title = "便签";
        }
        LayoutBuilder layoutBuilder = this.uiFactory;
        final LinearLayout container = layoutBuilder.createHeader("");
        // Clears anything createHeader put in the container, so only the views added below are
        // shown.
        container.removeAllViews();
        TextView titleView = LayoutBuilder.createPrimaryText(layoutBuilder, title, CommonUtils.areEqual(disguise, "calculator") ? 14.0f : 20.0f);
        titleView.setGravity(Gravity.CENTER);
        container.addView(titleView);
        // The title is registered under the key "title", which selects the title-specific gesture
        // rules.
        setupGestures(titleView, "title");
        final Context ctx = this.activity;
        // Unknown or missing disguises fall through to the notes screen
        content:
        {
            if (disguise != null) {
                int hashCode2 = disguise.hashCode();
                if (hashCode2 != -1138529534) {
                    if (hashCode2 != 94755854) {
                        if (hashCode2 == 1651731981 && disguise.equals("stopwatch")) {
                            TextView display = LayoutBuilder.createPrimaryText(layoutBuilder, "00:00.0", 32.0f);
                            display.setGravity(Gravity.CENTER);
                            container.addView(display);
                            // The holder is filled before the post, so the runnable already holds
                            // a reference to itself when it first runs.
                            final TaskHolder tick = new TaskHolder();
                            ActionRunnable actionRunnable = new ActionRunnable(this, tick, display, 6);
                            tick.value = actionRunnable;
                            this.mainHandler.post(actionRunnable);
                            // The final argument (0 or 1) tells the shared ChronometerToggleTask
                            // whether the button is start/pause or reset.
                            container.addView(layoutBuilder.createButton("开始 / 暂停", false, new ChronometerToggleTask(this, display, 0)));
                            container.addView(layoutBuilder.createButton("复位", false, new ChronometerToggleTask(this, display, 1)));
                            break content;
                        }
                    } else if (disguise.equals("clock")) {
                        TextClock timeClock = new TextClock(ctx);
                        // Both formats are set to the same 24-hour pattern, so the clock ignores
                        // the device's 12/24-hour setting.
                        timeClock.setFormat24Hour("HH:mm:ss");
                        timeClock.setFormat12Hour("HH:mm:ss");
                        timeClock.setTextSize(34.0f);
                        timeClock.setGravity(Gravity.CENTER);
                        timeClock.setTextColor(LayoutBuilder.getPrimaryTextColor());
                        container.addView(timeClock, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, layoutBuilder.dp(80)));
                        TextClock dateClock = new TextClock(ctx);
                        dateClock.setFormat24Hour("yyyy年MM月dd日 EEEE");
                        dateClock.setFormat12Hour(dateClock.getFormat24Hour());
                        dateClock.setTextSize(12.0f);
                        dateClock.setGravity(Gravity.CENTER);
                        dateClock.setTextColor(LayoutBuilder.getSecondaryTextColor());
                        container.addView(dateClock);
                        break content;
                    }
                } else if (disguise.equals("calculator")) {
                    final TextView display = LayoutBuilder.createPrimaryText(layoutBuilder, "0", 18.0f);
                    display.setGravity(Gravity.END);
                    display.setSingleLine();
                    display.setPadding(0, layoutBuilder.dp(4), 0, layoutBuilder.dp(4));
                    container.addView(display);
                    // Five rows of four keys. Each key also passes through setupGestures with its
                    // label as the key, so hold_key can name any button.
                    for (List row : (List<List>) CollectionUtils.listOf(new List[]{CollectionUtils.listOf(new String[]{"C", "⌫", "%", "÷"}), CollectionUtils.listOf(new String[]{"7", "8", "9", "×"}), CollectionUtils.listOf(new String[]{"4", "5", "6", "−"}), CollectionUtils.listOf(new String[]{"1", "2", "3", "+"}), CollectionUtils.listOf(new String[]{"0", ".", "±", "="})})) {
                        LinearLayout rowLayout = new LinearLayout(ctx);
                        Iterator it = row.iterator();
                        while (it.hasNext()) {
                            final String label = (String) it.next();
                            TextView keyView = layoutBuilder.createButton(label, CommonUtils.areEqual(label, "="), new TaskRunner(label, this, display));
                            keyView.setMinimumHeight(0);
                            keyView.setPadding(0, 0, 0, 0);
                            setupGestures(keyView, label);
                            // A zero width with weight 1 splits each row evenly among its four
                            // keys, each 24 dp tall.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, layoutBuilder.dp(24), 1.0f);
                            params.setMargins(layoutBuilder.dp(2), layoutBuilder.dp(2), layoutBuilder.dp(2), layoutBuilder.dp(2));
                            rowLayout.addView(keyView, params);
                        }
                        container.addView(rowLayout);
                    }
                    break content;
                }
            }
            // Notes persist in the private "cover_notes" preferences under "note" and are loaded
            // back into the editor on each build.
            final SharedPreferences notes = ctx.getSharedPreferences("cover_notes", Context.MODE_PRIVATE);
            final EditText textEdit = new EditText(ctx);
            textEdit.setText(notes.getString("note", ""));
            textEdit.setHint("记下今天的事情");
            textEdit.setTextColor(LayoutBuilder.getPrimaryTextColor());
            textEdit.setHintTextColor(LayoutBuilder.getSecondaryTextColor());
            textEdit.setMinLines(4);
            textEdit.setTextSize(13.0f);
            // Caps the note at 10000 characters.
            textEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10000)});
            DeferredAction noteSaver = new DeferredAction(notes, textEdit, 1);
            // Stored so that stopAll can run this save on the next rebuild.
            this.noteSaver = noteSaver;
            DispatchRunnable debouncedSave = new DispatchRunnable(4, noteSaver);
            // Text changes go to the watcher with a runnable that wraps the same saver, so typing
            // and the Save button write through one action.
            textEdit.addTextChangedListener(new DebouncedTextWatcher(this, debouncedSave));
            container.addView(textEdit);
            container.addView(layoutBuilder.createButton("保存", false, new DeferredAction(noteSaver, this, 2)));
        }
        ValueProvider callback = this.disguiseCallback;
        if (callback != null) {
            container.addView(layoutBuilder.createButton("返回伪装设置", true, new DeferredAction(this, callback, 3)));
        }
        // The calculator flag is passed so the builder can lay out that screen differently.
        layoutBuilder.setScreenContent(container, CommonUtils.areEqual(disguise, "calculator"));
    }
}
