/*
 * Retrofit interface listing the backend endpoints for login, profile, password reset, routes and
 * trip events, and messages. Each path is relative to the base URL of the Retrofit instance that
 * creates it. Every method returns an RxJava Single of a Retrofit Response. A non-2xx reply
 * therefore still arrives as a success, with the status code and error body readable, and only
 * network or conversion failures reach the error path. Form and query arguments that are null are
 * left out of the request rather than sent as empty values.
 */
package com.torsavel.BlueRide_DriverApp.Network;

import com.torsavel.BlueRide_DriverApp.Authentication.Model.UserModel;
import com.torsavel.BlueRide_DriverApp.Notification.Model.NotificationModel;
import com.torsavel.BlueRide_DriverApp.TripFlow.Model.RouteModel;

import io.reactivex.Single;

import java.util.ArrayList;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiServices {

    @FormUrlEncoded
    @POST("login")
    Single<Response<UserModel>> login(@Field("country_code") String country_code,
                                      @Field("phone") String phone,
                                      @Field("password") String password,
                                      @Field("platform") String platform);

    /**
     * national_id is appended as a query parameter to users/get_info.
     */
    @GET("users/get_info")
    Single<Response<UserModel>> getUserInfo(@Query("national_id") String national_id);


    @FormUrlEncoded
    @POST("meta_data")
    Single<Response<UserModel>> setUserMetaData(@Field("os") String os,
                                                @Field("os_version") String os_version,
                                                @Field("device_language") String device_language,
                                                @Field("app_version") String app_version,
                                                @Field("app_language") String app_language);

    /**
     * Each element of the array becomes its own part of the multipart body, so text fields and
     * files can travel in one request.
     */
    @Multipart
    @POST("users/update")
    Single<Response<UserModel>> completeProfile(@Part MultipartBody.Part[] requestBodyList);

    @FormUrlEncoded
    @PUT("users/change_password")
    Single<Response<UserModel>> changePassword(@Field("old_password") String old_password,
                                               @Field("new_password") String new_password);

    /**
     * One signature serves every channel. For "email", VerifyFragment passes only the email,
     * national id and channel. For "call", it passes the country code and phone with a null email.
     * The null fields are omitted from the body.
     */
    @FormUrlEncoded
    @POST("users/password/forgot")
    Single<Response<ResponseBody>> resetPassword(@Field("country_code") String country_code,
                                                 @Field("phone") String phone,
                                                 @Field("email") String email,
                                                 @Field("national_id") String national_id,
                                                 @Field("channel") String channel);

    /**
     * is_driver is an Integer so that it can be null, in which case the field is omitted.
     */
    @FormUrlEncoded
    @POST("users/password/verify_code")
    Single<Response<ResponseBody>> verifyCodeResetPassword(@Field("country_code") String country_code,
                                                           @Field("phone") String phone,
                                                           @Field("email") String email,
                                                           @Field("national_id") String national_id,
                                                           @Field("channel") String channel,
                                                           @Field("code") String code,
                                                           @Field("firebase_token") String firebase_token,
                                                           @Field("is_driver") Integer is_driver);

    /**
     * Sends the token with the new password and its confirmation as three form fields.
     */
    @FormUrlEncoded
    @POST("users/password/reset_password")
    Single<Response<ResponseBody>> newPassword(@Field("token") String token,
                                               @Field("password") String password,
                                               @Field("password_confirmation") String password_confirmation);

    /**
     * trip_type is sent as a query parameter to user/routes.
     */
    @GET("user/routes")
    Single<Response<RouteModel>> getRoute(@Query("trip_type") String routeType);


    /**
     * route_id fills the path, so 7 gives route/7/attendance. Each list element is sent as a
     * repeated student_ids[] field: ids 3 and 8 become student_ids[]=3&student_ids[]=8. The
     * longitude goes under the field name "long".
     */
    @FormUrlEncoded
    @POST("route/{route_id}/attendance")
    Single<Response<ResponseBody>> setStudentStatus(@Path("route_id") int route_id,
                                                    @Field("student_ids[]") ArrayList<Integer> student_ids,
                                                    @Field("lat") Double lat,
                                                    @Field("long") Double lng,
                                                    @Field("trip_type") String trip_type,
                                                    @Field("action") String action);


    /**
     * Same path and list encoding as setStudentStatus, but posted to start_trip and without an
     * action field.
     */
    @FormUrlEncoded
    @POST("route/{route_id}/start_trip")
    Single<Response<ResponseBody>> startAfternoon(@Path("route_id") int route_id,
                                                  @Field("student_ids[]") ArrayList<Integer> student_ids,
                                                  @Field("lat") Double lat,
                                                  @Field("long") Double lng,
                                                  @Field("trip_type") String trip_type);


    /**
     * Sends only the position and trip type, with route_id filling the path.
     */
    @FormUrlEncoded
    @POST("route/{route_id}/end_trip")
    Single<Response<ResponseBody>> endTrip(@Path("route_id") int route_id,
                                           @Field("lat") Double lat,
                                           @Field("long") Double lng,
                                           @Field("trip_type") String trip_type);


    /**
     * Reads a UserModel from user/info, which is a different path from users/get_info above.
     */
    @GET("user/info")
    Single<Response<UserModel>> getUnreadCount();

    @GET("messages")
    Single<Response<ArrayList<NotificationModel>>> getAllNotifications();

    /**
     * messageId fills the path, so 12 gives messages/12.
     */
    @GET("messages/{messageId}")
    Single<Response<NotificationModel>> getMessage(@Path("messageId") int messageId);

    /**
     * Sends a PUT with no body to the same messages/{messageId} path that getMessage reads.
     */
    @PUT("messages/{messageId}")
    Single<Response<ResponseBody>> userReadMessage(@Path("messageId") int messageId);


    /**
     * Both ids are primitive ints, so they cannot be null and are always sent.
     */
    @FormUrlEncoded
    @POST("route/{route_id}/notify")
    Single<Response<ResponseBody>> notifyParent(@Path("route_id") int route_id,
                                                @Field("parent_id") int parent_id,
                                                @Field("trip_type") String trip_type,
                                                @Field("action") String action);


}
