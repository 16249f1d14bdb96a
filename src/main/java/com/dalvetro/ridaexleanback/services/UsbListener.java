package com.dalvetro.ridaexleanback.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts the media action (mounted, eject, unmounted) on the default EventBus as a String, which
 * MainActivity.onMessageEvent reads.
 */
public class UsbListener extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A plain String event. EventBus hands it to every subscriber of String, whoever posted
        // it.
        EventBus.getDefault().post(intent.getAction());
    }
}
