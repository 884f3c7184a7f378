package black.libcore.io;

/**
 * The static members of libcore.io.Os that are reached through BROs. Nothing in the app calls one
 * yet, so the interface declares none.
 */
public interface OsStatic {
}
