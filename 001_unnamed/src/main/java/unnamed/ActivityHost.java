package unnamed;

/**
 * Ties a BaseActivity to its network banner. Kind 0 is the initializer of the activity's lazy
 * banner; the banner calls back through onNetworkRestored when the connection returns.
 */
public final class ActivityHost implements ValueProvider {
    public final BaseActivity activity;
    public final int kind;

    public ActivityHost(BaseActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object provide() {
        return new NetworkBanner(activity, this);
    }

    public final void onNetworkRestored() {
        activity.onNetworkRestored();
    }
}
