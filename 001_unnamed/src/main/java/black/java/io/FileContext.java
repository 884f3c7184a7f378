package black.java.io;

import top.drararen.blackreflection.annotation.BClassName;

/**
 * The instance members of java.io.File that are reached through BRFile. Nothing in the app calls one
 * yet, so the interface declares none.
 */
@BClassName("java.io.File")
public interface FileContext {
}
