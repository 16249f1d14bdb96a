/*
 * Relays every network-change broadcast to EventBus subscribers as the plain string
 * "network_changed", logging each one at error level first.
 */
package com.dalvetro.ridaexleanback.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;

public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log.e("Broadcasting result", "network status changed");
        EventBus.getDefault().post("network_changed");
    }
}
