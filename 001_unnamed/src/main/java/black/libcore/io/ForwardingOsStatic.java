package black.libcore.io;

import top.drararen.blackreflection.annotation.BClassName;

/**
 * The static members of libcore.io.ForwardingOs that are reached through BRForwardingOs. Nothing in the app calls one
 * yet, so the interface declares none.
 */
@BClassName("libcore.io.ForwardingOs")
public interface ForwardingOsStatic {
}
