package black.java.lang;

/**
 * The static members of java.lang.ThreadGroup that are reached through BRThreadGroupN. Nothing in the app calls one
 * yet, so the interface declares none.
 */
public interface ThreadGroupNStatic {
}
