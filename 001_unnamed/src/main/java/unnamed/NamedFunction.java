package unnamed;

/**
 * A function object that stands for a named method (a method reference). receiver is the object
 * the method is called on, or null for a plain function; name and signature say which method it is.
 */
public abstract class NamedFunction {
    public final Object receiver;
    public final Class owner;
    public final String name;
    public final String signature;
    public final int flags;

    public NamedFunction(String name, String signature) {
        this(null, null, name, signature, 0);
    }

    public NamedFunction(Object receiver, Class owner, String name, String signature, int flags) {
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.flags = flags;
    }
}
