/*
 * Models one message as Gson reads it from JSON, with its sending school, attached images and a
 * pivot record nested as their own model types. It is Serializable so it can be passed whole
 * between screens. Java serialisation needs every nested object it holds to be Serializable as
 * well.
 */
package com.torsavel.BlueRide_DriverApp.Notification.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NotificationModel implements Serializable {

    @SerializedName("id")
    public Integer id;

    @SerializedName("title")
    public String title;

    @SerializedName("content")
    public String content;

    /**
     * Kept as the server's text; nothing here parses it.
     */
    @SerializedName("created_at")
    public String createdAt;

    @SerializedName("school")
    public SchoolModel school;

    @SerializedName("images")
    public List<ImageModel> imageModel;

    @SerializedName("pivot")
    public NotificationPivotModel pivot;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public SchoolModel getSchool() {
        return school;
    }

    public List<ImageModel> getImageModel() {
        return imageModel;
    }

    public NotificationPivotModel getPivot() {
        return pivot;
    }
}
