package com.torsavel.BlueRide_DriverApp;

import android.view.View;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class DrawerActivityTest extends AppTest {

    @Test
    public void startsOnTheSplashScreenWithNavigationLocked() {
        launch();
        assertEquals(R.id.splashFragment, nav().getCurrentDestination().getId());
        assertNotNull(screen().getView().findViewById(R.id.logo_splash));
        assertEquals(View.GONE, view(R.id.bottom_navigation_main).getVisibility());
        assertEquals(androidx.drawerlayout.widget.DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                ((androidx.drawerlayout.widget.DrawerLayout) view(R.id.drawer_layout)).getDrawerLockMode(androidx.core.view.GravityCompat.START));
    }
}
