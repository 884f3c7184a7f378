package unnamed;

/** The vertical sizing run of a widget; besides the top and bottom edges it has a baseline. */
public abstract class VerticalRun extends WidgetRun {
    public final DependencyNode baseline = new DependencyNode(this);

    public VerticalRun(LayoutWidget widget) {
        super(widget);
    }
}
