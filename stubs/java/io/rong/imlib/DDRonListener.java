package io.rong.imlib;

import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;

/**
 * STAND-IN, with the IM kit: holds the connection status that the app reports.
 */
public class DDRonListener {

    private static ConnectionStatus status;

    public static void onChange(ConnectionStatus connectionStatus) {
        status = connectionStatus;
    }

    /** Null until a status is reported. */
    public static ConnectionStatus getStatus() {
        return status;
    }
}
