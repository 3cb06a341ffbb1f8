/*
 * Static helpers for the driver screens: formatting the current time and date, deciding from the
 * clock whether a morning or afternoon trip is running, requesting location permission and reading
 * a last known fix, checking connectivity and GPS, styling snackbars and dialogs, and switching
 * the app locale. The trip-window strings are shared static state: getTripTypeDynamic overwrites
 * them, and getTripType reads whatever was last written. The location and GPS helpers only start
 * requests or dialogs and return at once; the user's answer reaches the activity later.
 */
package com.torsavel.BlueRide_DriverApp.Utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.torsavel.BlueRide_DriverApp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Utilities {

    /**
     * Only ever set to true in this class, so once one call has seen both permissions granted,
     * later calls return true.
     */
    private static boolean location_granted;

    /**
     * Public mutable flags and counters shared with other classes; no method here reads or writes
     * them.
     */
    public static boolean Logged_in = false;
    public static boolean morning_trip_ended = false;
    public static boolean afternoon_trip_ended = false;
    public static Integer unread_count = 0;
    public static String SHARED_IMG_PATH = null;

    // Trip type ( morning/afternoon )
    public static String endTimeAfternoon="23:00:00";
    /**
     * Times in "kk:mm:ss" form; getTripTypeDynamic replaces all four, and getTripType parses them
     * on every call.
     */
    public static String endTimeMorning="10:00:00";
    public static String startTimeMorning="8:00:00";
    public static String startTimeAfternoon="15:00:00";


    // get Time in format (am,pm)
    public static String getTime(Context context) {
        // Twelve-hour clock with an AM/PM marker, localized to the saved language; 14:05 formats
        // as "02:05 PM" in English.
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a",  new Locale(UserPreference.getUserLanguage(context)));
        return timeFormat.format(Calendar.getInstance().getTime());
    }

    public static String getTime24(){
        // The kk pattern counts hours 1 to 24, so half past midnight formats as "24:30:00" rather
        // than "00:30:00".
        SimpleDateFormat timeFormat = new SimpleDateFormat("kk:mm:ss",Locale.getDefault());
        return timeFormat.format(Calendar.getInstance().getTime());
    }


    public static String getDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return simpleDateFormat.format(Calendar.getInstance().getTime());
    }

    /**
     * Each time string is parsed on its own into a Date on the same epoch day, so only the time of
     * day is compared. Morning runs from startTimeMorning up to startTimeAfternoon, and afternoon
     * from there to endTimeAfternoon; with the defaults, 09:30:00 gives MORNING, 16:00:00 gives
     * AFTERNOON, and 07:00:00 or 23:30:00 gives "error". If any string fails to parse, the stack
     * trace is printed and the empty initial value is returned.
     */
    public static String getTripType() {
        String time=getTime24();
        Date afternoonStart = null;
        Date afternoonEnd = null;
        Date morningStart = null;
        Date morningCutoff = null;
        Date now = null;
        String trip_type = "";
        try {
            afternoonStart = new SimpleDateFormat("kk:mm:ss",Locale.getDefault()).parse(startTimeAfternoon);
            afternoonEnd = new SimpleDateFormat("kk:mm:ss",Locale.getDefault()).parse(endTimeAfternoon);
            morningStart = new SimpleDateFormat("kk:mm:ss",Locale.getDefault()).parse(startTimeMorning);
            morningCutoff = new SimpleDateFormat("kk:mm:ss",Locale.getDefault()).parse(startTimeAfternoon);
            now = new SimpleDateFormat("kk:mm:ss",Locale.getDefault()).parse(time);

            // after and before are strict, so a time exactly on a boundary, such as 08:00:00 or
            // 15:00:00, matches neither window and yields "error".
            if (now.after(morningStart) && now.before(morningCutoff)) {
                //checks whether the current time is between the morning start and the afternoon start
                trip_type = Constant.MORNING;
            } else if (now.after(afternoonStart) && now.before(afternoonEnd)) {
                //checks whether the current time is between the afternoon start and the afternoon end
                trip_type = Constant.AFTERNOON;
            }else{
                trip_type = "error";
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return trip_type;
    }
    /**
     * Stores the four arguments in the shared static window fields before comparing, so they also
     * govern later getTripType calls. Arguments must parse as "kk:mm:ss"; a bad value makes this
     * return the empty string and stays stored, so getTripType then fails the same way.
     */
    public static String getTripTypeDynamic(String morning_start,String morning_end,
                                            String afternoon_start,String afternoon_end) {
        startTimeAfternoon=afternoon_start;
        endTimeAfternoon=afternoon_end;
        startTimeMorning=morning_start;
        endTimeMorning=morning_end;
        String time=getTime24();
        Date afternoonStart = null;
        Date afternoonEnd = null;
        Date morningStart = null;
        Date morningCutoff = null;
        Date now = null;
        String trip_type = "";
        try {
            afternoonStart = new SimpleDateFormat("kk:mm:ss",Locale.getDefault()).parse(startTimeAfternoon);
            afternoonEnd = new SimpleDateFormat("kk:mm:ss",Locale.getDefault()).parse(endTimeAfternoon);
            morningStart = new SimpleDateFormat("kk:mm:ss",Locale.getDefault()).parse(startTimeMorning);
            // After the assignments above, afternoon_start equals startTimeAfternoon, so morningCutoff
            // and afternoonStart match.
            morningCutoff = new SimpleDateFormat("kk:mm:ss",Locale.getDefault()).parse(afternoon_start);
            now = new SimpleDateFormat("kk:mm:ss",Locale.getDefault()).parse(time);

            if (now.after(morningStart) && now.before(morningCutoff)) {
                //checks whether the current time is between the morning start and the afternoon start
                trip_type = Constant.MORNING;
            } else if (now.after(afternoonStart) && now.before(afternoonEnd)) {
                //checks whether the current time is between the afternoon start and the afternoon end
                trip_type = Constant.AFTERNOON;
            }else{
                trip_type = "error";
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return trip_type;
    }

    /**
     * Returns true only when both location permissions are granted now or were seen granted on an
     * earlier call. Otherwise it starts a request, first showing an explanation dialog if the
     * system asks for a rationale on fine, then on coarse location, and returns without waiting;
     * the answer reaches the activity's permission-result callback with
     * Constant.LOCATION_PERMISSION_CODE.
     */
    public static boolean getLocationPermission(final Activity activity) {
        final String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            location_granted = true;
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                new AlertDialog.Builder(activity)
                        .setTitle(activity.getResources().getString(R.string.location_permission))
                        .setMessage(activity.getResources().getString(R.string.permission_needed))
                        .setPositiveButton(activity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(activity, permissions, Constant.LOCATION_PERMISSION_CODE);
                            }
                        })
                        .create()
                        .show();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                new AlertDialog.Builder(activity)
                        .setTitle(activity.getResources().getString(R.string.location_permission))
                        .setMessage(activity.getResources().getString(R.string.permission_needed))
                        .setPositiveButton(activity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(activity, permissions, Constant.LOCATION_PERMISSION_CODE);
                            }
                        })
                        .create()
                        .show();
            } else {
                // No rationale is wanted either on the very first request or after the user chose
                // not to be asked again; in the second case the system denies without showing a
                // prompt.
                ActivityCompat.requestPermissions(activity, permissions, Constant.LOCATION_PERMISSION_CODE);
            }
        }
        return location_granted;
    }

    public static boolean checkConnectivity(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        // False when there is no active network; a network that is still connecting counts as
        // connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public static void showSnackBar(View parentView, Context mContext, String message, String snackButtonText, View.OnClickListener listener) {
        // LENGTH_INDEFINITE keeps the bar visible until the action is tapped or it is dismissed;
        // the action text is yellow and the message text white.
        Snackbar snackbar = Snackbar.make(parentView, message, Snackbar.LENGTH_INDEFINITE)
                .setAction(snackButtonText, listener)
                .setActionTextColor(mContext.getResources().getColor(R.color.yellow));

        View snackbarView = snackbar.getView();
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(mContext.getResources().getColor(R.color.white));

        snackbar.show();
    }

    /**
     * Never returns null: the GPS-provider Location created first is replaced by the network
     * provider's last known fix, and kept (at 0, 0) when that provider has none.
     */
    public static Location getLocation(final Activity activity) {
        Location myLocation = new Location(LocationManager.GPS_PROVIDER);
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Only coarse location is requested, and the request runs asynchronously, so the
            // lookup below happens before any answer.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, Constant.LOCATION_PERMISSION_CODE);
        }

        // Takes the network provider's last known location once; the main thread must not wait
        // for one to appear.
        Location lastKnown = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        if (lastKnown != null) {
            Log.d("here", "found");
            myLocation = lastKnown;
        } else
            Log.d("here", "null");

        return myLocation;
    }

    public static void setDialogStyle(Dialog dialog) {
        Window window = dialog.getWindow();
        Point size = new Point();

        // Store dimensions of the screen in `size`
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);

        // Set the width of the dialog proportional to 90% of the screen width
        window.setLayout((int) (size.x * 0.9), ConstraintLayout.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    /**
     * Reads the saved language; "ar" selects Arabic and every other value English. The activity's
     * Resources are updated in place, so only resources loaded afterwards use the new locale.
     */
    public static void setAppLanguage(Activity activity) {
        String appLang=UserPreference.getUserLanguage(activity);
        Log.d("language1",appLang);
        if(appLang.equals(Constant.ARABIC)) {
            Resources res = activity.getResources();
            // Change locale settings in the app.
            DisplayMetrics dm = res.getDisplayMetrics();
            android.content.res.Configuration conf = res.getConfiguration();
            conf.setLocale(new Locale(Constant.ARABIC));
            res.updateConfiguration(conf, dm);
        }else{
            Resources res = activity.getResources();
            // Change locale settings in the app.
            DisplayMetrics dm = res.getDisplayMetrics();
            android.content.res.Configuration conf = res.getConfiguration();
            conf.setLocale(new Locale(Constant.ENGLISH));
            res.updateConfiguration(conf, dm);
        }
    }
    /**
     * Any exception from the provider check is treated as GPS off. When GPS is off, it shows a
     * dialog whose positive button opens the system location settings, and it returns false at
     * once without waiting for the user's choice.
     */
    public static boolean CheckGpsEnabled(final Activity activity) {


        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;


        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }


        if (!gps_enabled) {
            // notify user
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.no_gps)
                    .setPositiveButton(R.string.open_location_settings, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();

        }


        return gps_enabled;
    }

    /**
     * Same switch as setAppLanguage but with the language passed in and any Context; it does not
     * save the language, and appLang must be non-null because equals is called on it.
     */
    public static void appLanguage(Context context,String appLang) {
        if(appLang.equals(Constant.ARABIC)) {
            Resources res = context.getResources();
            // Change locale settings in the app.
            DisplayMetrics dm = res.getDisplayMetrics();
            android.content.res.Configuration conf = res.getConfiguration();
            conf.setLocale(new Locale(Constant.ARABIC));
            res.updateConfiguration(conf, dm);
        }else{
            Resources res = context.getResources();
            // Change locale settings in the app.
            DisplayMetrics dm = res.getDisplayMetrics();
            android.content.res.Configuration conf = res.getConfiguration();
            conf.setLocale(new Locale(Constant.ENGLISH));
            res.updateConfiguration(conf, dm);
        }
    }

}
