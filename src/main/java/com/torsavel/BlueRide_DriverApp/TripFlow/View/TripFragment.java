/*
 * Shows the stops of one school-bus trip and drives the driver's actions along it. onCreateView
 * binds views, copies the title from the selected bottom-navigation item, reads the arguments and
 * asks TripPresenter for the route. Its answer, onSuccessGetRoute, stores routeModel and
 * parentModel, fills the adapter and starts a countdown that opens TripEndedFragment when it runs
 * out. callApi, checkPermissionAndOpenMap and the RxBus observers all index into that route, so
 * they expect it to be loaded first. The end-trip button, parent notifications and the
 * TimerFragment dialog each lead back here through presenter callbacks or onDismiss, which reloads
 * the route.
 */
package com.torsavel.BlueRide_DriverApp.TripFlow.View;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.torsavel.BlueRide_DriverApp.R;
import com.torsavel.BlueRide_DriverApp.TripFlow.Adapter.TripRecyclerAdapter;
import com.torsavel.BlueRide_DriverApp.TripFlow.Model.ParentModel;
import com.torsavel.BlueRide_DriverApp.TripFlow.Model.RouteAttendence;
import com.torsavel.BlueRide_DriverApp.TripFlow.Model.RouteModel;
import com.torsavel.BlueRide_DriverApp.TripFlow.Model.StudentModel;
import com.torsavel.BlueRide_DriverApp.TripFlow.Presenter.TripInteractor;
import com.torsavel.BlueRide_DriverApp.TripFlow.Presenter.TripPresenter;
import com.torsavel.BlueRide_DriverApp.UpdateNavigationComponents;
import com.torsavel.BlueRide_DriverApp.Utils.RxBus;
import com.torsavel.BlueRide_DriverApp.Utils.UserPreference;
import com.torsavel.BlueRide_DriverApp.Utils.Utilities;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TripFragment extends Fragment implements TripRecyclerAdapter.selectionListner, TripView , DialogInterface.OnDismissListener {

    private Activity activity;
    private View view;
    /**
     * Static, so it outlives any one fragment instance. It holds only the last attendance event
     * received.
     */
    private static ArrayList<RouteAttendence> singlerouteAttendence = new ArrayList<>();

    private List<ParentModel> parentModel;
    private List<StudentModel> studentModel;
    private ParentModel singleParent;
    static private long TIMER_COUNtDOWN_INITIAL = 120000;
    /**
     * Countdown tick interval in milliseconds, passed to CountDownTimer in setTimer.
     */
    private static final long TIMER_TICK = 1000;
    private long time_left;
    private String tripType;
    @BindView(R.id.end_trip_btn)
    Button endTrip;
    @BindView(R.id.recycler_view_trip)
    RecyclerView recyclerView;
    @BindView(R.id.title_trip)
    TextView title;

    private RecyclerView.LayoutManager lm;
    private TripRecyclerAdapter adapter;

    private TripPresenter tripPresenter;
    private Integer student_id_from_notificarion = null;


    private RouteModel routeModel;
    private Bundle bundle;
    FragmentManager fragmentManager;
    private CountDownTimer countDownTimer;
    /**
     * Index of the parent last acted on in callApi; sent to TimerFragment after an arrival and
     * used as the scroll target after each reload.
     */
    private int position = 0;
    /**
     * Read from the arguments, -1 when absent; any other value stops onSuccessGetRoute from
     * reopening TimerFragment on its own.
     */
    private  int student_id_from_notification = -1;
    /**
     * Parent index given to the automatically reopened TimerFragment; getInt returns 0 when the
     * key is missing.
     */
    private int position_to_force_navigate = -1;

    private int action;
    private DialogFragment dialog;
    /**
     * Holds both RxBus subscriptions so onPause can drop them together.
     */
    private CompositeDisposable subscriptions = new CompositeDisposable();


    public TripFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view =  inflater.inflate(R.layout.fragment_trip, container, false);
        // Must come before initRecyclerView, which reads title and recyclerView.
        ButterKnife.bind(this,view);

        activity = getActivity();
        Utilities.appLanguage(activity, UserPreference.getUserLanguage(activity));
        ((UpdateNavigationComponents) activity).enableBottomNav();
        ((UpdateNavigationComponents) activity).enableNavDrawer();
        tripPresenter = new TripPresenter(TripFragment.this,new TripInteractor());

        fragmentManager = getParentFragmentManager();

        // Sets the title that getRoute, callApi and the end-trip button compare against the school
        // label, so it has to run before getRoute.
        initRecyclerView();
        if(getArguments()!=null){
            tripType = getArguments().getString("tripType");
            student_id_from_notification = getArguments().getInt("student_id", -1);
            position_to_force_navigate = getArguments().getInt("position_to_force_navigate");
            Log.d("trip pos forcenavig",""+position_to_force_navigate);
            Log.d("trip type",""+tripType);
        }
        getRoute();
        btnListner();
        return view;
    }

    private void btnListner() {
        endTrip.setOnClickListener(view->{
            // The end action runs only when the fragment's trip type matches the one currently
            // running; otherwise the trip-ended dialog is shown for the type the title implies.
            if(Utilities.getTripType().equals(tripType)){
                if(Utilities.getTripType().equals("morning")){
                        // Morning trips end on the server with the current position; the stored
                        // flags and the navigation follow in onSucces once the presenter reports
                        // success.
                        if(Utilities.getLocationPermission(activity)){
                            Location location= Utilities.getLocation(activity);
                            double latitude = location.getLatitude();
                            double longitude = location.getLongitude();
                            tripPresenter.endTrip(activity,routeModel.id,latitude,longitude,Utilities.getTripType());
                        }
                }else if(Utilities.getTripType().equals("afternoon")){
                    // Afternoon trips end on the device only: a flag, a stored date plus
                    // "afternoon", a blank started-trip value, then the home-trip screen.
                    Utilities.afternoon_trip_ended=true;
                    UserPreference.setDateEndTrip(activity,Utilities.getDate()+"afternoon");
                    UserPreference.setTripStarted(activity," ");
                    Navigation.findNavController(this.view).navigate(R.id.action_global_home_trip);
                }

            }else {
                // A title equal to the school label means a morning trip, any other title an
                // afternoon one.
                if(title.getText().equals(getString(R.string.bn_school))){
                    bundle = new Bundle();
                    bundle.putString("tripType","morning");
                    dialog = new TripEndedFragment();
                    dialog.setArguments(bundle);
                    dialog.show(getFragmentManager(),"DialogFragment");
                }else {
                    bundle = new Bundle();
                    bundle.putString("tripType","afternoon");
                    dialog = new TripEndedFragment();
                    dialog.setArguments(bundle);
                    dialog.show(getFragmentManager(),"DialogFragment");
                }
            }



        });
    }

    private void getRoute() {
      Log.d("oooooooooooooo",Utilities.getTripType());
       // Only "morning" or "afternoon" from Utilities.getTripType() triggers a request; any other
       // value loads nothing. The trip requested follows the title, not the running trip type.
       switch(Utilities.getTripType()){
            case "afternoon":
            case "morning":
                if(title.getText().equals(getString(R.string.bn_school))){
                    Log.d("here","morning");
                    tripPresenter.getRoute(activity,"morning");

                }else {
                    Log.d("here","afternoon");
                    tripPresenter.getRoute(activity,"afternoon");
                }

        }
    }

    private void initRecyclerView() {
        BottomNavigationView bottomNavigationView = activity.findViewById(R.id.bottom_navigation_main);
        int itemId = bottomNavigationView.getSelectedItemId();
        MenuItem item = bottomNavigationView.getMenu().findItem(itemId);
        // The title is the label of whichever bottom-navigation item is selected when the view is
        // created.
        title.setText(item.getTitle());
        lm = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(lm);
        adapter = new TripRecyclerAdapter(activity,this);
        recyclerView.setAdapter(adapter);

    }


    @Override
    public void callApi(int pos,String message_btn) {
        // pos indexes both parentModel and routeModel.getParents(), which hold the same list after
        // onSuccessGetRoute, so the route must already be loaded.
        singleParent = parentModel.get(pos);
        position = pos;
        // A tap on a trip other than the running one notifies nobody and shows the trip-ended
        // dialog with this fragment's trip type.
        if(tripType.equals(Utilities.getTripType())){
            if(message_btn.equals("bus_approaching ")){
                Log.d("state","approaching");
                tripPresenter.notifyParent(activity,routeModel.id,routeModel.getParents().get(pos).getId(), Utilities.getTripType(),message_btn);

            }else{
            tripPresenter.notifyParent(activity,routeModel.id,routeModel.getParents().get(pos).getId(), Utilities.getTripType(),message_btn);
            }

        }else {
            Log.d("tripType",tripType);
            if(title.getText().equals(getString(R.string.bn_school))){
                Log.d("tripTypemoring",tripType);

                bundle = new Bundle();
                bundle.putString("tripType",tripType);
                dialog = new TripEndedFragment();
                dialog.setArguments(bundle);
                dialog.show(getFragmentManager(),"DialogFragment");
            }else {
                Log.d("tripTypeafternoon",tripType);

                bundle = new Bundle();
                bundle.putString("tripType",tripType);
                dialog = new TripEndedFragment();
                dialog.setArguments(bundle);
                dialog.show(getFragmentManager(),"DialogFragment");

            }
        }

    }

    @Override
    public void setButtonEnabled() {
        endTrip.setEnabled(true);
    }

    @Override
    public void checkPermissionAndOpenMap(int pos) {
        //call google maps
            if(Utilities.getLocationPermission(activity)) {
                Log.d("map ","opend");
                // Builds a navigation URI from the parent's coordinates, for example
                // "google.navigation:q=24.7,46.6".
                Uri gmmIntentUri = Uri.parse("google.navigation:q=" + parentModel.get(pos).getLat()  + "," + parentModel.get(pos).get_long());
                Intent intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                // Google Maps is tried first; if it is absent, any app that handles the same URI
                // is tried, and only when neither exists does a toast appear.
                intent.setPackage("com.google.android.apps.maps");
                try{
                    startActivity(intent);
                }catch(ActivityNotFoundException ex){
                    try {
                        Intent unrestrictedIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        startActivity(unrestrictedIntent);
                    } catch(ActivityNotFoundException innerEx){
                        Toast.makeText(activity, "Please install a maps application", Toast.LENGTH_LONG).show();
                    }
                }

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
    public void onError(String error,int code) {
        Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccessApproaching() {
        Toast.makeText(activity, getString(R.string.parent_notified), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccessArrived() {
            Toast.makeText(activity, getString(R.string.parent_notified), Toast.LENGTH_SHORT).show();
            bundle = new Bundle();
            bundle.putSerializable("Route",routeModel);
            bundle.putInt("position",position);
            // The dialog gets the route and the index from the last callApi; closing it calls
            // onDismiss, which reloads the route.
            dialog = new TimerFragment(this::onDismiss);
            dialog.setArguments(bundle);
            dialog.show(fragmentManager,"DialogFragment");
    }

    @Override
    public void onSuccessSetStudentStatus() {

    }

    @Override
    public void onSuccessGetRoute(RouteModel routeModel) {
        // An answer that comes after the screen was left would start a countdown nothing cancels.
        if (getView() == null) return;
        // A time that fails to parse only skips the countdown; the list is still filled below.
        try {
        setTimer(routeModel.afternoonTrip,
                    "23:00:00");

        } catch (ParseException e) {
            e.printStackTrace();
        }


        this.routeModel = new RouteModel();
        this.routeModel = routeModel;
        parentModel = routeModel.parents;
        // Setting the adapter again and posting the new route makes the list show the fresh
        // parents.
        recyclerView.setAdapter(adapter);
        recyclerView.invalidate();
        adapter.postItem(routeModel);
        recyclerView.scrollToPosition(position);
       // A stored parent position other than -1 reopens TimerFragment on reload, unless the screen
       // was opened with a student id from a notification.
       if(UserPreference.getParentPosition(activity)!=-1){
           bundle = new Bundle();
           bundle.putSerializable("Route",this.routeModel);
           bundle.putInt("position",position_to_force_navigate);

           dialog = new TimerFragment(this::onDismiss);
           dialog.setArguments(bundle);
           if(student_id_from_notification==-1){
               dialog.show(fragmentManager, "DialogFragment");
           }


       }


    }

    /**
     * Both times are parsed with the same hour-of-day pattern, so both fall on the same base day
     * and their difference is the wait in milliseconds. Example: now 22:30:00 and target 23:00:00
     * give total = 1,800,000 ms, thirty minutes. A target earlier than now gives a negative total,
     * and CountDownTimer then finishes at once.
     */
    private void setTimer(String morning_time,String afternoon_time) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("kk:mm:ss", Locale.getDefault());
        Date now = sdf.parse(Utilities.getTime24());


        Date target;
        // The morning trip counts down to the time passed as morning_time and every other trip
        // type to afternoon_time.
        if(tripType.equals("morning")){
             target = new SimpleDateFormat("kk:mm:ss", Locale.getDefault()).parse(morning_time);
        }else{
            target = new SimpleDateFormat("kk:mm:ss", Locale.getDefault()).parse(afternoon_time);
        }


        long targetMillis = target.getTime();
        long nowMillis = now.getTime();


        long total = targetMillis - nowMillis;

        Log.d("timer_current_time",""+now);
        Log.d("timer_to_show",""+target);

        Log.d("timer",""+nowMillis);
        Log.d("timer",""+targetMillis);
        Log.d("timer",""+total);

        // A route reload replaces the countdown, so the earlier one must stop.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
         countDownTimer = new CountDownTimer(total , TIMER_TICK){

            @Override
            public void onTick(long millisUntilFinished) {
                // Keeps the remaining milliseconds in time_left on every one-second tick.
                time_left = millisUntilFinished;
                int minutes = (int) (time_left / 1000) / 60;
                int seconds = (int) (time_left / 1000) % 60;

            }

            @Override
            public void onFinish() {
                Log.d("timer","finished");
                bundle = new Bundle();
                bundle.putString("tripType",tripType);
                dialog = new TripEndedFragment();
                dialog.setArguments(bundle);
                // Fetched again here because the countdown can end long after the manager was last
                // read.
                fragmentManager = getParentFragmentManager();
                dialog.show(fragmentManager,"DialogFragment");
            }
        }.start();


    }

    @Override
    public void onSucces() {
       // Runs after the presenter confirms endTrip, and acts only while the current trip type is
       // morning, marking it ended and moving to the school-trip screen.
       if(Utilities.getTripType().equals("morning")){
           Utilities.morning_trip_ended=true;
           UserPreference.setDateEndTrip(activity,Utilities.getDate()+"morning");
           UserPreference.setTripStarted(activity," ");
           Navigation.findNavController(view).navigate(R.id.action_global_school_trip);
       }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // A dialog closed while this screen is torn down (for example on rotation) has no screen
        // left to reload; the recreated screen loads the route itself.
        if (!isStateSaved()) {
            getRoute();
        }
    }

    @Override
    public void onPause() {
        // Activity paused
        super.onPause();
        // onResume subscribes again.
        subscriptions.clear();

    }

    @Override
    public void onDestroyView() {
        // onCreateView loads the route again, which starts a new countdown.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {

        super.onResume();
        // Refreshed on every resume so later dialogs use the manager of the current attachment.
        fragmentManager = getParentFragmentManager();
        // Subscribes on every resume and drops the subscriptions on pause; events are acted on
        // only while the fragment is resumed.
        RxBus.getInstance().listen().subscribe(getInputObserver());
        RxBus.getInstance().listentoInteger().subscribe(getInputObserverInteger());

    }

    private Observer<? super Integer> getInputObserverInteger() {
        return new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Adding the Disposable lets onPause's clear cancel this subscription.
                subscriptions.add(d);
            }

            @Override
            public void onNext(Integer id) {
                // Fields and views are touched only on the UI thread, and the id is kept only
                // while the fragment is resumed.
                activity.runOnUiThread(new Runnable(){

                    public void run() {
                        if(isResumed()){
                            Log.d("recieved",""+String.valueOf(id));
                            // Remembers which student the next attendance event belongs to; it
                            // stays null until the first id arrives.
                            student_id_from_notificarion=id;
                        }
                    }
                });

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };
    }

    private Observer<RouteAttendence> getInputObserver() {
        return new Observer<RouteAttendence>() {
            @Override
            public void onSubscribe(Disposable d) {
                subscriptions.add(d);
            }

            @Override
            public void onNext(RouteAttendence routeAttendenceFromNotification) {
                activity.runOnUiThread(new Runnable(){

                    public void run() {
                        // Events that arrive while the fragment is not resumed are dropped.
                        if(isResumed()){
                            Log.d("recieved",""+routeAttendenceFromNotification.status.name);
                            // After each event, the matched student's attendance is replaced with
                            // this event alone.
                            singlerouteAttendence.clear();
                            singlerouteAttendence.add(routeAttendenceFromNotification);
                            // With no student id received yet, the event is stored but no student
                            // changes and the list is not redrawn.
                            if(student_id_from_notificarion!=null){
                                Log.d("here not null",""+String.valueOf(student_id_from_notificarion));
                                for (ParentModel parent: parentModel){
                                    for(StudentModel student: parent.students ){
                                        // The break leaves only the inner loop, so every parent is
                                        // still searched; a student id listed under two parents is
                                        // updated under both.
                                        if(student.id.equals(student_id_from_notificarion)){
                                            Log.d("here student id",""+student.id);
                                            student.routeAttendance.clear();
                                            student.routeAttendance.addAll(singlerouteAttendence);
                                            break;
                                        }
                                    }
                                }
                                // Posting the same route again makes the list redraw the changed
                                // attendance.
                                adapter.postItem(routeModel);
                            }
                        }
                    }
                });

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };
    }


}
