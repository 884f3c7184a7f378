/*
 * Holds the result of a file scan: the entries found, a truncation flag and a catalog list.
 * equals, hashCode and toString are all based on these values.
 */
package unnamed;

import java.util.ArrayList;

public final class Snapshot {
    public final ArrayList catalog;
    public final ArrayList entries;
    public final boolean truncated;

    public Snapshot(ArrayList entries, boolean truncated, int flags) {
        // Bit 2 of flags forces truncated to false, so flags 6 gives false and flags 4 keeps the
        // given value. catalog is the same list object as entries.
        this(entries, (flags & 2) != 0 ? false : truncated, entries);
    }

    public Snapshot(ArrayList entries, boolean truncated, ArrayList catalog) {
        this.entries = entries;
        this.truncated = truncated;
        this.catalog = catalog;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Snapshot)) {
            return false;
        }
        Snapshot snapshot = (Snapshot) obj;
        return CommonUtils.areEqual(this.entries, snapshot.entries) && this.truncated == snapshot.truncated && CommonUtils.areEqual(this.catalog, snapshot.catalog);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Combines entries, truncated and catalog in that order with multiplier 31, the same
        // fields equals compares.
        return this.catalog.hashCode() + ((Boolean.hashCode(this.truncated) + (this.entries.hashCode() * 31)) * 31);
    }

    @Override // java.lang.Object
    public final String toString() {
        return "Snapshot(entries=" + this.entries + ", truncated=" + this.truncated + ", catalog=" + this.catalog + ")";
    }
}
