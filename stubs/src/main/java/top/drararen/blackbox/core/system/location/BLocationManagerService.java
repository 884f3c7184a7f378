/*
 * Stand-in for the app-container engine's location service; the engine is a host program that no
 * registry serves. Only the two static entry points that unnamed.ArgumentRunnable (kinds 5 and 6)
 * posts: dropping a listener whose binder died, and handing a location to a listener.
 */
package top.drararen.blackbox.core.system.location;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

import top.drararen.blackbox.entity.location.BLocation;

public final class BLocationManagerService {
    /** Listeners by their binder, each with the last location handed to it. */
    public final Map<IBinder, Object> listeners = new HashMap<>();
    public static final Map<Object, BLocation> delivered = new HashMap<>();

    /** Drops the listener registered under binder. */
    public static void b(BLocationManagerService service, IBinder binder) {
        synchronized (service.listeners) {
            service.listeners.remove(binder);
        }
    }

    /** Hands location to listener, as a GPS fix when it is a platform LocationListener. */
    public static void a(Object listener, BLocation location) {
        synchronized (delivered) {
            delivered.put(listener, location);
        }
        if (listener instanceof LocationListener) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(location.latitude);
            fix.setLongitude(location.longitude);
            fix.setTime(System.currentTimeMillis());
            ((LocationListener) listener).onLocationChanged(fix);
        }
    }
}
