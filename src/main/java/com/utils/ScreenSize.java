package com.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The activity's screen in pixels. Sizes in the code are given for a 1280 x 720 design and scaled
 * to this screen.
 */
public class ScreenSize {
    public static int sw, sh;

    public ScreenSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        sw = metrics.widthPixels;
        sh = metrics.heightPixels;
        Common.getInstance().width = sw;
    }

    public static int getBaseValue() {
        return sw;
    }

    public static int getWidth(int width) {
        return sw * width / 1280;
    }

    public static int getHeight(int height) {
        return sh * height / 720;
    }
}
