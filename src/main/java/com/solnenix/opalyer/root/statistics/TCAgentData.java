/*
 * Forwards each call unchanged to the TCAgent static method of the same name. Event and init calls
 * take a Context, while the resume and pause calls take the Activity itself.
 */
package com.solnenix.opalyer.root.statistics;

import android.app.Activity;
import android.content.Context;

import com.tendcloud.tenddata.TCAgent;

/**
 * The app's statistics, kept with TalkingData.
 */
public class TCAgentData {

    public static void init(Context context) {
        TCAgent.init(context);
    }

    public static void onEvent(Context context, String eventId) {
        TCAgent.onEvent(context, eventId);
    }

    public static void onResume(Activity activity) {
        TCAgent.onResume(activity);
    }

    public static void onPause(Activity activity) {
        TCAgent.onPause(activity);
    }
}
