/*
 * Shows one image whose placement is fully described by scale and the two pan offsets. zoomBy,
 * reset and the touch handlers only change that state and then call applyMatrix, which clamps the
 * offsets and builds the drawing matrix from the view and image sizes. applyMatrix also runs when
 * the size or drawable changes, because it can do nothing until both are known. Every touch event
 * goes to the scale detector first, and its onScale feeds zoomBy, so pinches and buttons share the
 * same limits.
 */
package unnamed;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * The picker's image viewer: the image fits the view at scale 1 and zooms up to MAX_SCALE by pinch
 * or ZoomAction; a zoomed image pans by dragging, and a tap without dragging is a click.
 */
public final class ZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {
    public static final float MAX_SCALE = 6.0F;
    public final ScaleGestureDetector scaleDetector;
    /**
     * How far, in pixels, a single finger must move before the gesture counts as a drag rather
     * than a tap.
     */
    public final int touchSlop;
    public float scale = 1.0F;
    /**
     * Pixel shift from the centred position, clamped in applyMatrix to what the zoomed image can
     * cover.
     */
    public float offsetX;
    public float offsetY;
    /**
     * Last point a pan was applied from, so each move pans by the distance since then.
     */
    public float lastX;
    public float lastY;
    public boolean dragged;

    public ZoomImageView(Context context) {
        super(context);
        // With MATRIX scale type the view draws through the matrix that applyMatrix supplies.
        setScaleType(ImageView.ScaleType.MATRIX);
        this.scaleDetector = new ScaleGestureDetector(context, this);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Multiplies the zoom, kept within 1..MAX_SCALE; back at 1 the image is centred again. */
    public final void zoomBy(float factor) {
        // For example, scale 4 × 1.5 gives 6; 6 × 1.5 gives 9, held at 6; and 1 ÷ 1.5 is held at
        // 1.
        this.scale = Math.max(1.0F, Math.min(MAX_SCALE, this.scale * factor));
        if (this.scale == 1.0F) {
            this.offsetX = 0.0F;
            this.offsetY = 0.0F;
        }
        applyMatrix();
    }

    public final void reset() {
        this.scale = 1.0F;
        this.offsetX = 0.0F;
        this.offsetY = 0.0F;
        applyMatrix();
    }

    /** Fit-centre times scale, panned by the offsets, which are kept so no edge comes inside the view. */
    public final void applyMatrix() {
        Drawable drawable = getDrawable();
        int width = getWidth();
        int height = getHeight();
        // Returns until the view is laid out and the image has a known size; onSizeChanged and
        // setImageDrawable call it again.
        if (drawable == null || width == 0 || height == 0 || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float imageWidth = drawable.getIntrinsicWidth();
        float imageHeight = drawable.getIntrinsicHeight();
        // A 1000×500 view and a 2000×2000 image give min(0.5, 0.25) = 0.25 to fit, and 0.5 at
        // scale 2, drawing the image at 1000×1000.
        float factor = Math.min(width / imageWidth, height / imageHeight) * this.scale;
        // In that example maxX is 0 and maxY is (1000 − 500) / 2 = 250, so the image pans only
        // vertically, by up to 250 either way.
        float maxX = Math.max(0.0F, (imageWidth * factor - width) / 2.0F);
        float maxY = Math.max(0.0F, (imageHeight * factor - height) / 2.0F);
        this.offsetX = Math.max(-maxX, Math.min(maxX, this.offsetX));
        this.offsetY = Math.max(-maxY, Math.min(maxY, this.offsetY));
        Matrix matrix = new Matrix();
        matrix.setScale(factor, factor);
        matrix.postTranslate((width - imageWidth * factor) / 2.0F + this.offsetX, (height - imageHeight * factor) / 2.0F + this.offsetY);
        setImageMatrix(matrix);
    }

    @Override
    public final void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        applyMatrix();
    }

    @Override
    protected final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        applyMatrix();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first so it can start a pinch; the switch only handles
        // taps and single-finger drags.
        this.scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.lastX = event.getX();
                this.lastY = event.getY();
                this.dragged = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger makes it a pinch, never a tap.
                this.dragged = true;
                break;
            case MotionEvent.ACTION_MOVE: {
                if (this.scaleDetector.isInProgress() || event.getPointerCount() > 1) {
                    break;
                }
                float dx = event.getX() - this.lastX;
                float dy = event.getY() - this.lastY;
                // Until the slop is passed, lastX and lastY stay at the down point, so the first
                // pan includes the whole distance already moved.
                if (!this.dragged && Math.hypot(dx, dy) < this.touchSlop) {
                    break;
                }
                this.dragged = true;
                this.offsetX += dx;
                this.offsetY += dy;
                this.lastX = event.getX();
                this.lastY = event.getY();
                applyMatrix();
                break;
            }
            case MotionEvent.ACTION_UP:
                // Any drag or second finger has set dragged, which suppresses the click.
                if (!this.dragged) {
                    performClick();
                }
                break;
            default:
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view after
        // ACTION_DOWN.
        return true;
    }

    @Override // android.view.ScaleGestureDetector.OnScaleGestureListener
    public final boolean onScale(ScaleGestureDetector detector) {
        // The factor is the change since the previous onScale, so multiplying it into scale builds
        // up the whole pinch.
        zoomBy(detector.getScaleFactor());
        return true;
    }

    @Override // android.view.ScaleGestureDetector.OnScaleGestureListener
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override // android.view.ScaleGestureDetector.OnScaleGestureListener
    public final void onScaleEnd(ScaleGestureDetector detector) {
        applyMatrix();
    }
}
