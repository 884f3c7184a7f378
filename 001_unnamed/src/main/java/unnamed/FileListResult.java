/*
 * Value pair of a file list and a flag telling whether that list was truncated, with equality,
 * hashing and text all built from the two fields.
 */
package unnamed;

import java.util.ArrayList;

public final class FileListResult {
    /**
     * A raw ArrayList: equals and hashCode delegate to it, so it must be non-null, and two results
     * with the same files in a different order are unequal.
     */
    public final ArrayList files;

    public final boolean truncated;

    public FileListResult(ArrayList files, boolean truncated) {
        this.files = files;
        this.truncated = truncated;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof FileListResult)) {
            return false;
        } else {
            FileListResult result = (FileListResult) other;
            if (!this.files.equals(result.files)) {
                return false;
            } else {
                return this.truncated == result.truncated;
            }
        }
    }

    @Override
    public final int hashCode() {
        return this.files.hashCode() * 31 + Boolean.hashCode(this.truncated);
    }

    @Override
    public final String toString() {
        return "Result(files=" + this.files + ", truncated=" + this.truncated + ")";
    }
}
