/*
 * Lists the launcher activities installed on the device as AppInfo entries. getAllInstalledApkInfo
 * queries MAIN/LAUNCHER activities and skips this app's own package and the GOOGLE_VOICE package.
 * For each remaining entry it looks up the label, banner and icon through helpers that fall back
 * when a package cannot be found, rather than throwing. The result is a new list in the order the
 * package manager returned.
 */
package com.dalvetro.ridaexleanback.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;

import com.dalvetro.ridaexleanback.R;
import com.dalvetro.ridaexleanback.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class PackageManagerHelper {

    /**
     * Package left out of the list by excludeThese.
     */
    public static String GOOGLE_VOICE = "com.google.android.googlequicksearchbox";
    private Context mContext;

    public PackageManagerHelper(Context applicationContext) {
        mContext = applicationContext;
    }

    public List<AppInfo> getAllInstalledApkInfo() {

        PackageManager pm = mContext.getPackageManager();
        List<AppInfo> packageItems = new ArrayList<>();

        Intent i = new Intent(Intent.ACTION_MAIN, null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // Gives one ResolveInfo per launcher activity, so an app with two launcher activities
        // appears twice.
        List<ResolveInfo> allApps = mContext.getPackageManager().queryIntentActivities(i, 0);
        // Counts only the entries kept; stored modulo 15, so values run 1 to 14, then 0, and the
        // 16th kept app gets 16 % 15 = 1.
        int usageCount = 0;
        for (ResolveInfo ri : allApps) {
            String packageName = ri.activityInfo.applicationInfo.packageName;
            // not me :)
            if (isMe(packageName) || excludeThese(packageName)) {
                continue;
            }

            packageItems.add(
                    new AppInfo.AppInfoBuilder()
                            .setName(getAppName(packageName, pm))
                            .setPackageName(packageName)
                            .setPriority(0) // dummy value
                            .setUsageCount(++usageCount % 15)
                            .setBannerDrawable(getAppBanner(packageName, pm))
                            .setIconDrawable(getAppIcon(packageName, pm))
                            .build());
        }
        return packageItems;
    }

    private boolean excludeThese(String packageName) {
        return packageName.equals(GOOGLE_VOICE);
    }

    private boolean isSystemPackage(ResolveInfo resolveInfo) {
        return ((resolveInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    private boolean isMe(String packageName) {
        return packageName.equals(mContext.getPackageName());
    }

    /**
     * Falls back to this app's own launcher icon when the package cannot be found.
     */
    private Drawable getAppIcon(String strPackageName, PackageManager packageManager) {
        Drawable icon;
        try {
            icon = packageManager.getApplicationIcon(strPackageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            icon = ContextCompat.getDrawable(mContext, R.mipmap.ic_launcher);
        }

        return icon;
    }

    /**
     * Null when the package cannot be found, and also when the app declares no banner.
     */
    private Drawable getAppBanner(String strPackageName, PackageManager pm) {
        Drawable banner;
        try {
            banner = mContext.getPackageManager().getApplicationBanner(strPackageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            banner = null;
        }

        return banner;
    }

    /**
     * Empty string when the package cannot be found.
     */
    private String getAppName(String packageName, PackageManager packageManager) {
        String name = "";
        try {
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, 0);

            if (appInfo != null) {
                name = packageManager.getApplicationLabel(appInfo).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return name;
    }
}
