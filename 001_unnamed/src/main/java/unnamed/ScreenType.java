/*
 * Six screen kinds, declared in order from HOME to IMAGE.
 */
package unnamed;

public enum ScreenType {
    HOME,
    GATE,
    DIRECTORY,
    RESULTS,
    DETAILS,
    IMAGE
}
