/*
 * Holds one view's constraint settings in four parts: style values, position state, constraint
 * parameters and transform values, plus a revision number and a tag map. The constructor fills
 * every part with defaults, where -1 marks an unset id, guide or margin and NaN marks an unset
 * float. applyTo copies the constraint parameters onto a ConstraintLayout.LayoutParams and
 * validates it. clone builds a fresh default instance and copies the fields across one by one.
 */
package unnamed;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.Arrays;
import java.util.HashMap;

public final class ConstraintData {
    /**
     * Starts at 0 and is carried over by clone.
     */
    public int revision;
    public final StyleAttributes viewState;
    public final PositionState positionState;
    public final ConstraintParams constraints;
    public final TransformState transformState;
    /**
     * Created empty here; clone does not copy it, so a copy gets its own empty map.
     */
    public HashMap tags;

    public ConstraintData() {
        // Style defaults: both int values 0, primaryFloat 1.0 and secondaryFloat NaN as unset.
        StyleAttributes style = new StyleAttributes();
        style.mappedValue = 0;
        style.intValue = 0;
        style.primaryFloat = 1.0f;
        style.secondaryFloat = Float.NaN;
        this.viewState = style;

        PositionState position = new PositionState();
        // Position defaults: type and anchor id -1 as unset, both percents NaN.
        position.type = -1;
        position.anchorId = -1;
        position.percentX = Float.NaN;
        position.percentY = Float.NaN;
        this.positionState = position;

        ConstraintParams params = new ConstraintParams();
        // All anchor ids default to -1, so a fresh instance ties no edge to anything.
        params.visible = false;
        params.guideBegin = -1;
        params.guideEnd = -1;
        // Guide begin, end and percent all -1, so no guideline position is set.
        params.guidePercent = -1.0f;
        params.leftToLeft = -1;
        params.leftToRight = -1;
        params.rightToLeft = -1;
        params.rightToRight = -1;
        params.topToTop = -1;
        params.topToBottom = -1;
        params.bottomToTop = -1;
        params.bottomToBottom = -1;
        params.baselineToBaseline = -1;
        params.startToStart = -1;
        params.startToEnd = -1;
        params.endToStart = -1;
        params.endToEnd = -1;
        // Both biases 0.5, which places the view midway between opposite constraints.
        params.horizontalBias = 0.5f;
        params.verticalBias = 0.5f;
        params.dimensionRatio = null;
        params.circleConstraint = -1;
        params.circleRadius = 0;
        params.circleAngle = 0.0f;
        params.editorAbsoluteX = -1;
        params.editorAbsoluteY = -1;
        params.orientation = -1;
        // Margins and gone margins default to -1; applyTo copies most of them as they are.
        params.leftMargin = -1;
        params.rightMargin = -1;
        params.topMargin = -1;
        params.bottomMargin = -1;
        params.endMargin = -1;
        params.startMargin = -1;
        params.goneLeftMargin = -1;
        params.goneTopMargin = -1;
        params.goneRightMargin = -1;
        params.goneBottomMargin = -1;
        params.goneStartMargin = -1;
        params.goneEndMargin = -1;
        // Weights of -1.0 mean no chain weight is given.
        params.horizontalWeight = -1.0f;
        params.verticalWeight = -1.0f;
        params.horizontalChainStyle = 0;
        params.verticalChainStyle = 0;
        params.horizontalMatchStyle = 0;
        params.verticalMatchStyle = 0;
        // applyTo copies these four ints into matchConstraintMaxWidth, MaxHeight, MinWidth and
        // MinHeight. The constrainedWidth and constrainedHeight flags on the target come from
        // flagWidth and flagHeight instead.
        params.constrainedWidth = -1;
        params.constrainedHeight = -1;
        params.widthDefault = -1;
        params.heightDefault = -1;
        // Percent sizes default to 1.0, the full parent dimension.
        params.widthPercent = 1.0f;
        params.heightPercent = 1.0f;
        // The width mode defaults to -1 and the height mode to 0; applyTo copies neither.
        params.widthMode = -1;
        params.heightMode = 0;
        params.baselineToTop = -1;
        params.flagWidth = false;
        params.flagHeight = false;
        params.flagEnabled = true;
        this.constraints = params;

        TransformState transform = new TransformState();
        // Transform defaults are the identity: no rotation, scale 1, no translation, NaN pivots as
        // unset and elevation off.
        transform.rotationX = 0.0f;
        transform.rotationY = 0.0f;
        transform.rotationZ = 0.0f;
        transform.scaleX = 1.0f;
        transform.scaleY = 1.0f;
        transform.pivotX = Float.NaN;
        transform.pivotY = Float.NaN;
        transform.translationX = 0.0f;
        transform.translationY = 0.0f;
        transform.translationZ = 0.0f;
        transform.applyElevation = false;
        transform.elevation = 0.0f;
        this.transformState = transform;

        this.tags = new HashMap();
    }

    /**
     * Writes the constraint part onto the target and finishes with validate. These are not
     * written: visible, goneLeftMargin, goneRightMargin, widthMode, heightMode, baselineToTop,
     * referencedIds, barrierType, flagEnabled, and the position, style and transform parts.
     */
    public final void applyTo(ConstraintLayout.LayoutParams viewLayoutParams) {
        ConstraintParams params = this.constraints;
        viewLayoutParams.leftToLeft = params.leftToLeft;
        viewLayoutParams.leftToRight = params.leftToRight;
        viewLayoutParams.rightToLeft = params.rightToLeft;
        viewLayoutParams.rightToRight = params.rightToRight;
        viewLayoutParams.topToTop = params.topToTop;
        viewLayoutParams.topToBottom = params.topToBottom;
        viewLayoutParams.bottomToTop = params.bottomToTop;
        viewLayoutParams.bottomToBottom = params.bottomToBottom;
        viewLayoutParams.baselineToBaseline = params.baselineToBaseline;
        viewLayoutParams.startToStart = params.startToStart;
        viewLayoutParams.startToEnd = params.startToEnd;
        viewLayoutParams.endToStart = params.endToStart;
        viewLayoutParams.endToEnd = params.endToEnd;
        viewLayoutParams.leftMargin = params.leftMargin;
        viewLayoutParams.rightMargin = params.rightMargin;
        viewLayoutParams.topMargin = params.topMargin;
        viewLayoutParams.bottomMargin = params.bottomMargin;
        viewLayoutParams.goneEndMargin = params.goneEndMargin;
        viewLayoutParams.goneStartMargin = params.goneStartMargin;
        viewLayoutParams.goneTopMargin = params.goneTopMargin;
        viewLayoutParams.goneBottomMargin = params.goneBottomMargin;
        viewLayoutParams.horizontalBias = params.horizontalBias;
        viewLayoutParams.verticalBias = params.verticalBias;
        viewLayoutParams.circleConstraint = params.circleConstraint;
        viewLayoutParams.circleRadius = params.circleRadius;
        viewLayoutParams.circleAngle = params.circleAngle;
        viewLayoutParams.dimensionRatio = params.dimensionRatio;
        viewLayoutParams.editorAbsoluteX = params.editorAbsoluteX;
        viewLayoutParams.editorAbsoluteY = params.editorAbsoluteY;
        viewLayoutParams.horizontalWeight = params.horizontalWeight;
        viewLayoutParams.verticalWeight = params.verticalWeight;
        viewLayoutParams.verticalChainStyle = params.verticalChainStyle;
        viewLayoutParams.horizontalChainStyle = params.horizontalChainStyle;
        // The boolean flags, not the int fields named constrainedWidth and constrainedHeight, set
        // the target's constrained flags.
        viewLayoutParams.constrainedWidth = params.flagWidth;
        viewLayoutParams.constrainedHeight = params.flagHeight;
        viewLayoutParams.matchConstraintDefaultWidth = params.horizontalMatchStyle;
        viewLayoutParams.matchConstraintDefaultHeight = params.verticalMatchStyle;
        viewLayoutParams.matchConstraintMaxWidth = params.constrainedWidth;
        viewLayoutParams.matchConstraintMaxHeight = params.constrainedHeight;
        viewLayoutParams.matchConstraintMinWidth = params.widthDefault;
        viewLayoutParams.matchConstraintMinHeight = params.heightDefault;
        viewLayoutParams.matchConstraintPercentWidth = params.widthPercent;
        viewLayoutParams.matchConstraintPercentHeight = params.heightPercent;
        viewLayoutParams.orientation = params.orientation;
        viewLayoutParams.guidePercent = params.guidePercent;
        viewLayoutParams.guideBegin = params.guideBegin;
        viewLayoutParams.guideEnd = params.guideEnd;
        viewLayoutParams.width = params.width;
        viewLayoutParams.height = params.height;
        String tag = params.tag;
        // A null tag leaves the target's existing constraintTag unchanged rather than clearing it.
        if (tag != null) {
            viewLayoutParams.constraintTag = tag;
        }
        // Start and end margins go through the MarginLayoutParams setters, which record them as
        // relative margins beside the left and right ones set above.
        viewLayoutParams.setMarginStart(params.startMargin);
        viewLayoutParams.setMarginEnd(params.endMargin);
        // Runs after every field is assigned, so it sees the final values.
        viewLayoutParams.validate();
    }

    /**
     * Starts from a default instance, so any field not listed below keeps its constructor default
     * in the copy.
     */
    @Override
    public final Object clone() {
        ConstraintData copy = new ConstraintData();
        ConstraintParams params = copy.constraints;
        ConstraintParams sourceParams = this.constraints;
        params.visible = sourceParams.visible;
        params.width = sourceParams.width;
        params.height = sourceParams.height;
        params.guideBegin = sourceParams.guideBegin;
        params.guideEnd = sourceParams.guideEnd;
        params.guidePercent = sourceParams.guidePercent;
        params.leftToLeft = sourceParams.leftToLeft;
        params.leftToRight = sourceParams.leftToRight;
        params.rightToLeft = sourceParams.rightToLeft;
        params.rightToRight = sourceParams.rightToRight;
        params.topToTop = sourceParams.topToTop;
        params.topToBottom = sourceParams.topToBottom;
        params.bottomToTop = sourceParams.bottomToTop;
        params.bottomToBottom = sourceParams.bottomToBottom;
        params.baselineToBaseline = sourceParams.baselineToBaseline;
        params.startToStart = sourceParams.startToStart;
        params.startToEnd = sourceParams.startToEnd;
        params.endToStart = sourceParams.endToStart;
        params.endToEnd = sourceParams.endToEnd;
        params.horizontalBias = sourceParams.horizontalBias;
        params.verticalBias = sourceParams.verticalBias;
        params.dimensionRatio = sourceParams.dimensionRatio;
        params.circleConstraint = sourceParams.circleConstraint;
        params.circleRadius = sourceParams.circleRadius;
        params.circleAngle = sourceParams.circleAngle;
        params.editorAbsoluteX = sourceParams.editorAbsoluteX;
        params.editorAbsoluteY = sourceParams.editorAbsoluteY;
        params.orientation = sourceParams.orientation;
        params.leftMargin = sourceParams.leftMargin;
        params.rightMargin = sourceParams.rightMargin;
        params.topMargin = sourceParams.topMargin;
        params.bottomMargin = sourceParams.bottomMargin;
        params.endMargin = sourceParams.endMargin;
        params.startMargin = sourceParams.startMargin;
        params.goneLeftMargin = sourceParams.goneLeftMargin;
        params.goneTopMargin = sourceParams.goneTopMargin;
        params.goneRightMargin = sourceParams.goneRightMargin;
        params.goneBottomMargin = sourceParams.goneBottomMargin;
        params.goneStartMargin = sourceParams.goneStartMargin;
        params.goneEndMargin = sourceParams.goneEndMargin;
        params.horizontalWeight = sourceParams.horizontalWeight;
        params.verticalWeight = sourceParams.verticalWeight;
        params.horizontalChainStyle = sourceParams.horizontalChainStyle;
        params.verticalChainStyle = sourceParams.verticalChainStyle;
        params.horizontalMatchStyle = sourceParams.horizontalMatchStyle;
        params.verticalMatchStyle = sourceParams.verticalMatchStyle;
        params.constrainedWidth = sourceParams.constrainedWidth;
        params.constrainedHeight = sourceParams.constrainedHeight;
        params.widthDefault = sourceParams.widthDefault;
        params.heightDefault = sourceParams.heightDefault;
        params.widthPercent = sourceParams.widthPercent;
        params.heightPercent = sourceParams.heightPercent;
        params.widthMode = sourceParams.widthMode;
        params.heightMode = sourceParams.heightMode;
        params.baselineToTop = sourceParams.baselineToTop;
        // The tag and dimensionRatio strings are shared rather than duplicated; strings are
        // immutable.
        params.tag = sourceParams.tag;
        // The id array is duplicated so changes to the copy's array don't reach the source; null
        // stays null.
        int[] referencedIds = sourceParams.referencedIds;
        if (referencedIds != null) {
            params.referencedIds = Arrays.copyOf(referencedIds, referencedIds.length);
        } else {
            params.referencedIds = null;
        }
        params.barrierType = sourceParams.barrierType;
        params.flagWidth = sourceParams.flagWidth;
        params.flagHeight = sourceParams.flagHeight;
        params.flagEnabled = sourceParams.flagEnabled;
        PositionState position = copy.positionState;
        PositionState sourcePosition = this.positionState;
        position.type = sourcePosition.type;
        position.anchorId = sourcePosition.anchorId;
        position.percentY = sourcePosition.percentY;
        position.percentX = sourcePosition.percentX;
        StyleAttributes sourceStyle = this.viewState;
        StyleAttributes style = copy.viewState;
        style.mappedValue = sourceStyle.mappedValue;
        style.primaryFloat = sourceStyle.primaryFloat;
        style.secondaryFloat = sourceStyle.secondaryFloat;
        style.intValue = sourceStyle.intValue;
        TransformState transform = copy.transformState;
        TransformState sourceTransform = this.transformState;
        transform.rotationX = sourceTransform.rotationX;
        transform.rotationY = sourceTransform.rotationY;
        transform.rotationZ = sourceTransform.rotationZ;
        transform.scaleX = sourceTransform.scaleX;
        transform.scaleY = sourceTransform.scaleY;
        transform.pivotX = sourceTransform.pivotX;
        transform.pivotY = sourceTransform.pivotY;
        transform.translationX = sourceTransform.translationX;
        transform.translationY = sourceTransform.translationY;
        transform.translationZ = sourceTransform.translationZ;
        transform.applyElevation = sourceTransform.applyElevation;
        transform.elevation = sourceTransform.elevation;
        copy.revision = this.revision;
        return copy;
    }
}
