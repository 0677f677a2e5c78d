/*
 * Shows the launch screen only when this activity is the root of its task; otherwise it finishes
 * at once. In the normal case it sets Dashboard.isGameOn and reads the stored screen size. After
 * one second it opens Dashboard and finishes.
 */
package com.selnozo.andarbahar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.utils.ScreenSize;

public class Splash extends BaseAd {
    int screenWidth, screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When another activity is already at the root of this task, finishing here keeps a second
        // Dashboard from opening.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        Dashboard.isGameOn = true;
        setContentView(R.layout.splash);

        try {
            // getscreen size
            screenWidth = ScreenSize.sw;
            screenHeight = ScreenSize.sh;
        } catch (Exception e) {
            Log.e("SPLASHACTIVITY", "<<<<<<<<< Error " + e.getMessage());
        }

        // The delay keeps the splash visible for one second, and finishing afterwards means Back
        // from Dashboard does not return here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Splash.this, Dashboard.class);
                startActivity(intent);
                finish();

            }
        }, 1000);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the splash screen is shown.
    }
}
