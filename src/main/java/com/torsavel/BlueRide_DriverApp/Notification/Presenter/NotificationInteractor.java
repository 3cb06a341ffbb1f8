/*
 * Runs the three notification web calls through Retrofit and RxJava Singles and reports their
 * outcomes to a NotificationFinishedListener. Each method builds an ApiServices proxy from
 * ApiClient, runs the request on the io scheduler and delivers the result on the Android main
 * thread, so listener callbacks may touch views. A 2xx response passes the parsed body to a
 * success callback. For the list and single-message fetches, a non-2xx response becomes the
 * server's "message" text or a generic string, and a transport failure gets the generic string.
 * Every error code passed on is 0.
 */
package com.torsavel.BlueRide_DriverApp.Notification.Presenter;

import android.content.Context;
import android.util.Log;

import com.torsavel.BlueRide_DriverApp.Network.ApiClient;
import com.torsavel.BlueRide_DriverApp.Network.ApiServices;
import com.torsavel.BlueRide_DriverApp.Notification.Model.NotificationModel;
import com.torsavel.BlueRide_DriverApp.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class NotificationInteractor {

    /**
     * Callbacks arrive on the main thread. The two onSuccess overloads are told apart by their
     * arguments: the list form answers getAllNotifications, and the no-argument form answers
     * userReadMessage.
     */
    public interface NotificationFinishedListener {
        void onSuccess(ArrayList<NotificationModel> response);
        void onSuccessGetMessage(NotificationModel response);
        void onError(String message, int errorCode);
        void onSuccess();
    }

    /**
     * Fetches all notifications. A DisposableSingleObserver receives either onSuccess or onError
     * once, so the listener gets exactly one of onSuccess(list) or onError per call.
     */
    public void getAllNotifications(Context context, NotificationFinishedListener listener) {
        // A new service proxy is created on every call from the client that ApiClient returns for
        // this context.
        ApiServices apiServices = ApiClient.getClient(context).create(ApiServices.class);
        // subscribeOn moves the request off the main thread, and observeOn brings the callbacks
        // back to it, which the presenter's view updates rely on.
        apiServices.getAllNotifications()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<Response<ArrayList<NotificationModel>>>() {
                    @Override
                    public void onSuccess(Response<ArrayList<NotificationModel>> response) {
                        // Retrofit counts any 2xx status as successful; every other status falls
                        // to the error-body branch.
                        if (response.isSuccessful()) {
                            listener.onSuccess(response.body());
                        } else {
                            // If the error body is not JSON or has no "message" key, the
                            // listener gets the generic server error.
                            try {
                                // string() reads and consumes the error body, so it can be read
                                // only once here.
                                JSONObject jsonObject = new JSONObject(response.errorBody().string());
                                // For an error body such as {"message":"Not found"}, the listener
                                // gets "Not found" with code 0.
                                listener.onError(jsonObject.getString("message"), 0);
                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                                listener.onError(context.getString(R.string.server_error), 0);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network failures, timeouts and body conversion errors end here instead
                        // of in onSuccess.
                        Log.d("Notification_onError: ", e.toString());
                        listener.onError(context.getString(R.string.server_error), 0);
                    }
                });
    }

    /**
     * Marks one message as read on the server. The listener hears only onSuccess(), and only after
     * a 2xx response; other responses and failures are logged or dropped without a callback.
     */
    public void userReadMessage(Context activity, int notificationId, NotificationFinishedListener listener) {
        ApiServices services = ApiClient.getClient(activity).create(ApiServices.class);
        services.userReadMessage(notificationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<Response<ResponseBody>>() {
                    @Override
                    public void onSuccess(Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            Log.d("response", response.message());
                            listener.onSuccess();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("Notification_onError: ", e.toString());
                    }
                });
    }

    /**
     * Fetches one message by id and reports it through onSuccessGetMessage, with the same error
     * handling as getAllNotifications.
     */
    public void getMessage(Context activity, int notificationId, NotificationFinishedListener listener) {
        ApiServices services = ApiClient.getClient(activity).create(ApiServices.class);
        services.getMessage(notificationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<Response<NotificationModel>>() {
                    @Override
                    public void onSuccess(Response<NotificationModel> response) {
                        if (response.isSuccessful()) {
                            listener.onSuccessGetMessage(response.body());
                        } else {
                            try {
                                // Same parsing as the list fetch: a JSON error body with a
                                // "message" key gives that text, anything else gives the generic
                                // server error.
                                JSONObject jsonObject = new JSONObject(response.errorBody().string());
                                listener.onError(jsonObject.getString("message"), 0);
                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                                listener.onError(activity.getString(R.string.server_error), 0);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("Notification_onError: ", e.toString());
                        listener.onError(activity.getString(R.string.server_error), 0);
                    }
                });
    }
}
