package unnamed;

import java.util.Arrays;

/** Byte array helpers. */
public final class ArrayUtils {
    private ArrayUtils() {
    }

    /** The bytes from index from up to but not including to. */
    public static byte[] copyByteRange(byte[] bytes, int from, int to) {
        return Arrays.copyOfRange(bytes, from, to);
    }

    /** Each byte transformed to text, concatenated without separators. */
    public static String formatBytes(byte[] bytes, Mapper transform) {
        StringBuilder text = new StringBuilder();
        for (byte value : bytes) {
            text.append(transform.apply(Byte.valueOf(value)));
        }
        return text.toString();
    }
}
