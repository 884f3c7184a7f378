/*
 * Serializable holder for a result value. Equality and hash code follow the wrapped value, and
 * exceptionOrNull pulls the cause out of a Failure.
 */
package unnamed;

import java.io.Serializable;

public final class Success implements Serializable {
    public final Object value;
    public Success(final Object value) { this.value = value; }

    public static final Throwable exceptionOrNull(final Object value) {
        return value instanceof Failure ? ((Failure) value).cause : null;
    }

    public final boolean equals(final Object other) {
        return other instanceof Success && CommonUtils.areEqual(value, ((Success) other).value);
    }

    public final int hashCode() { return value == null ? 0 : value.hashCode(); }

    public final String toString() {
        // A wrapped Failure prints its own text, not "Success(...)".
        return value instanceof Failure ? value.toString() : "Success(" + value + ")";
    }
}
