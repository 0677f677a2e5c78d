package com.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

public class Font {
    public static Typeface reg, semibold, bold;

    public Font(Context context) {
        new Fonts(context.getAssets());
    }

    /**
     * size is in points of the 1280-wide design, two pixels each there, scaled to this screen.
     */
    public static void textResize(TextView view, int size) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenSize.getWidth(2 * size));
    }
}
