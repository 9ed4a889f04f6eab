package io.rong.message;

import io.rong.imlib.RongIMClient;

/**
 * STAND-IN, with the IM kit: a location message.
 */
public class LocationMessage extends RongIMClient.MessageContent {

    public final double lat;

    public final double lng;

    public final String poi;

    public LocationMessage(double lat, double lng, String poi) {
        this.lat = lat;
        this.lng = lng;
        this.poi = poi;
    }
}
