package com.selnozo.andarbahar;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.utils.Database;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The prize wheel, each sector's angle and prize. */
public class SpinnerTest extends TestBase {
    static final int[] PRIZES = {1000, 3500, 10000, 8000, 5000, 7000, 2500, 6000, 2000, 4000, 1000, 3000};

    /** Waits out the rotation, collects and checks the chips paid and shown. */
    static void collect(Spinner s, int prize) {
        idle(7600);
        assertEquals(View.VISIBLE, s.collectButton.getVisibility());
        long chips = Database.getCHIPS();
        tap(s.collectButton);
        idle(1400);
        assertEquals(chips + prize, Database.getCHIPS());
        // Under Robolectric all ten chips land in one idle; the label keeps what chip 5 wrote.
        assertEquals(String.valueOf(chips + prize), s.chipsCollectText.getText().toString());
        assertEquals(View.VISIBLE, s.spinButton.getVisibility());
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Spin takes 2 coins and Collect pays the sector's prize; with less than 2 coins Spin offers the Store. */
    @Test
    public void spinTakesTwoCoinsAndCollectPaysTheSector() {
        Dashboard d = start(Dashboard.class);
        tap(d.findViewById(R.id.spinnerbtn));
        Spinner s = next(d, Spinner.class);
        tap(s.spinButton);
        idle(1000);
        assertEquals(8, Database.getCoins());
        collect(s, PRIZES[s.prizeIndex]);
        int w = s.getResources().getDisplayMetrics().widthPixels * 50 / 1280;
        assertTrue(w > 0);
        for (ImageView c : s.chipImages) assertEquals(w, c.getLayoutParams().width);

        Database.setCoins(1);
        tap(s.spinButton);
        idle(1000);
        assertEquals(1, Database.getCoins());
        Dialog a = ShadowDialog.getLatestDialog();
        assertTrue(a.isShowing());
        assertEquals("Out of Coins", text(a, R.id.alerttitle));
        assertEquals(s.getString(R.string.outofcoins1), text(a, R.id.alertdescription));
        tap(a.findViewById(R.id.alertyesbtn));
        next(s, Store.class);
    }

    /** Sector i turns the wheel 30*i + 2160 degrees and pays PRIZES[i]. */
    @Test
    public void eachSectorStopsAtItsAngleAndPaysItsPrize() throws Exception {
        Spinner s = start(Spinner.class);
        Field to = RotateAnimation.class.getDeclaredField("mToDegrees");
        to.setAccessible(true);
        for (int i = 0; i < 12; i++) {
            s.prizeIndex = i;
            s.StartRotation(i);
            assertEquals(30f * i + 2160, to.getFloat(s.spinnerImage.getAnimation()), 0);
            collect(s, PRIZES[i]);
        }
    }
}
