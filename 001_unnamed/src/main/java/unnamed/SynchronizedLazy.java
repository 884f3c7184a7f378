package unnamed;

import java.io.Serializable;

/**
 * Computes its value once, on the first getValue, using double-checked locking on itself.
 */
public final class SynchronizedLazy implements LazyValue, Serializable {
    public ValueProvider initializer;
    /**
     * volatile lets the unlocked first read see a fully published value.
     */
    public volatile Object value;
    public final Object lock;

    public SynchronizedLazy(ValueProvider valueProvider) {
        this.initializer = valueProvider;
        this.value = SharedObject.UNINITIALIZED;
        this.lock = this;
    }

    public final Object getValue() {
        Object t;
        Object obj = this.value;
        Object obj2 = SharedObject.UNINITIALIZED;
        if (obj != obj2) {
            return obj;
        }
        synchronized (this.lock) {
            // Checks again under the lock, because another thread may have initialized the value
            // while this one waited.
            t = this.value;
            if (t == obj2) {
                ValueProvider valueProvider = this.initializer;
                valueProvider.getClass();
                t = valueProvider.provide();
                this.value = t;
                // Drops the initializer so whatever it captured can be collected.
                this.initializer = null;
            }
        }
        return t;
    }

    @Override
    public final String toString() {
        // toString never triggers initialization.
        if (this.value != SharedObject.UNINITIALIZED) {
            return String.valueOf(getValue());
        }
        return "Lazy value not initialized yet.";
    }
}
