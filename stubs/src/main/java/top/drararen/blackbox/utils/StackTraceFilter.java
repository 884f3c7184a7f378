/*
 * Stand-in for the engine's stack-trace filter (top.drararen.blackbox.utils.StackTraceFilter):
 * it tells which frames belong to the engine itself, which the engine keeps out of the stack traces
 * that the apps it runs can see.
 */
package top.drararen.blackbox.utils;

public final class StackTraceFilter {
    private StackTraceFilter() {
    }

    /** True for a frame of the engine's own code. */
    public static boolean a(StackTraceElement element) {
        return element.getClassName().startsWith("top.drararen.");
    }
}
