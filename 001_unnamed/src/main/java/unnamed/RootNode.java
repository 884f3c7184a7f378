package unnamed;

/** A run that ends a walk through the graph: positions reaching it are taken as they are. */
public abstract class RootNode extends WidgetRun {
    public RootNode(LayoutWidget widget) {
        super(widget);
    }
}
