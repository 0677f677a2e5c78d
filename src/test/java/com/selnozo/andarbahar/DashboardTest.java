package com.selnozo.andarbahar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import org.junit.Test;

public class DashboardTest extends TestBase {

    private void opens(Dashboard dashboard, int button, Class<? extends Activity> screen) {
        tap(dashboard.findViewById(button));
        assertEquals(screen.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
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

        dashboard.findViewById(R.id.playnowbtn).performClick();
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }
}
