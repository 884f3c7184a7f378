package unnamed;

/**
 * Holds the object a result goes to: a ShapeRecorder for ShapePathBuilder, a font request callback
 * for LayoutBuilder and ValueDeliveryRunnable. Callers cast target to what they expect.
 */
public final class PathCallbackHolder {
    public Object target;
}
