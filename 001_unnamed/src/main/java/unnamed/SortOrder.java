package unnamed;

import java.util.List;

/**
 * Sort orders of the picker lists. The saved state stores the ordinal and reads it back through
 * ENTRIES.
 */
public enum SortOrder {
    NAME,
    DATE,
    SIZE;

    public static final List ENTRIES = new EnumValueList(values());
}
