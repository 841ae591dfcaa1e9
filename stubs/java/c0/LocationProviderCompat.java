// Stand-in for androidx core's LocationManagerCompat API 31 provider check.
package c0;

import android.location.LocationManager;

public class LocationProviderCompat {
    public static boolean hasNetworkProvider(LocationManager locationManager) {
        return locationManager.hasProvider(LocationManager.NETWORK_PROVIDER);
    }
}
