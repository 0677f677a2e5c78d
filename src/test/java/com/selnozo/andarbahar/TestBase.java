package com.selnozo.andarbahar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.utils.Database;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedSystemClock;

import java.lang.reflect.Method;

import java.time.Duration;

/**
 * What the tests share: the player's values opened as the app opens them, and a clock that a tap
 * moves past the screens' 2 s double-tap guards.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestBase {

    @Before
    public void openDatabase() {
        new Database(RuntimeEnvironment.getApplication());
    }

    /** Runs what the main looper has due in the next ms. */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Taps v as a person would, more than 2 s after the last tap: the screens' guards read
     * elapsedRealtime, which moves on alone, so no delayed work runs meanwhile.
     */
    static void tap(View v) {
        try {
            Method deepSleep = ShadowPausedSystemClock.class.getDeclaredMethod("deepSleep", long.class);
            deepSleep.setAccessible(true);
            deepSleep.invoke(null, 2100L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        v.performClick();
        idle(0);
    }

    static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Opens the screen that from started, as Android would, after checking which it is. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
