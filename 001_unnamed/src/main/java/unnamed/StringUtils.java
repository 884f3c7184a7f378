package unnamed;

public abstract class StringUtils extends Strings {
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
}
