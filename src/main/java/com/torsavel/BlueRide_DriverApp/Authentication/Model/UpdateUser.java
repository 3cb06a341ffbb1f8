/*
 * Holds the profile fields a driver can send for an update, as a plain bean with one getter and
 * setter pair per field and no checks of its own. Every field starts null, and any value,
 * including null or empty, is kept exactly as given. The snake_case field names carry no Gson
 * annotations, so if Gson serialises this class they become the JSON keys unchanged.
 */
package com.torsavel.BlueRide_DriverApp.Authentication.Model;

public class UpdateUser {

    private String name;
    private String email;
    private String phone;
    private String country_code;
    private String national_id;
    private String login_as;
    private String platform;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getNational_id() {
        return national_id;
    }

    public void setNational_id(String national_id) {
        this.national_id = national_id;
    }

    public String getLogin_as() {
        return login_as;
    }

    public void setLogin_as(String login_as) {
        this.login_as = login_as;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
