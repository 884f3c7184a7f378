package black.libcore.io;

import top.drararen.blackreflection.annotation.BClassName;

/**
 * The static members of libcore.io.Os that are reached through BROs. Nothing in the app calls one
 * yet, so the interface declares none.
 */
@BClassName("libcore.io.Os")
public interface OsStatic {
}
