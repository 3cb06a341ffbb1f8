/*
 * Models a parent on a trip route as Gson reads it: a contact phone, home coordinates, children,
 * and the route notifications about them. It is Serializable, so it can be passed whole between
 * screens.
 */
package com.torsavel.BlueRide_DriverApp.TripFlow.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ParentModel implements Serializable {

    @SerializedName("id")
    public Integer id;
    @SerializedName("phone")
    public String phone;
    /**
     * Reachable only through the public field, since no getter is declared for it.
     */
    @SerializedName("country_code")
    public String countryCode;
    @SerializedName("lat")
    public Double lat;
    /**
     * long is a Java keyword, so the JSON key long is mapped onto _long.
     */
    @SerializedName("long")
    public Double _long;
    @SerializedName("students")
    public List<StudentModel> students;
    @SerializedName("route_notification")
    public List<RouteAttendence> routeNotification;

    public Integer getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public Double getLat() {
        return lat;
    }

    public Double get_long() {
        return _long;
    }

    public List<StudentModel> getStudents() {
        return students;
    }

    public List<RouteAttendence> getRouteNotification() {
        return routeNotification;
    }
}
