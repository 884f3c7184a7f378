/*
 * Stand-in for the app-container engine's fake-location record (see BLocationManagerService).
 */
package top.drararen.blackbox.entity.location;

public final class BLocation {
    public double latitude;
    public double longitude;
}
