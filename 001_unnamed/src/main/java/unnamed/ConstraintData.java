package unnamed;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Mutable holder for one view's constraints, position, style and transform state. clone and
 * applyTo copy it field by field, so a new field must be added to each of them by hand.
 */
public final class ConstraintData {
    public int revision;
    public final StyleAttributes viewState;
    public final PositionState positionState;
    public final ConstraintParams constraints;
    public final TransformState transformState;
    public HashMap tags;

    /**
     * Each sub-object starts at its "unset" defaults. Ids and margins are -1, floats with no
     * neutral value are NaN, biases are 0.5, and scales and percents are 1.0. Code that reads
     * these must treat those values as absent, not as a real zero position.
     */
    public ConstraintData() {
        StyleAttributes obj = new StyleAttributes();
        obj.mappedValue = 0;
        obj.intValue = 0;
        obj.primaryFloat = 1.0f;
        // NaN marks the offset as unset. Test it with Float.isNaN, because NaN == NaN is false.
        obj.secondaryFloat = Float.NaN;
        this.viewState = obj;

        PositionState obj2 = new PositionState();
        obj2.type = -1;
        obj2.anchorId = -1;
        // Both percents start as NaN, so 0 is a real position and not a default.
        obj2.percentX = Float.NaN;
        obj2.percentY = Float.NaN;
        this.positionState = obj2;

        ConstraintParams obj3 = new ConstraintParams();
        obj3.visible = false;
        obj3.guideBegin = -1;
        obj3.guideEnd = -1;
        // A negative percent with begin and end at -1 means no guideline position is set.
        obj3.guidePercent = -1.0f;
        obj3.leftToLeft = -1;
        obj3.leftToRight = -1;
        obj3.rightToLeft = -1;
        obj3.rightToRight = -1;
        obj3.topToTop = -1;
        obj3.topToBottom = -1;
        obj3.bottomToTop = -1;
        obj3.bottomToBottom = -1;
        obj3.baselineToBaseline = -1;
        obj3.startToStart = -1;
        obj3.startToEnd = -1;
        obj3.endToStart = -1;
        obj3.endToEnd = -1;
        // 0.5 places the view midway between its two anchors.
        obj3.horizontalBias = 0.5f;
        obj3.verticalBias = 0.5f;
        // A null ratio means no aspect-ratio constraint.
        obj3.dimensionRatio = null;
        obj3.circleConstraint = -1;
        obj3.circleRadius = 0;
        obj3.circleAngle = 0.0f;
        obj3.editorAbsoluteX = -1;
        obj3.editorAbsoluteY = -1;
        obj3.orientation = -1;
        obj3.leftMargin = -1;
        obj3.rightMargin = -1;
        obj3.topMargin = -1;
        obj3.bottomMargin = -1;
        obj3.endMargin = -1;
        obj3.startMargin = -1;
        obj3.goneLeftMargin = -1;
        obj3.goneTopMargin = -1;
        obj3.goneRightMargin = -1;
        obj3.goneBottomMargin = -1;
        obj3.goneStartMargin = -1;
        obj3.goneEndMargin = -1;
        // Negative weights mean the view takes no weighted share of a chain.
        obj3.horizontalWeight = -1.0f;
        obj3.verticalWeight = -1.0f;
        obj3.horizontalChainStyle = 0;
        obj3.verticalChainStyle = 0;
        obj3.horizontalMatchStyle = 0;
        obj3.verticalMatchStyle = 0;
        obj3.constrainedWidth = -1;
        obj3.constrainedHeight = -1;
        obj3.widthDefault = -1;
        obj3.heightDefault = -1;
        obj3.widthPercent = 1.0f;
        obj3.heightPercent = 1.0f;
        obj3.widthMode = -1;
        obj3.heightMode = 0;
        obj3.baselineToTop = -1;
        obj3.flagWidth = false;
        obj3.flagHeight = false;
        obj3.flagEnabled = true;
        this.constraints = obj3;

        TransformState obj4 = new TransformState();
        obj4.rotationX = 0.0f;
        obj4.rotationY = 0.0f;
        obj4.rotationZ = 0.0f;
        obj4.scaleX = 1.0f;
        obj4.scaleY = 1.0f;
        obj4.pivotX = Float.NaN;
        obj4.pivotY = Float.NaN;
        obj4.translationX = 0.0f;
        obj4.translationY = 0.0f;
        obj4.translationZ = 0.0f;
        obj4.applyElevation = false;
        obj4.elevation = 0.0f;
        this.transformState = obj4;

        // The tag map starts empty. clone does not copy it, so a copy always gets its own empty
        // map.
        this.tags = new HashMap();
    }

    /**
     * Copies the constraint fields onto the target params and then validates them. Fields not
     * assigned here, such as visible, widthMode, heightMode, referencedIds and barrierType, are
     * not transferred.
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
        viewLayoutParams.bottomMargin = params.bottomMargin;;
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
        // A null tag leaves the target's existing constraintTag as it was; it is not cleared.
        String str = params.tag;
        if (str != null) {
            viewLayoutParams.constraintTag = str;
        }
        // Start and end margins are applied through setters, after the plain left and right
        // margins have been assigned.
        viewLayoutParams.setMarginStart(params.startMargin);
        viewLayoutParams.setMarginEnd(params.endMargin);
        // validate runs last so it sees every copied value. Run earlier, it would check a
        // half-filled object.
        viewLayoutParams.validate();
    }

    /**
     * Builds a fresh default instance and overwrites every copied field. referencedIds gets its
     * own array. dimensionRatio and tag are strings and are shared by reference.
     */
    @Override
    public final Object clone() {
        ConstraintData constraintData = new ConstraintData();
        ConstraintParams params = constraintData.constraints;
        // These getClass() calls act only as null checks; they throw NullPointerException on null.
        params.getClass();
        ConstraintParams params2 = this.constraints;
        params.visible = params2.visible;
        params.width = params2.width;
        params.height = params2.height;
        params.guideBegin = params2.guideBegin;
        params.guideEnd = params2.guideEnd;
        params.guidePercent = params2.guidePercent;
        params.leftToLeft = params2.leftToLeft;
        params.leftToRight = params2.leftToRight;
        params.rightToLeft = params2.rightToLeft;
        params.rightToRight = params2.rightToRight;
        params.topToTop = params2.topToTop;
        params.topToBottom = params2.topToBottom;
        params.bottomToTop = params2.bottomToTop;
        params.bottomToBottom = params2.bottomToBottom;
        params.baselineToBaseline = params2.baselineToBaseline;
        params.startToStart = params2.startToStart;
        params.startToEnd = params2.startToEnd;
        params.endToStart = params2.endToStart;
        params.endToEnd = params2.endToEnd;
        params.horizontalBias = params2.horizontalBias;
        params.verticalBias = params2.verticalBias;
        params.dimensionRatio = params2.dimensionRatio;
        params.circleConstraint = params2.circleConstraint;
        params.circleRadius = params2.circleRadius;
        params.circleAngle = params2.circleAngle;
        params.editorAbsoluteX = params2.editorAbsoluteX;
        params.editorAbsoluteY = params2.editorAbsoluteY;
        params.orientation = params2.orientation;
        params.leftMargin = params2.leftMargin;
        params.rightMargin = params2.rightMargin;
        params.topMargin = params2.topMargin;
        params.bottomMargin = params2.bottomMargin;
        params.endMargin = params2.endMargin;
        params.startMargin = params2.startMargin;
        params.goneLeftMargin = params2.goneLeftMargin;
        params.goneTopMargin = params2.goneTopMargin;
        params.goneRightMargin = params2.goneRightMargin;
        params.goneBottomMargin = params2.goneBottomMargin;
        params.goneStartMargin = params2.goneStartMargin;
        params.goneEndMargin = params2.goneEndMargin;
        params.horizontalWeight = params2.horizontalWeight;
        params.verticalWeight = params2.verticalWeight;
        params.horizontalChainStyle = params2.horizontalChainStyle;
        params.verticalChainStyle = params2.verticalChainStyle;
        params.horizontalMatchStyle = params2.horizontalMatchStyle;
        params.verticalMatchStyle = params2.verticalMatchStyle;
        params.constrainedWidth = params2.constrainedWidth;
        params.constrainedHeight = params2.constrainedHeight;
        params.widthDefault = params2.widthDefault;
        params.heightDefault = params2.heightDefault;
        params.widthPercent = params2.widthPercent;
        params.heightPercent = params2.heightPercent;
        params.widthMode = params2.widthMode;
        params.heightMode = params2.heightMode;
        params.baselineToTop = params2.baselineToTop;
        params.tag = params2.tag;
        // The array is duplicated so that later edits on one instance never show through the
        // other; a null array stays null.
        int[] iArr = params2.referencedIds;
        if (iArr != null) {
            params.referencedIds = Arrays.copyOf(iArr, iArr.length);
        } else {
            params.referencedIds = null;
        }
        params.barrierType = params2.barrierType;
        params.flagWidth = params2.flagWidth;
        params.flagHeight = params2.flagHeight;
        params.flagEnabled = params2.flagEnabled;
        PositionState positionState = constraintData.positionState;
        positionState.getClass();
        PositionState positionState2 = this.positionState;
        positionState2.getClass();
        positionState.type = positionState2.type;
        positionState.anchorId = positionState2.anchorId;
        positionState.percentY = positionState2.percentY;
        positionState.percentX = positionState2.percentX;
        // The style values are copied one by one because the target's viewState field is final and
        // cannot be replaced.
        StyleAttributes novaAttributes = this.viewState;
        int i = novaAttributes.mappedValue;
        StyleAttributes novaAttributes2 = constraintData.viewState;
        novaAttributes2.mappedValue = i;
        novaAttributes2.primaryFloat = novaAttributes.primaryFloat;
        novaAttributes2.secondaryFloat = novaAttributes.secondaryFloat;
        novaAttributes2.intValue = novaAttributes.intValue;
        TransformState transformState = constraintData.transformState;
        transformState.getClass();
        TransformState transformState2 = this.transformState;
        transformState2.getClass();
        transformState.rotationX = transformState2.rotationX;
        transformState.rotationY = transformState2.rotationY;
        transformState.rotationZ = transformState2.rotationZ;
        transformState.scaleX = transformState2.scaleX;
        transformState.scaleY = transformState2.scaleY;
        transformState.pivotX = transformState2.pivotX;
        transformState.pivotY = transformState2.pivotY;
        transformState.translationX = transformState2.translationX;
        transformState.translationY = transformState2.translationY;
        transformState.translationZ = transformState2.translationZ;
        transformState.applyElevation = transformState2.applyElevation;
        transformState.elevation = transformState2.elevation;
        // revision is copied unchanged, so the clone reports the same revision as its source.
        constraintData.revision = this.revision;
        return constraintData;
    }
}
