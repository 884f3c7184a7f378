/*
 * Immutable value of five fields: ticket, user code and complete verification URI strings, plus
 * expiry and poll interval in seconds. equals, hashCode and toString cover all five.
 */
package unnamed;

public final class DeviceCode {
    public final String ticket;
    public final String userCode;
    public final String verificationUriComplete;
    public final int expiresInSeconds;
    public final int pollIntervalSeconds;

    public DeviceCode(String ticket, String userCode, String verificationUriComplete, int expiresInSeconds, int pollIntervalSeconds) {
        this.ticket = ticket;
        this.userCode = userCode;
        this.verificationUriComplete = verificationUriComplete;
        this.expiresInSeconds = expiresInSeconds;
        this.pollIntervalSeconds = pollIntervalSeconds;
    }

    @Override
    public final boolean equals(Object other) {
        boolean eq = false;
        if (this == other) eq = true;
        else {
            if (other instanceof DeviceCode) {
                DeviceCode code = (DeviceCode) other;
                // The strings are checked before the ints, and a null string on the receiver
                // throws NullPointerException.
                if (this.ticket.equals(code.ticket) && this.userCode.equals(code.userCode) && this.verificationUriComplete.equals(code.verificationUriComplete) && this.expiresInSeconds == code.expiresInSeconds && this.pollIntervalSeconds == code.pollIntervalSeconds) {
                    eq = true;
                } else eq = false;
            } else eq = false;
        }
        return eq;
    }

    @Override
    public final int hashCode() {
        // The hash starts from the ticket hash times 31 and folds in the two other strings with
        // hashStep. It then adds expiresInSeconds, multiplies by 31 and adds pollIntervalSeconds,
        // with no final multiplication.
        int result = this.ticket.hashCode() * 31;
        result = StringUtils.hashStep(this.userCode, result, 31);
        result = StringUtils.hashStep(this.verificationUriComplete, result, 31);
        result = ((result + Integer.hashCode(this.expiresInSeconds)) * 31 + Integer.hashCode(this.pollIntervalSeconds));
        return result;
    }

    @Override
    public final String toString() {
        return "OwwDeviceCode(ticket=" + this.ticket + ", userCode=" + this.userCode + ", verificationUriComplete=" + this.verificationUriComplete + ", expiresInSeconds=" + this.expiresInSeconds + ", pollIntervalSeconds=" + this.pollIntervalSeconds + ")";
    }

}
