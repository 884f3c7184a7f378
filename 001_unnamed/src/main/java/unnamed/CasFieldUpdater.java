/*
 * Performs an AtomicHelper's compare-and-set steps by locking the Synchronizer object itself, so
 * each check and write is one step for any other code that locks the same object. Waiter links and
 * threads are written directly, without a lock.
 */
package unnamed;

public final class CasFieldUpdater extends AtomicHelper {
    @Override
    public final void setWaiterNext(final Waiter waiter, final Waiter next) {
        waiter.next = next;
    }

    @Override
    public final void setWaiterThread(final Waiter waiter, final Thread thread) {
        waiter.thread = thread;
    }

    @Override
    public final boolean compareAndSetStatus(final Synchronizer synchronizer, final Status status) {
        // The status argument is only the expected value: on a match the field is reset to IDLE,
        // not set to the argument.
        synchronized (synchronizer) {
            if (synchronizer.status != status) {
                return false;
            }
            synchronizer.status = Status.IDLE;
            return true;
        }
    }

    @Override
    public final boolean compareAndSetValue(final Synchronizer synchronizer, final Object expected, final Object update) {
        synchronized (synchronizer) {
            // The comparison uses reference identity (!=), not equals, so an equal but distinct
            // object does not match.
            if (synchronizer.value != expected) {
                return false;
            }
            synchronizer.value = update;
            return true;
        }
    }

    @Override
    public final boolean compareAndSetHead(final Synchronizer synchronizer, final Waiter expected, final Waiter update) {
        synchronized (synchronizer) {
            if (synchronizer.head != expected) {
                return false;
            }
            synchronizer.head = update;
            return true;
        }
    }
}
