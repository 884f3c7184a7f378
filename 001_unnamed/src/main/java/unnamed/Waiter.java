package unnamed;

/** One thread parked on a Synchronizer; waiters form a stack through next. */
public final class Waiter {
    public volatile Thread thread;
    public volatile Waiter next;
}
