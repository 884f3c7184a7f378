/*
 * Sends a sign-up request when provide is called. The username, password, its confirmation, email
 * and email code go into a JSON body for the API client's callApi with 3 and 4, and parseSession
 * turns the reply into a session, given an empty string.
 */
package unnamed;

import org.json.JSONObject;

public final class RegisterTask implements ValueProvider {
	public final AuthClient service;
	public final String username;
	public final String password;
	public final String passwordConfirm;
	public final String email;
	public final String emailCode;

	public RegisterTask(AuthClient authService, String username, String password, String passwordConfirm, String email, String emailCode) {
		this.service = authService;
		this.username = username;
		this.password = password;
		this.passwordConfirm = passwordConfirm;
		this.email = email;
		this.emailCode = emailCode;
	}

	@Override
	public Object provide() {
		try {
			AuthClient auth = this.service;
			HideAppManager client = auth.apiClient;
			JSONObject body = new JSONObject().put("username", this.username).put("password", this.password).put("password_confirm", this.passwordConfirm)
					.put("email", this.email).put("email_code", this.emailCode);
			return auth.parseSession(HideAppManager.callApi(client, 3, body, 4), "");
		} catch (Throwable thrown) {
			// sneakyThrow never returns, so this outer throw is never reached and the caught
			// throwable propagates unchanged.
			throw sneakyThrow(thrown);
		}
	}

	// Rethrows checked exceptions such as JSONException without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
