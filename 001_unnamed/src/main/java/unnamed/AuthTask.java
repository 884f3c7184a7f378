/*
 * Runs one account request on the given AuthClient and returns its result. Login and
 * registration-email requests go through HideAppManager.callApi, and device codes come straight
 * from the client. The default branch needs a stored session: it sends a ticket with that
 * session's access token, and on an access_expired error it refreshes the session once and sends
 * again. Any Throwable, checked or not, leaves provide through sneakyThrow as the same object.
 */
package unnamed;

import org.json.JSONObject;

/**
 * action 0 logs in, 1 asks for a registration email, 3 asks for a device code (QR and one-tap
 * sign-in), and any other value sends a ticket using the stored session.
 */
public final class AuthTask implements ValueProvider {
    public final AuthClient client;
    /**
     * Meaning depends on action: identifier and password for 0, username and email for 1, and the
     * two ticket arguments for the default branch; action 3 ignores both.
     */
    public final String firstArg;
    public final String secondArg;
    public final int action;


    public AuthTask(AuthClient client, String firstArg, String secondArg, int action) {
        this.action = action;
        this.client = client;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final Object provide() {
        try {
            switch (this.action) {
                case 0:
                    JSONObject loginResponse = HideAppManager.callApi(this.client.apiClient, 1, new JSONObject().put("identifier", this.firstArg).put("password", this.secondArg), 4);
                    // The login response goes to parseSession with an empty second argument, and
                    // whatever that returns becomes the task's value.
                    return this.client.parseSession(loginResponse, "");
                case 1:
                    JSONObject emailResponse = HideAppManager.callApi(this.client.apiClient, 2, new JSONObject().put("username", this.firstArg).put("email", this.secondArg), 4);
                    String maskedEmail = emailResponse.optString("masked_email");
                    // A blank or missing masked_email is replaced by a fixed label, so the result
                    // never carries an empty address.
                    if (StringUtils.isBlank(maskedEmail)) {
                        maskedEmail = "邮箱";
                    }
                    // retry_after falls back to 120 when the response lacks it, and is then passed
                    // to AppUtils.coerceIn with bounds 1 and 600.
                    return new OwwRegistrationEmailResult(maskedEmail, AppUtils.coerceIn(emailResponse.optInt("retry_after", 120), 1, 600));
                case 3:
                    return this.client.requestDeviceCode();
                default:
                    AuthSession session = this.client.sessionStore.loadSession();
                    // With no stored session the request fails with a login_required ApiException
                    // carrying 401, before any ticket is sent.
                    if (session == null) {
                        throw new ApiException("login_required", "请先登录统一账号", 401, false, null, null, 48);
                    }
                    try {
                        // lets the catch below accept ApiException thrown from the undeclared call
                        if (false) {
                            throw (ApiException) null;
                        }
                        AuthClient.sendTicket(this.client, this.firstArg, this.secondArg, session.accessToken);
                        return Unit.INSTANCE;
                    }
                    catch (ApiException e) {
                        // Only access_expired gets a retry; any other code goes to
                        // handleSessionError and is rethrown.
                        if (!CommonUtils.areEqual(e.code, "access_expired")) {
                            this.client.handleSessionError(e);
                            throw e;
                        }
                        // The retry uses the token from refreshSession and runs only once; if this
                        // second send throws, the error is not caught here and leaves provide.
                        AuthClient.sendTicket(this.client, this.firstArg, this.secondArg, this.client.refreshSession(session).accessToken);
                        return Unit.INSTANCE;
                    }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // rethrows checked exceptions unchanged without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
