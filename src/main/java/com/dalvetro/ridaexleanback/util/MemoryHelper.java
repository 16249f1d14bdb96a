/*
 * Wraps the ActivityManager taken from the given context. One method fills and returns a fresh
 * memory snapshot on each call. The other walks the running processes and kills the background
 * processes of every package except this app's own.
 */
package com.dalvetro.ridaexleanback.util;

import android.app.ActivityManager;
import android.content.Context;

public class MemoryHelper {
    private Context mContext;
    private ActivityManager mActivityManager;

    public MemoryHelper(Context context) {
        mContext = context;
        mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * A new MemoryInfo is made on each call, so no two callers share one snapshot.
     */
    public ActivityManager.MemoryInfo getMemInfo() {
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        mActivityManager.getMemoryInfo(memInfo);
        return memInfo;
    }

    /**
     * Kills the background processes of every running app but this one.
     */
    public void freeMemory() {
        for (ActivityManager.RunningAppProcessInfo process : mActivityManager.getRunningAppProcesses()) {
            for (String packageName : process.pkgList) {
                // A process can list several packages, so each name is checked on its own against
                // this app's package.
                if (!packageName.equals(mContext.getPackageName())) {
                    mActivityManager.killBackgroundProcesses(packageName);
                }
            }
        }
    }
}
