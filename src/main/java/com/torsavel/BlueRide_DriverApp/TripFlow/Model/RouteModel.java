/*
 * Holds one bus route as Gson reads it from JSON, each field filled from the key in its
 * @SerializedName and not from its Java name, so wait comes from waiting_time and
 * is_morining_ended from is_morning_trip_ended. Fields are public and also have getter/setter
 * pairs, and both reach the same storage. Implementing Serializable lets an instance travel in a
 * Bundle or be written with Java serialization, which only succeeds if ParentModel and School are
 * serializable too.
 */
package com.torsavel.BlueRide_DriverApp.TripFlow.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RouteModel implements Serializable {

    /**
     * Boxed Integer fields stay null when the key is absent or JSON null, so a caller that unboxes
     * one throws NullPointerException in that case, for example getId() passed to an int
     * parameter.
     */
    @SerializedName("id")
    public Integer id;
    @SerializedName("color")
    public String color;
    @SerializedName("route_name")
    public String routeName;
    @SerializedName("bus_name")
    public String busName;
    @SerializedName("driver_id")
    public Integer driverId;
    @SerializedName("supervisor_id")
    public Integer supervisorId;
    @SerializedName("school_id")
    public Integer schoolId;
    @SerializedName("capacity")
    public Integer capacity;
    /**
     * Timestamps and trip times are kept as the raw JSON strings; nothing in this class parses
     * them or checks their format.
     */
    @SerializedName("created_at")
    public String createdAt;
    @SerializedName("updated_at")
    public String updatedAt;
    @SerializedName("morning_trip")
    public String morningTrip;
    @SerializedName("end_morning_trip")
    public String endMorningTrip;
    @SerializedName("afternoon_trip")
    public String afternoonTrip;
    /**
     * The explicit null matches Java's default, so a reply without a parents key leaves this null,
     * not an empty list, and callers must null-check before iterating.
     */
    @SerializedName("parents")
    public List<ParentModel> parents = null;
    @SerializedName("school")
    public School school;
    @SerializedName("waiting_time")
    public Integer wait;
    /**
     * The trip-ended flags arrive as integers, not booleans, and this class does not define which
     * values mean ended.
     */
    @SerializedName("is_morning_trip_ended")
    public Integer is_morining_ended;
    @SerializedName("is_afternoon_trip_ended")
    public Integer is_afternoon_ended;


    public Integer getIs_morining_ended() {
        return is_morining_ended;
    }

    public void setIs_morining_ended(Integer is_morining_ended) {
        this.is_morining_ended = is_morining_ended;
    }

    public Integer getIs_afternoon_ended() {
        return is_afternoon_ended;
    }

    public void setIs_afternoon_ended(Integer is_afternoon_ended) {
        this.is_afternoon_ended = is_afternoon_ended;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public String getBusName() {
        return busName;
    }

    public void setBusName(String busName) {
        this.busName = busName;
    }

    public Integer getDriverId() {
        return driverId;
    }

    public void setDriverId(Integer driverId) {
        this.driverId = driverId;
    }

    public Integer getSupervisorId() {
        return supervisorId;
    }

    public void setSupervisorId(Integer supervisorId) {
        this.supervisorId = supervisorId;
    }

    public Integer getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(Integer schoolId) {
        this.schoolId = schoolId;
    }

    public Integer getCapacity() {
        return capacity;
    }

    public void setCapacity(Integer capacity) {
        this.capacity = capacity;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getMorningTrip() {
        return morningTrip;
    }

    public void setMorningTrip(String morningTrip) {
        this.morningTrip = morningTrip;
    }

    public String getEndMorningTrip() {
        return endMorningTrip;
    }

    public void setEndMorningTrip(String endMorningTrip) {
        this.endMorningTrip = endMorningTrip;
    }

    public String getAfternoonTrip() {
        return afternoonTrip;
    }

    public void setAfternoonTrip(String afternoonTrip) {
        this.afternoonTrip = afternoonTrip;
    }

    public List<ParentModel> getParents() {
        return parents;
    }

    public void setParents(List<ParentModel> parents) {
        this.parents = parents;
    }

    public Integer getWait() {
        return wait;
    }

    public void setWait(Integer wait) {
        this.wait = wait;
    }

    public School getSchool() {
        return school;
    }

    public void setSchool(School school) {
        this.school = school;
    }
}
