/*
 * Answers location requests for the engine. locatable checks permissions and enabled providers.
 * locate then either reports the freshest cached fix at once, or waits for one fresh fix on the
 * main looper. describe turns a fix into the JSON string that the callback receives, so the
 * callback can run during the call or later from the listener.
 */
package com.privonia.nativ.geo;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.privonia.nativ.core.NativeModule;
import com.privonia.nativ.core.XEngineApplication;

import java.io.IOException;
import java.util.List;

/**
 * The device location from the system location service: the newest last-known fix of the enabled
 * providers, else the next fix; the address parts come from the geocoder where it has them. The
 * answer is JSON {latitude, longitude, address, country, province, city, district, street}; an
 * empty object when the location can't be read (no permission, location off).
 */
public class Nativegeo extends NativeModule implements IGeoManager {

    /**
     * The three codes that locatable returns.
     */
    public static final int LOCATABLE = 0;
    public static final int NO_PERMISSION = 1;
    public static final int LOCATION_OFF = 2;

    @Override
    public String moduleId() {
        return "com.privonia.native.geo";
    }

    @Override
    public void afterAllNativeModuleInited() {
    }

    private static Context context() {
        return XEngineApplication.getApplication();
    }

    private static LocationManager manager() {
        return (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
    }

    /** {@link #LOCATABLE}, {@link #NO_PERMISSION} or {@link #LOCATION_OFF}. */
    public int locatable() {
        // Either the fine or the coarse permission is enough. NO_PERMISSION comes back only when
        // both are denied.
        if (context().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return NO_PERMISSION;
        }
        // getProviders(true) lists only enabled providers, so an empty list is read as location
        // switched off.
        return manager().getProviders(true).isEmpty() ? LOCATION_OFF : LOCATABLE;
    }

    @Override
    public void locate(CallBack callBack) {
        // For no permission or location off, the callback gets "{}" at once and nothing is
        // requested.
        if (locatable() != LOCATABLE) {
            callBack.onLocation("{}");
            return;
        }
        LocationManager manager = manager();
        Location newest = null;
        // locatable has just seen this list non-empty, and the single-update fallback below takes
        // its first entry.
        List<String> providers = manager.getProviders(true);
        for (String provider : providers) {
            Location location = manager.getLastKnownLocation(provider);
            // Keeps the fix with the largest timestamp. For example, gps at time 1000 and network
            // at time 2000 picks network. A later fix with an equal time does not replace the
            // earlier one.
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        if (newest != null) {
            callBack.onLocation(describe(newest));
            return;
        }
        // There is no cached fix on any provider, so one update is asked of the first enabled
        // provider and delivered on the main looper. The callback runs only when that fix arrives,
        // and the status and provider events below are ignored.
        manager.requestSingleUpdate(providers.get(0), new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callBack.onLocation(describe(location));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        }, Looper.getMainLooper());
    }

    private static String describe(Location location) {
        // The ordered form keeps insertion order, so the keys come out as latitude, longitude,
        // then the address parts.
        JSONObject json = new JSONObject(true);
        // Coordinates are written as strings, not as JSON numbers.
        json.put("latitude", String.valueOf(location.getLatitude()));
        json.put("longitude", String.valueOf(location.getLongitude()));
        // Without a geocoder on the device, the answer holds only the two coordinates.
        if (Geocoder.isPresent()) {
            try {
                // This lookup blocks the calling thread and asks for at most one address.
                List<Address> addresses = new Geocoder(context()).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    // getMaxAddressLineIndex is -1 when the address has no lines, and then address
                    // is put as null. fastjson leaves null values out of the string by default, as
                    // it does for any missing part below.
                    json.put("address", address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null);
                    json.put("country", address.getCountryName());
                    json.put("province", address.getAdminArea());
                    json.put("city", address.getLocality());
                    json.put("district", address.getSubLocality());
                    json.put("street", address.getThoroughfare());
                }
            } catch (IOException e) {
                // the geocoder's service is unreachable: the answer keeps the coordinates only
            }
        }
        return json.toJSONString();
    }
}
