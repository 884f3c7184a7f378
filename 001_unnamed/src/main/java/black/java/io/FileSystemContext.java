package black.java.io;

/**
 * The instance members of java.io.FileSystem that are reached through BRFileSystem. Nothing in the app calls one
 * yet, so the interface declares none.
 */
public interface FileSystemContext {
}
