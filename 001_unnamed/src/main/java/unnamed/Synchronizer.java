package unnamed;

/** The fields of a resolvable future that AtomicHelper swaps: its status, result and waiter stack. */
public final class Synchronizer {
    public volatile Status status;
    public volatile Object value;
    public volatile Waiter head;
}
