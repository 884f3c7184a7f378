package unnamed;

/**
 * The compare-and-set operations a resolvable future needs on its fields (the abstract helper of
 * androidx.concurrent's AbstractResolvableFuture, which is not served). CasFieldUpdater does them
 * under the future's lock.
 */
public abstract class AtomicHelper {
    public abstract void setWaiterNext(Waiter waiter, Waiter next);

    public abstract void setWaiterThread(Waiter waiter, Thread thread);

    /** Moves status from the expected one to Status.IDLE. */
    public abstract boolean compareAndSetStatus(Synchronizer synchronizer, Status status);

    public abstract boolean compareAndSetValue(Synchronizer synchronizer, Object expected, Object update);

    public abstract boolean compareAndSetHead(Synchronizer synchronizer, Waiter expected, Waiter update);
}
