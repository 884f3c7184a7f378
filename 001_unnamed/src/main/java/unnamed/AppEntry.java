/*
 * Immutable record of an installed package, holding its PackageInfo, a display name and a system
 * flag, with value equality over all three fields.
 */
package unnamed;

import android.content.pm.PackageInfo;

public final class AppEntry {
    public final PackageInfo info;
    public final String name;
    public final boolean system;

    public AppEntry(PackageInfo info, String name, boolean system) {
        // Throws NullPointerException right away when name is null.
        name.getClass();
        this.info = info;
        this.name = name;
        this.system = system;
    }

    @Override
    public final boolean equals(Object other) {
        boolean eq;
        if (this == other) eq = true;

        else if (other instanceof AppEntry) {
            AppEntry entry = (AppEntry) other;
            if (this.info.equals(entry.info) && CommonUtils.areEqual(this.name, entry.name) && this.system == entry.system) eq = true;

            else eq = false;
        }

        else eq = false;

        return eq;
    }

    @Override
    public final int hashCode() {
        // The hash starts from the info hash times 31, folds in name through hashStep, then adds
        // the Boolean hash of the system flag.
        int result = this.info.hashCode() * 31;
        result = StringUtils.hashStep(this.name, result, 31);
        return result + Boolean.hashCode(this.system);
    }

    @Override
    public final String toString() {
        return "Item(info=" + this.info + ", name=" + this.name + ", system=" + this.system + ")";
    }
}
