package com.selnozo.andarbahar;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.utils.Database;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Chips to diamonds: the chips must exceed the amount. */
public class ConvertChipsToDiamondTest extends TestBase {
    static final String POOR = "You don't have enough chips..!";

    /** Types the diamonds, taps Convert and returns the dialog's message. */
    static String convert(ConvertChipsToDiamond c, String diamonds) {
        c.diamondInput.setText(diamonds);
        assertEquals(diamonds + "000", text(c, R.id.Chips));
        tap(c.convertButton);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Converts 5 diamonds, refuses 2000, and an emptied field shows 0 chips. */
    @Test
    public void convertTakesChipsAndAddsDiamonds() {
        Dashboard d = start(Dashboard.class);
        tap(d.findViewById(R.id.dashboardcoinstore1));
        ConvertChipsToDiamond c = next(d, ConvertChipsToDiamond.class);
        assertEquals("Successfully Converted 5 Diamond.", convert(c, "5"));
        assertEquals(995000, Database.getCHIPS());
        assertEquals(15, Database.getCoins());
        assertEquals("0", text(c, R.id.Chips));
        assertEquals(POOR, convert(c, "2000"));
        assertEquals(995000, Database.getCHIPS());
        c.diamondInput.setText("");
        assertEquals("0", text(c, R.id.Chips));
    }

    /** Chips equal to the amount are refused; one chip more converts. */
    @Test
    public void chipsEqualToTheAmountAreRefused() {
        ConvertChipsToDiamond c = start(ConvertChipsToDiamond.class);
        Database.setCHIPS(3000);
        assertEquals(POOR, convert(c, "3"));
        Database.setCHIPS(3001);
        assertEquals("Successfully Converted 3 Diamond.", convert(c, "3"));
        assertEquals(1, Database.getCHIPS());
    }
}
