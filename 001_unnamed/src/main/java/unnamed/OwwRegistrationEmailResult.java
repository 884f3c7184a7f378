package unnamed;

/**
 * Answer to a registration e-mail request: where the code went (masked) and how many seconds must
 * pass before another code may be asked for.
 */
public final class OwwRegistrationEmailResult {
    public final String maskedEmail;
    public final int retryAfterSeconds;

    public OwwRegistrationEmailResult(String maskedEmail, int retryAfterSeconds) {
        this.maskedEmail = maskedEmail;
        this.retryAfterSeconds = retryAfterSeconds;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof OwwRegistrationEmailResult)) return false;
        OwwRegistrationEmailResult result = (OwwRegistrationEmailResult) other;
        return this.maskedEmail.equals(result.maskedEmail) && this.retryAfterSeconds == result.retryAfterSeconds;
    }

    @Override
    public final int hashCode() {
        return this.maskedEmail.hashCode() * 31 + Integer.hashCode(this.retryAfterSeconds);
    }

    @Override
    public final String toString() {
        return "OwwRegistrationEmailResult(maskedEmail=" + this.maskedEmail + ", retryAfterSeconds=" + this.retryAfterSeconds + ")";
    }
}
