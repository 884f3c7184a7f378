package unnamed;

/** The horizontal sizing run of a widget; its size node has mode 2 instead of 3. */
public abstract class GroupWidget extends WidgetConstraintBase {
    public GroupWidget(LayoutWidget widget) {
        super(widget);
    }
}
