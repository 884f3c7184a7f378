/*
 * Computes a value once, on the first getValue, using double-checked locking on itself. A volatile
 * read skips the lock once the value is set, and a second read inside the lock stops a racing
 * thread from running the initializer twice. The initializer is dropped afterwards so it can be
 * collected.
 */
package unnamed;

import java.io.Serializable;

public final class SynchronizedLazy implements LazyValue, Serializable {
    public ValueProvider initializer;
    public volatile Object value;
    public final Object lock;

    public SynchronizedLazy(ValueProvider initializer) {
        this.initializer = initializer;
        this.value = SharedObject.UNINITIALIZED;
        this.lock = this;
    }

    public final Object getValue() {
        Object result;
        Object current = this.value;
        Object uninitialized = SharedObject.UNINITIALIZED;
        if (current != uninitialized) {
            return current;
        }
        synchronized (this.lock) {
            result = this.value;
            if (result == uninitialized) {
                ValueProvider initializer = this.initializer;
                initializer.getClass();
                result = initializer.provide();
                this.value = result;
                // Clearing the initializer after storing the value releases whatever it captured;
                // later calls never reach it.
                this.initializer = null;
            }
        }
        return result;
    }

    @Override
    public final String toString() {
        // Reports without forcing initialization, so calling toString never runs the initializer.
        if (this.value != SharedObject.UNINITIALIZED) {
            return String.valueOf(getValue());
        }
        return "Lazy value not initialized yet.";
    }
}
