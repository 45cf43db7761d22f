/*
 * Prefers the newest cached fix from any enabled provider, and otherwise asks one provider for a
 * single fresh fix, bounded by a 15 s timeout. Either fix goes to findCity, whose result is posted
 * back to the main thread. The fresh-fix listener and the timeout both run on the main looper and
 * share a one-element done flag, so whichever comes first wins and the other returns at once.
 */
package com.galvedex.zqg.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galvedex.zqg.interf.OnLocationCityListener;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Locates the device and looks up its city ("昆明市"). Each initLocation calls its listener once,
 * on the main thread: onLocationCity after latitude, longitude and locationCity are set, or
 * onLoadFail when there is no fix or no city.
 */
public class LocationUtils {

    /**
     * A failure leaves these at the previous success's values; before any success they hold 0, 0
     * and null.
     */
    public static double latitude;
    public static double longitude;
    public static String locationCity;

    private static final long TIMEOUT_MILLIS = 15000;

    public static void initLocation(Context context, final OnLocationCityListener listener) {
        // The callbacks can live until the 15 s timeout, so they hold the application context
        // rather than the one passed in.
        final Context appContext = context.getApplicationContext();
        final LocationManager manager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
        final Handler handler = new Handler(Looper.getMainLooper());
        // One-element arrays let the anonymous callbacks, which can capture only final locals,
        // share a mutable flag and the listener reference.
        final boolean[] done = new boolean[1];
        final LocationListener[] update = new LocationListener[1];
        final Runnable fail = new Runnable() {
            @Override
            public void run() {
                if (done[0]) return;
                done[0] = true;
                // Cancels the pending single update so the provider stops looking once the attempt
                // has failed.
                if (update[0] != null) manager.removeUpdates(update[0]);
                listener.onLoadFail();
            }
        };
        try {
            Location last = null;
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                // Keeps the most recent by fix time: a network fix at time 1000 and a GPS fix at
                // time 2000 yield the GPS one.
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
            if (last != null) {
                // A cached fix skips both the fresh request and the timeout.
                findCity(appContext, last, handler, listener);
                return;
            }
            // Network is preferred; GPS is chosen when network is off, and if GPS is off too the
            // check below fails at once.
            String provider = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                    ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
            if (!manager.isProviderEnabled(provider)) {
                // Posted rather than called, so the listener never runs inside initLocation
                // itself.
                handler.post(fail);
                return;
            }
            update[0] = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (done[0]) return;
                    done[0] = true;
                    // Cancels the timeout so it cannot report a failure after this success.
                    handler.removeCallbacks(fail);
                    manager.removeUpdates(this);
                    findCity(appContext, location, handler, listener);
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
            };
            // Delivered on the main looper, the same thread as the timeout, so checking and
            // setting done needs no locking.
            manager.requestSingleUpdate(provider, update[0], Looper.getMainLooper());
            handler.postDelayed(fail, TIMEOUT_MILLIS);
        } catch (SecurityException e) {
            // no location permission
            handler.post(fail);
        }
    }

    /**
     * The geocoder may block on the network, so it runs on its own thread.
     */
    private static void findCity(final Context context, final Location location, final Handler handler,
                                 final OnLocationCityListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String city = null;
                try {
                    List<Address> addresses = new Geocoder(context, Locale.CHINA)
                            .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        city = addresses.get(0).getLocality();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final String found = city;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty locality also counts as failure, so the static fields
                        // keep their earlier values.
                        if (TextUtils.isEmpty(found)) {
                            listener.onLoadFail();
                            return;
                        }
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                        locationCity = found;
                        listener.onLocationCity();
                    }
                });
            }
        }).start();
    }
}
