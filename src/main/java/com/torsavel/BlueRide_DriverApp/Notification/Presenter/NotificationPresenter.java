/*
 * Sits between a NotificationView and a NotificationInteractor: each request method forwards to
 * the interactor with itself as the listener, and each callback hides the progress bar before
 * passing the result to the view. getAllNotifications and getMessage show the progress bar first.
 * userReadMessage does not, so its callback hides a bar it never showed.
 */
package com.torsavel.BlueRide_DriverApp.Notification.Presenter;

import android.content.Context;

import com.torsavel.BlueRide_DriverApp.Notification.Model.NotificationModel;
import com.torsavel.BlueRide_DriverApp.Notification.View.NotificationView;

import java.util.ArrayList;

public class NotificationPresenter implements NotificationInteractor.NotificationFinishedListener {

    private NotificationView view;
    private NotificationInteractor interactor;

    public NotificationPresenter(NotificationView view, NotificationInteractor interactor) {
        this.view = view;
        this.interactor = interactor;
    }

    /**
     * The bar is shown before the request starts; the callback that hides it arrives later on the
     * main thread.
     */
    public void getAllNotifications(Context context) {
        view.showProgressBar();
        interactor.getAllNotifications(context, this);
    }

    public void userReadMessage(Context activity, int notificationId) {
        interactor.userReadMessage(activity, notificationId, this);
    }

    public void getMessage(Context activity, int notificationId) {
        view.showProgressBar();
        interactor.getMessage(activity, notificationId, this);
    }

    @Override
    public void onSuccess(ArrayList<NotificationModel> response) {
        // Hiding first means the bar comes down whichever callback arrives, success or error.
        view.hideProgressBar();
        view.onSuccess(response);
    }

    @Override
    public void onSuccessGetMessage(NotificationModel response) {
        view.hideProgressBar();
        view.onSuccessGetMessage(response);
    }

    @Override
    public void onError(String message, int errorCode) {
        view.hideProgressBar();
        view.onError(message, errorCode);
    }

    @Override
    public void onSuccess() {
        view.hideProgressBar();
        view.onSuccess();
    }
}
