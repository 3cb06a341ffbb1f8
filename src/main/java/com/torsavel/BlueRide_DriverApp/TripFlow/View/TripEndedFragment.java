/*
 * Shows the end-of-trip dialog and, when it is closed, records that the morning or afternoon trip
 * is over and returns to the splash screen. The trip type comes from the "tripType" argument. The
 * end is stored in a static flag in Utilities and in preferences as the current date joined with
 * the type, and the started marker is set to a single space. The dialog is dismissed before
 * navigating through the activity's main nav host.
 */
package com.torsavel.BlueRide_DriverApp.TripFlow.View;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torsavel.BlueRide_DriverApp.R;
import com.torsavel.BlueRide_DriverApp.Utils.UserPreference;
import com.torsavel.BlueRide_DriverApp.Utils.Utilities;

public class TripEndedFragment extends DialogFragment {
    private Activity activity;
    private View view;
    @BindView(R.id.tirp_ended_close_image)
    ImageView close;
    private NavController navController;
    /**
     * Stays empty when no arguments are given, which the close handler treats as afternoon.
     */
    private String tripType = "";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_trip_ended, container, false);
        ButterKnife.bind(this, view);
        activity = getActivity();
        // Looked up through the activity, so the activity layout must contain
        // main_nav_host_fragment.
        navController = Navigation.findNavController(activity, R.id.main_nav_host_fragment);
        Utilities.appLanguage(activity, UserPreference.getUserLanguage(activity));
        // Transparent, untitled, and not closed by touches outside; skipped when the dialog or its
        // window is absent.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCanceledOnTouchOutside(false);
        }
        if (getArguments()!=null){
            tripType=getArguments().getString("tripType");
            Log.d("tripTypeended",tripType);
        }
        btnListners();
        return view;
    }

    private void btnListners() {
        close.setOnClickListener(view -> {
            // Only exactly "morning" selects the morning branch; any other value, including the
            // empty default, marks the afternoon trip as ended.
            if (tripType.equals("morning")){
                Utilities.morning_trip_ended=true;
                UserPreference.setDateEndTrip(activity,Utilities.getDate()+"morning");
                UserPreference.setTripStarted(activity," ");
            }else{
                Utilities.afternoon_trip_ended=true;
                UserPreference.setDateEndTrip(activity,Utilities.getDate()+"afternoon");
                UserPreference.setTripStarted(activity," ");
            }
            // Dismissed first, then the app navigates to the splash screen.
            dismiss();
            navController.navigate(R.id.splashFragment);

        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Style is applied in onStart, when the dialog window exists.
        Utilities.setDialogStyle(getDialog());
    }
}
