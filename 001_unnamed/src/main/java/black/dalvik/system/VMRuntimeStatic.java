package black.dalvik.system;

import top.drararen.blackreflection.annotation.BClassName;

/**
 * The static members of dalvik.system.VMRuntime that are reached through BRVMRuntime. Nothing in the app calls one
 * yet, so the interface declares none.
 */
@BClassName("dalvik.system.VMRuntime")
public interface VMRuntimeStatic {
}
