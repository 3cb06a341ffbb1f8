/*
 * Checks DrawerActivity's own behaviour: how it starts on the splash screen, how the splash delay
 * survives a pause, that it leaves the badge channel when closed, and that hiding the keyboard
 * with nothing focused is handled.
 */
package com.torsavel.BlueRide_DriverApp;

import android.view.View;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class DrawerActivityTest extends AppTest {

    @Test
    public void startsOnTheSplashScreenWithNavigationLocked() {
        launch();
        assertEquals(R.id.splashFragment, nav().getCurrentDestination().getId());
        assertNotNull(screen().getView().findViewById(R.id.logo_splash));
        // Until a driver logs in, the bottom navigation is hidden and the drawer is locked closed.
        assertEquals(View.GONE, view(R.id.bottom_navigation_main).getVisibility());
        assertEquals(androidx.drawerlayout.widget.DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                ((androidx.drawerlayout.widget.DrawerLayout) view(R.id.drawer_layout)).getDrawerLockMode(androidx.core.view.GravityCompat.START));
    }

    @Test
    public void splashRoutesOnceWhenPausedDuringItsDelay() {
        launch();
        advance(1000);
        // The pause at 1,000 ms drops the pending route, and resume schedules a new one. At 1,200
        // ms after resume nothing has fired. By 2,200 ms the app has navigated once, leaving the
        // splash screen directly below the language screen.
        controller.pause().resume();
        advance(1200);
        assertEquals(R.id.splashFragment, nav().getCurrentDestination().getId());
        advance(1000);
        assertEquals(R.id.changeLanguageFragment, nav().getCurrentDestination().getId());
        assertEquals(R.id.splashFragment, nav().getPreviousBackStackEntry().getDestination().getId());
    }

    @Test
    public void closingTheAppLeavesTheBadgeChannel() {
        loggedIn();
        launch();
        // Once logged in, the activity subscribes to the driver's notify channel, whose suffix is
        // DRIVER's id. Destroying the activity must unsubscribe it.
        waitFor(() -> pusher.isSubscribed("notify_7"));
        controller.pause().stop().destroy();
        // Cleared so that AppTest's teardown does not destroy the activity a second time.
        controller = null;
        waitFor(() -> !pusher.isSubscribed("notify_7"));
    }

    @Test
    public void hidingTheKeyboardWithNothingFocusedDoesNotCrash() {
        DrawerActivity activity = launch();
        assertNull(activity.getCurrentFocus());
        // getCurrentFocus is null here, so this checks that the method copes when no view is
        // focused.
        activity.hideSoftKeyboard(activity);
    }
}
