/*
 * Callbacks the notifications presenter uses to report back to its screen: showing and hiding
 * progress, success with or without a list, a single message result, and errors carrying a message
 * and a numeric code.
 */
package com.torsavel.BlueRide_DriverApp.Notification.View;

import com.torsavel.BlueRide_DriverApp.Notification.Model.NotificationModel;

import java.util.ArrayList;

public interface NotificationView {
    void showProgressBar();
    void hideProgressBar();
    void onSuccess();
    void onSuccess(ArrayList<NotificationModel> data);
    void onError(String error, int code);
    void onSuccessGetMessage(NotificationModel result);
}
