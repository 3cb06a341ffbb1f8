/*
 * Holds one image entry for a notification message; Gson fills the public fields from the JSON
 * keys named in the annotations, a key absent from the JSON leaves its field null, and the getters
 * only return the fields.
 */
package com.torsavel.BlueRide_DriverApp.Notification.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImageModel implements Serializable {

    @SerializedName("id")
    public Integer id;

    @SerializedName("message_id")
    public Integer messageId;

    @SerializedName("path")
    public String path;

    public Integer getId() {
        return id;
    }

    public Integer getMessageId() {
        return messageId;
    }

    public String getPath() {
        return path;
    }
}
