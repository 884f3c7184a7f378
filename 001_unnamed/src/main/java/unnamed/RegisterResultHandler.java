/*
 * Handles the result of a registration attempt on the auth screen. It clears both inputs first. If
 * the activity is still in register mode, it re-enables the form, then either finishes the
 * activity on success or shows the error text in the error view on failure.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvevel.hideapp.auth.AuthActivity;

public final class RegisterResultHandler implements Mapper {
    public final EditText usernameInput;
    public final EditText passwordInput;
    public final AuthActivity activity;
    public final LinearLayout form;
    public final TextView errorView;

    public RegisterResultHandler(EditText usernameInput, EditText passwordInput, LinearLayout form, TextView errorView, AuthActivity activity) {
        this.usernameInput = usernameInput;
        this.passwordInput = passwordInput;
        this.activity = activity;
        this.form = form;
        this.errorView = errorView;
    }

    @Override // unnamed.Mapper
    public final Object apply(Object result) {
        // The incoming result is a Success whose value is either the session or a Failure.
        Object value = ((Success) result).value;
        Unit unit = Unit.INSTANCE;
        // The inputs are cleared before the mode check, so the password is wiped even when the
        // screen has moved on.
        this.usernameInput.getText().clear();
        this.passwordInput.getText().clear();
        AuthActivity authActivity = this.activity;
        // Nothing else changes if the activity has left register mode in the meantime.
        if (authActivity.mode == AuthMode.REGISTER) {
            View view = this.form;
            // The form is re-enabled at full opacity on both success and failure.
            view.setEnabled(true);
            view.setAlpha(1.0f);
            if (!(value instanceof Failure)) {
                AuthSession authSession = (AuthSession) value;
                authActivity.finish();
            }
            Throwable error = Success.exceptionOrNull(value);
            if (error != null) {
                String message = AuthActivity.errorMessage(error);
                int errorColor = AuthActivity.TEXT_ERROR;
                TextView textView = this.errorView;
                textView.setText(message);
                textView.setTextColor(errorColor);
            }
        }
        return unit;
    }
}
