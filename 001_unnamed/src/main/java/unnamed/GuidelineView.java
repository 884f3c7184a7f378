package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

/** A view that is never shown and measures to zero size; it only carries guideline layout parameters. */
public final class GuidelineView extends View {
    public GuidelineView(Context context) {
        super(context);
        // Calls super because this class ignores setVisibility.
        super.setVisibility(View.GONE);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    @Override
    public final void draw(Canvas canvas) {
        // do nothing
    }

    /**
     * Visibility changes are ignored, so the view stays GONE.
     */
    @Override
    public void setVisibility(int visibility) {
        // Never show this view
    }

    public void setGuidelineBegin(int margin) {
        // The parent must supply ConstraintLayout.LayoutParams. Reassigning them makes the parent lay out
        // again.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) getLayoutParams();
        params.guideBegin = margin;
        setLayoutParams(params);
    }

    public void setGuidelineEnd(int margin) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) getLayoutParams();
        params.guideEnd = margin;
        setLayoutParams(params);
    }

    public void setGuidelinePercent(float ratio) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) getLayoutParams();
        params.guidePercent = ratio;
        setLayoutParams(params);
    }
}
