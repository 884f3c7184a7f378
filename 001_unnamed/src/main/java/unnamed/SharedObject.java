package unnamed;

/**
 * Marker objects shared across the helpers. Kind 12 is the scroll feedback of releases before
 * API 35, which have no platform feedback, so it gives none.
 */
public final class SharedObject implements ScrollListener {
    /** Held by a lazy value until its initializer has run; never a real value. */
    public static final Object UNINITIALIZED = new SharedObject();

    public int kind;

    private SharedObject() {
    }

    public SharedObject(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onScrollLimit(int inputDeviceId, int source, int axis, boolean isStart) {
    }

    @Override
    public final void onScrollProgress(int inputDeviceId, int source, int axis, int deltaInPixels) {
    }

    @Override
    public final String toString() {
        return "UNINITIALIZED_VALUE";
    }
}
