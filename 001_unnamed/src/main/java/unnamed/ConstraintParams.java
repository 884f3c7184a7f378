/*
 * Fills a view's constraint fields from its layout XML in two passes. The first pass reads the
 * platform attributes (orientation, layout size and the seven margins) through one
 * styled-attribute lookup keyed by ATTRS. The second walks every raw attribute in the set and
 * matches ConstraintLayout's names as strings. Each read passes the field's current value as its
 * default, so the fields must already hold their defaults before parseAttributes runs, and an
 * absent or unreadable attribute leaves its field unchanged. viewId and dimension turn one raw
 * attribute of the second pass into a view id or a pixel size.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import java.util.Arrays;

/**
 * The Layout part of a view's constraints: anchors by view id (0 is the parent), margins, guide
 * position, biases, chain and match-constraint settings. visible marks a guideline. ConstraintData
 * sets every default.
 */
public final class ConstraintParams {
    public boolean visible;
    /**
     * Pixels, or the negative MATCH_PARENT (-1) and WRAP_CONTENT (-2) markers, as
     * getLayoutDimension returns them.
     */
    public int width;
    public int height;
    public int guideBegin;
    public int guideEnd;
    /**
     * Taken as written; nothing here checks its range.
     */
    public float guidePercent;
    public int leftToLeft;
    public int leftToRight;
    public int rightToLeft;
    public int rightToRight;
    public int topToTop;
    public int topToBottom;
    public int bottomToTop;
    public int bottomToBottom;
    public int baselineToBaseline;
    public int baselineToTop;
    public int startToStart;
    public int startToEnd;
    public int endToStart;
    public int endToEnd;
    public float horizontalBias;
    public float verticalBias;
    /**
     * Raw text such as "16:9"; it is not parsed here.
     */
    public String dimensionRatio;
    public int circleConstraint;
    public int circleRadius;
    public float circleAngle;
    public int editorAbsoluteX;
    public int editorAbsoluteY;
    public int orientation;
    public int leftMargin;
    public int rightMargin;
    public int topMargin;
    public int bottomMargin;
    public int endMargin;
    public int startMargin;
    public int goneLeftMargin;
    public int goneTopMargin;
    public int goneRightMargin;
    public int goneBottomMargin;
    public int goneStartMargin;
    public int goneEndMargin;
    public float horizontalWeight;
    public float verticalWeight;
    /**
     * Raw integers from the XML; no names are mapped here.
     */
    public int horizontalChainStyle;
    public int verticalChainStyle;
    public int horizontalMatchStyle;
    public int verticalMatchStyle;
    /** Maximum width and height. */
    public int constrainedWidth;
    public int constrainedHeight;
    /** Minimum width and height. */
    public int widthDefault;
    public int heightDefault;
    public float widthPercent;
    public float heightPercent;
    public int widthMode;
    public int heightMode;
    /** Whether width and height are held to their constraints even when wrapping content. */
    public boolean flagWidth;
    public boolean flagHeight;
    /** Whether a barrier counts gone views. */
    public boolean flagEnabled;
    public String tag;
    public int[] referencedIds;
    public int barrierType;

    /**
     * The platform attributes of the first pass. The static block sorts them in place, so a
     * position in this array no longer matches the order written here.
     */
    private static final int[] ATTRS = {android.R.attr.orientation, android.R.attr.layout_width, android.R.attr.layout_height,
            android.R.attr.layout_marginLeft, android.R.attr.layout_marginTop, android.R.attr.layout_marginRight,
            android.R.attr.layout_marginBottom, android.R.attr.layout_marginStart, android.R.attr.layout_marginEnd};

    static {
        // obtainStyledAttributes needs the ids in ascending order.
        Arrays.sort(ATTRS);
    }

    /**
     * Needs the defaults in place first, because every read falls back to the field's current
     * value.
     */
    public final void parseAttributes(Context context, AttributeSet set) {
        TypedArray array = context.obtainStyledAttributes(set, ATTRS);
        // getIndexCount counts only the attributes present in the set, and getIndex gives each
        // one's position in the sorted ATTRS.
        for (int i = 0, n = array.getIndexCount(); i < n; i++) {
            int index = array.getIndex(i);
            // Switching on the attribute id rather than the position keeps this correct whatever
            // order the sort leaves.
            switch (ATTRS[index]) {
                case android.R.attr.orientation:
                    this.orientation = array.getInt(index, this.orientation);
                    break;
                case android.R.attr.layout_width:
                    // Accepts an explicit size as well as match_parent and wrap_content.
                    this.width = array.getLayoutDimension(index, this.width);
                    break;
                case android.R.attr.layout_height:
                    this.height = array.getLayoutDimension(index, this.height);
                    break;
                case android.R.attr.layout_marginLeft:
                    // Margins arrive as pixel sizes; a value written as 8dp is scaled by the
                    // display density, so it becomes 16 at density 2.0.
                    this.leftMargin = array.getDimensionPixelSize(index, this.leftMargin);
                    break;
                case android.R.attr.layout_marginTop:
                    this.topMargin = array.getDimensionPixelSize(index, this.topMargin);
                    break;
                case android.R.attr.layout_marginRight:
                    this.rightMargin = array.getDimensionPixelSize(index, this.rightMargin);
                    break;
                case android.R.attr.layout_marginBottom:
                    this.bottomMargin = array.getDimensionPixelSize(index, this.bottomMargin);
                    break;
                case android.R.attr.layout_marginStart:
                    this.startMargin = array.getDimensionPixelSize(index, this.startMargin);
                    break;
                case android.R.attr.layout_marginEnd:
                    this.endMargin = array.getDimensionPixelSize(index, this.endMargin);
                    break;
                default:
                    break;
            }
        }
        // The TypedArray goes back to the platform here and must not be read afterwards; the
        // second pass reads only the raw set.
        array.recycle();
        // The constraint attributes belong to ConstraintLayout's namespace, so they are read by name.
        for (int i = 0, n = set.getAttributeCount(); i < n; i++) {
            // Names are compared without any namespace check. If the same name appears twice, the
            // later attribute wins, because each case overwrites the field.
            switch (set.getAttributeName(i)) {
                case "layout_constraintLeft_toLeftOf": this.leftToLeft = viewId(set, i, this.leftToLeft); break;
                case "layout_constraintLeft_toRightOf": this.leftToRight = viewId(set, i, this.leftToRight); break;
                case "layout_constraintRight_toLeftOf": this.rightToLeft = viewId(set, i, this.rightToLeft); break;
                case "layout_constraintRight_toRightOf": this.rightToRight = viewId(set, i, this.rightToRight); break;
                case "layout_constraintTop_toTopOf": this.topToTop = viewId(set, i, this.topToTop); break;
                case "layout_constraintTop_toBottomOf": this.topToBottom = viewId(set, i, this.topToBottom); break;
                case "layout_constraintBottom_toTopOf": this.bottomToTop = viewId(set, i, this.bottomToTop); break;
                case "layout_constraintBottom_toBottomOf": this.bottomToBottom = viewId(set, i, this.bottomToBottom); break;
                case "layout_constraintBaseline_toBaselineOf": this.baselineToBaseline = viewId(set, i, this.baselineToBaseline); break;
                case "layout_constraintBaseline_toTopOf": this.baselineToTop = viewId(set, i, this.baselineToTop); break;
                case "layout_constraintStart_toStartOf": this.startToStart = viewId(set, i, this.startToStart); break;
                case "layout_constraintStart_toEndOf": this.startToEnd = viewId(set, i, this.startToEnd); break;
                case "layout_constraintEnd_toStartOf": this.endToStart = viewId(set, i, this.endToStart); break;
                case "layout_constraintEnd_toEndOf": this.endToEnd = viewId(set, i, this.endToEnd); break;
                case "layout_constraintCircle": this.circleConstraint = viewId(set, i, this.circleConstraint); break;
                // Sizes need the resolving that dimension does; a plain integer read would not
                // apply units.
                case "layout_constraintCircleRadius": this.circleRadius = dimension(context, set, i, this.circleRadius); break;
                case "layout_constraintCircleAngle": this.circleAngle = set.getAttributeFloatValue(i, this.circleAngle); break;
                case "layout_constraintGuide_begin": this.guideBegin = dimension(context, set, i, this.guideBegin); break;
                case "layout_constraintGuide_end": this.guideEnd = dimension(context, set, i, this.guideEnd); break;
                case "layout_constraintGuide_percent": this.guidePercent = set.getAttributeFloatValue(i, this.guidePercent); break;
                case "layout_goneMarginLeft": this.goneLeftMargin = dimension(context, set, i, this.goneLeftMargin); break;
                case "layout_goneMarginTop": this.goneTopMargin = dimension(context, set, i, this.goneTopMargin); break;
                case "layout_goneMarginRight": this.goneRightMargin = dimension(context, set, i, this.goneRightMargin); break;
                case "layout_goneMarginBottom": this.goneBottomMargin = dimension(context, set, i, this.goneBottomMargin); break;
                case "layout_goneMarginStart": this.goneStartMargin = dimension(context, set, i, this.goneStartMargin); break;
                case "layout_goneMarginEnd": this.goneEndMargin = dimension(context, set, i, this.goneEndMargin); break;
                case "layout_constraintHorizontal_bias": this.horizontalBias = set.getAttributeFloatValue(i, this.horizontalBias); break;
                case "layout_constraintVertical_bias": this.verticalBias = set.getAttributeFloatValue(i, this.verticalBias); break;
                // There is no fallback on this line: a present attribute always replaces the
                // previous value with its raw text.
                case "layout_constraintDimensionRatio": this.dimensionRatio = set.getAttributeValue(i); break;
                case "layout_constraintHorizontal_weight": this.horizontalWeight = set.getAttributeFloatValue(i, this.horizontalWeight); break;
                case "layout_constraintVertical_weight": this.verticalWeight = set.getAttributeFloatValue(i, this.verticalWeight); break;
                case "layout_constraintHorizontal_chainStyle": this.horizontalChainStyle = set.getAttributeIntValue(i, this.horizontalChainStyle); break;
                case "layout_constraintVertical_chainStyle": this.verticalChainStyle = set.getAttributeIntValue(i, this.verticalChainStyle); break;
                // The _default attributes fill the match-style fields, and the _max and _min
                // attributes below fill the fields documented above as maximum and minimum.
                case "layout_constraintWidth_default": this.horizontalMatchStyle = set.getAttributeIntValue(i, this.horizontalMatchStyle); break;
                case "layout_constraintHeight_default": this.verticalMatchStyle = set.getAttributeIntValue(i, this.verticalMatchStyle); break;
                case "layout_constraintWidth_max": this.constrainedWidth = dimension(context, set, i, this.constrainedWidth); break;
                case "layout_constraintHeight_max": this.constrainedHeight = dimension(context, set, i, this.constrainedHeight); break;
                case "layout_constraintWidth_min": this.widthDefault = dimension(context, set, i, this.widthDefault); break;
                case "layout_constraintHeight_min": this.heightDefault = dimension(context, set, i, this.heightDefault); break;
                case "layout_constraintWidth_percent": this.widthPercent = set.getAttributeFloatValue(i, this.widthPercent); break;
                case "layout_constraintHeight_percent": this.heightPercent = set.getAttributeFloatValue(i, this.heightPercent); break;
                case "layout_constrainedWidth": this.flagWidth = set.getAttributeBooleanValue(i, this.flagWidth); break;
                case "layout_constrainedHeight": this.flagHeight = set.getAttributeBooleanValue(i, this.flagHeight); break;
                case "barrierAllowsGoneWidgets": this.flagEnabled = set.getAttributeBooleanValue(i, this.flagEnabled); break;
                case "layout_editor_absoluteX": this.editorAbsoluteX = dimension(context, set, i, this.editorAbsoluteX); break;
                case "layout_editor_absoluteY": this.editorAbsoluteY = dimension(context, set, i, this.editorAbsoluteY); break;
                // Stored as raw text, like dimensionRatio.
                case "layout_constraintTag": this.tag = set.getAttributeValue(i); break;
                default: break;
            }
        }
    }

    /** A reference gives the view's id; "parent" is the enum value 0. */
    private static int viewId(AttributeSet set, int index, int fallback) {
        // For a reference such as @id/title the resource id is returned. Otherwise the attribute's
        // integer value is used, and fallback is used when that cannot be read either.
        return set.getAttributeResourceValue(index, set.getAttributeIntValue(index, fallback));
    }

    /** Dimensions need the attribute's resource id to be resolved to pixels. */
    private static int dimension(Context context, AttributeSet set, int index, int fallback) {
        // The array holds only this attribute's resource id, so its value sits at index 0.
        TypedArray array = context.obtainStyledAttributes(set, new int[] {set.getAttributeNameResource(index)});
        // Converts units to pixels; 16dp at density 2.0 gives 32, and fallback is returned when
        // the attribute has no value there.
        int value = array.getDimensionPixelSize(0, fallback);
        // The size is already copied into an int, so the array can go back before returning.
        array.recycle();
        return value;
    }
}
