/*
 * Immutable pair with value equality. first may be null, but equals and hashCode call methods on
 * second, so second must be non-null. For example, hashes 1 and 2 give a hash of 1 × 31 + 2 = 33.
 */
package unnamed;

import java.io.Serializable;

public final class Pair implements Serializable {
    public final Object first;
    public final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Pair)) {
            return false;
        }
        Pair that = (Pair) other;
        return CommonUtils.areEqual(this.first, that.first) && this.second.equals(that.second);
    }

    public final int hashCode() {
        Object first = this.first;
        return this.second.hashCode() + ((first == null ? 0 : first.hashCode()) * 31);
    }

    public final String toString() {
        return "(" + this.first + ", " + this.second + ")";
    }
}
