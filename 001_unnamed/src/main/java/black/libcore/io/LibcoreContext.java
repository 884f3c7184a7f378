package black.libcore.io;

/**
 * The instance members of libcore.io.Libcore that are reached through BRLibcore. Nothing in the app calls one
 * yet, so the interface declares none.
 */
public interface LibcoreContext {
}
