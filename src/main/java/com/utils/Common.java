/*
 * A lazily created singleton with screen dimensions, shared coin and chip values, and a shared
 * typeface. It scales sizes from a 1280x720 layout to the real screen and shows dialogs with the
 * activity's system UI visibility. It also turns large counts into short strings such as "1.5M".
 */
package com.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.WindowManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class Common {

    @SuppressLint("StaticFieldLeak")
    public int width;
    public static boolean imageshow = true;
    public static long Coins;
    public static Typeface typeface;
    private static Common instance = null;
    public int Height;
    public int Width;
    public long Chips;
    public NumberFormat formatter;

    public Common() {
        this.formatter = DecimalFormat.getInstance(Locale.US);
    }

    /**
     * The formatter uses at most two decimals and no grouping. US symbols force '.' as the
     * separator, so Double.valueOf can parse the text back. For example, 1.234567 becomes "1.23"
     * and then 1.23.
     */
    private Double RoundTo2Decimals(double val) {
        DecimalFormat df2 = new DecimalFormat("###.##");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        symbols.setDecimalSeparator('.');
        df2.setDecimalFormatSymbols(symbols);
        return Double.valueOf(df2.format(val));
    }

    public static Common getInstance() {
        if (instance == null) {
            initInstance();
        }
        return instance;
    }

    private static void initInstance() {
        if (instance == null) {
            instance = new Common();
        }
    }

    /**
     * Scales a size given for a 720-pixel-high design to the stored Height, dropping any
     * remainder. For example, with Height 1080, 100 becomes 150.
     */
    public int getHeight(int height) {
        return this.Height * height / 720;
    }

    public int getWidth(int width1) {
        return this.Width * width1 / 1280;
    }

    /**
     * Although named hidepopup, this shows the dialog. It is shown non-focusable, the activity's
     * system UI visibility is copied onto it after show, and then it is made focusable again. The
     * context must be an Activity or the cast throws.
     */
    public void hidepopup(Dialog dialog, Context activity) {
        if (dialog.getWindow() != null) {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.show();
            dialog.getWindow().getDecorView().setSystemUiVisibility(((Activity) activity).getWindow().getDecorView().getSystemUiVisibility());
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * Picks the largest suffix the value reaches: T from 10^12, B from 10^9 and M from 10^6. Below
     * a million, and for negative values, the US formatter adds grouping, so 12345 becomes
     * "12,345".
     */
    public String numDifferentiation(long value) {
        if (value >= 1000000000000L) {
            Double doubleValue = (double) value;
            try {
                doubleValue = (doubleValue / 1000000000000L);
                doubleValue = (doubleValue * 10);
                // Multiplying by 10 and checking % 10 tests whether the scaled value is whole. For
                // example, 2,000,000 gives 20, so the result is "2.0M". 1,234,567 gives 12.34567,
                // which is not whole, so it is rounded to 1.23 and the result is "1.23M".
                if (doubleValue % 10 == 0) {
                    doubleValue = (doubleValue / 10);
                    return (String.valueOf(doubleValue) + "T");
                } else {
                    return (String.valueOf(RoundTo2Decimals(doubleValue / 10)) + "T");
                }
            } catch (Exception e) {
                e.printStackTrace();
                return String.valueOf(value);
            }
        } else if (value >= 1000000000) {
            Double doubleValue = (double) value;
            try {
                doubleValue = (doubleValue / 1000000000);

                doubleValue = (doubleValue * 10);
                if (doubleValue % 10 == 0) {
                    doubleValue = (doubleValue / 10);
                    return (String.valueOf(doubleValue) + "B");
                } else {
                    return (String.valueOf(RoundTo2Decimals(doubleValue / 10)) + "B");
                }
            } catch (Exception e) {
                e.printStackTrace();
                return String.valueOf(value);
            }

        } else if (value >= 1000000) {
            Double doubleValue = (double) value;
            try {
                doubleValue = (doubleValue / 1000000);

                doubleValue = (doubleValue * 10);
                if (doubleValue % 10 == 0) {
                    doubleValue = (doubleValue / 10);
                    return (String.valueOf(doubleValue) + "M");
                } else {
                    return (String.valueOf(RoundTo2Decimals(doubleValue / 10)) + "M");
                }
            } catch (Exception e) {
                e.printStackTrace();
                return String.valueOf(value);
            }

        } else {
            try {
                return formatter.format(value);
            } catch (Exception e) {
                e.printStackTrace();
                return String.valueOf(value);
            }

        }

    }
}
