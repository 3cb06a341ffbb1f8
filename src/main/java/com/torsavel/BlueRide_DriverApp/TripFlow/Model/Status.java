/*
 * Wraps the name of a nested status object as Gson reads it.
 */
package com.torsavel.BlueRide_DriverApp.TripFlow.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Status implements Serializable {

    @SerializedName("name")
    public String name;

    public String getName() {
        return name;
    }
}
