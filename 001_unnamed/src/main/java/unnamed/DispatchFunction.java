package unnamed;

/**
 * One-argument functions chosen by kind, plus the static throw helpers the app calls for failed
 * checks. Kind 16 keys a picker descriptor by its path, kinds 17 and 18 format one digest byte as
 * two lowercase hex digits, and kind 22 resets the launcher icon to the default.
 */
public final class DispatchFunction implements Mapper {
    public final int kind;

    public DispatchFunction(int kind) {
        this.kind = kind;
    }

    @Override // unnamed.Mapper
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 16:
                // The cached descriptors of a browse are looked up by full path.
                return ((FileDescriptorInfo) obj).file.getPath();
            case 17:
            case 18:
                // MD5 and SHA-256 are shown as plain lowercase hex without separators.
                return String.format("%02x", Byte.valueOf(((Number) obj).byteValue()));
            default:
                // An empty icon path means the built-in default icon (see LauncherEntryManager).
                ((HideSettings) obj).store("", "icon");
                return Unit.INSTANCE;
        }
    }

    public static void throwIllegalState(String message) {
        throw new IllegalStateException(message);
    }

    public static void throwIllegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void throwArgumentMessage(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void throwIllegalArgumentMessage(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void reportIndexOutOfBounds(String indexLabel, int index, String sizeLabel, int size) {
        throw new IndexOutOfBoundsException(indexLabel + index + sizeLabel + size);
    }
}
