package com.dalvetro.ridaexleanback.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalvetro.ridaexleanback.model.PackageMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts a PackageMessage for each package added or fully removed; the data string is
 * "package:<name>".
 */
public class PackageChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs on the main thread, where broadcasts are delivered. The name still carries its
        // "package:" prefix here.
        EventBus.getDefault().post(new PackageMessage(intent.getAction(), intent.getDataString()));
    }
}
