package unnamed;

/**
 * Two-argument callback. AuthStateHandler implements it for SyncService downloads, which report
 * the bytes so far and the total through it.
 */
public interface BiMapper {
    Object reportDownloadProgress(Object first, Object second);
}
