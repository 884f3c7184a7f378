/*
 * Stand-in for the engine's install result (top.drararen.blackbox.entity.pm.InstallResult): whether
 * BlackBoxCore.installPackageAsUser succeeded, the package it installed, and why it failed.
 */
package top.drararen.blackbox.entity.pm;

public final class InstallResult {
    public boolean success;
    public String packageName;
    public String msg;
}
