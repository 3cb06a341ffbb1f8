/*
 * Callbacks the trip presenter calls on its view to toggle progress, report each request's
 * success, and report errors with a message and code.
 */
package com.torsavel.BlueRide_DriverApp.TripFlow.View;

import com.torsavel.BlueRide_DriverApp.TripFlow.Model.RouteModel;

public interface TripView {
    void showProgressBar();

    void hideProgressBar();

    void onSucces();

    void onSuccessSetStudentStatus();

    void onSuccessGetRoute(RouteModel data);

    void onError(String message, int code);

    void onSuccessApproaching();

    void onSuccessArrived();

}
