/*
 * Holds what the launcher cards need to show one installed app: label, package, icon and banner
 * resource ids, optional drawables, usage count, priority and uid. Instances come from
 * AppInfoBuilder, either from values set one by one and passed through build or straight from an
 * ActivityInfo and PackageManager. The presenters then read them through getters or the public
 * drawable fields. Each object is plain mutable state with no checks, so any field may be null or
 * 0.
 */
package com.dalvetro.ridaexleanback.model;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

public class AppInfo {

    String name;
    String packageName;
    /**
     * Banner resource id. From buildFromActivityInfo it is the app's ApplicationInfo.banner, which
     * Android leaves at 0 when the app declares no banner. AppCardPresenter passes it to
     * setImageResource.
     */
    int banner;
    long usageCount;
    int priority;
    int appIcon;
    /**
     * No constructor or builder method sets uid, so it stays 0 until setUid is called.
     */
    private int uid;

    /**
     * Public so presenters can read them directly; CardPresenter only sets the badge and tile
     * images when iconDrawable is not null.
     */
    public Drawable bannerDrawable;
    public Drawable iconDrawable;

    public AppInfo(){

    }

    /**
     * appIcon comes before banner, and usageCount before priority. Each pair is close in type, so
     * swapped arguments still compile.
     */
    public AppInfo(String name, String packageName, long usageCount, int priority,
                   int appIcon, int banner, Drawable bannerDrawable, Drawable iconDrawable) {
        this.name = name;
        this.packageName = packageName;
        this.usageCount = usageCount;
        this.priority = priority;
        this.appIcon = appIcon;
        this.banner = banner;
        this.bannerDrawable = bannerDrawable;
        this.iconDrawable =iconDrawable;
    }

    /**
     ***********************************************
     *Getters/ Setters
     ***********************************************
     */
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getUsageCount() {
        return usageCount;
    }
    public void setUsageCount(long usageCount) {
        this.usageCount = usageCount;
    }

    public int getPriority() {
        return priority;
    }
    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getAppIcon() {
        return appIcon;
    }
    public void setAppIcon(int appIcon) {
        this.appIcon = appIcon;
    }

    public int getBanner() {
        return banner;
    }
    public void setBanner(int banner) {
        this.banner = banner;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * ****************************************************
     * Uses builder pattern
     *****************************************************
     */

    public static class AppInfoBuilder {
        private String name;
        private String packageName;
        private Drawable drawable;
        private long usageCount;
        private int priority;
        private int appIcon;
        private int banner;
        private Drawable bannerDrawable;
        private Drawable iconDrawable;

        /**
         * Each setter stores one value and returns this so calls chain; anything not set keeps
         * Java's default of null or 0 when build runs.
         */
        public AppInfoBuilder(){

        }

        public AppInfoBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public AppInfoBuilder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public AppInfoBuilder setDrawable(Drawable drawable) {
            this.drawable = drawable;
            return this;
        }

        public AppInfoBuilder setUsageCount(long usageCount) {
            this.usageCount = usageCount;
            return this;
        }

        public AppInfoBuilder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public AppInfoBuilder setAppIcon(int appIcon) {
            this.appIcon = appIcon;
            return this;
        }

        public AppInfoBuilder setBanner(int banner) {
            this.banner = banner;
            return this;
        }

        public AppInfoBuilder setBannerDrawable(Drawable bannerDrawable) {
            this.bannerDrawable = bannerDrawable;
            return this;
        }

        public AppInfoBuilder setIconDrawable(Drawable iconDrawable) {
            this.iconDrawable = iconDrawable;
            return this;
        }

        /**
         * Ignores every value set on this builder; it reads the label, package, icon and banner of
         * the ActivityInfo's app and fixes usage count and priority at 0 with no drawables.
         */
        public AppInfo buildFromActivityInfo(ActivityInfo info, PackageManager pm){
            // Label and package come from the owning application, not the activity, and
            // loadLabel's CharSequence is turned into a String.
            AppInfo appInfo = new AppInfo(info.applicationInfo.loadLabel(pm).toString(), info.applicationInfo.packageName,
                    0, 0, info.applicationInfo.icon, info.applicationInfo.banner, null, null);
            return appInfo;
        }

        /**
         * Each call makes a new AppInfo from the builder's current values, so one builder can
         * produce several objects; later setter calls do not change ones already built.
         */
        public AppInfo build(){
            AppInfo app = new AppInfo(this.name, this.packageName, this.usageCount,
                    this.priority, this.appIcon, this.banner, bannerDrawable, iconDrawable);
            return app;
        }
    }
}
