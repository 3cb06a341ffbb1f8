/*
 * Runs the screen from which a trip is started, using the selected bottom-navigation tab and the
 * current time window to enable the start button, show a waiting or ended message, or jump
 * straight into the trip screen. Each time the fragment resumes, initView sets the title from the
 * selected tab. If route times are already cached in Utilities statics (Logged_in), it runs
 * checkTime at once. Otherwise it asks TripPresenter for the route, and onSuccessGetRoute stores
 * the times and ended flags in those statics before calling checkTime. Tapping start records a
 * started morning trip and opens the trip or attendance screen.
 */
package com.torsavel.BlueRide_DriverApp.TripFlow.View;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pusher.pushnotifications.PushNotifications;
import com.torsavel.BlueRide_DriverApp.R;
import com.torsavel.BlueRide_DriverApp.TripFlow.Model.RouteModel;
import com.torsavel.BlueRide_DriverApp.TripFlow.Presenter.TripInteractor;
import com.torsavel.BlueRide_DriverApp.TripFlow.Presenter.TripPresenter;
import com.torsavel.BlueRide_DriverApp.UpdateNavigationComponents;
import com.torsavel.BlueRide_DriverApp.Utils.Constant;
import com.torsavel.BlueRide_DriverApp.Utils.UserPreference;
import com.torsavel.BlueRide_DriverApp.Utils.Utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TripStartFragment extends Fragment implements TripView {
    /**
     * These three fields are filled by ButterKnife.bind in onCreateView and are null before it
     * runs.
     */
    @BindView(R.id.title_school_trip_f)
    TextView title;
    @BindView(R.id.error_start_trip)
    TextView error;
    @BindView(R.id.start_trip_btn)
    Button start;
    /**
     * Kept so navigateToFlow can look up the NavController from the fragment's own view.
     */
    private View view;
    private NavController navController;
    private Bundle bundle;
    private Activity activity;
    private TripPresenter tripPresenter;
    private RouteModel routeModel;
    private boolean success_get_route = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_trip_start, container, false);
        // Must come before start.setOnClickListener below, or start would still be null.
        ButterKnife.bind(this, view);
        activity = getActivity();
        Utilities.appLanguage(activity, UserPreference.getUserLanguage(activity));
        PushNotifications.start(activity, Constant.PUSHER_INSTANCE_ID);
        if (UserPreference.getSavedUserProfile(activity) != null) {
            // Subscribes the device to a per-user interest, "notification_" plus the saved profile
            // id, only when a profile is stored.
            PushNotifications.addDeviceInterest("notification_" + UserPreference.getSavedUserProfile(activity).getId());
        }
        // Taken from the activity's host fragment and used for the automatic navigation in
        // checkTime.
        navController = Navigation.findNavController(activity , R.id.main_nav_host_fragment);
        ((UpdateNavigationComponents) activity).enableBottomNav();
        ((UpdateNavigationComponents) activity).enableNavDrawer();
        // The presenter gets this fragment as its TripView, so its results arrive in
        // onSuccessGetRoute or onError.
        tripPresenter = new TripPresenter(this, new TripInteractor());
        start.setOnClickListener(v -> {
            navigateToFlow();
        });
        return view;
    }
    /**
     * Called from onResume, so the tab and time checks run again every time the fragment comes
     * back.
     */
    private void initView() {
        BottomNavigationView navView = activity.findViewById(R.id.bottom_navigation_main);
        int id = navView.getSelectedItemId();
        MenuItem item = navView.getMenu().findItem(id);
        // The title set here drives every later branch, because checkTime and navigateToFlow
        // compare it with the bn_school and bn_home strings. If the profile tab is selected, the
        // school-trip tab is selected instead and the title becomes bn_home.
        if (!item.getTitle().equals(activity.getResources().getString(R.string.bn_profile))) {
            title.setText(item.getTitle());
        } else {
            navView.setSelectedItemId(R.id.fragmentSchoolTrip);
            title.setText(R.string.bn_home);
        }
        // Logged_in becomes true in onSuccessGetRoute, so later resumes reuse the cached times
        // without fetching again.
        if (Utilities.Logged_in) {
            try {
                checkTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            getRoute();
        }
    }

    private void getRoute() {
        // Always requests with "morning". The result comes back through onSuccessGetRoute.
        tripPresenter.getRoute(activity, "morning");
    }

    private void checkTime() throws ParseException {
        String tripType;
        // The fixed "23:00:00" is passed as the last bound. The switch handles "morning",
        // "afternoon" and "error", and any other result leaves the views unchanged.
        tripType = Utilities.getTripTypeDynamic(
                Utilities.startTimeMorning,
                Utilities.endTimeMorning,
                Utilities.startTimeAfternoon,
                "23:00:00");
        switch (tripType) {
            case "morning":
                // Morning window on the school tab: the trip can start unless the morning trip is
                // already marked ended.
                if (title.getText().equals(activity.getResources().getString(R.string.bn_school))) {
                    if (Utilities.morning_trip_ended) {
                        start.setEnabled(false);
                        error.setVisibility(View.VISIBLE);
                        error.setText(R.string.trip_has_ended);
                    } else {
                        start.setEnabled(true);
                        // to force navigate to school
                        if (!(UserPreference.getParentPosition(activity) == -1)) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("position_to_force_navigate", UserPreference.getParentPosition(activity));
                            bundle.putString("tripType", Utilities.getTripType());

                            // The tripStarted check below matches today's date string followed by
                            // "morning", which navigateToFlow writes, so a trip started earlier
                            // the same day reopens directly.
                            navController.navigate(R.id.action_global_Trip_Fragment, bundle);
                        } else if (UserPreference.getTripStarted(activity).equals(Utilities.getDate() + "morning")) {
                            // check if trip started
                            Bundle bundle = new Bundle();
                            bundle.putString("tripType", Utilities.getTripType());
                            navController.navigate(R.id.action_global_Trip_Fragment, bundle);
                        }
                    }
                } else {

                    // Morning window on any other tab: the button stays visible but disabled, and
                    // the message gives the afternoon start time, unless the afternoon trip has
                    // ended.
                    if (Utilities.afternoon_trip_ended) {
                        start.setVisibility(View.GONE);
                        error.setVisibility(View.VISIBLE);
                        error.setText(R.string.trip_has_ended);
                    } else {
                        start.setVisibility(View.VISIBLE);
                        start.setEnabled(false);
                        error.setVisibility(View.VISIBLE);
                        String formattedMsg = " ";
                        try {
                            // formatDate catches its own parse errors and returns "", so a bad
                            // time produces a message with an empty time, not this catch.
                            formattedMsg = formatDate(Utilities.startTimeAfternoon);
                            Log.d("timefffff", formattedMsg);

                        } catch (ParseException e) {
                        }
                        error.setText(getString(R.string.home_trip_start, formattedMsg));
                    }
                }
                break;
            case "afternoon":
                // Afternoon window on the home tab mirrors the morning branch, using the afternoon
                // ended flag and the "afternoon" started marker.
                if (title.getText().equals(activity.getResources().getString(R.string.bn_home))) {
                    if (Utilities.afternoon_trip_ended) {
                        start.setEnabled(false);
                        error.setVisibility(View.VISIBLE);
                        error.setText(R.string.trip_has_ended);
                    } else {
                        start.setEnabled(true);
                        if (!(UserPreference.getParentPosition(activity) == -1)) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("position_to_force_navigate", UserPreference.getParentPosition(activity));
                            bundle.putString("tripType", Utilities.getTripType());
                            Log.d("start pos forcenavig", "" + UserPreference.getParentPosition(activity));
                            Log.d("trip Type  from trip st", "" + Utilities.getTripType());
                            navController.navigate(R.id.action_global_Trip_Fragment, bundle);
                        } else if (UserPreference.getTripStarted(activity).equals(Utilities.getDate() + "afternoon")) {
                            // to check if there's an ongoing trip
                            Bundle bundle = new Bundle();
                            bundle.putString("tripType", Utilities.getTripType());
                            Log.d("trip Type from trip st", "" + Utilities.getTripType());

                            navController.navigate(R.id.action_global_Trip_Fragment, bundle);
                        }
                    }
                } else {
                    // Afternoon window on a non-home tab: an ended morning trip hides the button
                    // and shows trip_ended, which is a different string from trip_has_ended used
                    // above.
                    if (Utilities.morning_trip_ended) {
                        start.setVisibility(View.GONE);
                        error.setVisibility(View.VISIBLE);
                        error.setText(R.string.trip_ended);
                    } else {
                        start.setVisibility(View.VISIBLE);
                        start.setEnabled(false);
                        error.setVisibility(View.VISIBLE);
                        String formattedMsg = "";
                        try {
                            formattedMsg = formatDate(Utilities.startTimeMorning);
                            Log.d("timefffff", formattedMsg);

                        } catch (ParseException e) {
                        }
                        error.setText(getString(R.string.school_trip_start, formattedMsg));
                    }
                }
                break;
            // "error" covers times outside both windows. The button is disabled and the message
            // shows the start time for the current tab's trip.
            case "error":
                if (title.getText().equals(activity.getResources().getString(R.string.bn_school))) {
                    start.setEnabled(false);
                    error.setVisibility(View.VISIBLE);
                    String formattedMsg = "";
                    try {
                        formattedMsg = formatDate(Utilities.startTimeMorning);
                        Log.d("timefffff", formattedMsg);

                    } catch (ParseException e) {
                    }
                    error.setText(getString(R.string.school_trip_start, formattedMsg));
                } else {
                    start.setEnabled(false);
                    error.setVisibility(View.VISIBLE);
                    String formattedMsg = "";
                    try {
                        formattedMsg = formatDate(Utilities.startTimeAfternoon);
                        Log.d("timefffff", formattedMsg);

                    } catch (ParseException e) {
                    }
                    error.setText(getString(R.string.home_trip_start, formattedMsg));
                }
                break;

        }
    }

    /**
     * Only the school title records the started marker, date plus "morning", before opening the
     * trip screen. The home title opens bus attendance without recording anything. Any other title
     * does nothing.
     */
    private void navigateToFlow() {
        if (title.getText().equals(activity.getResources().getString(R.string.bn_school))) {
            UserPreference.setTripStarted(activity, Utilities.getDate() + "morning");
            Bundle bundle = new Bundle();
            bundle.putString("tripType", Utilities.getTripType());
            // Looked up from the fragment's view here, not from the navController field.
            NavController navController = Navigation.findNavController(view);
            navController.navigate(R.id.action_global_Trip_Fragment, bundle);
        } else if (title.getText().equals(activity.getResources().getString(R.string.bn_home))) {

            Bundle bundle = new Bundle();
            bundle.putString("tripType", Utilities.getTripType());
            NavController navController = Navigation.findNavController(view);
            navController.navigate(R.id.action_global_bus_attendance, bundle);
        }
    }

    @Override
    public void showProgressBar() {
        ((UpdateNavigationComponents) activity).showProgressBar();
    }

    @Override
    public void hideProgressBar() {
        ((UpdateNavigationComponents) activity).hideProgressBar();
    }

    @Override
    public void onSucces() {

    }

    @Override
    public void onSuccessSetStudentStatus() {

    }

    @Override
    public void onSuccessGetRoute(RouteModel data) {
        // Copies the route times into Utilities statics, which checkTime and later resumes read.
        // The afternoon end time is fixed at "20:00:00", while checkTime passes "23:00:00" as its
        // own bound.
        routeModel = data;
        Utilities.startTimeMorning = data.morningTrip;
        Utilities.endTimeMorning = data.endMorningTrip;
        Utilities.startTimeAfternoon = data.afternoonTrip;
        Utilities.endTimeAfternoon = "20:00:00";
        Utilities.Logged_in = true;
        // The ended flags are only ever set true here, never reset, so they stay set as long as
        // the statics live.
        if (data.is_morining_ended != 0)
            Utilities.morning_trip_ended = true;
        if (data.is_afternoon_ended != 0)
            Utilities.afternoon_trip_ended = true;
        try {
            // The response can arrive after the fragment is no longer visible. checkTime updates
            // views and may navigate, so it runs only while visible.
            if (isVisible())
                checkTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String message, int errorCode) {
        // Shows only the message; errorCode is ignored.
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Parses a 24-hour "kk:mm:ss" string and reformats it as "h:mm a", in Arabic when the saved
     * language is "ar" and in the device locale otherwise. For example, "13:30:00" becomes "1:30
     * PM" in an English locale. Parse failures are swallowed and "" is returned.
     */
    private String formatDate(String oldTime) throws ParseException {
        String formattedDate = "";
        try {
            if (UserPreference.getUserLanguage(activity).equalsIgnoreCase("ar")) {
                Date date = new SimpleDateFormat("kk:mm:ss", new Locale("ar")).parse(oldTime);
                formattedDate = new SimpleDateFormat("h:mm a", new Locale("ar")).format(date);

            } else {
                Date date = new SimpleDateFormat("kk:mm:ss", Locale.getDefault()).parse(oldTime);
                formattedDate = new SimpleDateFormat("h:mm a", Locale.getDefault()).format(date);
            }

        } catch (ParseException ignored) {

        }
        return formattedDate;
    }


    @Override
    public void onSuccessApproaching() {

    }

    @Override
    public void onSuccessArrived() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // initView runs here rather than in onCreateView, so switching tabs or returning to the
        // screen re-evaluates the trip state.
        initView();
    }
}
