/*
 * Checks three helpers. Numbers are grouped with commas below a million and abbreviated from a
 * million up. The click sound plays only while sound is on, checked against Robolectric's record
 * of the pool's plays. Bitmap comparison gives 1 for equal bitmaps and 0 for bitmaps of the same
 * size in different pixel formats.
 */
package com.selnozo.andarbahar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.media.SoundPool;

import com.utils.BitmapUtils;
import com.utils.Database;
import com.utils.Music;
import com.utils.NumberFormat;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

public class UtilsTest extends TestBase {

    @Test
    public void numbersAreGroupedBelowAMillionAndAbbreviatedFromIt() {
        assertEquals("999,999", NumberFormat.getNumFormat("999999"));
        assertEquals("1.0M", NumberFormat.getNumFormat("1000000"));
        // 1234567 shows as "1.23M", so up to two decimals are kept, while an exact million still
        // shows one decimal.
        assertEquals("1.23M", NumberFormat.getNumFormat("1234567"));
        assertEquals("2.5B", NumberFormat.getNumFormat("2500000000"));
        assertEquals("1.0T", NumberFormat.getNumFormat("1000000000000"));
        assertEquals("-5,000", Database.NumFormat(-5000));
    }

    @Test
    public void soundsPlayOnlyWhileSoundIsOn() throws Exception {
        java.lang.reflect.Field pool = Music.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        // Reads the Music singleton's private pool by reflection, so its played resources can be
        // checked.
        SoundPool sounds = (SoundPool) pool.get(Music.getInst(RuntimeEnvironment.getApplication()));
        // Drops plays recorded earlier, so the assertFalse sees only the click made with sound
        // off.
        shadowOf(sounds).clearPlayed();
        Database.setSOUND(false);
        Music.clickSound();
        assertFalse(shadowOf(sounds).wasResourcePlayed(R.raw.click));
        Database.setSOUND(true);
        Music.clickSound();
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.click));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bitmapsOfOneSizeButOtherPixelFormatsShareNoBytes() {
        Bitmap wide = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        assertEquals(1f, BitmapUtils.compareEquivalance(wide, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)), 0);
        // Both bitmaps are 4 by 4, but in different pixel formats, so the comparison gives 0.
        assertEquals(0f, BitmapUtils.compareEquivalance(wide, Bitmap.createBitmap(4, 4, Bitmap.Config.RGB_565)), 0);
    }
}
