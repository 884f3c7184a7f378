/*
 * Supplies fixed answers to the blackbox ClientConfiguration. It names the host package, gives no
 * log-sender chat id, leaves FLAG_SECURE handling as is, turns the daemon service off, and turns
 * the launcher activity and real public storage on.
 */
package unnamed;

import top.drararen.blackbox.app.configuration.ClientConfiguration;

public final class HideAppClientConfiguration extends ClientConfiguration {
    @Override // top.drararen.blackbox.app.configuration.ClientConfiguration
    public final String getHostPackageName() {
        return "com.cyvevel.hideapp";
    }

    @Override // top.drararen.blackbox.app.configuration.ClientConfiguration
    public final String getLogSenderChatId() {
        // Null, so no chat id is configured for sending logs.
        return null;
    }

    @Override // top.drararen.blackbox.app.configuration.ClientConfiguration
    public final boolean isDisableFlagSecure() {
        return false;
    }

    @Override // top.drararen.blackbox.app.configuration.ClientConfiguration
    public final boolean isEnableDaemonService() {
        return false;
    }

    @Override // top.drararen.blackbox.app.configuration.ClientConfiguration
    public final boolean isEnableLauncherActivity() {
        return true;
    }

    @Override // top.drararen.blackbox.app.configuration.ClientConfiguration
    public final boolean isUseRealPublicStorage() {
        return true;
    }
}
