package unnamed;

/** A mutable float shared between a view listener and the code that set it up. */
public final class FloatRef {
    public float value;
}
