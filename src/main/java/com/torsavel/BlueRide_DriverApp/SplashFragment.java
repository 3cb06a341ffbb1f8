/*
 * Splash screen that plays an animated resource while deciding where the app starts. After a fixed
 * delay from each resume it checks connectivity, then location permission and GPS. A logged-in
 * driver first has the morning route fetched through TripPresenter, whose reply fills shared trip
 * times and flags in Utilities before navigation; a logged-out driver navigates straight away. A
 * route error always leads to login, and the host activity must implement
 * UpdateNavigationComponents.
 */
package com.torsavel.BlueRide_DriverApp;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torsavel.BlueRide_DriverApp.TripFlow.Model.RouteModel;
import com.torsavel.BlueRide_DriverApp.TripFlow.Presenter.TripInteractor;
import com.torsavel.BlueRide_DriverApp.TripFlow.Presenter.TripPresenter;
import com.torsavel.BlueRide_DriverApp.TripFlow.View.TripView;
import com.torsavel.BlueRide_DriverApp.Utils.UserPreference;
import com.torsavel.BlueRide_DriverApp.Utils.Utilities;

public class SplashFragment extends Fragment implements TripView {

    /**
     * Delay in milliseconds before the check, as postDelayed takes it.
     */
    int SPLASH_DISPLAY_LENGTH = 2150;
    @BindView(R.id.logo_splash)
    SimpleDraweeView splash;
    private Activity activity;
    private View view;
    private TripPresenter tripPresenter;
    private RouteModel routeModel;
    private Uri uri;
    /**
     * Built on the thread that creates the fragment, so posted checks run on that thread's looper.
     */
    private final Handler handler = new Handler();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_splash, container, false);
        activity = getActivity();
        ButterKnife.bind(this, view);
        ((UpdateNavigationComponents) activity).disableBottomNav();
        ((UpdateNavigationComponents) activity).disableNavDrawer();
        tripPresenter = new TripPresenter(this, new TripInteractor());
        // A res: URI with the drawable's id as its path lets Fresco load and animate the local
        // resource.
        uri = new Uri.Builder()
                .scheme("res")
                .path(String.valueOf(R.drawable.splash_gif))
                .build();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        activity = getActivity();

        splash.setController(Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .build());

        // This is rescheduled on every resume, so coming back to this screen runs the check again
        // after the same delay. A pause drops the pending check.
        handler.postDelayed(this::checkNetwork, SPLASH_DISPLAY_LENGTH);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A null token removes every pending callback, including the delayed check.
        handler.removeCallbacksAndMessages(null);
    }

    private void checkNetwork() {
        // Without a connection a snackbar offers retry, which runs the check again at once with no
        // delay. Route loading or navigation happens only when both the permission and GPS checks
        // pass.
        if (Utilities.checkConnectivity(activity)) {
            if (Utilities.getLocationPermission(activity) && Utilities.CheckGpsEnabled(activity)) {
                if (UserPreference.getLoginState(activity)) {
                    Log.d("here", "logged");
                    getRoute();
                } else {
                    navigate();
                }
            }
        } else {
            Utilities.showSnackBar(view, activity, getString(R.string.no_internet), getString(R.string.retry), view -> checkNetwork());
        }
    }

    private void getRoute() {
        // Only the morning route is requested; its reply arrives in onSuccessGetRoute or onError.
        tripPresenter.getRoute(activity, "morning");
    }

    private void navigate() {
        // The first-time flag is checked before login state, so a driver whose flag is unset goes
        // to the language screen even when logged in.
        if (!UserPreference.getUserFirstTimeLoginFlag(activity)) {
            Navigation.findNavController(view).navigate(R.id.changeLanguageFragment);
        } else if (UserPreference.getLoginState(activity)) {
            Navigation.findNavController(view).navigate(R.id.action_splash_to_home);
        } else {
            Navigation.findNavController(view).navigate(R.id.action_splash_to_login);
        }
    }

    @Override
    public void onSuccessSetStudentStatus() {

    }

    @Override
    public void onSuccessArrived() {

    }

    @Override
    public void showProgressBar() {

    }

    @Override
    public void hideProgressBar() {

    }

    @Override
    public void onSuccessApproaching() {

    }

    @Override
    public void onSuccessGetRoute(RouteModel routeModel) {

        this.routeModel = routeModel;
        Utilities.startTimeMorning = routeModel.morningTrip;
        Utilities.endTimeMorning = routeModel.endMorningTrip;
        Utilities.startTimeAfternoon = routeModel.afternoonTrip;

        // The afternoon end time is fixed here, not taken from the route.
        Utilities.endTimeAfternoon = "20:00:00";
        Utilities.Logged_in = true;

        // Each ended flag is only set to true here when the route reports a non-zero value; this
        // method never clears it.
        if (routeModel.is_afternoon_ended != 0) {
            Log.d("ended", "" + routeModel.is_afternoon_ended);
            Utilities.afternoon_trip_ended = true;
        }

        if (routeModel.is_morining_ended != 0) {
            Log.d("ended", "" + routeModel.is_morining_ended);
            Utilities.morning_trip_ended = true;
        }

        navigate();

    }

    @Override
    public void onError(String msg, int code) {
        // Any route error ignores the message and code and goes to login.
        Navigation.findNavController(view).navigate(R.id.action_splash_to_login);

    }

    @Override
    public void onSucces() {

    }
}
