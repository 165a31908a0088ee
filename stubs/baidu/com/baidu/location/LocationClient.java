// Stand-in for the Baidu location SDK's client: reports Android's last known location with the province, city and district that Android's Geocoder gives for it (none when it knows no address), or null when no location is known.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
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

    public boolean isStarted() {
        return started;
    }

    /**
     * Here start only sets the flag. The Baidu client begins locating on start and reports to its
     * listeners without a requestLocation call.
     */
    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    /** The result reaches the listeners on the main thread, as long as the client is started. */
    public void requestLocation() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = locate();
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    private BDLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location last = null;
        try {
            if (option.openGps) {
                last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (last == null) {
                last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            last = null;
        }
        if (last == null) {
            // With no known location the listeners get null here, where the Baidu client hands
            // them a BDLocation whose location type marks the failure.
            return null;
        }
        List<Address> places;
        try {
            places = new Geocoder(context).getFromLocation(last.getLatitude(), last.getLongitude(), 1);
        } catch (IOException e) {
            places = null;
        }
        if (places == null || places.isEmpty()) {
            return new BDLocation(last.getLatitude(), last.getLongitude(), null, null, null);
        }
        Address place = places.get(0);
        return new BDLocation(last.getLatitude(), last.getLongitude(), place.getAdminArea(), place.getLocality(), place.getSubLocality());
    }
}
