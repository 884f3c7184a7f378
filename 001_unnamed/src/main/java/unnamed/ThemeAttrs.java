/*
 * Three static int tables; focusAttrs repeats three values that also appear in styleAttrs and
 * themeAttrs.
 */
package unnamed;

public abstract class ThemeAttrs {
    public static final int[] styleAttrs = {2130903398, 2130903399, 2130903400, 2130903401, 2130903402, 2130903403, 2130903404, 2130903405};
    public static final int[] themeAttrs = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903396, 2130903406, 2130903407, 2130903408, 2130903900};
    public static final int[] focusAttrs = {2130903404, 2130903405, 2130903407};
}
