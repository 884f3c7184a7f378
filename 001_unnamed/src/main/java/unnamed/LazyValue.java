package unnamed;

/** A value computed on first use (see SynchronizedLazy). */
public interface LazyValue {
    Object getValue();
}
