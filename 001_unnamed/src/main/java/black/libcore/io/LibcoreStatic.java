package black.libcore.io;

import top.drararen.blackreflection.annotation.BClassName;

/**
 * The static members of libcore.io.Libcore that are reached through BRLibcore. Nothing in the app calls one
 * yet, so the interface declares none.
 */
@BClassName("libcore.io.Libcore")
public interface LibcoreStatic {
}
