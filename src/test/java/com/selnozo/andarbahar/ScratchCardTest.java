package com.selnozo.andarbahar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.utils.Database;
import com.utils.ScratchTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The scratch card and ScratchWon, the deal and the reveal mark. */
public class ScratchCardTest extends TestBase {
    static final String LOSE = "Better\nLuck\nNext\nTime";

    /** One stroke through the points: down, moves, up. */
    static void stroke(View v, float... xy) {
        for (int i = 0; i < xy.length; i += 2)
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? 0 : i == xy.length - 2 ? 1 : 2, xy[i], xy[i + 1], 0));
    }

    static ScratchCard open() {
        Dashboard d = start(Dashboard.class);
        tap(d.findViewById(R.id.scratchcardbtn));
        return next(d, ScratchCard.class);
    }

    /** The dealt texts, checked: one losing card (last in the list), two distinct numbers. */
    static List<String> dealt(ScratchCard sc) {
        List<String> t = new ArrayList<>();
        for (TextView c : sc.scratchCards) t.add(c.getText().toString());
        assertEquals(t.toString(), 1, Collections.frequency(t, LOSE));
        t.remove(LOSE);
        assertNotEquals(t.get(0), t.get(1));
        t.add(LOSE);
        return t;
    }

    /** Pays, scratches a won (or the losing) card, checks it is the pick and opens ScratchWon. */
    static ScratchWon play(ScratchCard sc, boolean win) {
        long coins = Database.getCoins();
        tap(sc.scratchcardbtn1);
        idle(1100);
        assertEquals(coins - 2, Database.getCoins());
        assertEquals(View.INVISIBLE, sc.payCoinText.getVisibility());
        String s = dealt(sc).get(win ? 0 : 2);
        int k = 0;
        while (!sc.scratchCards[k].getText().equals(s)) k++;
        stroke(sc.scratchCards[k], 5, 5, 50, 50);
        for (int i = 0; i < 3; i++) {
            assertEquals(i == k ? View.GONE : View.VISIBLE, sc.coverImages[i].getVisibility());
            assertEquals(i == k ? View.VISIBLE : View.INVISIBLE, sc.scratchCards[i].getVisibility());
        }
        ScratchWon w = next(sc, ScratchWon.class);
        assertEquals(s, w.getIntent().getStringExtra("getscratchcoins"));
        return w;
    }

    /** A won card is collected and the card reloads; the losing one has no Collect and close reloads. */
    @Test
    public void wonCardIsCollectedLostCardClosedAndBothReload() {
        ScratchCard sc = open();
        ScratchWon w = play(sc, true);
        assertEquals("Congratulations", text(w, R.id.message));
        long chips = Database.getCHIPS();
        // Pressed again while the coins fly: it pays once.
        w.collectButton.performClick();
        stroke(w.collectButton, 1, 1, 1, 1);
        idle(2000);
        assertEquals(chips + Long.parseLong(w.wonText), Database.getCHIPS());
        assertTrue(w.isFinishing() && sc.isFinishing());
        sc = next(sc, ScratchCard.class);

        w = play(sc, false);
        assertEquals("Better Luck Next Time", text(w, R.id.message));
        assertEquals(View.INVISIBLE, w.collectButton.getVisibility());
        tap(w.closeButton);
        assertTrue(w.isFinishing() && sc.isFinishing());
        next(sc, ScratchCard.class);
    }

    /** With less than 2 coins Pay opens the out-of-coins dialog, whose Buy opens the Store. */
    @Test
    public void payWithoutCoinsOffersTheStore() {
        ScratchCard sc = open();
        Database.setCoins(1);
        tap(sc.scratchcardbtn1);
        idle(1100);
        assertEquals(1, Database.getCoins());
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(sc.getString(R.string.outofcoins1), ((TextView) d.findViewById(R.id.alertdescription)).getText().toString());
        tap(d.findViewById(R.id.alertyesbtn));
        assertEquals(Store.class.getName(), shadowOf(sc).getNextStartedActivity().getComponent().getClassName());
    }

    /** Every deal of Pay (30000 of them, so a 1-in-10000 draw shows) has one losing card and two distinct numbers. */
    @Test
    public void everyDealHasOneLosingCardAndTwoDistinctNumbers() {
        Database.setCoins(Long.MAX_VALUE);
        ScratchCard sc = start(ScratchCard.class);
        for (int i = 0; i < 30000; i++) {
            sc.scratchcardbtn1.performClick();
            dealt(sc);
        }
    }

    /** A short stroke stays under the 0.5 mark; covering strokes pass it and onRevealed comes once. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void revealMarkIsReachedOnce() {
        ScratchTextView v = new ScratchTextView(RuntimeEnvironment.getApplication(), null);
        List<Float> p = new ArrayList<>();
        int[] revealed = {0};
        v.setRevealListener(new ScratchTextView.IRevealListener() {
            public void onRevealed(ScratchTextView tv) { revealed[0]++; }
            public void onRevealPercentChangedListener(ScratchTextView tv, float f) { p.add(f); }
        });
        v.layout(0, 0, 100, 100);
        stroke(v, 10, 10, 20, 10);
        assertTrue(p.get(0) > 0 && p.get(0) < 0.5f && revealed[0] == 0);
        for (int i = 0; i < 2; i++) stroke(v, 0, 0, 100, 0, 100, 30, 0, 30, 0, 60, 100, 60, 100, 90, 0, 90, 0, 100, 100, 100);
        assertTrue(p.get(1) >= 0.5f && p.size() == 3);
        assertEquals(1, revealed[0]);
    }
}
