/*
 * Models a student on a route as Gson reads it. The student's two status histories,
 * route_attendance and trip_time_line, are both held as lists of RouteAttendence. Gson leaves
 * either list null when its key is absent, rather than empty, so callers must check before
 * iterating.
 */
package com.torsavel.BlueRide_DriverApp.TripFlow.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class StudentModel implements Serializable {

    @SerializedName("id")
    public Integer id;
    @SerializedName("name")
    public String name;
    @SerializedName("image_path")
    public String imagePath;
    @SerializedName("route_attendance")
    public List<RouteAttendence> routeAttendance;
    @SerializedName("trip_time_line")
    public List<RouteAttendence> tripTimeLine;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImagePath() {
        return imagePath;
    }

    public List<RouteAttendence> getRouteAttendance() {
        return routeAttendance;
    }

    public List<RouteAttendence> getTripTimeLine() {
        return tripTimeLine;
    }
}
