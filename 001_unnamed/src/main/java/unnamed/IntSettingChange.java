package unnamed;

/** A change of one number setting, applied by saveAndSyncSettings: kind 0 tap_count, 1 hold_seconds. */
public final class IntSettingChange implements Mapper {
    public final int value;
    public final int kind;

    public IntSettingChange(int value, int kind) {
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final Object apply(Object settings) {
        ((HideSettings) settings).store(value, kind == 0 ? "tap_count" : "hold_seconds");
        return Unit.INSTANCE;
    }
}
