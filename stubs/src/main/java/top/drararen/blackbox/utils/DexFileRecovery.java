/*
 * Stand-in for the engine's dex recovery (top.drararen.blackbox.utils.DexFileRecovery): only the
 * ordering of its recovery strategies, which is all the app uses.
 */
package top.drararen.blackbox.utils;

public final class DexFileRecovery {
    private DexFileRecovery() {
    }

    /** One way to recover a damaged dex file; lower priorities are tried first. */
    public static final class RecoveryStrategy {
        public final int priority;

        public RecoveryStrategy(int priority) {
            this.priority = priority;
        }
    }

    /** Orders strategies by priority, lowest first. */
    public static int a(RecoveryStrategy first, RecoveryStrategy second) {
        return Integer.compare(first.priority, second.priority);
    }
}
