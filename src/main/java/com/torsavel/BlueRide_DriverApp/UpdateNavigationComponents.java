/*
 * Callbacks a host activity offers so fragments can toggle bottom navigation, the drawer, action
 * bar colour, a progress bar, the keyboard and notification UI.
 */
package com.torsavel.BlueRide_DriverApp;

import android.app.Activity;

public interface UpdateNavigationComponents {
    void disableBottomNav();

    void disableNavDrawer();

    void enableBottomNav();

    void enableNavDrawer();

    void setWhiteActionBar();

    void setNavyActionBar();

    void showProgressBar();

    void hideProgressBar();

    void hideSoftKeyboard(Activity activity);

    void hideNotifaicationLayout();

    void UpdateNotificationCount(Integer count);
}
