/*
 * Drives the private-table screen from the Dashboard and checks what its slider and Create button
 * do. The slider's value is read through getBOOT. Create either starts Playing and finishes the
 * private screen, or shows the "Out of Chips" dialog and starts nothing. The second test checks
 * how the slider's maximum and boot values change with the chip count. Both tests share the static
 * isclickplayontable flag, which is cleared before each one.
 */
package com.selnozo.andarbahar;

import static com.utils.Database.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The private table's boot slider and Create, and the slider's steps. */
public class PrivateTableTest extends TestBase {

    @Before
    public void reset() {
        // The flag is static and Create sets it, so a value left by an earlier test would make the
        // assertTrue after Create prove nothing.
        isclickplayontable = false;
    }

    private static SeekBar bar(Private v) {
        return v.findViewById(R.id.seekBar1);
    }

    private static Dialog outOfChips() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails the test unless the newest dialog is the out-of-chips one, so the callers only
        // need to keep or compare the instance.
        assertEquals("Out of Chips", ((TextView) d.findViewById(R.id.outoftitle)).getText().toString());
        return d;
    }

    /** Create opens Playing at the slider's boot with three boots in chips, else the out-of-chips dialog; under 1000 chips it comes at once. */
    @Test
    public void createOpensTableAtChosenBootOrAsksToBuyChips() {
        Dashboard d = start(Dashboard.class);
        tap(d.findViewById(R.id.privatetablebtn));
        Private v = next(d, Private.class);
        // With the default chips, the boot right after opening, before the slider moves, is 50000.
        assertEquals(50000, getBOOT());
        bar(v).setProgress(10);
        tap(v.findViewById(R.id.pvtcreatebtn));
        Dialog first = outOfChips();
        // While the dialog is up, Create must not have started Playing.
        assertNull(shadowOf(v).getNextStartedActivity());
        bar(v).setProgress(4);
        tap(v.findViewById(R.id.pvtcreatebtn));
        assertTrue(isclickplayontable);
        // At step 4 the table opens with "200,000" shown as its value.
        assertEquals("200,000", text(next(v, Playing.class), R.id.tvchalvalue));
        assertTrue(v.isFinishing());

        // With 999 chips the dialog already appears when the screen opens, before any tap.
        setCHIPS(999);
        tap(d.findViewById(R.id.privatetablebtn));
        v = next(d, Private.class);
        Dialog now = outOfChips();
        // A fresh dialog is shown for this screen, not the one left from the first tap.
        assertNotSame(first, now);
        tap(v.findViewById(R.id.pvtcreatebtn));
        // Create adds no second dialog and starts nothing.
        assertSame(now, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(v).getNextStartedActivity());
    }

    /** setBetValue's step and maximum follow the chips. */
    @Test
    public void sliderStepsFollowTheChips() {
        setCHIPS(4000000);
        SeekBar s = bar(start(Private.class));
        // With 4,000,000 chips the slider has 10 steps, running from a boot of 100000 at the start
        // to 1000000 at the top.
        assertEquals(10, s.getMax());
        assertEquals(100000, getBOOT());
        s.setProgress(10);
        assertEquals(1000000, getBOOT());
        setCHIPS(2000);
        s = bar(start(Private.class));
        // With 2000 chips there are only 2 steps, from 500 up to 1000.
        assertEquals(2, s.getMax());
        assertEquals(500, getBOOT());
        s.setProgress(2);
        assertEquals(1000, getBOOT());
    }
}
