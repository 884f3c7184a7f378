package black.java.lang;

import top.drararen.blackreflection.annotation.BClassName;

/**
 * The static members of java.lang.ThreadGroup that are reached through BRThreadGroupN. Nothing in the app calls one
 * yet, so the interface declares none.
 */
@BClassName("java.lang.ThreadGroup")
public interface ThreadGroupNStatic {
}
