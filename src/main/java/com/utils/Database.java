/*
 * Stores the player's chips, boot, profile, sound and counters in the private SharedPreferences
 * file "andarbahar". The constructor sets the static preferences field, so new Database(context)
 * must run before any static getter or setter; getInstance alone does not open them. Each getter
 * returns its default until its key is first written. Also holds the out-of-chips dialog, which
 * leads to Store, and the check of the device's media volume.
 */
package com.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnozo.andarbahar.R;
import com.selnozo.andarbahar.Store;

/**
 * The player's values, kept in SharedPreferences. new Database(Context) opens them; the static
 * getters and setters read and write them.
 */
public class Database {

    /**
     * These strings are the stored keys; renaming one loses the value already saved under it.
     */
    private static final String CHIPS = "chips", BOOT = "boot", COINS = "coins", DP = "dp", NEWDP = "newdp", NAME = "name";
    private static final String SOUND = "sound", GP = "gp", GW = "gw", HCL = "hcl", FIRST_TIME = "firsttime", RATE_US_SHOW = "rateusshow";
    private static final String EXIT_COUNT = "exitcount", EXIT_COUNT_RATE = "exitcountrate", SHOWED_RATE_US = "showedrateus";
    private static final String PURCHAGED_AVATAR = "purchagedavatar", ADS_STATUS = "adsstatus", RESTORE_CLICKED = "restoreclicked";

    private static Database instance;
    /**
     * Static and shared by every instance; each constructor call reopens the same file.
     */
    private static SharedPreferences preferences;

    public static boolean isclickplayontable = false;
    public static boolean isBackPressed = false;
    public static boolean isSoundDevice = true;

    /**
     * Set while the profile is opened from the table's picture, which makes it read-only.
     */
    public boolean profileClick = false;
    public int gamePlayCount = 0;
    /**
     * Boot tiers, lowest first.
     */
    public int[] tableValue = {100, 500, 1000};
    /**
     * Shares Common's US-grouping formatter.
     */
    public java.text.NumberFormat formatter_new = Common.getInstance().formatter;

    /**
     * Used only by getInstance, and leaves preferences unopened.
     */
    private Database() {
    }

    public Database(Context context) {
        // The application context keeps the static field from holding an activity.
        preferences = context.getApplicationContext().getSharedPreferences("andarbahar", Context.MODE_PRIVATE);
    }

    public static Database getInstance() {
        if (instance == null) {
            instance = new Database();
        }
        return instance;
    }

    /**
     * Each setter takes its own editor and applies a single change.
     */
    private static SharedPreferences.Editor edit() {
        return preferences.edit();
    }

    /**
     * A new player starts with 0 chips and a boot of 100, the lowest tier in tableValue.
     */
    public static long getCHIPS() { return preferences.getLong(CHIPS, 0); }
    /**
     * apply updates the in-memory value at once and writes to disk later, so Store can read
     * getCHIPS right after setCHIPS and see the new total.
     */
    public static void setCHIPS(long chips) { edit().putLong(CHIPS, chips).apply(); }
    public static long getBOOT() { return preferences.getLong(BOOT, 100); }
    public static void setBOOT(long boot) { edit().putLong(BOOT, boot).apply(); }
    public static long getCoins() { return preferences.getLong(COINS, 0); }
    public static void setCoins(long coins) { edit().putLong(COINS, coins).apply(); }
    public static int getDP() { return preferences.getInt(DP, R.drawable.maindp); }
    public static void setDP(int dp) { edit().putInt(DP, dp).apply(); }
    public static String getNEWDP() { return preferences.getString(NEWDP, ""); }
    public static void setNEWDP(String path) { edit().putString(NEWDP, path).apply(); }
    public static String getNAME() { return preferences.getString(NAME, "Guest"); }
    public static void setNAME(String name) { edit().putString(NAME, name).apply(); }
    public static boolean getSOUND() { return preferences.getBoolean(SOUND, true); }
    public static void setSOUND(boolean sound) { edit().putBoolean(SOUND, sound).apply(); }
    public static int getGP() { return preferences.getInt(GP, 0); }
    public static void setGP(int played) { edit().putInt(GP, played).apply(); }
    public static int getGW() { return preferences.getInt(GW, 0); }
    public static void setGW(int won) { edit().putInt(GW, won).apply(); }
    public static long getHCL() { return preferences.getLong(HCL, 0); }
    public static void setHCL(long biggest) { edit().putLong(HCL, biggest).apply(); }
    public static boolean getIsFirstTime() { return preferences.getBoolean(FIRST_TIME, true); }
    public static void setIsFirstTime(boolean first) { edit().putBoolean(FIRST_TIME, first).apply(); }
    public static boolean getRateUSshow() { return preferences.getBoolean(RATE_US_SHOW, true); }
    public static void setRateUSshow(boolean show) { edit().putBoolean(RATE_US_SHOW, show).apply(); }
    public static int GetGameExitCount() { return preferences.getInt(EXIT_COUNT, 0); }
    public static void SetGameExitCount(int count) { edit().putInt(EXIT_COUNT, count).apply(); }
    public static int GetGameExitCountRate() { return preferences.getInt(EXIT_COUNT_RATE, 0); }
    public static void SetGameExitCountRate(int count) { edit().putInt(EXIT_COUNT_RATE, count).apply(); }
    public static boolean GetisshowedRateus() { return preferences.getBoolean(SHOWED_RATE_US, false); }
    public static void SetisshowedRateus(boolean showed) { edit().putBoolean(SHOWED_RATE_US, showed).apply(); }
    public static void setPURCHAGEDAVATAR(String avatars) { edit().putString(PURCHAGED_AVATAR, avatars).apply(); }
    public static boolean getADSSTATUS() { return preferences.getBoolean(ADS_STATUS, false); }
    public static boolean GetRestoreBtnClicked() { return preferences.getBoolean(RESTORE_CLICKED, false); }

    /**
     * For example, 2000000 gives "2.0M" and 1500 gives "1,500".
     */
    public static String NumFormat(long value) {
        return Common.getInstance().numDifferentiation(value);
    }

    public static void dismissDialog(Dialog dialog) {
        Appdata.DismissPopup(dialog);
    }

    public static void showDialog(Dialog dialog) {
        // A Dialog built with a theme, as in showInfoDialog_BuyChips, wraps the activity in a
        // ContextThemeWrapper, so its base context is the activity passed to ShowDialog.
        Appdata.getInstance().ShowDialog((Activity) ((ContextWrapper) dialog.getContext()).getBaseContext(), dialog);
    }

    /**
     * The out-of-chips dialog: its buy button opens the store, its close button dismisses it.
     */
    public void showInfoDialog_BuyChips(final Activity activity, String message, String title) {
        final Dialog dialog = new Dialog(activity, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_dialog);
        // Not cancelable, so only the buy and close buttons dismiss it.
        dialog.setCancelable(false);

        TextView titleView = dialog.findViewById(R.id.outoftitle);
        TextView messageView = dialog.findViewById(R.id.outofdescription);
        Button freeChipsButton = dialog.findViewById(R.id.outoffreechipsbtn);
        Button buyButton = dialog.findViewById(R.id.outofbuybtn);
        ImageView closeButton = dialog.findViewById(R.id.closebtn);

        titleView.setText(title);
        messageView.setText(message);
        // Only the buy and close actions are offered here.
        freeChipsButton.setVisibility(View.GONE);
        buyButton.setText(R.string.BuyChips);
        buyButton.setOnClickListener(v -> {
            Music.clickSound();
            // Dismissed before Store starts, so the dialog does not stay open over the activity.
            dismissDialog(dialog);
            activity.startActivity(new Intent(activity, Store.class));
        });
        closeButton.setOnClickListener(v -> {
            Music.clickSound();
            dismissDialog(dialog);
        });
        showDialog(dialog);
    }

    /**
     * The device can play the game's sounds only while its media volume is up.
     */
    public void checkAudio(Activity activity) {
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // For example, media volume 0 sets the shared flag to false; it changes only when this
        // method is called again.
        isSoundDevice = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0;
    }
}
