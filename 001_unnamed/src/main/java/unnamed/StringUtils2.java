package unnamed;

import top.drararen.blackbox.utils.Slog;

public abstract class StringUtils2 {
	/**
	 * Computes (hashCode + offset) * multiplier with wrapping int overflow. For example, "a" (hash
	 * 97), offset 1 and multiplier 31 give 3038.
	 */
	public static int inIntList(String text, int offset, int multiplier) {
		return (text.hashCode() + offset) * multiplier;
	}

	public static String appendLong(long value, String prefix) {
		return new StringBuilder(prefix).append(value).toString();
	}

	public static String appendInt(String text, int value) {
		return new StringBuilder(text).append(value).toString();
	}

	public static String appendIntAndString(String text, int value, String suffix) {
		return new StringBuilder(text).append(value).append(suffix).toString();
	}

	public static String concatPair(String prefix, String suffix) {
		return new StringBuilder(prefix).append(suffix).toString();
	}

	public static String concatTriple(String prefix, String middle, String suffix) {
		return prefix + middle + suffix;
	}

	public static StringBuilder buildWithLong(String prefix, long value, String suffix) {
		return new StringBuilder(prefix).append(value).append(suffix);
	}

	public static StringBuilder newBuilderWithTwo(String prefix, String middle, String suffix) {
		return new StringBuilder(prefix).append(middle).append(suffix);
	}

	/**
	 * Appends the message to the caller's buffer, which stays changed afterwards. A null message
	 * appends "null".
	 */
	public static void logError(Exception exception, StringBuilder buffer, String tag) {
		String msg = buffer.append(exception.getMessage()).toString();
		Slog.e(tag, msg);
	}

	public static String joinTriple(String first, String second, String third) {
		return new StringBuilder(first).append(second).append(third).toString();
	}

	public static void logWarning(Exception exception, StringBuilder buffer, String tag) {
		String msg = buffer.append(exception.getMessage()).toString();
		Slog.w(tag, msg);
	}

	/**
	 * Maps anchor type codes 1 to 9 to names. Any other code throws a NullPointerException through
	 * throw null.
	 */
	public static String anchorTypeName(int type) {
		return switch (type) {
			case 1 -> "NONE";
			case 2 -> "LEFT";
			case 3 -> "TOP";
			case 4 -> "RIGHT";
			case 5 -> "BOTTOM";
			case 6 -> "BASELINE";
			case 7 -> "CENTER";
			case 8 -> "CENTER_X";
			case 9 -> "CENTER_Y";
			default -> throw null;
		};
	}

	/**
	 * Turns a 1-based code into a 0-based one, so 3 becomes 2. 0 throws a NullPointerException,
	 * and negative values pass through.
	 */
	public static int toZeroBased(int anchor) {
		if (anchor == 0) {
			throw null;
		} else {
			return anchor - 1;
		}
	}
}
