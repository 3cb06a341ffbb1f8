/*
 * Sends the trip-flow requests to the server and turns each outcome into a call on a
 * FinishedListener. Every method builds an ApiServices from ApiClient.getClient(context), runs the
 * returned Single on the io scheduler and observes it on the Android main thread, so listener
 * callbacks always arrive on the main thread. Because each call is typed Response<...>, HTTP error
 * statuses arrive in onSuccess and are sorted there with isSuccessful(), and the observer's
 * onError sees only transport or conversion failures. The class holds no state, so one instance
 * can serve overlapping requests, each with its own listener.
 */
package com.torsavel.BlueRide_DriverApp.TripFlow.Presenter;

import android.content.Context;

import com.torsavel.BlueRide_DriverApp.Network.ApiClient;
import com.torsavel.BlueRide_DriverApp.Network.ApiServices;
import com.torsavel.BlueRide_DriverApp.R;
import com.torsavel.BlueRide_DriverApp.TripFlow.Model.RouteModel;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class TripInteractor {

    public TripInteractor() {
    }

    /**
     * onSuccess is shared by startAfternoon and endTrip, so the receiver cannot tell from the
     * callback alone which request finished. The int passed to onError is 0 or -1 depending on the
     * method and the failure path, as traced at each method below.
     */
    public interface FinishedListener {
        void onSuccesGetRoute(RouteModel model);

        void onSuccesNotifyParentApproaching();

        void onSuccessNotifyParentArrived();

        void onSuccess();

        void onSuccessSetStudentStatus();

        void onError(String message, int code);

    }

    /**
     * A 2xx reply with a body goes to onSuccesGetRoute. A 2xx reply without a body and any non-2xx
     * status both give driver_error with code 0, and a transport or conversion failure gives
     * server_error with code 0.
     */
    public void getRoute(Context context, String tripType, FinishedListener listener) {

        ApiServices mApiService = ApiClient.getClient(context).create(ApiServices.class);
        Single<Response<RouteModel>> call = mApiService.getRoute(tripType);
        // subscribeOn moves the network work off the caller's thread, and observeOn brings the
        // result back to the main thread, which the view callbacks need because they show toasts
        // and navigate.
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<Response<RouteModel>>() {
                    @Override
                    public void onSuccess(Response<RouteModel> response) {
                        if (response.isSuccessful()) {
                            // Retrofit gives a null body for an empty 2xx reply such as 204, and
                            // this check routes that case to the error path.
                            if (response.body() != null) {
                                listener.onSuccesGetRoute(response.body());
                            } else {
                                listener.onError(context.getString(R.string.driver_error), 0);
                            }
                        } else {
                            listener.onError(context.getString(R.string.driver_error), 0);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(context.getString(R.string.server_error), 0);
                    }
                });
    }

    /**
     * On a 2xx reply the action string alone chooses between the approaching and arrived
     * callbacks. Every failure, whether an HTTP status or a transport error, gives server_error
     * with code -1.
     */
    public void notifyParent(Context context, int bus_route_id, int parent_id, String trip_type, String action, FinishedListener listener) {
        ApiServices mApiService = ApiClient.getClient(context).create(ApiServices.class);
        Single<Response<ResponseBody>> call = mApiService.notifyParent(bus_route_id, parent_id, trip_type, action);
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<Response<ResponseBody>>() {
                    @Override
                    public void onSuccess(Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            // This is an exact, case-sensitive comparison with the literal; any
                            // other action string on a successful reply falls through to the
                            // arrived callback.
                            if (action.equals("bus_approaching ")) {
                                listener.onSuccesNotifyParentApproaching();
                            } else {
                                listener.onSuccessNotifyParentArrived();
                            }
                        } else {
                            listener.onError(context.getString(R.string.server_error), -1);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(context.getString(R.string.server_error), -1);
                    }
                });
    }

    /**
     * For 400 and 401, the server's JSON "message" text goes straight to the view. Every other
     * failure, or a 400/401 body without it, gets the generic server_error with 0.
     */
    public void setStudentStatus(Context context, int bus_route_id, ArrayList<Integer> student_ids, Double lat, Double lng, String trip_type, String action, FinishedListener listener) {
        ApiServices mApiService = ApiClient.getClient(context).create(ApiServices.class);
        Single<Response<ResponseBody>> call = mApiService.setStudentStatus(bus_route_id, student_ids, lat, lng, trip_type, action);
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<Response<ResponseBody>>() {
                    @Override
                    public void onSuccess(Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            listener.onSuccessSetStudentStatus();
                        } else {
                            // Example: a 400 with body {"message":"Already marked"} reaches the
                            // view as the text Already marked with code 0.
                            if (response.code() == 400) {
                                try {
                                    // If the error body is not JSON or has no "message" key, the
                                    // generic server_error is reported instead.
                                    JSONObject jObjError = new JSONObject(response.errorBody().string());
                                    listener.onError(jObjError.getString("message"), 0);
                                } catch (JSONException | IOException e) {
                                    // The stack trace goes only to the log; the view still gets a
                                    // message through the next line.
                                    e.printStackTrace();
                                    listener.onError(context.getString(R.string.server_error), 0);
                                }

                            } else if (response.code() == 401) {
                                try {
                                    // This repeats the 400 branch's parsing. errorBody().string()
                                    // reads and closes the body, so it can be consumed only once
                                    // per response.
                                    JSONObject jObjError = new JSONObject(response.errorBody().string());
                                    listener.onError(jObjError.getString("message"), 0);
                                } catch (JSONException | IOException e) {
                                    e.printStackTrace();
                                    listener.onError(context.getString(R.string.server_error), 0);
                                }
                            } else
                                listener.onError(context.getString(R.string.server_error), 0);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport failure here uses code 0, the same as an HTTP error, while
                        // notifyParent and endTrip use -1 for it.
                        listener.onError(context.getString(R.string.server_error), 0);
                    }
                });
    }

    /**
     * Sends the chosen student ids with the current position to start the trip. A 2xx reply gives
     * onSuccess, a non-2xx status gives server_error with 0, and a transport failure gives
     * server_error with -1, so the code tells the two failures apart.
     */
    public void startAfternoon(Context context, int bus_route_id, ArrayList<Integer> student_ids
            , Double lat, Double lng, String trip_type, FinishedListener listener) {
        ApiServices mApiService = ApiClient.getClient(context).create(ApiServices.class);
        Single<Response<ResponseBody>> call = mApiService.startAfternoon(bus_route_id, student_ids, lat, lng, trip_type);
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<Response<ResponseBody>>() {
                    @Override
                    public void onSuccess(Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            listener.onSuccess();
                        } else {
                            listener.onError(context.getString(R.string.server_error), 0);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(context.getString(R.string.server_error), -1);
                    }
                });
    }

    /**
     * A 2xx reply gives onSuccess, and every failure gives server_error with -1, so here the code
     * cannot separate an HTTP error from a lost connection.
     */
    public void endTrip(Context context, int bus_route_id, Double lat, Double lng, String trip_type, FinishedListener listener) {
        ApiServices mApiService = ApiClient.getClient(context).create(ApiServices.class);
        Single<Response<ResponseBody>> call = mApiService.endTrip(bus_route_id, lat, lng, trip_type);
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<Response<ResponseBody>>() {
                    @Override
                    public void onSuccess(Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            listener.onSuccess();
                        } else {
                            listener.onError(context.getString(R.string.server_error), -1);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(context.getString(R.string.server_error), -1);
                    }
                });
    }

}
