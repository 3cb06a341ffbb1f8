package com.torsavel.BlueRide_DriverApp;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * The README's start command: launches DrawerActivity as the launcher does, against the stand-ins,
 * lets the splash screen route, and prints the texts the screen then shows. Not part of the test run
 * (its name matches no test pattern); -Dlogged_in=true starts as a logged-in driver.
 */
public class StartApp extends AppTest {

    @Test
    public void run() {
        if (Boolean.getBoolean("logged_in")) loggedIn();
        launch();
        System.out.println("Screen: " + app.getResources().getResourceEntryName(nav().getCurrentDestination().getId()));
        advance(2150);
        waitFor(() -> nav().getCurrentDestination().getId() != R.id.splashFragment);
        System.out.println("Screen: " + app.getResources().getResourceEntryName(nav().getCurrentDestination().getId()));
        print(controller.get().getWindow().getDecorView());
    }

    private void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
