/*
 * Immutable result of one device poll: status text, expiry and poll interval in seconds, and an
 * optional AuthSession. equals, hashCode and toString all cover the same four fields.
 */
package unnamed;

public final class OwwDevicePollResult {
    public final String status;
    public final int expiresInSeconds;
    public final int pollIntervalSeconds;
    /**
     * May be null; equals and hashCode both handle that case.
     */
    public final AuthSession session;

    public OwwDevicePollResult(String status, int expiresInSeconds, int pollIntervalSeconds, AuthSession session) {
        this.status = status;
        this.expiresInSeconds = expiresInSeconds;
        this.pollIntervalSeconds = pollIntervalSeconds;
        this.session = session;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof OwwDevicePollResult) {
                OwwDevicePollResult that = (OwwDevicePollResult) other;
                // The status is dereferenced directly, so a null status makes equals and hashCode
                // throw NullPointerException.
                if (this.status.equals(that.status) && this.expiresInSeconds == that.expiresInSeconds
                        && this.pollIntervalSeconds == that.pollIntervalSeconds
                        && CommonUtils.areEqual(this.session, that.session)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the fields with multiplier 31: ((status*31 + expires)*31 + interval)*31 + session
        // hash, with a null session counting as 0.
        int result = this.status.hashCode() * 31;
        result = (Integer.hashCode(this.expiresInSeconds) + result) * 31;
        result = (Integer.hashCode(this.pollIntervalSeconds) + result) * 31;
        AuthSession session = this.session;
        return result + (session == null ? 0 : session.hashCode());
    }

    @Override
    public final String toString() {
        return "OwwDevicePollResult(status=" + this.status + ", expiresInSeconds=" + this.expiresInSeconds
                + ", pollIntervalSeconds=" + this.pollIntervalSeconds + ", session=" + this.session + ")";
    }
}
