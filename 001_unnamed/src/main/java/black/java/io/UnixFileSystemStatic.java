package black.java.io;

/**
 * The static members of java.io.UnixFileSystem that are reached through BRUnixFileSystem. Nothing in the app calls one
 * yet, so the interface declares none.
 */
public interface UnixFileSystemStatic {
}
