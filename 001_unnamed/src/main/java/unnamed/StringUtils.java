package unnamed;

public abstract class StringUtils extends Strings {
    public static boolean hasSuffix(String str, String suffix, boolean ignoreCase) {
        // With ignoreCase, a suffix longer than str gives a negative start offset, for which
        // regionMatches returns false.
        return !ignoreCase ? str.endsWith(suffix) : str.regionMatches(true, str.length() - suffix.length(), suffix, 0, suffix.length());
    }

    public static boolean hasPrefix(String str, String prefix) {
        // Throws NullPointerException early when str is null.
        str.getClass();
        return str.startsWith(prefix);
    }
}
