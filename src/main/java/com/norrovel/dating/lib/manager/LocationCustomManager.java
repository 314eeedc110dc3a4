/*
 * Reads the newest last-known fix among the enabled location providers, without asking for fresh
 * updates, and turns it into a LocationBean of latitude and longitude strings. updateJustLocation
 * returns that bean, or passes it to a callback with STATE_SUCCESS or STATE_FAILED. updateLocation
 * builds on the callback form and, where a Geocoder exists, adds country, state, city and zip code
 * before passing the same state on. Each callback runs at once on the calling thread, and one
 * instance is shared through getInstance.
 */
package com.norrovel.dating.lib.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

import com.norrovel.dating.lib.bean.LocationBean;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * The device's location for the app: the last known fix of the GPS or network provider
 * (updateJustLocation), and with its address from the Geocoder (updateLocation).
 * The callback gets STATE_SUCCESS and the location, or STATE_FAILED and null.
 */
public class LocationCustomManager {
    public static final int STATE_SUCCESS = 1;
    public static final int STATE_FAILED = 0;
    private static LocationCustomManager instance;
    private final Context mContext;

    private LocationCustomManager(Context context) {
        // Keeps the application context, so the shared instance does not hold on to an Activity
        // passed as context.
        mContext = context.getApplicationContext();
    }

    public static synchronized LocationCustomManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocationCustomManager(context);
        }
        return instance;
    }

    private Location lastLocation() {
        // Without fine or coarse permission no provider is read and the result is null.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location l = manager.getLastKnownLocation(provider);
            // Keeps the fix with the latest time, so a stale GPS fix loses to a newer network one.
            if (l != null && (best == null || l.getTime() > best.getTime())) {
                best = l;
            }
        }
        return best;
    }

    /** Only the coordinates, null when there are none. */
    public LocationBean updateJustLocation() {
        Location location = lastLocation();
        if (location == null) {
            return null;
        }
        LocationBean bean = new LocationBean();
        bean.setGps_latitude(String.valueOf(location.getLatitude()));
        bean.setGps_longitude(String.valueOf(location.getLongitude()));
        return bean;
    }

    public void updateJustLocation(onLocationCustomManagerInterface callback) {
        LocationBean bean = updateJustLocation();
        // Called synchronously, before this method returns.
        callback.onLocationCustomManagerCallBack(bean == null ? STATE_FAILED : STATE_SUCCESS, bean);
    }

    /** Stops waiting for a location: the last known one is read at once, so nothing is pending. */
    public void clearUpdates() {
    }

    /** The coordinates with country, state, city and zip code. */
    public void updateLocation(final onLocationCustomManagerInterface callback) {
        updateJustLocation(new onLocationCustomManagerInterface() {
            @Override
            public void onLocationCustomManagerCallBack(int state, LocationBean data) {
                if (data != null && Geocoder.isPresent()) {
                    try {
                        // The English locale gives English place names; one result is asked for
                        // and only the first is used. The coordinate strings come from
                        // String.valueOf of doubles, so they parse back to the same values.
                        List<Address> list = new Geocoder(mContext, Locale.ENGLISH).getFromLocation(
                                Double.parseDouble(data.getGps_latitude()), Double.parseDouble(data.getGps_longitude()), 1);
                        if (list != null && !list.isEmpty()) {
                            Address a = list.get(0);
                            data.setCountry_name(a.getCountryName());
                            data.setCountry_short_name(a.getCountryCode());
                            data.setState_name(a.getAdminArea());
                            data.setCity_name(a.getLocality());
                            data.setZip_code(a.getPostalCode());
                        }
                    } catch (IOException e) {
                        // no address: the coordinates alone
                    }
                }
                // The state is passed on unchanged: a failed geocode still reports STATE_SUCCESS
                // with coordinates only, and no location gives STATE_FAILED with null.
                callback.onLocationCustomManagerCallBack(state, data);
            }
        });
    }

    public interface onLocationCustomManagerInterface {
        void onLocationCustomManagerCallBack(int state, LocationBean data);
    }
}
