/*
 * Callbacks the authentication presenter uses to drive a screen's progress display, success and
 * error handling.
 */
package com.torsavel.BlueRide_DriverApp.Authentication.View;

public interface AuthView {

    void showProgressBar();
    void hideProgressBar();
    void onSuccess();
    void onError(String error, int errorCode);
}
