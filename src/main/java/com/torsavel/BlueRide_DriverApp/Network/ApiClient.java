/*
 * Builds the Retrofit client for the back end. Every request passes through an OkHttp interceptor
 * that adds a JSON Accept header and, when a token is stored, a Bearer Authorization header. Gson
 * turns response bodies into model objects, and calls can return RxJava 2 types.
 */
package com.torsavel.BlueRide_DriverApp.Network;

import android.content.Context;
import android.text.TextUtils;

import com.torsavel.BlueRide_DriverApp.Utils.Constant;
import com.torsavel.BlueRide_DriverApp.Utils.UserPreference;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Built on each call, so a changed Constant.BASE_URL or stored token takes effect at once.
     */
    public static Retrofit getClient(Context context) {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request.Builder request = chain.request().newBuilder().header("Accept", "application/json");
            // The token is read inside the interceptor, per request rather than per client, so a
            // token stored or cleared after getClient returns still applies to later calls.
            String token = UserPreference.getToken(context);
            // A null or empty token sends no Authorization header at all, rather than a bare
            // "Bearer ".
            if (!TextUtils.isEmpty(token)) request.header("Authorization", "Bearer " + token);
            return chain.proceed(request.build());
        }).build();
        return new Retrofit.Builder()
                .baseUrl(Constant.BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
