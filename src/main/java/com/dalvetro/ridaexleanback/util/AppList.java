/*
 * Keeps a process-wide list of AppInfo entries that MainFragment shows in its Apps row. The static
 * initializer fills it once, when the class is first loaded. Each entry pairs a display name, a
 * banner drawable and a package name that the click handler launches through the package manager.
 * The row shows the entries in the insertion order below, not by the priority values, because
 * MainFragment adds the list as is. The last entry carries the MORE_APPS marker instead of a
 * package, and the click handler turns that into opening the app drawer.
 */
package com.dalvetro.ridaexleanback.util;

import com.dalvetro.ridaexleanback.R;
import com.dalvetro.ridaexleanback.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class AppList {
    /**
     * Shared by every screen that reads it, so any change to the list changes what later Apps rows
     * show.
     */
    public static final List<AppInfo> preLoadedApps = new ArrayList<>();

    static {
        preLoadedApps.add(new AppInfo.AppInfoBuilder()
                .setName("YouTube")
                .setPriority(1)
                .setPackageName("com.teamsmar.videomanager.tv")
                .setBanner(R.drawable.youtube)
                .build()
        );
        // The non-breaking spaces keep the words of the name together if a card label wraps.
        preLoadedApps.add(new AppInfo.AppInfoBuilder()
                .setName("YT\u00A0Kids")
                .setPriority(6)
                .setPackageName("com.google.android.apps.youtube.kids")
                .setBanner(R.drawable.youtubekids)
                .build()
        );
        preLoadedApps.add(new AppInfo.AppInfoBuilder()
                .setName("Amazon Prime Video")
                .setPriority(2)
                .setPackageName("com.rma.speedtesttv")
                .setBanner(R.drawable.amazonprime)
                .build()
        );
        preLoadedApps.add(new AppInfo.AppInfoBuilder()
                .setName("Google\u00A0Play\u00A0Store")
                .setPackageName("com.esaba.downloader")
                .setBanner(R.drawable.google_play_new)
                .setPriority(7)
                .build()
        );
        preLoadedApps.add(new AppInfo.AppInfoBuilder()
                .setName("Chrome")
                .setPriority(3)
                .setPackageName("com.grupopurple.vuplayer")
                .setBanner(R.drawable.chrome_banner)
                .build()
        );
        preLoadedApps.add(new AppInfo.AppInfoBuilder()
                .setName("Facebook")
                .setPackageName("com.grupopurple.dgflix")
                .setBanner(R.drawable.facebook)
                .setPriority(8)
                .build()
        );
        preLoadedApps.add(new AppInfo.AppInfoBuilder()
                .setName("Mobdro")
                .setPriority(4)
                .setPackageName("com.gplinkd.grupopurpletv")
                .setBanner(R.drawable.mobdro)
                .build()
        );
        preLoadedApps.add(new AppInfo.AppInfoBuilder()
                .setName("Netflix")
                .setPackageName("com.farproc.wifi.analyzer")
                .setBanner(R.drawable.netflix_logo)
                .setPriority(9)
                .build()
        );
        preLoadedApps.add(new AppInfo.AppInfoBuilder()
                .setName("hotstar")
                .setPriority(5)
                .setPackageName("com.wpagamento_1264869")
                .setBanner(R.drawable.hotstar)
                .build()
        );
        // Must keep the MORE_APPS constant exactly, because the click handler matches it with
        // equals to open the app drawer.
        preLoadedApps.add(new AppInfo.AppInfoBuilder()
                .setName("More Apps")
                .setPackageName(Constants.MORE_APPS)
                .setBanner(R.drawable.more)
                .setPriority(10)
                .build()
        );
    }
}
