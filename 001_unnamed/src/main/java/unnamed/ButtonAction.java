package unnamed;

import android.content.Intent;
import android.os.SystemClock;

import com.cyvevel.hideapp.auth.AccountLinkActivity;
import com.cyvevel.hideapp.auth.AuthActivity;

/**
 * AuthActivity's buttons and request outcomes, by kind. As a ValueProvider (a click): 0 password
 * form, 1 registration form, 2 QR sign-in, 3 one-tap sign-in, 4 sign out, 5 refresh the QR code,
 * 6 back to the account page, 7 submit the password form, 8 send the e-mail code, 9 submit the
 * registration, 10 approve another device, 11 close. As a Mapper (the outcome of a request,
 * Success of a value or Failure): 12 password sign-in, 13 e-mail code, 14 one-tap device code.
 * As the sign-out callback it lends its activity to ArgumentRunnable case 2.
 */
public final class ButtonAction implements ValueProvider, Mapper {
    public final AuthActivity activity;
    public final int kind;

    public ButtonAction(AuthActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object provide() {
        AuthActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                activity.showPassword();
                return Unit.INSTANCE;
            case 1:
                activity.showRegister();
                return Unit.INSTANCE;
            case 2:
            case 5:
                activity.startQr();
                return Unit.INSTANCE;
            case 3:
                activity.startOneTap();
                return Unit.INSTANCE;
            case 4:
                activity.repository.logout(this);
                activity.showNotice("正在退出…");
                return Unit.INSTANCE;
            case 6:
                activity.stopPolling();
                activity.showNotice(null);
                return Unit.INSTANCE;
            case 7:
                activity.submitPassword();
                return Unit.INSTANCE;
            case 8:
                activity.requestEmailCode();
                return Unit.INSTANCE;
            case 9:
                activity.submitRegister();
                return Unit.INSTANCE;
            case 10:
                activity.startActivity(new Intent(activity, AccountLinkActivity.class)
                        .putExtra("user_code", StringUtils.trim(activity.linkCodeInput.getText().toString()).toString()));
                return Unit.INSTANCE;
            default:
                activity.finish();
                return Unit.INSTANCE;
        }
    }

    @Override
    public final Object apply(Object outcome) {
        AuthActivity activity = this.activity;
        Object value = ((Success) outcome).value;
        Throwable error = Success.exceptionOrNull(value);
        switch (this.kind) {
            case 12:
                // An answer for a form the user has left changes nothing.
                if (activity.mode != AuthMode.PASSWORD) {
                    return Unit.INSTANCE;
                }
                activity.form.setEnabled(true);
                activity.form.setAlpha(1.0f);
                if (error == null) {
                    // The session is stored by now; MainActivity syncs it on resume.
                    activity.finish();
                } else {
                    activity.passwordInput.getText().clear();
                    activity.formStatus.setText(AuthActivity.errorMessage(error));
                    activity.formStatus.setTextColor(AuthActivity.TEXT_ERROR);
                }
                return Unit.INSTANCE;
            case 13:
                if (activity.mode != AuthMode.REGISTER) {
                    return Unit.INSTANCE;
                }
                if (error == null) {
                    OwwRegistrationEmailResult result = (OwwRegistrationEmailResult) value;
                    activity.formStatus.setText("验证码已发送至 " + result.maskedEmail);
                    activity.formStatus.setTextColor(AuthActivity.TEXT_SECONDARY);
                    activity.mainHandler.removeCallbacksAndMessages(AuthActivity.RESEND_TOKEN);
                    // The countdown keeps the button disabled until the server allows another code.
                    new ResendCountdownTask(activity, SystemClock.uptimeMillis() + 1000L * result.retryAfterSeconds, activity.resendButton).run();
                } else {
                    activity.resendButton.setText("发送验证码");
                    activity.resendButton.setEnabled(true);
                    activity.resendButton.setAlpha(1.0f);
                    activity.formStatus.setText(AuthActivity.errorMessage(error));
                    activity.formStatus.setTextColor(AuthActivity.TEXT_ERROR);
                }
                return Unit.INSTANCE;
            default: {
                if (activity.mode != AuthMode.HOME) {
                    return Unit.INSTANCE;
                }
                if (error != null) {
                    activity.showMessage(AuthActivity.errorMessage(error));
                    return Unit.INSTANCE;
                }
                DeviceCode deviceCode = (DeviceCode) value;
                // The poll holds itself, so AuthStateHandler mode 1 can post it again.
                TaskHolder holder = new TaskHolder();
                TaskRunner poll = new TaskRunner(activity, deviceCode.ticket, holder, 1);
                holder.value = poll;
                activity.pendingPoll = poll;
                activity.showNotice("请在已登录同一账号的手机上确认登录\n校验码 " + deviceCode.userCode);
                activity.mainHandler.postAtTime(new DispatchRunnable(1, poll), AuthActivity.POLL_TOKEN,
                        SystemClock.uptimeMillis() + 1000L * deviceCode.pollIntervalSeconds);
                return Unit.INSTANCE;
            }
        }
    }
}
