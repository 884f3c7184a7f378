package unnamed;

/**
 * The state that stands for no super state (ViewState.EMPTY); it writes a null super state.
 */
public final class EmptyState extends ViewState {
}
