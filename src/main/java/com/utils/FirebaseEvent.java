package com.utils;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Logs the screens' taps and openings as analytics events.
 */
public class FirebaseEvent {
    private static FirebaseAnalytics analytics;

    public FirebaseEvent(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * The event is named after the action; the screen and the label go with it.
     */
    public static void SendFireBaseEvent(String screen, String action, String label) {
        Bundle params = new Bundle();
        params.putString("screen", screen);
        params.putString("label", label);
        analytics.logEvent(action.replace(' ', '_'), params);
    }
}
