package com.cyvevel.hideapp.auth;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import unnamed.ActionClickListener;
import unnamed.AppUtils;
import unnamed.AuthClient;
import unnamed.AuthMode;
import unnamed.AuthSession;
import unnamed.AuthStateHandler;
import unnamed.AuthTask;
import unnamed.BaseActivity;
import unnamed.ButtonAction;
import unnamed.ArgumentRunnable;
import unnamed.RegisterResultHandler;
import unnamed.RegisterTask;
import unnamed.StringUtils;
import unnamed.TaskRunner;
import unnamed.UserInfo;
import unnamed.ValueProvider;
import unnamed.VisibilityToggleListener;

/**
 * Sign-in to the unified account, in the modes of AuthMode. HOME offers the ways in (one-tap, QR,
 * password, registration) or, signed in, the account with approving another device and signing
 * out; PASSWORD and REGISTER are forms; QR shows a device code as a QR code and polls until the
 * phone confirms it. A successful sign-in stores the session and closes the screen. Every view is
 * built in code.
 */
public final class AuthActivity extends BaseActivity {
    public static final int TEXT_PRIMARY = Color.rgb(237, 243, 246);
    public static final int TEXT_SECONDARY = Color.rgb(166, 181, 194);
    public static final int TEXT_ERROR = Color.rgb(255, 138, 128);
    public static final int TEXT_WARNING = Color.rgb(255, 209, 128);
    /** Tokens of the handler's sign-in polls and of the resend countdown, so each can be removed alone. */
    public static final Object POLL_TOKEN = new Object();
    public static final Object RESEND_TOKEN = new Object();

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public AuthClient repository;
    /** Between onCreate and onDestroy. */
    public boolean active;
    public AuthMode mode = AuthMode.HOME;
    /** The ticket of the QR device code on show; null once it ran out or the screen was left. */
    public String code;
    public int pollInterval = 2;
    /** The QR code is polled only while this screen is in front (resumed). */
    public boolean qrScanPending;
    /** The one-tap sign-in being polled, or null. */
    public TaskRunner pendingPoll;
    /** The form on show, read when it is submitted. */
    public LinearLayout form;
    public TextView formStatus;
    public EditText usernameInput;
    public EditText emailInput;
    public EditText emailCodeInput;
    public EditText passwordInput;
    public EditText confirmInput;
    public TextView resendButton;
    public EditText linkCodeInput;

    /**
     * Layout params centred across the column: width as given (pixels or a MATCH/WRAP constant),
     * height, top and bottom margins in dp. defaults marks top (4) and bottom (8) as left out: 0
     * and 6 dp then.
     */
    public static LinearLayout.LayoutParams layoutParams(AuthActivity activity, int width, int heightDp, int topDp, int bottomDp, int defaults) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, heightDp > 0 ? activity.dp(heightDp) : heightDp);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = activity.dp((defaults & 4) != 0 ? 0 : topDp);
        params.bottomMargin = activity.dp((defaults & 8) != 0 ? 6 : bottomDp);
        return params;
    }

    /** What a failed request tells the user: the server's own message, or that the network is down. */
    public static String errorMessage(Throwable error) {
        if (AppUtils.isNetworkError(error)) {
            return "网络未连接，请检查连接";
        }
        String message = error.getMessage();
        return StringUtils.isBlank(message) ? "操作失败，请重试" : message;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        repository = new AuthClient(this);
        active = true;
        showHome(null, TEXT_SECONDARY);
    }

    @Override
    public final void onResume() {
        super.onResume();
        qrScanPending = true;
        if (mode == AuthMode.QR && code != null) {
            schedulePoll(1);
        }
    }

    @Override
    public final void onPause() {
        qrScanPending = false;
        if (mode == AuthMode.QR) {
            mainHandler.removeCallbacksAndMessages(POLL_TOKEN);
        }
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        active = false;
        mainHandler.removeCallbacksAndMessages(null);
        repository.shutdown();
        super.onDestroy();
    }

    @Override
    public final void onBackPressed() {
        if (mode != AuthMode.HOME) {
            new ButtonAction(this, 6).provide();
            return;
        }
        super.onBackPressed();
    }

    public final int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public final GradientDrawable roundedBackground(int color, float radiusDp) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(radiusDp * getResources().getDisplayMetrics().density);
        return background;
    }

    public final TextView createText(String text, float sizeSp, int color) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextSize(sizeSp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        view.setIncludeFontPadding(false);
        view.setPadding(0, dp(3), 0, dp(3));
        return view;
    }

    /** A rounded button; primary ones are filled with the accent. A click calls action.provide(). */
    public final TextView createActionButton(String label, boolean primary, ValueProvider action) {
        TextView button = createText(label, 12.5f, primary ? Color.rgb(18, 38, 42) : TEXT_PRIMARY);
        button.setBackground(roundedBackground(primary ? Color.rgb(147, 205, 209) : Color.rgb(22, 27, 31), 16f));
        button.setContentDescription(label);
        button.setPadding(dp(8), 0, dp(8), 0);
        button.setOnClickListener(new ActionClickListener(1, action));
        button.setLayoutParams(layoutParams(this, LinearLayout.LayoutParams.MATCH_PARENT, 34, 5, 0, 8));
        return button;
    }

    public final EditText createInput(String hint, int inputType) {
        EditText input = new EditText(this);
        input.setHint(hint);
        input.setSingleLine(true);
        input.setInputType(inputType);
        input.setTextSize(12f);
        input.setTextColor(TEXT_PRIMARY);
        input.setHintTextColor(TEXT_SECONDARY);
        input.setBackground(roundedBackground(Color.rgb(22, 27, 31), 12f));
        input.setPadding(dp(10), dp(6), dp(10), dp(6));
        input.setLayoutParams(layoutParams(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 4, 0, 8));
        return input;
    }

    public final LinearLayout createColumn() {
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        return column;
    }

    public final TextView createTitle(String title) {
        TextView view = createText(title, 16f, TEXT_PRIMARY);
        view.setTypeface(view.getTypeface(), Typeface.BOLD);
        view.setLayoutParams(layoutParams(this, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0, 0, 12));
        return view;
    }

    /** A text that works as a link: a click calls action.provide(). */
    public final TextView createLink(String text, ValueProvider action) {
        TextView link = createText(text, 11f, Color.rgb(147, 205, 209));
        link.setContentDescription(text);
        link.setOnClickListener(new ActionClickListener(2, action));
        link.setLayoutParams(layoutParams(this, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 6, 0, 8));
        return link;
    }

    /** Shows content on black, scrolled; centred puts it in the middle of the screen's height. */
    public final void showScreen(LinearLayout content, boolean centered) {
        boolean round = getResources().getConfiguration().isScreenRound();
        ScrollView scroll = new ScrollView(this);
        scroll.setBackgroundColor(Color.BLACK);
        scroll.setFillViewport(true);
        scroll.setVerticalScrollBarEnabled(false);
        scroll.setClipToPadding(false);
        // Round screens lose their corners, so the content keeps further from the edges there.
        scroll.setPadding(dp(round ? 26 : 14), dp(round ? 28 : 16), dp(round ? 26 : 14), dp(round ? 34 : 16));
        content.setGravity(centered ? Gravity.CENTER : Gravity.CENTER_HORIZONTAL);
        scroll.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, centered ? FrameLayout.LayoutParams.MATCH_PARENT : FrameLayout.LayoutParams.WRAP_CONTENT));
        setContentView(scroll);
    }

    /** Polls the QR device code after the given seconds (at least one), while the screen is in front. */
    public final void schedulePoll(int seconds) {
        mainHandler.removeCallbacksAndMessages(POLL_TOKEN);
        if (!qrScanPending || code == null) {
            return;
        }
        mainHandler.postAtTime(new ArgumentRunnable(this, code, 1), POLL_TOKEN, SystemClock.uptimeMillis() + 1000L * Math.max(seconds, 1));
    }

    /** Ends any sign-in poll: the QR code's and the one-tap request's. */
    public final void stopPolling() {
        mainHandler.removeCallbacksAndMessages(POLL_TOKEN);
        code = null;
        pendingPoll = null;
    }

    /** The account page with a warning under it. */
    public final void showMessage(String message) {
        showHome(message, TEXT_WARNING);
    }

    /** The account page with a plain notice under it (none when null). */
    public final void showNotice(String message) {
        showHome(message, TEXT_SECONDARY);
    }

    public final void showHome(String message, int color) {
        mode = AuthMode.HOME;
        LinearLayout content = createColumn();
        AuthSession session = repository.sessionStore.loadSession();
        if (session == null) {
            content.addView(createTitle("登录统一账号"));
            content.addView(createText("手机和手表使用同一个账号，即可同步设置与 PRO 权益。", 11f, TEXT_SECONDARY));
            content.addView(createActionButton("一键登录", true, new ButtonAction(this, 3)));
            content.addView(createActionButton("手机扫码登录", false, new ButtonAction(this, 2)));
            content.addView(createActionButton("账号密码登录", false, new ButtonAction(this, 0)));
            content.addView(createActionButton("注册新账号", false, new ButtonAction(this, 1)));
        } else {
            UserInfo user = session.user;
            content.addView(createTitle("账号管理"));
            content.addView(createText(user.displayName, 14f, TEXT_PRIMARY));
            content.addView(createText((StringUtils.isBlank(user.emailMasked) ? user.username : user.emailMasked)
                    + (user.emailVerified ? " · 邮箱已验证" : " · 邮箱未验证"), 11f, TEXT_SECONDARY));
            linkCodeInput = createInput("其他设备显示的校验码", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            content.addView(linkCodeInput);
            content.addView(createActionButton("授权其他设备登录", false, new ButtonAction(this, 10)));
            content.addView(createActionButton("退出登录", false, new ButtonAction(this, 4)));
        }
        if (message != null) {
            content.addView(createText(message, 11f, color));
        }
        content.addView(createActionButton("返回", false, new ButtonAction(this, 11)));
        showScreen(content, false);
    }

    public final void showPassword() {
        stopPolling();
        mode = AuthMode.PASSWORD;
        LinearLayout content = createColumn();
        content.addView(createTitle("账号密码登录"));
        LinearLayout fields = createColumn();
        usernameInput = createInput("用户名或邮箱", InputType.TYPE_CLASS_TEXT);
        passwordInput = createInput("密码", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        fields.addView(usernameInput);
        fields.addView(passwordInput);
        formStatus = createText("", 11f, TEXT_SECONDARY);
        fields.addView(formStatus);
        fields.addView(createActionButton("登录", true, new ButtonAction(this, 7)));
        form = fields;
        content.addView(fields);
        content.addView(createLink("没有账号？注册新账号", new ButtonAction(this, 1)));
        content.addView(createActionButton("返回", false, new ButtonAction(this, 6)));
        showScreen(content, false);
    }

    /** Greys out view, which waits for an answer, and says status meanwhile. */
    private void showPending(View view, String status) {
        view.setEnabled(false);
        view.setAlpha(0.55f);
        formStatus.setText(status);
        formStatus.setTextColor(TEXT_SECONDARY);
    }

    public final void submitPassword() {
        // A disabled form is waiting for its answer.
        if (!form.isEnabled()) {
            return;
        }
        showPending(form, "正在登录…");
        repository.executeAsync(new ButtonAction(this, 12), new AuthTask(repository,
                StringUtils.trim(usernameInput.getText().toString()).toString(), passwordInput.getText().toString(), 0));
    }

    public final void showRegister() {
        stopPolling();
        mainHandler.removeCallbacksAndMessages(RESEND_TOKEN);
        mode = AuthMode.REGISTER;
        LinearLayout content = createColumn();
        content.addView(createTitle("注册统一账号"));
        LinearLayout fields = createColumn();
        usernameInput = createInput("用户名", InputType.TYPE_CLASS_TEXT);
        emailInput = createInput("邮箱", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        fields.addView(usernameInput);
        fields.addView(emailInput);
        LinearLayout codeRow = new LinearLayout(this);
        codeRow.setOrientation(LinearLayout.HORIZONTAL);
        codeRow.setGravity(Gravity.CENTER_VERTICAL);
        emailCodeInput = createInput("邮箱验证码", InputType.TYPE_CLASS_NUMBER);
        LinearLayout.LayoutParams codeParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        codeParams.setMarginEnd(dp(4));
        codeRow.addView(emailCodeInput, codeParams);
        resendButton = createActionButton("发送验证码", false, new ButtonAction(this, 8));
        codeRow.addView(resendButton, new LinearLayout.LayoutParams(dp(78), dp(34)));
        codeRow.setLayoutParams(layoutParams(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 4, 0, 8));
        fields.addView(codeRow);
        passwordInput = createInput("密码（至少 6 位）", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmInput = createInput("再次输入密码", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        fields.addView(passwordInput);
        fields.addView(confirmInput);
        // Registering needs the terms accepted: the submit button shows only while the box is ticked.
        LinearLayout submitRow = createColumn();
        submitRow.setVisibility(View.GONE);
        submitRow.addView(createActionButton("注册并登录", true, new ButtonAction(this, 9)));
        CheckBox agree = new CheckBox(this);
        agree.setText("我已阅读并同意用户协议与隐私政策");
        agree.setTextSize(10.5f);
        agree.setTextColor(TEXT_SECONDARY);
        agree.setOnCheckedChangeListener(new VisibilityToggleListener(submitRow));
        fields.addView(agree);
        formStatus = createText("", 11f, TEXT_SECONDARY);
        fields.addView(formStatus);
        fields.addView(submitRow);
        form = fields;
        content.addView(fields);
        content.addView(createLink("已有账号？直接登录", new ButtonAction(this, 0)));
        content.addView(createActionButton("返回", false, new ButtonAction(this, 6)));
        showScreen(content, false);
    }

    public final void requestEmailCode() {
        showPending(resendButton, "正在发送验证码…");
        repository.executeAsync(new ButtonAction(this, 13), new AuthTask(repository,
                StringUtils.trim(usernameInput.getText().toString()).toString(),
                StringUtils.trim(emailInput.getText().toString()).toString(), 1));
    }

    public final void submitRegister() {
        if (!form.isEnabled()) {
            return;
        }
        showPending(form, "正在注册…");
        repository.executeAsync(new RegisterResultHandler(passwordInput, confirmInput, form, formStatus, this),
                new RegisterTask(repository, StringUtils.trim(usernameInput.getText().toString()).toString(),
                        passwordInput.getText().toString(), confirmInput.getText().toString(),
                        StringUtils.trim(emailInput.getText().toString()).toString(),
                        StringUtils.trim(emailCodeInput.getText().toString()).toString()));
    }

    /** QR sign-in: a new device code is asked for, and AuthStateHandler mode 0 draws it. */
    public final void startQr() {
        stopPolling();
        mode = AuthMode.QR;
        LinearLayout content = createColumn();
        content.addView(createTitle("手机扫描登录"));
        TextView status = createText("正在获取二维码…", 11.5f, TEXT_SECONDARY);
        content.addView(status);
        content.addView(createActionButton("返回", false, new ButtonAction(this, 6)));
        showScreen(content, true);
        repository.executeAsync(new AuthStateHandler(this, status, 0), new AuthTask(repository, null, null, 3));
    }

    /**
     * One-tap sign-in: a device code is asked for and sent to the phone signed in to the account;
     * this page waits for the phone's confirmation (ButtonAction 14, then TaskRunner kind 1).
     */
    public final void startOneTap() {
        if (pendingPoll != null) {
            return;
        }
        showNotice("正在发起一键登录…");
        repository.executeAsync(new ButtonAction(this, 14), new AuthTask(repository, null, null, 3));
    }
}
