/*
 * Measures the Android view behind one constraint-layout widget and writes its size and baseline
 * back into a measure request. For each axis, the widget's behavior code picks a MeasureSpec: an
 * exact dimension, wrap content against the parent spec, match-constraint with optional forcing of
 * the current size, or match-parent minus padding and anchor margins. The view is then measured,
 * clamped to the widget's min and max, given a ratio-derived side when one applies, and remeasured
 * exactly if any of this changed its size. The padding and parent spec fields must be set before
 * measure() runs, because every getChildMeasureSpec call reads them.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ConstraintWidgetMeasurer {
    public final ConstraintLayout layout;
    public int paddingBottom;
    public int paddingLeft;
    public int paddingRight;
    public int paddingTop;
    /**
     * These are the parent measure specs that wrap and match-parent children are measured against.
     */
    public int widthSpec;
    public int heightSpec;

    public ConstraintWidgetMeasurer(ConstraintLayout layout) {
        this.layout = layout;
    }

    public final void measure(LayoutWidget widget, MeasureRequest request) {
        WidgetAnchor endAnchor = widget.rightAnchor;
        WidgetAnchor startAnchor = widget.xAnchor;
        // This four-slot array is shared with the widget. measure() writes dimension modes and
        // measured sizes into it, and reads it when deciding whether a recorded size is outdated.
        int[] sizes = widget.wrapMeasure;
        // When widget.visibility is 8 the view is not measured and reports zero size and baseline.
        if (widget.visibility == 8) {
            request.measuredWidth = 0;
            request.measuredHeight = 0;
            request.measuredBaseline = 0;
            return;
        }
        int horizontalBehavior = request.horizontalBehavior;
        int verticalBehavior = request.verticalBehavior;
        int horizontalDimension = request.horizontalDimension;
        int verticalDimension = request.verticalDimension;
        int heightPadding = this.paddingBottom + this.paddingTop;
        int widthPadding = this.paddingLeft + this.paddingRight;
        View view = widget.companionView;

        // Behavior codes are one higher than the mode. Behavior 3, which the flags below treat as
        // match-constraint, lands in mode 2.
        int horizontalMode = StringUtils.toZeroBased(horizontalBehavior);
        int widthMeasureSpec;
        boolean recordWidth;
        if (horizontalMode == 0) {
            // Fixed size gives an EXACTLY spec of the requested dimension, and the measured width
            // is not recorded afterwards.
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(horizontalDimension, View.MeasureSpec.EXACTLY);
            sizes[2] = horizontalDimension;
            recordWidth = false;
        } else if (horizontalMode == 1) {
            // Wrap uses the parent spec less padding, so the view may grow up to the space that is
            // left.
            widthMeasureSpec = ViewGroup.getChildMeasureSpec(this.widthSpec, widthPadding, ViewGroup.LayoutParams.WRAP_CONTENT);
            sizes[2] = ViewGroup.LayoutParams.WRAP_CONTENT;
            recordWidth = true;
        } else if (horizontalMode == 2) {
            widthMeasureSpec = ViewGroup.getChildMeasureSpec(this.widthSpec, widthPadding, ViewGroup.LayoutParams.WRAP_CONTENT);
            boolean wrapWidth = widget.matchDefaultWidth == 1;
            sizes[2] = 0;
            // With useCurrentSize the widget's current width is forced exactly. The exception is
            // when widget.matchDefaultWidth is 1 and the recorded size still matches; then the view is measured as
            // wrap content.
            if (request.useCurrentSize) {
                // Example: with matchDefaultWidth 1, slot 3 non-zero, a recorded width of 120 and
                // a current width of 150, the size is outdated, so 150 is forced exactly.
                boolean sizeOutdated = wrapWidth && sizes[3] != 0 && sizes[0] != widget.getWidth();
                if (!wrapWidth || sizeOutdated) {
                    widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(widget.getWidth(), View.MeasureSpec.EXACTLY);
                    recordWidth = false;
                } else {
                    recordWidth = true;
                }
            } else {
                recordWidth = true;
            }
        } else if (horizontalMode == 3) {
            int margins;
            if (startAnchor != null) {
                margins = startAnchor.margin;
            } else {
                margins = 0;
            }
            // The margins of both horizontal anchors are added to the padding. With padding 16+16
            // and margins 8+8, the child gets the parent width minus 48.
            widthMeasureSpec = ViewGroup.getChildMeasureSpec(this.widthSpec,
                    widthPadding + (endAnchor != null ? margins + endAnchor.margin : margins), ViewGroup.LayoutParams.MATCH_PARENT);
            sizes[2] = ViewGroup.LayoutParams.MATCH_PARENT;
            recordWidth = false;
        } else {
            // Any other mode gives spec 0, which is UNSPECIFIED with size 0.
            widthMeasureSpec = 0;
            recordWidth = false;
        }

        // The vertical axis repeats the horizontal logic using the height, the top and bottom
        // padding, and the widget's height.
        int verticalMode = StringUtils.toZeroBased(verticalBehavior);
        int heightMeasureSpec;
        boolean recordHeight;
        if (verticalMode == 0) {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(verticalDimension, View.MeasureSpec.EXACTLY);
            sizes[3] = verticalDimension;
            recordHeight = false;
        } else if (verticalMode == 1) {
            heightMeasureSpec = ViewGroup.getChildMeasureSpec(this.heightSpec, heightPadding, ViewGroup.LayoutParams.WRAP_CONTENT);
            sizes[3] = ViewGroup.LayoutParams.WRAP_CONTENT;
            recordHeight = true;
        } else if (verticalMode == 2) {
            heightMeasureSpec = ViewGroup.getChildMeasureSpec(this.heightSpec, heightPadding, ViewGroup.LayoutParams.WRAP_CONTENT);
            boolean wrapHeight = widget.matchDefaultHeight == 1;
            sizes[3] = 0;
            if (request.useCurrentSize) {
                boolean sizeOutdated = wrapHeight && sizes[2] != 0 && sizes[1] != widget.getHeight();
                if (!wrapHeight || sizeOutdated) {
                    heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(widget.getHeight(), View.MeasureSpec.EXACTLY);
                    recordHeight = false;
                } else {
                    recordHeight = true;
                }
            } else {
                recordHeight = true;
            }
        } else if (verticalMode == 3) {
            int margins;
            if (startAnchor != null) {
                margins = widget.yAnchor.margin;
            } else {
                margins = 0;
            }
            heightMeasureSpec = ViewGroup.getChildMeasureSpec(this.heightSpec,
                    heightPadding + (endAnchor != null ? margins + widget.bottomAnchor.margin : margins), ViewGroup.LayoutParams.MATCH_PARENT);
            sizes[3] = ViewGroup.LayoutParams.MATCH_PARENT;
            recordHeight = false;
        } else {
            heightMeasureSpec = 0;
            recordHeight = false;
        }

        boolean widthMatchesConstraint = horizontalBehavior == 3;
        boolean heightMatchesConstraint = verticalBehavior == 3;
        // Behavior 4 or 1 marks an axis whose size a ratio may use to derive the other axis.
        boolean heightFixedOrWrapped = verticalBehavior == 4 || verticalBehavior == 1;
        boolean widthFixedOrWrapped = horizontalBehavior == 4 || horizontalBehavior == 1;
        boolean widthFromRatio = widthMatchesConstraint && widget.dimensionRatio > 0.0f;
        boolean heightFromRatio = heightMatchesConstraint && widget.dimensionRatio > 0.0f;
        ViewLayoutParams layoutParams = (ViewLayoutParams) view.getLayoutParams();
        int width;
        int height;
        int baseline;
        // If both axes match constraints, matchDefaultWidth and matchDefaultHeight are 0, and the
        // current size is not used, the view is not measured and reports zero.
        if (!request.useCurrentSize && widthMatchesConstraint && widget.matchDefaultWidth == 0
                && heightMatchesConstraint && widget.matchDefaultHeight == 0) {
            width = 0;
            height = 0;
            baseline = 0;
        } else {
            view.measure(widthMeasureSpec, heightMeasureSpec);
            int measuredWidth = view.getMeasuredWidth();
            int measuredHeight = view.getMeasuredHeight();
            baseline = view.getBaseline();
            // Only an axis measured with a flexible spec keeps its measured values. Otherwise the
            // slots are zeroed, and a zero slot 3 makes the next width-outdated check false.
            if (recordWidth) {
                sizes[0] = measuredWidth;
                sizes[2] = measuredHeight;
            } else {
                sizes[0] = 0;
                sizes[2] = 0;
            }
            if (recordHeight) {
                sizes[1] = measuredHeight;
                sizes[3] = measuredWidth;
            } else {
                sizes[1] = 0;
                sizes[3] = 0;
            }
            // Min is applied before max, so max wins when it is below min. Min 100, max 80 and a
            // measured 50 give 80.
            int minWidth = widget.minWidth;
            if (minWidth > 0) {
                width = Math.max(minWidth, measuredWidth);
            } else {
                width = measuredWidth;
            }
            int maxWidth = widget.maxWidth;
            if (maxWidth > 0) {
                width = Math.min(maxWidth, width);
            }
            int minHeight = widget.minHeight;
            if (minHeight > 0) {
                height = Math.max(minHeight, measuredHeight);
            } else {
                height = measuredHeight;
            }
            int maxHeight = widget.maxHeight;
            if (maxHeight > 0) {
                height = Math.min(maxHeight, height);
            }
            // The ratio fills one side from the other, rounding half up. Height 200 with ratio
            // 1.5 gives width 300; width 300 with ratio 2 gives height 150.
            if (widthFromRatio && heightFixedOrWrapped) {
                width = (int) (height * widget.dimensionRatio + 0.5f);
            } else if (heightFromRatio && widthFixedOrWrapped) {
                height = (int) (width / widget.dimensionRatio + 0.5f);
            }
            // Only the axes whose size changed are remeasured with EXACTLY; the other keeps its
            // original spec. The final width, height and baseline are then read back from the
            // view.
            if (measuredWidth != width || measuredHeight != height) {
                view.measure(measuredWidth != width ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY) : widthMeasureSpec,
                        measuredHeight != height ? View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY) : heightMeasureSpec);
                width = view.getMeasuredWidth();
                height = view.getMeasuredHeight();
                baseline = view.getBaseline();
            }
        }
        // View.getBaseline() returns -1 when the view has no baseline.
        boolean hasBaseline = baseline != -1;
        // sizeChanged compares against the requested dimensions, not against the previous
        // measurement.
        request.sizeChanged = width != request.horizontalDimension || height != request.verticalDimension;
        // forceBaseline marks a baseline even when the view has none. Only a real baseline that
        // differs from widget.baselineDistance sets sizeChanged.
        if (layoutParams.forceBaseline) {
            hasBaseline = true;
        }
        if (hasBaseline && baseline != -1 && widget.baselineDistance != baseline) {
            request.sizeChanged = true;
        }
        request.measuredWidth = width;
        request.measuredHeight = height;
        request.hasBaseline = hasBaseline;
        request.measuredBaseline = baseline;
    }
}
