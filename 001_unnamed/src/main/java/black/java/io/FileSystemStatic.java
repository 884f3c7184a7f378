package black.java.io;

import top.drararen.blackreflection.annotation.BClassName;

/**
 * The static members of java.io.FileSystem that are reached through BRFileSystem. Nothing in the app calls one
 * yet, so the interface declares none.
 */
@BClassName("java.io.FileSystem")
public interface FileSystemStatic {
}
