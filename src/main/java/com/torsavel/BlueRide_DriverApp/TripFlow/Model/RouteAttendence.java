package com.torsavel.BlueRide_DriverApp.TripFlow.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Also the item type of trip_time_line and route_notification, which carry the same status.
 */
public class RouteAttendence implements Serializable {

    @SerializedName("status")
    public Status status;

    @SerializedName("date")
    public String date;

    public Status getStatus() {
        return status;
    }

    public String getDate() {
        return date;
    }
}
