package black.dalvik.system;

/**
 * The static members of dalvik.system.VMRuntime that are reached through BRVMRuntime. Nothing in the app calls one
 * yet, so the interface declares none.
 */
public interface VMRuntimeStatic {
}
