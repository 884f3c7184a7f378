package unnamed;

/**
 * A mutable slot for a task that must refer to itself (a repeating tick, a repolled request, the
 * recursive calculator parser). It is filled after the holder is handed out.
 */
public final class TaskHolder {
    public Object value;
}
