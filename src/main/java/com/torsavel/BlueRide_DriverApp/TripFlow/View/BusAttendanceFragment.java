/*
 * Loads the afternoon route into an attendance list, keeps the student ids the list reports, then
 * starts the afternoon trip. onCreateView binds the views, disables the host's bottom navigation
 * and drawer, creates the presenter and requests the "afternoon" route; when the route arrives the
 * adapter is filled, and the adapter passes the chosen ids back through finishedAttendance. The
 * confirm button sends those ids with the current location to startAfternoon, and a successful
 * start records the trip as started and opens the trip screen. The hosting activity must implement
 * UpdateNavigationComponents, since it is cast to that type without a check.
 */
package com.torsavel.BlueRide_DriverApp.TripFlow.View;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torsavel.BlueRide_DriverApp.R;
import com.torsavel.BlueRide_DriverApp.TripFlow.Adapter.AttendanceRecyclerAdapter;
import com.torsavel.BlueRide_DriverApp.TripFlow.Model.ParentModel;
import com.torsavel.BlueRide_DriverApp.TripFlow.Model.RouteModel;
import com.torsavel.BlueRide_DriverApp.TripFlow.Presenter.TripInteractor;
import com.torsavel.BlueRide_DriverApp.TripFlow.Presenter.TripPresenter;
import com.torsavel.BlueRide_DriverApp.UpdateNavigationComponents;
import com.torsavel.BlueRide_DriverApp.Utils.UserPreference;
import com.torsavel.BlueRide_DriverApp.Utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class BusAttendanceFragment extends Fragment implements TripView, AttendanceRecyclerAdapter.FinishedListner {

    private View view;
    private Activity activity;
    @BindView(R.id.recycler_view_bus_attendance)
    RecyclerView recyclerView;
    @BindView(R.id.confirm_attendance_btn)
    Button start;
    @BindView(R.id.close_btn_bus_attendance_f)
    ImageButton close;
    private AttendanceRecyclerAdapter adapter;
    private TripPresenter tripPresenter;
    private RouteModel routeModel;
    private List<ParentModel> parentModel;
    private NavController navController;
    /**
     * Starts empty and is replaced wholesale by finishedAttendance; the confirm button will not
     * start the trip while it is empty.
     */
    private ArrayList<Integer> student_ids = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_bus_attendance, container, false);
        ButterKnife.bind(this, view);
        activity = getActivity();
        ((UpdateNavigationComponents) activity).disableBottomNav();
        ((UpdateNavigationComponents) activity).disableNavDrawer();
        // The controller is found through the activity's main_nav_host_fragment, so that view must
        // already exist in the activity's layout.
        navController = Navigation.findNavController(activity, R.id.main_nav_host_fragment);
        tripPresenter = new TripPresenter(this, new TripInteractor());
        btnListners();
        // getRoute runs before initRecyclerView, and this still works because the reply is posted
        // to the main thread and delivered only after onCreateView returns, by which time adapter
        // is set.
        getRoute();
        initRecyclerView();
        return view;
    }


    private void btnListners() {
        close.setOnClickListener(view -> Navigation.findNavController(view).navigateUp());

        start.setOnClickListener(view -> {
            // Without location permission the click sends nothing and shows no message.
            if (Utilities.getLocationPermission(activity)) {
                Location location = Utilities.getLocation(activity);
                double lat = location.getLatitude();
                double lng = location.getLongitude();
                if (!student_ids.isEmpty()) {

                    tripPresenter.startAfternoon(activity, routeModel.getId(), student_ids, lat, lng,
                            "afternoon");
                } else {
                    Toast.makeText(activity, getString(R.string.student_ids), Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void getRoute() {
        tripPresenter.getRoute(activity, "afternoon");
    }

    private void initRecyclerView() {
        adapter = new AttendanceRecyclerAdapter(activity, this);
        LinearLayoutManager manager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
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
    public void onSuccessGetRoute(RouteModel model) {
        this.routeModel = model;
        parentModel = model.getParents();
        adapter.postItems(model);
    }

    @Override
    public void onSucces() {
        // The marker is Utilities.getDate() followed by the literal afternoon, so any code that
        // reads it has to build the same concatenation to match it.
        UserPreference.setTripStarted(activity, Utilities.getDate() + "afternoon");
        Bundle bundle = new Bundle();
        // The trip type handed to the next screen is whatever Utilities.getTripType() returns, not
        // the literal afternoon used for the requests here.
        bundle.putString("tripType", Utilities.getTripType());
        navController.navigate(R.id.action_global_Trip_Fragment, bundle);
    }

    @Override
    public void onError(String message, int code) {
        // The code argument is not used; every failure shows only the message as a short toast.
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * This screen only calls getRoute and startAfternoon, so the approaching, arrived and
     * student-status callbacks have nothing to do here.
     */
    @Override
    public void onSuccessApproaching() {

    }

    @Override
    public void onSuccessArrived() {

    }

    @Override
    public void onSuccessSetStudentStatus() {

    }

    @Override
    public void finishedAttendance(ArrayList<Integer> ids) {
        // Keeps the list object the adapter passes, not a copy, so later changes to that same list
        // are what the confirm button sends.
        this.student_ids = ids;
    }
}
