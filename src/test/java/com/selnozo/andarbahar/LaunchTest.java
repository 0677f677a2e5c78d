/*
 * Finds the launcher activity through the manifest instead of naming it, then starts it. Advancing
 * the main looper shows the Dashboard starts at one second and not at 900 ms. The Dashboard is
 * then built from that intent and checked for the default player a fresh start shows.
 */
package com.selnozo.andarbahar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Resolves the manifest's launcher, starts it, and the Dashboard opens a second later.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    @SuppressWarnings("unchecked")
    public void launcherOpensDashboardAfterOneSecond() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        // Loading the class by its manifest name means the check follows whichever activity the
        // manifest marks as launcher.
        Class<? extends Activity> launcherClass = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
        Activity splash = Robolectric.buildActivity(launcherClass, main).setup().get();

        // idleFor runs every posted task due within the span. Nothing has started by 900 ms, and
        // the Dashboard start comes by 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Dashboard.class.getName(), next.getComponent().getClassName());

        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class, next).setup().get();
        String name = ((TextView) dashboard.findViewById(R.id.profileusername)).getText().toString();
        String chips = ((TextView) dashboard.findViewById(R.id.coinamountbtn)).getText().toString();
        String coins = ((TextView) dashboard.findViewById(R.id.dashboardcoinstore1)).getText().toString();
        String version = ((TextView) dashboard.findViewById(R.id.versiontxt)).getText().toString();
        // Prints the four values so a failing run shows them all, not only the first mismatch.
        System.out.println("Dashboard: name " + name + ", chips " + chips + ", coins " + coins + ", version " + version);
        assertEquals("Guest", name);
        // The default 1000000 chips are shown abbreviated as 1.0M.
        assertEquals("1.0M", chips);
        assertEquals("10", coins);
        assertEquals("1", version);
    }
}
