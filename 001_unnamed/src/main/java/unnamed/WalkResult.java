package unnamed;

/**
 * End of a storage walk (AppUtils.walkFiles): truncated when a cap stopped it before the whole tree
 * was seen.
 */
public final class WalkResult {
    public final boolean truncated;

    public WalkResult(boolean truncated) {
        this.truncated = truncated;
    }
}
