/*
 * Robolectric checks on the Dashboard. Each button starts its own screen, and a click soon after
 * the last opening starts nothing. The sound checkbox follows the device's music volume. The rate
 * button opens the store page and stops the exit count being reset on resume. Back shows an exit
 * popup unless Alert.isOpened is set.
 */
package com.selnozo.andarbahar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.utils.Database;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class DashboardTest extends TestBase {

    /**
     * Taps the button and checks which activity is started next. getNextStartedActivity consumes
     * that start, so each call sees only its own.
     */
    private void opens(Dashboard dashboard, int button, Class<? extends Activity> screen) {
        tap(dashboard.findViewById(button));
        assertEquals(screen.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void buttonsOpenTheirScreensAndASecondTapWithinTwoSecondsIsDropped() {
        Dashboard dashboard = start(Dashboard.class);
        opens(dashboard, R.id.playnowbtn, Playing.class);
        opens(dashboard, R.id.privatetablebtn, Private.class);
        opens(dashboard, R.id.coinstorebtn, Store.class);
        opens(dashboard, R.id.dashboardcoinstore1, ConvertChipsToDiamond.class);
        opens(dashboard, R.id.profilebtn, EditProfile.class);
        opens(dashboard, R.id.scratchcardbtn, ScratchCard.class);
        opens(dashboard, R.id.spinnerbtn, Spinner.class);

        // This click falls within two seconds of the last opening, so the Dashboard starts
        // nothing.
        dashboard.findViewById(R.id.playnowbtn).performClick();
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void soundTurnsOnOnlyWhileTheDeviceSoundIsOn() {
        Dashboard dashboard = start(Dashboard.class);
        AudioManager audio = (AudioManager) dashboard.getSystemService(Context.AUDIO_SERVICE);
        CheckBox sound = dashboard.findViewById(R.id.soundbtn);
        // At volume zero, unchecking still works, but checking again is refused with a dialog and
        // the box stays unchecked.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        assertTrue(sound.isChecked());
        tap(sound);
        assertFalse(Database.getSOUND());
        assertFalse(sound.isChecked());
        tap(sound);
        assertFalse(Database.getSOUND());
        assertFalse(sound.isChecked());
        assertEquals("Please Enable It From Device Setting", dialogText(R.id.outofdescription));

        // Once the volume is back, the same tap turns sound on.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        tap(sound);
        assertTrue(Database.getSOUND());
        assertTrue(sound.isChecked());
    }

    @Test
    public void rateUsOpensTheStorePageAndStopsTheExitCountReset() {
        ActivityController<Dashboard> controller = Robolectric.buildActivity(Dashboard.class).setup();
        // Before any rate tap, resume resets an exit count of 8 to 0 and clears the rate-us flag.
        Database.SetGameExitCount(8);
        Database.SetisshowedRateus(true);
        controller.pause().resume();
        assertEquals(0, Database.GetGameExitCount());
        assertFalse(Database.GetisshowedRateus());

        tap(controller.get().findViewById(R.id.rateusbtn));
        Intent page = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.selnozo.andarbahar", page.getDataString());
        // After the rate tap, the same values come through a pause and resume unchanged.
        Database.SetGameExitCount(8);
        Database.SetisshowedRateus(true);
        controller.pause().resume();
        assertEquals(8, Database.GetGameExitCount());
    }

    @Test
    public void backOpensTheExitPopupAndItsNoClosesIt() {
        Dashboard dashboard = start(Dashboard.class);
        // While Alert.isOpened is set, back shows no dialog at all.
        Alert.isOpened = true;
        dashboard.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());

        Alert.isOpened = false;
        dashboard.onBackPressed();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals("Are you sure want to exit?", dialogText(R.id.outofdescription));
        // No dismisses the popup and leaves the Dashboard running.
        tap(popup.findViewById(R.id.outofbuybtn));
        assertFalse(popup.isShowing());
        assertFalse(dashboard.isFinishing());
    }
}
