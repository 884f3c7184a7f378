/*
 * Immutable value holding an authenticated session: access and refresh tokens, a session id, two
 * expiry times and the signed-in user's details. toJson writes it as a JSON object with the user
 * nested inside, and equals, hashCode and toString each cover all six fields. equals and hashCode
 * read the three strings and user on this object directly, so all of them must be non-null when
 * those are called.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public final class AuthSession {
    public final String accessToken;

    public final String refreshToken;

    public final String sessionId;

    /**
     * toString labels this value and refreshExpiresAt as epoch seconds.
     */
    public final long accessExpiresAt;

    public final long refreshExpiresAt;

    public final UserInfo user;

    public AuthSession(String accessToken, String refreshToken, String sessionId, long accessExpiresAt, long refreshExpiresAt, UserInfo user) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.sessionId = sessionId;
        this.accessExpiresAt = accessExpiresAt;
        this.refreshExpiresAt = refreshExpiresAt;
        this.user = user;
    }

    /**
     * Writes snake_case keys with user nested as its own object, and user_id taken from
     * userId. user must be non-null here.
     */
    public final JSONObject toJson() throws JSONException {
        // Each put returns the same JSONObject, so the chain fills one object, and the two expiry
        // times are stored as numbers.
        JSONObject json = new JSONObject()
                .put("access_token", this.accessToken)
                .put("refresh_token", this.refreshToken)
                .put("session_id", this.sessionId)
                .put("access_expires_at", this.accessExpiresAt)
                .put("refresh_expires_at", this.refreshExpiresAt);
        // The user's fields go into a separate object, which becomes the value of the "user" key
        // in the outer object.
        JSONObject userJson = new JSONObject();
        return json.put(
                "user",
                userJson.put("user_id", this.user.userId)
                        .put("username", this.user.username)
                        .put("display_name", this.user.displayName)
                        .put("avatar_url", this.user.avatarUrl)
                        .put("email_masked", this.user.emailMasked)
                        .put("email_verified", this.user.emailVerified));
    }

    @Override
    public final boolean equals(Object other) {
        // Fields are compared in declaration order and the check stops at the first mismatch;
        // strings and user use their own equals, and the longs use ==.
        if (this == other) {
            return true;
        } else if (!(other instanceof AuthSession)) {
            return false;
        } else {
            AuthSession session = (AuthSession) other;
            // Only this object's fields are dereferenced, so a null field on the other session
            // simply compares unequal.
            if (!this.accessToken.equals(session.accessToken)) {
                return false;
            } else if (!this.refreshToken.equals(session.refreshToken)) {
                return false;
            } else if (!this.sessionId.equals(session.sessionId)) {
                return false;
            } else {
                return this.accessExpiresAt != session.accessExpiresAt
                        ? false
                        : this.refreshExpiresAt == session.refreshExpiresAt && this.user.equals(session.user);
            }
        }
    }

    @Override
    public final int hashCode() {
        // Starts from accessToken's hash times 31 and passes the result through
        // StringUtils.hashStep for refreshToken and then sessionId. Each long's hash is then added
        // and the sum multiplied by 31, and user's hash is added last without a multiply.
        int result = this.accessToken.hashCode() * 31;
        result = StringUtils.hashStep(this.refreshToken, result, 31);
        result = StringUtils.hashStep(this.sessionId, result, 31);
        result = (Long.hashCode(this.accessExpiresAt) + result) * 31;
        result = (Long.hashCode(this.refreshExpiresAt) + result) * 31;
        return this.user.hashCode() + result;
    }

    @Override
    public final String toString() {
        // Both tokens are printed in full, in field order.
        return "OwwAuthSession(accessToken="
                + this.accessToken
                + ", refreshToken="
                + this.refreshToken
                + ", sessionId="
                + this.sessionId
                + ", accessExpiresAtEpochSeconds="
                + this.accessExpiresAt
                + ", refreshExpiresAtEpochSeconds="
                + this.refreshExpiresAt
                + ", user="
                + this.user
                + ")";
    }
}
