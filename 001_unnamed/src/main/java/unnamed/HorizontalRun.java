package unnamed;

/** The horizontal sizing run of a widget; its size node has mode 2 instead of 3. */
public abstract class HorizontalRun extends WidgetRun {
    public HorizontalRun(LayoutWidget widget) {
        super(widget);
    }
}
