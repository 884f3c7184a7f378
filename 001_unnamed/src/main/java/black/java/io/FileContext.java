package black.java.io;

/**
 * The instance members of java.io.File that are reached through BRFile. Nothing in the app calls one
 * yet, so the interface declares none.
 */
public interface FileContext {
}
