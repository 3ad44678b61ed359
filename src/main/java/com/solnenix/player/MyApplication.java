/*
 * Sets up process-wide state when the app starts: statistics first, then a fresh User, the config
 * base URL, SDK parameters, and the Facebook and Mobile Ads SDKs. Static fields hold values shared
 * across the app, and exit() closes the tracked activities before ending the process.
 */
package com.solnenix.player;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.MobileAds;
import com.solnenix.opalyer.business.sdk.SDKParameter;
import com.solnenix.opalyer.rbrs.utils.OrgConfigPath;
import com.solnenix.opalyer.root.statistics.TCAgentData;
import com.solnenix.player.user.User;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyApplication extends Application {

    public final static boolean facebookAvailable = true;
    public SDKParameter parameter;

    public static Context AppContext = null;

    public static String ssoid = "";
    public static List<Activity> allActivities = new ArrayList<>();

    public static User appInfo;

    String cfgUrl = "http://api.gamestudio.example/m/cfg.php?device=android";

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs before init(), so statistics start before the other SDKs.
        TCAgentData.init(this);

        init();
    }

    public void init() {
        appInfo = new User();
        // Writes a static field, so any code reading OrgConfigPath.orgBaseUrl sees this URL after
        // init().
        OrgConfigPath.orgBaseUrl = cfgUrl;
        parameter = new SDKParameter();
        parameter.appSecret = "";

        FacebookSdk.sdkInitialize(this);
        AppEventsLogger.activateApp(this);
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
    }

    public void exit() {
        Iterator<Activity> iterator = allActivities.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            // Skips null entries and activities already finishing, so none is finished twice.
            if (activity != null && !activity.isFinishing())
                activity.finish();
        }
        // Ends the process even when the list is empty.
        System.exit(0);
    }

}
