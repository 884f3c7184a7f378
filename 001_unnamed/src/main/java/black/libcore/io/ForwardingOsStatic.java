package black.libcore.io;

/**
 * The static members of libcore.io.ForwardingOs that are reached through BRForwardingOs. Nothing in the app calls one
 * yet, so the interface declares none.
 */
public interface ForwardingOsStatic {
}
