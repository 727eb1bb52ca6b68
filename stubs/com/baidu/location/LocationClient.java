/*
 * Stand-in for the Baidu location SDK's client (com.baidu.location.LocationClient). Positions come
 * from Android's LocationManager (GPS and network providers; Robolectric lets a run set them) and
 * their address from android.location.Geocoder where one is present. start() first gives the last
 * known position, if any, as a cached result, then each new fix; with no enabled provider, or no
 * location permission, it gives one TypeCriteriaException result without an address. Results reach
 * the listeners on the main thread.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registers the listener with every enabled provider except the passive one, using the scan span
 * as the minimum interval, and keeps the newest last-known fix across them as the cached result.
 * start, stop and deliver share the started flag. Once stop runs, late fixes are ignored and
 * queued results are removed from the handler. A scan span under 1000 stops the client after its
 * first result.
 */
public class LocationClient {

    private final Context context;
    /** The one Geocoder this client looks addresses up with. */
    final Geocoder geocoder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location, LocationManager.GPS_PROVIDER.equals(location.getProvider())
                    ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
        this.geocoder = new Geocoder(this.context, Locale.getDefault());
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = new ArrayList<String>();
        if (manager != null) {
            for (String provider : manager.getProviders(true)) {
                if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    providers.add(provider);
                }
            }
        }
        Location last = null;
        try {
            for (String provider : providers) {
                Location known = manager.getLastKnownLocation(provider);
                if (known != null && (last == null || known.getTime() > last.getTime())) {
                    last = known;
                }
                manager.requestLocationUpdates(provider, Math.max(option.scanSpan, 0), 0, locationListener,
                        Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            providers.clear();
        }
        if (providers.isEmpty()) {
            stop();
            post(new BDLocation(BDLocation.TypeCriteriaException, new Address(null, null, null)));
        } else if (last != null) {
            final Location cached = last;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(cached, BDLocation.TypeCacheLocation);
                }
            });
        }
    }

    /**
     * Ends the updates; results not yet given are dropped.
     */
    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            manager.removeUpdates(locationListener);
        }
    }

    private void deliver(Location location, int locType) {
        if (!started) {
            return;
        }
        if (option.scanSpan < 1000) {
            stop();
        }
        dispatch(new BDLocation(locType, option.isNeedAddress ? lookUp(location) : new Address(null, null, null)));
    }

    private Address lookUp(Location location) {
        if (Geocoder.isPresent()) {
            try {
                List<android.location.Address> found = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    android.location.Address address = found.get(0);
                    return new Address(address.getAdminArea(), address.getLocality(), address.getSubLocality());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return new Address(null, null, null);
    }

    private void post(final BDLocation location) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dispatch(location);
            }
        });
    }

    private void dispatch(BDLocation location) {
        for (BDLocationListener listener : listeners) {
            listener.onReceiveLocation(location);
        }
    }
}
