/*
 * Runs the driver account requests against ApiServices (sign-in, profile lookup by id, password
 * reset request and code check, setting a new password, changing it, and editing the profile) and
 * reports the outcome to an AuthenticationFinishedListener. Every request method creates a service
 * proxy from ApiClient, subscribes on the io scheduler and observes on the Android main thread, so
 * listener calls and UserPreference writes happen on the UI thread. Successful replies may store
 * the token, profile or login flag in UserPreference. Error replies have their bodies parsed as
 * JSON into a message and an integer code. Unreadable bodies, unexpected statuses and transport
 * failures become the server_error string.
 */
package com.torsavel.BlueRide_DriverApp.Authentication.Presenter;

import android.content.Context;
import android.util.Log;

import com.torsavel.BlueRide_DriverApp.Authentication.Model.UpdateUser;
import com.torsavel.BlueRide_DriverApp.Authentication.Model.UserModel;
import com.torsavel.BlueRide_DriverApp.Network.ApiClient;
import com.torsavel.BlueRide_DriverApp.Network.ApiServices;
import com.torsavel.BlueRide_DriverApp.R;
import com.torsavel.BlueRide_DriverApp.Utils.Constant;
import com.torsavel.BlueRide_DriverApp.Utils.UserPreference;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Has no fields, so calls share no state here; each method builds its own service proxy and
 * subscription.
 */
public class AuthenticationInteractor {


    /**
     * Signs in with country code, phone and password. On a 2xx reply the token, then the full
     * profile, then the login flag are written to UserPreference before onSuccess, so whatever
     * reacts to the success can read all three.
     */
    public void login(Context context, String countryCode, String phone, String password, AuthenticationFinishedListener listener) {


        // The service proxy is created per call and is not cached in this class.
        ApiServices services = ApiClient.getClient(context).create(ApiServices.class);
        // Constant.PLATFORM is sent with every login.
        services.login(countryCode, phone, password,Constant.PLATFORM)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<Response<UserModel>>() {


                    // With Retrofit's Response wrapper, non-2xx statuses still arrive here; only
                    // transport or conversion failures go to onError below.
                    @Override
                    public void onSuccess(Response<UserModel> response) {
                        // isSuccessful is true for any 2xx status.
                        if (response.isSuccessful()) {
                            UserModel userModel = response.body();
                            UserPreference.storeToken(context, userModel.getToken());
                            UserPreference.saveUserProfile(context,userModel);
                            UserPreference.setLoginState(context, true);
                            listener.onSuccess();
                        } else if (response.code() == 401) {

                            // A 401 passes both the message and the code from the response body to
                            // the listener. If the body can't be read or parsed, the listener gets
                            // the generic server error.
                            try {

                                JSONObject object = new JSONObject(response.errorBody().string());
                                // Example: a body {"message":"Wrong password","code":5} gives
                                // onError("Wrong password", 5).
                                listener.onError(object.getString("message"), object.getInt("code"));

                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                                listener.onError(context.getString(R.string.server_error), -1); // server error
                            }

                        } else {

                            listener.onError(context.getString(R.string.server_error), -1); // server error
                        }
                    }

                    // Network or conversion failures are reported as the generic server error with
                    // code -1.
                    @Override
                    public void onError(Throwable e) {

                        listener.onError(context.getString(R.string.server_error), -1); // server error
                    }
                });

    }

    /**
     * Fetches the profile for an id and, on success, replaces the saved profile; the token and
     * login state are left as they are.
     */
    public void getUserInfo(Context context, String id, AuthenticationFinishedListener listener) {

        ApiServices services = ApiClient.getClient(context).create(ApiServices.class);
        services.getUserInfo(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<Response<UserModel>>() {
                    @Override
                    public void onSuccess(Response<UserModel> response) {

                        if (response.isSuccessful()) {
                            UserModel userModel = response.body();
                            UserPreference.saveUserProfile(context, userModel);
                            listener.onSuccess();

                        } else if (response.code() == 422) {
                            try {
                                JSONObject jsonObjectError = new JSONObject(response.errorBody().string());
                                // getString hands back the nested errors object as JSON text,
                                // which is parsed again. Example:
                                // {"message":"Invalid","errors":{"national_id":["already used"]}}
                                // gives onError("already used", 3), while errors without
                                // national_id give the generic error.
                                jsonObjectError = new JSONObject(jsonObjectError.getString("errors"));
                                if (jsonObjectError.has("national_id")) {
                                    JSONArray jsonArray = jsonObjectError.getJSONArray("national_id");
                                    // An empty national_id array throws JSONException and so ends
                                    // in the generic error.
                                    listener.onError(jsonArray.get(0).toString(), 3);

                                } else {
                                    listener.onError(context.getString(R.string.server_error), -1); // server error
                                }
                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                                listener.onError(context.getString(R.string.server_error), -1); // server error
                            }
                        } else{
                            // Any other non-2xx status is expected to carry a top-level message,
                            // passed on with code 0; for example a 404 with {"message":"Not
                            // found"} gives onError("Not found", 0).
                            try {
                                JSONObject jsonObjectError = new JSONObject(response.errorBody().string());
                                listener.onError(jsonObjectError.getString("message"), 0);

                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                                listener.onError(context.getString(R.string.server_error), -1); // server error
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(context.getString(R.string.server_error), -1); // server error
                    }
                });
    }

    /**
     * Sends the reset request; a 2xx reply is reported as success without its body being read.
     */
    public void resetPassword(Context context, String countryCode, String phone, String email, String nationalId, String channel, AuthenticationFinishedListener listener) {
        ApiServices services = ApiClient.getClient(context).create(ApiServices.class);
        services.resetPassword(countryCode, phone, email, nationalId, channel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<Response<ResponseBody>>() {


                    @Override
                    public void onSuccess(Response<ResponseBody> value) {

                        if (value.isSuccessful()) {
                            listener.onSuccess();
                        } else if (value.code() == 422) {
                            // Parsing can fail at either level; a missing message or errors key
                            // lands in the catch and becomes the generic error.
                            try {

                                JSONObject jsonObjectError = new JSONObject(value.errorBody().string());
                                // The top-level message is read before the variable is reused for
                                // the nested errors map, because it is the fallback when no known
                                // field is present.
                                String message = jsonObjectError.getString("message");

                                // Example: errors {"phone":["invalid"],"national_id":["missing"]}
                                // has no country_code, so phone wins and the listener gets
                                // ("invalid", 2).
                                jsonObjectError = new JSONObject(jsonObjectError.getString("errors"));
                                // Fields are checked in the order country_code, phone,
                                // national_id. Only the first one present is reported, with its
                                // first message. If none is present, the server's message is.
                                if (jsonObjectError.has("country_code")) {
                                    JSONArray jsonArray = jsonObjectError.getJSONArray("country_code");
                                    listener.onError(jsonArray.get(0).toString(), 1);
                                } else if (jsonObjectError.has("phone")) {
                                    JSONArray jsonArray = jsonObjectError.getJSONArray("phone");
                                    listener.onError(jsonArray.get(0).toString(), 2);
                                } else if (jsonObjectError.has("national_id")) {
                                    JSONArray jsonArray = jsonObjectError.getJSONArray("national_id");
                                    listener.onError(jsonArray.get(0).toString(), 3);

                                } else {
                                    listener.onError(message, 0);
                                }
                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                                listener.onError(context.getString(R.string.server_error), -1); // server error
                            }
                        } else {
                            // Statuses other than 2xx and 422 do not read the body at all.
                            listener.onError(context.getString(R.string.server_error), -1); // server error

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(context.getString(R.string.server_error), -1); // server error

                    }
                });
    }


    /**
     * Sends the reset fields together with the entered code and its verification id; the trailing
     * 1 is passed to the service as is.
     */
    public void verifyCodeResetPassword(Context context, String countryCode, String phone, String email, String nationalId, String channel, String code, String verificationId, AuthenticationFinishedListener listener) {
        ApiServices services = ApiClient.getClient(context).create(ApiServices.class);
        services.verifyCodeResetPassword(countryCode, phone, email, nationalId, channel, code, verificationId, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<Response<ResponseBody>>() {


                    @Override
                    public void onSuccess(Response<ResponseBody> value) {

                        if (value.isSuccessful()) {
                            try {
                                // A 2xx body must hold a token, which is written into the saved
                                // profile rather than through storeToken. If the body can't be
                                // read or parsed, the error is only logged and onSuccess below
                                // still runs.
                                JSONObject jsonObjectResponse = new JSONObject(value.body().string());
                                String token = jsonObjectResponse.getString("token");
                                UserModel user = UserPreference.getSavedUserProfile(context);
                                user.setToken(token);
                                UserPreference.saveUserProfile(context,user);
                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                            }
                            listener.onSuccess();

                        } else if (value.code() == 400) {

                            // 400 and 401 are handled the same way: the body's message is passed
                            // on with code 0.
                            try {
                                JSONObject jsonObjectError = new JSONObject(value.errorBody().string());
                                listener.onError(jsonObjectError.getString("message"), 0);

                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                                listener.onError(context.getString(R.string.server_error), -1); // server error
                            }
                        } else if (value.code() == 401) {

                            try {
                                JSONObject jsonObjectError = new JSONObject(value.errorBody().string());
                                listener.onError(jsonObjectError.getString("message"), 0);

                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                                listener.onError(context.getString(R.string.server_error), -1); // server error
                            }
                        } else if (value.code() == 422) {
                            try {

                                JSONObject jsonObjectError = new JSONObject(value.errorBody().string());
                                String message = jsonObjectError.getString("message");

                                jsonObjectError = new JSONObject(jsonObjectError.getString("errors"));
                                // Same field order and codes as resetPassword, but when none of
                                // the three fields is present the generic error with -1 is sent
                                // instead of the server's message.
                                if (jsonObjectError.has("country_code")) {
                                    JSONArray jsonArray = jsonObjectError.getJSONArray("country_code");
                                    listener.onError(jsonArray.get(0).toString(), 1);
                                } else if (jsonObjectError.has("phone")) {
                                    JSONArray jsonArray = jsonObjectError.getJSONArray("phone");
                                    listener.onError(jsonArray.get(0).toString(), 2);
                                } else if (jsonObjectError.has("national_id")) {
                                    JSONArray jsonArray = jsonObjectError.getJSONArray("national_id");
                                    listener.onError(jsonArray.get(0).toString(), 3);

                                } else {
                                    listener.onError(context.getString(R.string.server_error), -1); // server error

                                }
                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                                listener.onError(context.getString(R.string.server_error), -1); // server error
                            }
                        } else {
                            listener.onError(context.getString(R.string.server_error), -1); // server error

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(context.getString(R.string.server_error), -1); // server error

                    }
                });
    }


    /**
     * Sets the new password for a token. Only a 401 body's message is passed on, with code 0; any
     * other failure becomes the generic -1 error.
     */
    public void newPassword(Context context, String token, String password, String confirmation_password, AuthenticationFinishedListener listener) {

        ApiServices services = ApiClient.getClient(context).create(ApiServices.class);
        services.newPassword(token, password, confirmation_password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<Response<ResponseBody>>() {


                    @Override
                    public void onSuccess(Response<ResponseBody> value) {

                        if (value.isSuccessful()) {
                            listener.onSuccess();

                        } else if (value.code() == 401) {
                            try {

                                JSONObject object = new JSONObject(value.errorBody().string());
                                listener.onError(object.getString("message"), 0);

                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                                listener.onError(context.getString(R.string.server_error), -1); // server error
                            }
                        } else {

                            listener.onError(context.getString(R.string.server_error), -1); // server error

                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        listener.onError(context.getString(R.string.server_error), -1); // server error

                    }
                });
    }


    /**
     * In this method, as in editUser, every generic failure uses code 0 rather than -1.
     */
    public void changePassword(Context context, String old_password, String new_password, AuthenticationFinishedListener listener) {

        ApiServices services = ApiClient.getClient(context).create(ApiServices.class);
        services.changePassword(old_password, new_password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<Response<UserModel>>() {


                    @Override
                    public void onSuccess(Response<UserModel> value) {

                        if (value.isSuccessful()) {

                            // The returned UserModel is not read; nothing is saved on success.
                            listener.onSuccess();

                        } else if (value.code() == 422) {
                            try {

                                JSONObject jsonObjectError = new JSONObject(value.errorBody().string());
                                // Here errors is taken as a JSON object directly.
                                jsonObjectError = jsonObjectError.getJSONObject("errors");
                                // The two fields are checked independently, so a reply naming both
                                // makes two onError calls, old_password first, each with code 1.
                                if (jsonObjectError.has("old_password")) {
                                    JSONArray jsonArray = jsonObjectError.getJSONArray("old_password");
                                    listener.onError((String) jsonArray.get(0), 1);
                                }
                                if (jsonObjectError.has("new_password")) {
                                    JSONArray jsonArray = jsonObjectError.getJSONArray("new_password");
                                    listener.onError((String) jsonArray.get(0), 1);
                                }
                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                                listener.onError(context.getString(R.string.server_error), 0); // server error
                            }

                        } else if (value.code() == 401) {
                            try {

                                JSONObject object = new JSONObject(value.errorBody().string());
                                listener.onError(object.getString("message"), 0);

                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                                listener.onError(context.getString(R.string.server_error), 0); // server error
                            }
                        } else {

                            listener.onError(context.getString(R.string.server_error), 0); // server error

                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        listener.onError(context.getString(R.string.server_error), 0); // server error

                    }
                });
    }


    /**
     * The multipart parts are built on the calling thread as this method runs, before the request
     * is subscribed. A 2xx reply replaces the saved profile with the one returned.
     */
    public void editUser(Context context, UpdateUser user, String imagePath, AuthenticationFinishedListener listener) {

        ApiServices services = ApiClient.getClient(context).create(ApiServices.class);
        services.completeProfile(editProfileGetImageRequestPart(imagePath, user))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<Response<UserModel>>() {
                    @Override
                    public void onSuccess(Response<UserModel> response) {
                        if (response.isSuccessful()) {

                            UserModel model = response.body();
                            UserPreference.saveUserProfile(context,model);
                            listener.onSuccess();

                        } else if (response.code() == 422) {
                            try {
                                // A 422 reports only the top-level message, with code 1; a 401
                                // reports its message with code 0.
                                JSONObject error = new JSONObject(response.errorBody().string());
                                listener.onError(error.getString("message"), 1);
                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                                listener.onError(context.getString(R.string.server_error), 0); // server error
                            }

                        } else if (response.code() == 401) {
                            try {
                                JSONObject error = new JSONObject(response.errorBody().string());
                                listener.onError(error.getString("message"), 0);
                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                                listener.onError(context.getString(R.string.server_error), 0); // server error
                            }

                        } else {
                            // Other statuses and transport failures also use code 0 here.
                            listener.onError(context.getString(R.string.server_error), 0);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(context.getString(R.string.server_error), 0);
                    }
                });

    }

    /**
     * Builds the profile form parts. A non-empty image path gives 8 parts, led by the image file.
     * An empty or null path gives 7 text parts, with null fields sent as empty strings. login_as
     * and platform are sent as given; a path with no user gives the image, "bus_driver" and
     * Constant.PLATFORM.
     */
    private MultipartBody.Part[] editProfileGetImageRequestPart(String image, UpdateUser user) {
        MultipartBody.Part[] imageRequestPart;
        // With a null path every field is read from user, so a user must be given.
        if (image != null) {
            File file = new File(image);
            // The File is only wrapped here; OkHttp reads it when the request body is written, so
            // an unreadable file shows up as a failure of the call rather than at this point.
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            Log.d("MULTI", image);
            if (user == null) {
                imageRequestPart = new MultipartBody.Part[3];
                imageRequestPart[0] = MultipartBody.Part.createFormData("image", file.getName(), requestBody);
                imageRequestPart[1] = MultipartBody.Part.createFormData("login_as", "bus_driver");
                imageRequestPart[2] = MultipartBody.Part.createFormData("platform", Constant.PLATFORM);
            } else {
                if (!image.isEmpty()) {
                    imageRequestPart = new MultipartBody.Part[8];
                    // The part's file name is the last path segment; for example
                    // /sdcard/pics/me.jpg is sent as me.jpg.
                    imageRequestPart[0] = MultipartBody.Part.createFormData("image", file.getName(), requestBody);
                    imageRequestPart[1] = MultipartBody.Part.createFormData("name", user.getName());
                    imageRequestPart[2] = MultipartBody.Part.createFormData("country_code", user.getCountry_code());
                    imageRequestPart[3] = MultipartBody.Part.createFormData("phone", user.getPhone());
                    imageRequestPart[4] = MultipartBody.Part.createFormData("email", user.getEmail());
                    imageRequestPart[5] = MultipartBody.Part.createFormData("national_id", user.getNational_id());
                    imageRequestPart[6] = MultipartBody.Part.createFormData("login_as", user.getLogin_as());
                    imageRequestPart[7] = MultipartBody.Part.createFormData("platform", user.getPlatform());
                } else {
                    imageRequestPart = new MultipartBody.Part[7];
                    imageRequestPart[0] = MultipartBody.Part.createFormData("name", user.getName() != null ? user.getName() : "");
                    imageRequestPart[1] = MultipartBody.Part.createFormData("country_code", user.getCountry_code() != null ? user.getCountry_code() : "");
                    imageRequestPart[2] = MultipartBody.Part.createFormData("phone", user.getPhone() != null ? user.getPhone() : "");
                    imageRequestPart[3] = MultipartBody.Part.createFormData("email", user.getEmail() != null ? user.getEmail() : "");
                    imageRequestPart[4] = MultipartBody.Part.createFormData("national_id", user.getNational_id() != null ? user.getNational_id() : "");
                    imageRequestPart[5] = MultipartBody.Part.createFormData("login_as", user.getLogin_as());
                    imageRequestPart[6] = MultipartBody.Part.createFormData("platform", user.getPlatform());
                }

            }

        } else {
            // Same 7 parts as the empty-path branch above.
            imageRequestPart = new MultipartBody.Part[7];
            imageRequestPart[0] = MultipartBody.Part.createFormData("name", user.getName() != null ? user.getName() : "");
            imageRequestPart[1] = MultipartBody.Part.createFormData("country_code", user.getCountry_code() != null ? user.getCountry_code() : "");
            imageRequestPart[2] = MultipartBody.Part.createFormData("phone", user.getPhone() != null ? user.getPhone() : "");
            imageRequestPart[3] = MultipartBody.Part.createFormData("email", user.getEmail() != null ? user.getEmail() : "");
            imageRequestPart[4] = MultipartBody.Part.createFormData("national_id", user.getNational_id() != null ? user.getNational_id() : "");
            imageRequestPart[5] = MultipartBody.Part.createFormData("login_as", user.getLogin_as());
            imageRequestPart[6] = MultipartBody.Part.createFormData("platform", user.getPlatform());
        }
        return imageRequestPart;
    }

    /**
     * Implemented by AuthenticationPresenter; callbacks arrive on the main thread because of
     * observeOn.
     */
    public interface AuthenticationFinishedListener {

        void onSuccess();

        /**
         * Codes as sent by the interactor: -1 generic server error (changePassword and editUser
         * use 0 instead); 0 a message taken from the server; 1, 2 and 3 the first error for
         * country_code, phone and national_id (3 also in getUserInfo); 1 also for password fields
         * and for a 422 in editUser; login's 401 passes the server's own code.
         */
        void onError(String message, int errorCode);
    }


}
