package black.java.io;

import top.drararen.blackreflection.annotation.BClassName;

/**
 * The static members of java.io.UnixFileSystem that are reached through BRUnixFileSystem. Nothing in the app calls one
 * yet, so the interface declares none.
 */
@BClassName("java.io.UnixFileSystem")
public interface UnixFileSystemStatic {
}
