package unnamed;

/**
 * A change of one text setting, applied to HideSettings by saveAndSyncSettings. The kind names the
 * key: 0 hold_key, 1 theme, 2 name, 3 disguise, 4 secret, 5 engine; kind 6 flips the boolean stored
 * under the key held in value.
 */
public final class TextSettingChange implements Mapper {
    public final String value;
    public final int kind;

    public TextSettingChange(String value, int kind) {
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final Object apply(Object target) {
        HideSettings settings = (HideSettings) target;
        switch (kind) {
            case 0:
                settings.store(value, "hold_key");
                break;
            case 1:
                settings.store(value, "theme");
                break;
            case 2:
                settings.store(value, "name");
                break;
            case 3:
                settings.store(value, "disguise");
                break;
            case 4:
                settings.store(value, "secret");
                break;
            case 5:
                settings.store(value, "engine");
                break;
            default:
                // Read through getValues, so a toggle whose default is on (protect_recents) turns
                // off on its first tap.
                settings.store(!settings.getValues().optBoolean(value), value);
                break;
        }
        return Unit.INSTANCE;
    }
}
