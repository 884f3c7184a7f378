package unnamed;

import java.io.Serializable;

/**
 * Stands in for a result when the work threw: callers test "instanceof Failure", and
 * Success.exceptionOrNull gives back the cause.
 */
public final class Failure implements Serializable {
    public final Throwable cause;

    public Failure(Throwable cause) {
        this.cause = cause;
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof Failure && CommonUtils.areEqual(this.cause, ((Failure) other).cause);
    }

    @Override
    public final int hashCode() {
        return this.cause.hashCode();
    }

    @Override
    public final String toString() {
        return "Failure(" + this.cause + ")";
    }
}
