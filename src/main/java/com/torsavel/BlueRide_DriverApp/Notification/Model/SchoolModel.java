/*
 * Holds a school's name and image path as Gson reads them. It is Serializable so it can travel
 * inside a serialised message.
 */
package com.torsavel.BlueRide_DriverApp.Notification.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SchoolModel implements Serializable {

    @SerializedName("name")
    public String name;

    @SerializedName("image_path")
    public String image_path;

    public String getName() {
        return name;
    }

    public String getImage_path() {
        return image_path;
    }
}
