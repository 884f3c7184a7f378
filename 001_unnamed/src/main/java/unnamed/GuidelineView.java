package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

/** A view that is never shown and measures to zero size; it only carries guideline layout parameters. */
public final class GuidelineView extends View {
    public GuidelineView(Context context) {
        super(context);
        // Calls super because this class ignores setVisibility. 8 is View.GONE.
        super.setVisibility(8);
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
        // The parent must supply ViewLayoutParams. Reassigning them makes the parent lay out
        // again.
        ViewLayoutParams params = (ViewLayoutParams) getLayoutParams();
        params.guideBegin = margin;
        setLayoutParams(params);
    }

    public void setGuidelineEnd(int margin) {
        ViewLayoutParams params = (ViewLayoutParams) getLayoutParams();
        params.guideEnd = margin;
        setLayoutParams(params);
    }

    public void setGuidelinePercent(float ratio) {
        ViewLayoutParams params = (ViewLayoutParams) getLayoutParams();
        params.guidePercent = ratio;
        setLayoutParams(params);
    }
}
