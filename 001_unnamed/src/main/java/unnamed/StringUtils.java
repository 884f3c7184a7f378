/*
 * Static helpers that use their arguments as given. Most of them dereference text without a null
 * check. anchorTypeName and toZeroBased end with throw null, a NullPointerException, on input
 * outside their range.
 */
package unnamed;

import top.drararen.blackbox.utils.Slog;

/**
 * String helpers: prefix and suffix tests, text built from parts, the hash step of hashCode, log
 * lines, anchor type names, and the blank, empty, contains, trim and truncate checks.
 */
public abstract class StringUtils extends Strings {
    /**
     * With ignoreCase, hasSuffix("Photo.JPG", ".jpg", true) compares from offset 5 (9 minus 4) and
     * returns true. Without it, endsWith is case-sensitive and returns false.
     */
    public static boolean hasSuffix(String text, String suffix, boolean ignoreCase) {
        // With ignoreCase, a suffix longer than text gives a negative start offset, for which
        // regionMatches returns false.
        return !ignoreCase ? text.endsWith(suffix) : text.regionMatches(true, text.length() - suffix.length(), suffix, 0, suffix.length());
    }

    public static boolean hasPrefix(String text, String prefix) {
        // Throws NullPointerException early when text is null.
        text.getClass();
        return text.startsWith(prefix);
    }

    /**
     * hashStep("a", 1, 31) gives (97 + 1) * 31 = 3038. Large values wrap around in int arithmetic
     * without error.
     */
    public static int hashStep(String text, int offset, int multiplier) {
        return (text.hashCode() + offset) * multiplier;
    }

    /**
     * Takes the prefix second, so appendLong(5, "id=") returns "id=5".
     */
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
     * Appends the message to the caller's buffer, changing it. A null message is appended as
     * "null".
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
     * Defined only for codes 1 to 9, and any other code throws. toZeroBased maps these codes to 0
     * to 8.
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
     * Only zero is rejected. 3 becomes 2, but negative input is passed through, so -1 becomes -2.
     */
    public static int toZeroBased(int anchor) {
        if (anchor == 0) {
            throw null;
        } else {
            return anchor - 1;
        }
    }

    /** True when text is empty or only whitespace. */
    public static boolean isBlank(CharSequence text) {
        // An empty sequence skips the loop and counts as blank.
        for (int index = 0; index < text.length(); index++) {
            if (!Character.isWhitespace(text.charAt(index))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isEmpty(CharSequence text) {
        return text.length() == 0;
    }

    /**
     * An empty part always matches: String.contains returns true, and the case-insensitive loop
     * matches at start 0.
     */
    public static boolean contains(CharSequence text, CharSequence part, boolean ignoreCase) {
        if (!ignoreCase) {
            return text.toString().contains(part);
        }
        String whole = text.toString();
        String wanted = part.toString();
        // Tries every start where the whole part still fits, so "xYz" contains "yz" matches at
        // start 1.
        for (int start = 0; start + wanted.length() <= whole.length(); start++) {
            if (whole.regionMatches(true, start, wanted, 0, wanted.length())) {
                return true;
            }
        }
        return false;
    }

    /** Text without leading and trailing whitespace. */
    public static CharSequence trim(CharSequence text) {
        int start = 0;
        int end = text.length() - 1;
        // For "  ab " start stops at 2 and end at 3, giving "ab". All-whitespace text ends with
        // start equal to its length, giving an empty result.
        while (start <= end && Character.isWhitespace(text.charAt(start))) {
            start++;
        }
        while (end >= start && Character.isWhitespace(text.charAt(end))) {
            end--;
        }
        return text.subSequence(start, end + 1);
    }

    /** The first length characters of text, or all of it when shorter. */
    public static String truncate(String text, int length) {
        if (length < 0) {
            throw new IllegalArgumentException("Requested character count " + length + " is less than zero.");
        }
        // truncate("abc", 5) returns "abc", and a length of 0 returns "".
        return text.substring(0, Math.min(length, text.length()));
    }

    /** The text after the first delimiter; the whole text when there is none. */
    public static String substringAfter(char delimiter, String text) {
        // Splits at the first delimiter only: '=' in "k=v=w" gives "v=w". A delimiter at the end
        // gives "".
        int index = text.indexOf(delimiter);
        return index < 0 ? text : text.substring(index + 1);
    }
}
