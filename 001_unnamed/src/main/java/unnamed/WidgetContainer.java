package unnamed;

/** A widget that holds other widgets; a child reaches it through parentWidget. */
public abstract class WidgetContainer extends LayoutWidget {
}
