/*
 * Runs as a screen with no layout. onCreate takes the first cached fix from any enabled provider
 * and hands it to the callback that IMContext holds, as a LocationMessage, or reports a failure,
 * then finishes at once.
 */
package com.alsavo.app.im;

import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import io.rong.imkit.RongIM.LocationProvider.LocationCallback;
import io.rong.message.LocationMessage;

/**
 * Answers the IM kit's location request with this device's last known location, or a failure
 * when it has none, and closes.
 */
public class LocationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Location location = null;
        // Only the first provider with a cached fix is used; later providers are skipped once
        // location is set, and no new fix is requested.
        for (String provider : manager.getProviders(true)) {
            if (location == null) {
                location = manager.getLastKnownLocation(provider);
            }
        }
        LocationCallback callback = IMContext.getLastLocationCallback();
        if (location != null) {
            callback.onSuccess(new LocationMessage(location.getLatitude(), location.getLongitude(), ""));
        } else {
            callback.onFailure("无法获取位置");
        }
        finish();
    }
}
