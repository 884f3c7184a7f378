package unnamed;

import java.io.Serializable;

/**
 * Serializable value pair. first may be null.
 */
public final class Pair2 implements Serializable {
    public final Object first;
    public final Object second;

    public Pair2(Object obj, Object obj2) {
        this.first = obj;
        this.second = obj2;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Pair2)) {
            return false;
        }
        Pair2 pair2 = (Pair2) obj;
        // The second element is compared with equals directly, unlike first.
        return CornerTreatment.areEqual(this.first, pair2.first) && this.second.equals(pair2.second);
    }

    /**
     * Matches equals: a null first contributes 0.
     */
    public final int hashCode() {
        Object obj = this.first;
        return this.second.hashCode() + ((obj == null ? 0 : obj.hashCode()) * 31);
    }

    public final String toString() {
        return "(" + this.first + ", " + this.second + ")";
    }
}
