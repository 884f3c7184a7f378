/*
 * Stand-in for the engine's client configuration (top.drararen.blackbox.app.configuration), which
 * the host app subclasses (HideAppClientConfiguration) and hands to BlackBoxCore.doAttachBaseContext.
 * The defaults are those of a host that leaves each option off.
 */
package top.drararen.blackbox.app.configuration;

public abstract class ClientConfiguration {
    /** The host app's package. */
    public abstract String getHostPackageName();

    public String getLogSenderChatId() {
        return null;
    }

    public boolean isDisableFlagSecure() {
        return false;
    }

    public boolean isEnableDaemonService() {
        return false;
    }

    public boolean isEnableLauncherActivity() {
        return false;
    }

    public boolean isUseRealPublicStorage() {
        return false;
    }
}
