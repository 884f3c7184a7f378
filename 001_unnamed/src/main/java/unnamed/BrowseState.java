/*
 * Value holder with final fields for one browsing screen: screen type, directory, title, entries,
 * metadata, page, subtitle and scroll position. equals, hashCode and toString all cover the same
 * eight fields, so snapshots with equal contents compare equal and hash alike.
 */
package unnamed;

import java.io.File;
import java.util.List;
import java.util.Map;

public final class BrowseState {
    public final ScreenType screen;
    public final File directory;
    public final String title;
    public final List entries;
    public final Map metadata;
    public final int page;
    public final String subtitle;
    public final int scroll;

    public BrowseState(final ScreenType screenType, final File currentDir, final String title, final List items, final Map metadata, final int currentPage, final String statusText, final int restoreScroll) {
        this.screen = screenType;
        this.directory = currentDir;
        this.title = title;
        this.entries = items;
        this.metadata = metadata;
        this.page = currentPage;
        this.subtitle = statusText;
        this.scroll = restoreScroll;
    }

    @Override
    public boolean equals(final Object that) {
        if (this == that) {
            return true;
        }
        // instanceof also turns away null.
        if (!(that instanceof BrowseState)) {
            return false;
        }
        final BrowseState other = (BrowseState)that;
        // screen is compared by reference. metadata.equals is called directly, so this.metadata
        // must not be null. The other object fields go through CommonUtils.areEqual.
        return this.screen == other.screen && CommonUtils.areEqual(this.directory, other.directory) && CommonUtils.areEqual(this.title, other.title) && CommonUtils.areEqual(this.entries, other.entries) && this.metadata.equals(other.metadata) && this.page == other.page && CommonUtils.areEqual(this.subtitle, other.subtitle) && this.scroll == other.scroll;
    }

    @Override
    public int hashCode() {
        // Each step adds one field's hash to the running total and multiplies by 31. screen,
        // entries and metadata are dereferenced and must be non-null, while a null directory adds
        // 0.
        int result = this.screen.hashCode() * 31;
        final File directory = this.directory;
        result = (result + (directory == null ? 0 : directory.hashCode())) * 31;
        // title and subtitle are folded in through StringUtils.hashStep with the same factor 31.
        result = StringUtils.hashStep(this.title, result, 31);
        result = (this.entries.hashCode() + result) * 31;
        result = (this.metadata.hashCode() + result) * 31;
        result = (Integer.hashCode(this.page) + result) * 31;
        result = StringUtils.hashStep(this.subtitle, result, 31);
        // The last field is added without a final multiply.
        return Integer.hashCode(this.scroll) + result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("BrowseState(screen=");
        sb.append(this.screen);
        sb.append(", directory=");
        sb.append(this.directory);
        sb.append(", title=");
        sb.append(this.title);
        sb.append(", entries=");
        sb.append(this.entries);
        sb.append(", metadata=");
        sb.append(this.metadata);
        sb.append(", page=");
        sb.append(this.page);
        sb.append(", subtitle=");
        sb.append(this.subtitle);
        sb.append(", scroll=");
        sb.append(this.scroll);
        sb.append(")");
        return sb.toString();
    }
}
