package com.xb.norravel.net.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.xb.norravel.util.NetworkUtils;

/**
 * Registered for CONNECTIVITY_ACTION; tells the listener which kind of network is now in use.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    private NetworkChangeListener listener;

    public ConnectivityReceiver(NetworkChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int type = NetworkUtils.getNetworkType(context);
        if (type == -1) {
            listener.onDisconnected();
        } else if (type == ConnectivityManager.TYPE_WIFI) {
            listener.onWifiConnected();
        } else {
            listener.onMobileConnected();
        }
    }

    public interface NetworkChangeListener {
        void onWifiConnected();

        void onMobileConnected();

        void onDisconnected();
    }
}
