/*
 * Builds one parent's stop from the serialized route and parent index in the arguments, starts the
 * countdown, and stores that index in preferences until the stop is closed. Taps send statuses
 * through the presenter, and its callbacks into this view hide rows, clear pending ids and decide
 * when to close. In a morning trip each student not yet recorded gets its own accept and decline
 * pair, while in an afternoon trip one shared pair sends every picked-up student at once. While a
 * request runs, a spinner shows and the window ignores touches.
 */
package com.torsavel.BlueRide_DriverApp.TripFlow.View;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torsavel.BlueRide_DriverApp.R;
import com.torsavel.BlueRide_DriverApp.TripFlow.Model.RouteModel;
import com.torsavel.BlueRide_DriverApp.TripFlow.Model.StudentModel;
import com.torsavel.BlueRide_DriverApp.TripFlow.Presenter.TripInteractor;
import com.torsavel.BlueRide_DriverApp.TripFlow.Presenter.TripPresenter;
import com.torsavel.BlueRide_DriverApp.UpdateNavigationComponents;
import com.torsavel.BlueRide_DriverApp.Utils.Constant;
import com.torsavel.BlueRide_DriverApp.Utils.UserPreference;
import com.torsavel.BlueRide_DriverApp.Utils.Utilities;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Dialog for one parent's stop. It counts down the wait time, lists that parent's students and
 * sends a status for them. It closes after an afternoon success, or once no morning row is
 * pending, and forwards the dismissal to the listener passed in, if any.
 */
public class TimerFragment extends DialogFragment implements TripView {
    /**
     * Wait length in milliseconds, replaced in onCreateView by the route's wait in minutes times
     * 60000, e.g. a wait of 3 gives 180000. It is static, so a value set by one dialog remains for
     * a later one whose route has no wait.
     */
    private static long TIMER_COUNtDOWN_INITIAL = 120000;
    private static final long TIMER_TICK = 1000;
    private Activity activity;
    /**
     * Set only through the one-argument constructor; when null, onDismiss forwards nothing.
     */
    private DialogInterface.OnDismissListener listener;
    private View view;
    @BindView(R.id.timer_count_timer_f)
    TextView timer;
    @BindView(R.id.liner_layout_student_details)
    LinearLayout student_details_layout;
    @BindView(R.id.approve_linear_layout)
    LinearLayout approve_layout;
    @BindView(R.id.call_parent_timer_fragment)
    ImageButton call_parent;
    @BindView(R.id.call_parent_text)
    TextView call_parent_text;
    @BindView(R.id.progress)
    ProgressBar progressBar;
    /**
     * Holds the row inflated last; listeners find their own row through the tag, not through this
     * field.
     */
    private View student_chield;
    private View approve_chield;
    private CountDownTimer countDownTimer;
    private TripPresenter tripPresenter;
    private RouteModel routeModel;
    /**
     * Index into routeModel.parents, used both for the rows and for the number the dial buttons
     * use.
     */
    private int position;
    /**
     * Ids of the students that got a row, appended in the same order the rows are added, so in the
     * morning a row's child index is also its index here.
     */
    private ArrayList<Integer> student_ids = new ArrayList<>();
    /**
     * Ids sent with a morning per-row request; the success and morning error callbacks empty it,
     * so it holds one id per request while each reply comes before the next tap.
     */
    private ArrayList<Integer> single_id = new ArrayList<>();
    private long time_left;
    /**
     * Child index of the last tapped morning row; the callbacks hide that child and count the rows
     * still shown.
     */
    private int position_of_clicked_item;

    /**
     * Used when the system recreates the dialog; it then has no listener to forward to.
     */
    public TimerFragment() {
    }

    /**
     * The listener is called after the fragment's own dismissal handling.
     */
    public TimerFragment(DialogInterface.OnDismissListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_timer_approve, container, false);
        ButterKnife.bind(this, view);
        activity = getActivity();
        Utilities.appLanguage(activity, UserPreference.getUserLanguage(activity));
        //progress bar color
        Drawable progressDrawable = progressBar.getIndeterminateDrawable().mutate();
        // mutate gives this bar its own drawable state, so the white tint does not spread to other
        // bars sharing the same drawable.
        progressDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        progressBar.setProgressDrawable(progressDrawable);
        // Transparent background, no title, and touches outside do not close the dialog; skipped
        // when the dialog or its window is absent.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCanceledOnTouchOutside(false);
        }
        tripPresenter = new TripPresenter(this, new TripInteractor());
        if (getArguments() != null) {
            // The caller must put the route under "Route" and the parent index under "position".
            routeModel = (RouteModel) getArguments().getSerializable("Route");
            position = getArguments().getInt("position");
            Log.d("timer pos forcenavig", "" + position);
            // Another part of the app can read which parent's stop is open; -1 is written once the
            // stop is closed after a status.
            UserPreference.setParentPosition(activity, position);

            if (routeModel.wait != null) {
                TIMER_COUNtDOWN_INITIAL = routeModel.wait * 60000;
            }
            // A null parent entry closes the dialog at once without building any rows.
            if (routeModel.parents.get(position) != null) {
                initView();
            } else {
                dismiss();
            }

        }
        btnListners();
        setTimer();
        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Super runs first, then the caller's listener, if any.
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss(dialog);
        }
    }

    private void btnListners() {
        // The icon and the text do the same thing: country code followed directly by the phone
        // number fills the dialer, and the user still places the call.
        call_parent.setOnClickListener(v -> {
            Log.d("parentPhone", routeModel.getParents().get(position).getPhone());
            Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + routeModel.getParents().get(position).countryCode + routeModel.getParents().get(position).getPhone()));
            startActivity(phoneIntent);
        });
        call_parent_text.setOnClickListener(v -> {
            Log.d("parentPhone", routeModel.getParents().get(position).getPhone());
            Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + routeModel.getParents().get(position).countryCode + routeModel.getParents().get(position).getPhone()));
            startActivity(phoneIntent);
        });
        // Back is consumed with a toast, so the dialog cannot be left with the back key; other
        // keys pass through.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog,
                                 int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    Toast.makeText(activity, getString(R.string.required_action), Toast.LENGTH_LONG).show();
                    return true;
                }
                return false;
            }
        });
    }


    private void initView() {
        // Each student falls into one case: afternoon with first attendance status "bus_picked"
        // gets a row without its own buttons, morning with no attendance gets a row with accept
        // and decline, and any other student gets no row. Only the first attendance entry is
        // checked.
        for (StudentModel studentModel : routeModel.parents.get(position).students) {
            if (!studentModel.routeAttendance.isEmpty()) {
                if (Utilities.getTripType().equals("afternoon")) {
                    if (studentModel.routeAttendance.get(0).status.name.equals("bus_picked")) {
                        student_chield = LayoutInflater.from(getContext()).inflate(R.layout.student_item_timer_f, null);
                        SimpleDraweeView imageView = student_chield.findViewById(R.id.student_image_student_item_timer_f);
                        TextView name = student_chield.findViewById(R.id.student_name_student_item_timer_f);
                        LinearLayout approve_linear_layout = student_chield.findViewById(R.id.approve_linear_layout_student_item);

                        // The image path is appended to the base image URL.
                        imageView.setImageURI(Constant.BASE_IMAGE_URL + Uri.parse(studentModel.getImagePath()));
                        name.setText(studentModel.getName());
                        // The per-row buttons are hidden, since the shared pair below sends all
                        // ids together.
                        approve_linear_layout.setVisibility(View.GONE);
                        // The id is added together with the row, so ids and rows keep the same
                        // order.
                        student_ids.add(studentModel.getId());
                        student_details_layout.addView(student_chield);
                    }
                }
            } else {
                if (Utilities.getTripType().equals("morning")) {
                    student_chield = LayoutInflater.from(getContext()).inflate(R.layout.student_item_timer_f, null);
                    SimpleDraweeView imageView = student_chield.findViewById(R.id.student_image_student_item_timer_f);
                    TextView name = student_chield.findViewById(R.id.student_name_student_item_timer_f);

                    imageView.setImageURI(Constant.BASE_IMAGE_URL + Uri.parse(studentModel.getImagePath()));
                    name.setText(studentModel.getName());
                    student_ids.add(studentModel.getId());
                    student_details_layout.addView(student_chield);

                    // the child index is kept on both buttons to find the clicked student later
                    final int position = student_details_layout.indexOfChild(student_chield);
                    student_chield.findViewById(R.id.accept_btn_student_item).setTag(position);
                    student_chield.findViewById(R.id.decline_btn_student_item).setTag(position);

                    student_chield.findViewById(R.id.accept_btn_student_item).setOnClickListener(view -> {
                        // The tag gives this row's index, e.g. the third row added has index 2 and
                        // sends student_ids.get(2).
                        position_of_clicked_item = (int) view.getTag();
                        Log.d("pos", "" + position_of_clicked_item);
                        // Without location permission nothing is sent and the row stays as it is.
                        if (Utilities.getLocationPermission(activity)) {
                            // Touch blocking starts before the request; the success and error
                            // callbacks both clear it.
                            showLineProgressbar();
                            Location location = Utilities.getLocation(activity);
                            double lat = location.getLatitude();
                            double lng = location.getLongitude();
                            Log.d("lat", "" + lat);
                            single_id.add(student_ids.get(position_of_clicked_item));
                            tripPresenter.setStudentStatus(activity, routeModel.getId(), single_id, lat, lng, Utilities.getTripType(), "bus_picked");
                        }
                    });
                    // Works like accept but sends the missed status, and reads the tag after the
                    // spinner is shown.
                    student_chield.findViewById(R.id.decline_btn_student_item).setOnClickListener(view -> {
                        if (Utilities.getLocationPermission(activity)) {
                            showLineProgressbar();

                            position_of_clicked_item = (int) view.getTag();

                            single_id.add(student_ids.get(position_of_clicked_item));

                            Location location = Utilities.getLocation(activity);
                            double lat = location.getLatitude();
                            double lng = location.getLongitude();
                            Log.d("lat", "" + lat);
                            tripPresenter.setStudentStatus(activity, routeModel.getId(), single_id, lat, lng, Utilities.getTripType(), "bus_missed  ");
                        }
                    });
                }
            }
        }

        // In the morning the shared pair is added but kept invisible, so it holds its space while
        // the per-row pairs do the work.
        if (Utilities.getTripType().equals("morning")) {
            approve_chield = LayoutInflater.from(getContext()).inflate(R.layout.approve_item_timer_f, null);
            approve_layout.addView(approve_chield);
            approve_chield.setVisibility(View.INVISIBLE);
        }
        if (Utilities.getTripType().equals("afternoon")) {
            approve_chield = LayoutInflater.from(getContext()).inflate(R.layout.approve_item_timer_f, null);
            ImageButton accept_btn = approve_chield.findViewById(R.id.accept_btn);
            ImageButton decline_btn = approve_chield.findViewById(R.id.decline_btn);
            // Sends every collected id in one request, so all afternoon rows share one outcome.
            accept_btn.setOnClickListener(view -> {
                if (Utilities.getLocationPermission(activity)) {
                    showLineProgressbar();
                    Location location = Utilities.getLocation(activity);
                    double lat = location.getLatitude();
                    double lng = location.getLongitude();
                    tripPresenter.setStudentStatus(activity, routeModel.getId(), student_ids, lat, lng, "afternoon", "bus_dropped");
                }
            });
            decline_btn.setOnClickListener(v -> {
                if (Utilities.getLocationPermission(activity)) {
                    showLineProgressbar();
                    Location location = Utilities.getLocation(activity);
                    double lat = location.getLatitude();
                    double lng = location.getLongitude();
                    tripPresenter.setStudentStatus(activity, routeModel.getId(), student_ids, lat, lng, "afternoon", "bus_drop_off_failed ");
                }

            });

            // The container is cleared first, so only one shared pair is ever shown.
            approve_layout.removeAllViews();
            approve_layout.addView(approve_chield);
        }
    }

    private void setTimer() {
        // Built after onCreateView has set the duration; onDestroyView cancels it.
        countDownTimer = new CountDownTimer(TIMER_COUNtDOWN_INITIAL, TIMER_TICK) {
            @Override
            public void onTick(long millisUntilFinished) {
                time_left = millisUntilFinished;
                // Example: 125000 ms left gives 125 s, so 2 minutes and 5 seconds, shown as
                // "02:05".
                int minutes = (int) (time_left / 1000) / 60;
                int seconds = (int) (time_left / 1000) % 60;
                // Digits are formatted for the user's chosen language.
                Locale locale = new Locale(UserPreference.getUserLanguage(activity));
                String timerLeftFormatted = String.format(locale, "%02d:%02d", minutes, seconds);
                timer.setText(timerLeftFormatted);
            }

            @Override
            public void onFinish() {
                // When time runs out, the dial controls become visible; the dialog stays open.
                timer.setText(activity.getString(R.string.time_end));
                call_parent.setVisibility(View.VISIBLE);
                call_parent_text.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    /**
     * Casts the host activity, so the host must implement UpdateNavigationComponents or a
     * ClassCastException is thrown.
     */
    @Override
    public void showProgressBar() {
        ((UpdateNavigationComponents) activity).showProgressBar();

    }

    @Override
    public void hideProgressBar() {
        ((UpdateNavigationComponents) activity).hideProgressBar();
    }

    /**
     * The trip callbacks this dialog has no use for are left empty.
     */
    @Override
    public void onSuccessApproaching() {

    }

    @Override
    public void onSuccessArrived() {

    }

    @Override
    public void onSuccessGetRoute(RouteModel model) {

    }

    @Override
    public void onSuccessSetStudentStatus() {
        // In the afternoon one request covered every student, so success ends the stop and closes
        // the dialog.
        if (Utilities.getTripType().equals("afternoon")) {
            Toast.makeText(activity, getString(R.string.success), Toast.LENGTH_SHORT).show();
            UserPreference.setParentPosition(activity, -1);
            hideLineProgressbar();
            dismiss();
        } else {
            boolean rowPending = false;
            hideLineProgressbar();
            // Cleared so that the next row's request carries only its own id.
            single_id.clear();
            Toast.makeText(activity, getString(R.string.success), Toast.LENGTH_SHORT).show();
            // The row is hidden, not removed, so the other rows keep their child indices and tags.
            student_details_layout.getChildAt(position_of_clicked_item).setVisibility(View.GONE);
            Log.d("posssin", "" + position_of_clicked_item);
            // A row counts as pending while its button container is shown; isShown is false once
            // the row itself is GONE. Example: three rows with two hidden leave one shown, so the
            // dialog stays open.
            for (int i = 0; i < student_details_layout.getChildCount(); i++) {
                if (student_details_layout.getChildAt(i).findViewById(R.id.approve_linear_layout_student_item).isShown()) {
                    rowPending = true;
                }
            }
            // With no row pending, the stored parent index is reset and the dialog closes.
            if (!rowPending) {
                UserPreference.setParentPosition(activity, -1);
                dismiss();
            }
        }
    }

    /**
     * Afternoon: the dialog stays open so the status can be sent again. Morning: both branches
     * hide the clicked row, clear the pending id and close when no row is pending. Only the toasts
     * differ by type.
     */
    @Override
    public void onError(String message, int type) {
        hideLineProgressbar();
        if (Utilities.getTripType().equals("afternoon")) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            return;
        }
        if (type != 0) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            single_id.clear();
            boolean rowPending = false;
            Toast.makeText(activity, getString(R.string.success), Toast.LENGTH_SHORT).show();
            student_details_layout.getChildAt(position_of_clicked_item).setVisibility(View.GONE);
            Log.d("posssin", "" + position_of_clicked_item);
            for (int i = 0; i < student_details_layout.getChildCount(); i++) {
                if (student_details_layout.getChildAt(i).findViewById(R.id.approve_linear_layout_student_item).isShown()) {
                    rowPending = true;
                }
            }
            if (!rowPending) {
                UserPreference.setParentPosition(activity, -1);
                dismiss();
            }
        } else {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            single_id.clear();
            student_details_layout.getChildAt(position_of_clicked_item).setVisibility(View.GONE);
            Log.d("posssin", "" + position_of_clicked_item);
            boolean rowPending = false;
            for (int i = 0; i < student_details_layout.getChildCount(); i++) {
                if (student_details_layout.getChildAt(i).findViewById(R.id.approve_linear_layout_student_item).isShown()) {
                    rowPending = true;
                }
            }
            if (!rowPending) {
                UserPreference.setParentPosition(activity, -1);
                dismiss();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Stops the countdown with the view, so no tick or finish runs after the layout is gone.
        countDownTimer.cancel();
        super.onDestroyView();
    }

    @Override
    public void onSucces() {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Style is applied in onStart, when the dialog window exists.
        Utilities.setDialogStyle(getDialog());
    }

    private void showLineProgressbar() {
        progressBar.setVisibility(View.VISIBLE);
        // FLAG_NOT_TOUCHABLE makes the window ignore touches, so no second status can be tapped
        // while a request is in flight.
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    private void hideLineProgressbar() {
        progressBar.setVisibility(View.GONE);
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
}
