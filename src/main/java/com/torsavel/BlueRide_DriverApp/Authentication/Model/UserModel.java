/*
 * Carries the signed-in user's profile as Gson reads it from JSON. Each field is mapped by
 * @SerializedName, so a Java name may differ from its key, as unreadCount does from unread_count.
 * Fields are public and also exposed by getters. token is the one field with a setter, which lets
 * the session token be replaced after parsing. The boxed Integer fields stay null when a key is
 * absent, so callers must not unbox them blindly.
 */
package com.torsavel.BlueRide_DriverApp.Authentication.Model;

import com.google.gson.annotations.SerializedName;

public class UserModel {

    @SerializedName("id")
    public Integer id;
    @SerializedName("name")
    public String name;
    @SerializedName("email")
    public String email;
    @SerializedName("phone")
    public String phone;
    @SerializedName("country_code")
    public String country_code;
    @SerializedName("national_id")
    public String national_id;
    @SerializedName("image_path")
    public String image_path;
    @SerializedName("token")
    public String token;
    @SerializedName("unread_count")
    public Integer unreadCount;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getCountry_code() {
        return country_code;
    }

    public String getNational_id() {
        return national_id;
    }

    public String getImage_path() {
        return image_path;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Integer getUnreadCount() {
        return unreadCount;
    }
}
