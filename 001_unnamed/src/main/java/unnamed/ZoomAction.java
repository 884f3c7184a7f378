package unnamed;

/**
 * The image viewer's zoom buttons: 0 zooms out, 1 resets, 2 zooms in, each step by 1.5 times.
 */
public final class ZoomAction implements ValueProvider {
    public final ZoomImageView view;
    public final int kind;

    public ZoomAction(ZoomImageView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override // unnamed.ValueProvider
    public final Object provide() {
        switch (this.kind) {
            case 0:
                this.view.zoomBy(1.0F / 1.5F);
                return Unit.INSTANCE;
            case 1:
                this.view.reset();
                return Unit.INSTANCE;
            default:
                this.view.zoomBy(1.5F);
                return Unit.INSTANCE;
        }
    }
}
