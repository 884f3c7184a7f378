package unnamed;

/** Text checks and trimming. */
public final class StringUtils3 {
    private StringUtils3() {
    }

    /** True when text is empty or only whitespace. */
    public static boolean isBlank(CharSequence text) {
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

    public static boolean contains(CharSequence text, CharSequence part, boolean ignoreCase) {
        if (!ignoreCase) {
            return text.toString().contains(part);
        }
        String whole = text.toString();
        String wanted = part.toString();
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
        return text.substring(0, Math.min(length, text.length()));
    }

    /** The text after the first delimiter; the whole text when there is none. */
    public static String substringAfter(char delimiter, String text) {
        int index = text.indexOf(delimiter);
        return index < 0 ? text : text.substring(index + 1);
    }
}
