/*
 * Sits between TripView and TripInteractor. Each request method shows the progress bar and then
 * starts the interactor call with this presenter as listener; each listener callback hides the bar
 * before forwarding the result to the matching view method. The bar is not counted, so when two
 * requests overlap the first to finish hides it while the other is still running.
 */
package com.torsavel.BlueRide_DriverApp.TripFlow.Presenter;

import android.content.Context;

import com.torsavel.BlueRide_DriverApp.TripFlow.Model.RouteModel;
import com.torsavel.BlueRide_DriverApp.TripFlow.View.TripView;

import java.util.ArrayList;

public class TripPresenter implements TripInteractor.FinishedListener {
    private TripView tripView;
    private TripInteractor tripInteractor;

    public TripPresenter(TripView tripView, TripInteractor tripInteractor) {
        this.tripView = tripView;
        this.tripInteractor = tripInteractor;
    }

    /**
     * Results for this request are posted to the main thread, so they arrive only after this
     * method has returned.
     */
    public void getRoute(Context context, String trip_type) {
        tripView.showProgressBar();
        tripInteractor.getRoute(context, trip_type, this);
    }

    /**
     * bus_route_id goes into the request path; parent_id, trip_type and action are sent as form
     * fields.
     */
    public void notifyParent(Context context, int bus_route_id, int parent_id, String trip_type, String action) {
        tripView.showProgressBar();
        tripInteractor.notifyParent(context, bus_route_id, parent_id, trip_type, action, this);
    }

    public void setStudentStatus(Context context, int bus_route_id, ArrayList<Integer> student_ids
            , Double lat, Double lng, String trip_type, String action) {
        tripView.showProgressBar();
        tripInteractor.setStudentStatus(context, bus_route_id, student_ids, lat, lng, trip_type, action, this);
    }

    public void startAfternoon(Context context, int bus_route_id, ArrayList<Integer> student_ids
            , Double lat, Double lng, String trip_type) {
        tripView.showProgressBar();
        tripInteractor.startAfternoon(context, bus_route_id, student_ids, lat, lng, trip_type, this);
    }

    public void endTrip(Context context, int bus_route_id, Double lat, Double lng, String trip_type) {
        tripView.showProgressBar();
        tripInteractor.endTrip(context, bus_route_id, lat, lng, trip_type, this);
    }

    @Override
    public void onSuccesGetRoute(RouteModel route) {
        tripView.hideProgressBar();
        tripView.onSuccessGetRoute(route);
    }

    /**
     * Failures from every request end up here, so the view sees only the message and code, never
     * which request failed.
     */
    @Override
    public void onError(String message, int code) {
        tripView.hideProgressBar();
        tripView.onError(message, code);
    }

    /**
     * Results from both startAfternoon and endTrip arrive here, so the view's onSucces runs for
     * either one.
     */
    @Override
    public void onSuccess() {
        tripView.hideProgressBar();
        tripView.onSucces();
    }


    @Override
    public void onSuccesNotifyParentApproaching() {
        tripView.hideProgressBar();
        tripView.onSuccessApproaching();
    }

    @Override
    public void onSuccessNotifyParentArrived() {
        tripView.hideProgressBar();
        tripView.onSuccessArrived();
    }

    @Override
    public void onSuccessSetStudentStatus() {
        tripView.hideProgressBar();
        tripView.onSuccessSetStudentStatus();

    }
}
