/*
 * Application subclass whose onCreate only runs the framework's default startup and adds no setup
 * of its own.
 */
package com.dalvetro.ridaexleanback;

import android.app.Application;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
