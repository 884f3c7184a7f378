package black.dalvik.system;

/**
 * The instance members of dalvik.system.VMRuntime that are reached through BRVMRuntime. Nothing in the app calls one
 * yet, so the interface declares none.
 */
public interface VMRuntimeContext {
}
