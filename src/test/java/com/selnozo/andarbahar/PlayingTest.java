package com.selnozo.andarbahar;

import static com.utils.Database.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.utils.Card;
import com.utils.Events;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** A round, betting, the result screen, exit, the profile at the table, too few chips; and their rules. */
public class PlayingTest extends TestBase {

    @Before
    public void reset() {
        isclickplayontable = false;
        Alert.isOpened = false;
        getInstance().profileClick = false;
    }

    private static Playing play() {
        Dashboard d = start(Dashboard.class);
        tap(d.findViewById(R.id.playnowbtn));
        return next(d, Playing.class);
    }

    private static int res(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    /** From the popup: picks side, stacks the deck so the rank falls on throw n, waits for Winner. */
    private static Winner deal(Playing p, int side, int n) {
        tap(p.findViewById(side));
        tap(p.findViewById(R.id.btnpopok));
        stack(p, n);
        idle(500 + 1000 * n + 1500);
        return next(p, Winner.class);
    }

    /** Stacks the deck so the round's rank falls on throw n. */
    private static void stack(Playing p, int n) {
        int other = p.currentCard % 13 + 1;
        p.cardNames = new ArrayList<>();
        for (int i = 1; i < n; i++) p.cardNames.add((i % 2 == 1 ? "h" : "c") + other);
        p.cardNames.add("d" + p.currentCard);
    }

    /** Countdown, boot at 5.1 s, rank popup at 7 s, cards alternate from the chosen side, a win pays twice the pot. */
    @Test
    public void roundTakesBootShowsRankAndPaysTwiceThePotOnTheChosenSide() {
        Playing p = play();
        assertEquals("New game start after 5 seconds", text(p, R.id.tvcentermsg));
        idle(1000);
        assertEquals("New game start after 4 seconds", text(p, R.id.tvcentermsg));
        idle(4000);
        assertEquals(1000000, getCHIPS());
        idle(100);
        assertEquals(999000, getCHIPS());
        assertEquals(1, getGP());
        idle(1800);
        assertEquals(View.INVISIBLE, p.popup.getVisibility());
        idle(100);
        assertEquals(View.VISIBLE, p.popup.getVisibility());
        int r = p.currentCard - 1;
        assertEquals(Card.card[r + 26], res(p.findViewById(R.id.ivcard3)));
        Winner w = deal(p, R.id.tvbahar, 3);
        assertEquals(Card.card[26 + (r + 1) % 13], res(p.findViewById(R.id.ivandar)));
        assertEquals(Card.card[39 + r], res(p.findViewById(R.id.ivbahar)));
        assertEquals(1001000, getCHIPS());
        assertEquals(1, getGW());
        assertEquals(2000, getHCL());
        assertEquals("You Won", text(w, R.id.winnerresult));
        assertEquals("BAHAR", text(w, R.id.winnerchoice));
        assertEquals("+2,000", text(w, R.id.winnerchips));
        assertEquals(Card.card[r], res(w.findViewById(R.id.winnercard)));
    }

    /** Plus doubles up to the chips, minus halves down to the boot, Chaal moves the bet to the pot, speed toggles. */
    @Test
    public void bettingWhileCardsAreDealt() {
        Playing p = play();
        idle(7000);
        View plus = p.findViewById(R.id.ivplus), minus = p.findViewById(R.id.ivminus), speed = p.findViewById(R.id.btnspeed);
        tap(plus);
        assertEquals("1,000", text(p, R.id.tvchalvalue));
        tap(p.findViewById(R.id.btnpopok));
        p.cardNames = new ArrayList<>();
        p.cardNames.add("h" + (p.currentCard % 13 + 1));
        idle(500);
        tap(minus);
        assertEquals("1,000", text(p, R.id.tvchalvalue));
        tap(plus);
        tap(plus);
        assertEquals("4,000", text(p, R.id.tvchalvalue));
        assertEquals(View.VISIBLE, minus.getVisibility());
        tap(minus);
        tap(minus);
        tap(minus);
        assertEquals("1,000", text(p, R.id.tvchalvalue));
        assertEquals(View.INVISIBLE, minus.getVisibility());
        setCHIPS(4000);
        tap(plus);
        tap(plus);
        tap(plus);
        assertEquals("4,000", text(p, R.id.tvchalvalue));
        tap(p.findViewById(R.id.btnchaal));
        idle(2000);
        assertEquals(0, getCHIPS());
        assertEquals("5,000", text(p, R.id.tvbootamt));
        assertEquals("1,000", text(p, R.id.tvchalvalue));
        tap(speed);
        assertEquals("Slow", text(p, R.id.btnspeed));
        tap(speed);
        assertEquals("Fast", text(p, R.id.btnspeed));
    }

    /** A loss; Winner's continue starts the next round; lobby asks (type 2): No plays on, Yes closes Playing. */
    @Test
    public void winnerContinuesOrLeavesTheTable() {
        Playing p = play();
        idle(7000);
        Winner w = deal(p, R.id.tvandar, 2);
        assertEquals("You Lost", text(w, R.id.winnerresult));
        assertEquals("BAHAR", text(w, R.id.winnerchoice));
        assertEquals("-1,000", text(w, R.id.winnerchips));
        assertEquals(999000, getCHIPS());
        assertEquals(0, getGW());
        setBOOT(100);
        tap(w.findViewById(R.id.winnercontinue));
        assertEquals(1000, getBOOT());
        idle(5100);
        assertEquals(2, getGP());
        for (int no = 1; no >= 0; no--) {
            idle(1900);
            w = deal(p, R.id.tvandar, 1);
            tap(w.findViewById(R.id.winnerlobby));
            Alert a = next(w, Alert.class);
            assertEquals("Do you want to leave the table?", text(a, R.id.alertdescription));
            assertEquals(View.GONE, a.findViewById(R.id.alertokbtn).getVisibility());
            tap(a.findViewById(no == 1 ? R.id.alertnobtn : R.id.alertyesbtn));
            assertEquals(no == 0, p.isFinishing());
            idle(5100);
            assertEquals(3, getGP());
        }
    }

    /** Back, enabled once the boot is taken, asks to exit (type 3): No plays on, Yes closes Playing and counts the exit. */
    @Test
    public void backAsksBeforeLeaving() {
        Playing p = play();
        View back = p.findViewById(R.id.ivplayback);
        assertFalse(back.isEnabled());
        idle(6800);
        assertTrue(back.isEnabled());
        for (int id : new int[] {R.id.alertnobtn, R.id.alertyesbtn}) {
            tap(back);
            Alert a = next(p, Alert.class);
            assertEquals("Are you sure want to Exit?", text(a, R.id.alertdescription));
            tap(a.findViewById(id));
            assertTrue(a.isFinishing());
            assertEquals(id == R.id.alertyesbtn, p.isFinishing());
        }
        assertEquals(1, GetGameExitCount());
    }

    /** The player's picture at the table opens the profile read-only. */
    @Test
    public void pictureOpensReadOnlyProfile() {
        Playing p = play();
        tap(p.findViewById(R.id.frmplayuserimgholder));
        EditProfile e = next(p, EditProfile.class);
        assertTrue(getInstance().profileClick);
        assertEquals(View.GONE, e.findViewById(R.id.profileeditnamebtn).getVisibility());
    }

    /** With chips only equal to the boot, the out-of-chips dialog shows, Playing closes, and Buy opens the store. */
    @Test
    public void tooFewChipsClosesTheTable() {
        Dashboard d = start(Dashboard.class);
        setCHIPS(100);
        tap(d.findViewById(R.id.playnowbtn));
        Playing p = next(d, Playing.class);
        assertEquals("Out of Chips", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.outoftitle)).getText().toString());
        assertTrue(p.isFinishing());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.outofbuybtn));
        next(p, Store.class);
    }

    /** Rank history, boot tiers, strict chip check, Alert's button types. */
    @Test
    public void rules() {
        Playing p = play();
        ArrayList<Integer> picks = new ArrayList<>();
        for (int i = 0; i < 300; i++) {
            int v = p.getNextInt(1, 13);
            assertTrue(v >= 1 && v <= 13 && !picks.subList(Math.max(0, i - 5), i).contains(v));
            picks.add(v);
        }
        setCHIPS(2000);
        p.setbootvalues();
        assertEquals(500, getBOOT());
        setCHIPS(300);
        p.setbootvalues();
        assertEquals(500, getBOOT());
        setBOOT(100);
        setCHIPS(100);
        assertFalse(p.checkChips());
        setCHIPS(101);
        assertTrue(p.checkChips());
        Alert a = Robolectric.buildActivity(Alert.class, new Intent(p, Alert.class)
                .putExtra("data", Events.alert("m", 1).toString())).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.alertokbtn).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.alertyesbtn).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.alertnobtn).getVisibility());
    }
}
