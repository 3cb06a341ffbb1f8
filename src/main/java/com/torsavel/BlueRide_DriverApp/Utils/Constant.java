/*
 * Holds the app-wide settings that other classes read statically: server and image URLs, realtime
 * push-channel settings, request codes, trip-status and trip-type strings, preference keys,
 * language codes and external page URLs. Fields without final can be reassigned at run time, while
 * the final ones are compile-time values.
 */
package com.torsavel.BlueRide_DriverApp.Utils;

import android.Manifest;

public class Constant {

    public static String DOMAIN = "https://app-server.example:555";

    /**
     * Built once when the class loads, so assigning a new DOMAIN later leaves BASE_URL and
     * BASE_IMAGE_URL on the old host.
     */
    public static String BASE_URL = DOMAIN + "/api/";

    public static String BASE_IMAGE_URL = DOMAIN;


    public static String PLATFORM = "mobile";

    // Pusher
    public static String PUSHER_INSTANCE_ID = "YOUR_PUSHER_INSTANCE_ID";
    public static String PUSHER_APP_KEY = "YOUR_PUSHER_APP_KEY";
    public static String PUSHER_APP_CLUSTER = "eu";
    /**
     * Derived from the cluster at class load; with the cluster "eu" the host begins with "ws-eu.".
     */
    public static String PUSHER_HOST = "ws-" + PUSHER_APP_CLUSTER + ".pusher.com";
    public static int PUSHER_WS_PORT = 80;
    public static boolean PUSHER_USE_TLS = true;
    public static String PUSHER_NOTIFICATION_CHANNEL_NAME = "notify_";
    /**
     * The doubled backslashes are Java escapes, so the runtime value holds single backslashes
     * between App, Events and UpdateMessagesCount.
     */
    public static String PUSHER_NOTIFICATION_EVENT_NAME = "App\\Events\\UpdateMessagesCount";

    // Pusher (development)
    public static String PUSHER_INSTANCE_ID_DEVELOPMENT = "YOUR_PUSHER_INSTANCE_ID_DEVELOPMENT";
    public static String PUSHER_APP_KEY_DEVLOPMENT = "YOUR_PUSHER_APP_KEY_DEVELOPMENT";

    /**
     * Request codes differ so a result handler can tell them apart; Utilities passes
     * LOCATION_PERMISSION_CODE with every location permission request.
     */
    public static final int RESULT_LOAD_IMAGE = 250;
    public static final String FINE_LOCATION_PERMISSION = Manifest.permission.ACCESS_FINE_LOCATION;
    public static final String COARSE_LOCATION_PERMISSION = Manifest.permission.ACCESS_COARSE_LOCATION;
    public static final int LOCATION_PERMISSION_CODE = 100;
    public static final int REQUEST_PERMISSION_EXTERNAL_STORAGE = 200;
    /**
     * MORNING and AFTERNOON are the values Utilities.getTripType returns for its two trip windows.
     */
    public static final String MORNING= "morning";
    public static final String AFTERNOON= "afternoon";
    public static final String DROPPED_SCHOOL= "dropped_at_school ";
    public static final String PICKED_FROM_HOME= "picked_from_home ";
    public static final String DROPPED_HOME= "dropped_at_home ";
    public static final String PICKED_FROM_SCHOOL= "picked_from_school ";
    public static final String APPROACHING= "bus_approaching ";
    public static final String ARRIVED= "bus_arrived ";
    public static final String BUS_DROP_OFF_FAILED= "bus_drop_off_failed ";
    public static final String BUS_MISSED= "bus_missed  ";
    public static final String DRIVING_HOME= "driving_home ";
    public static final String DRIVING_SCHOOL= "driving_school ";
    public static final String BUS_PICKED= "bus_picked";
    public static final String BUS_DROP_OFF= "bus_dropped";
    public static final String MORNING_TIME="8:00 AM";
    public static final String AFTERNOON_TIME="3:00 PM";


    //  Shared Preference Constants
    public static final String SHARED_USER_PROFILE = "userProfile";
    public static final String SHARED_USER_FIRST_TIME_LOGIN = "user_first_time";
    public static final String SHARED_NOTIFICATION_ID = "NOTIFICATION_ID";
    public static final String SHARED_USER_LANGUAGE = "SHARED_USER_LANGUAGE";
    public static final String SHARED_USER_LOGIN_STATE = "SHARED_USER_LOGIN_STATE";

    // Language
    public static final String ARABIC = "ar";
    /**
     * ENGLISH is the language UserPreference returns when none is saved, and any saved value other
     * than ARABIC makes Utilities switch to English.
     */
    public static final String ENGLISH = "en";

    public static String HELP_CENTER_URL = "https://app.smartsheet.com/b/form/YOUR_FORM_ID";
    public static String PRIVACY_POLICY_URL = "https://www.company.example/terms-and-privacy-policy";



}
