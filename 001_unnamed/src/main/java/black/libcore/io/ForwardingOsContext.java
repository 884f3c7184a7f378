package black.libcore.io;

/**
 * The instance members of libcore.io.ForwardingOs that are reached through BRForwardingOs. Nothing in the app calls one
 * yet, so the interface declares none.
 */
public interface ForwardingOsContext {
}
