/*
 * Shows one row per parent on the route, each stacking a trip_item view for every student of that
 * parent with image, name, status, time, a map button and approaching and arriving buttons.
 * onBindViewHolder rebuilds a row's children on every bind and chooses each student's status from
 * their first route attendance entry, the trip type from Utilities.getTripType, the first trip
 * timeline entry and the parent's first route notification. The same checks decide whether the
 * action buttons appear on the row's last student view. postItem swaps in new route data,
 * refreshes the list and counts pending stops, calling setButtonEnabled when none remain. Taps go
 * to selectionListner with the row position.
 */
package com.torsavel.BlueRide_DriverApp.TripFlow.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torsavel.BlueRide_DriverApp.R;
import com.torsavel.BlueRide_DriverApp.TripFlow.Model.ParentModel;
import com.torsavel.BlueRide_DriverApp.TripFlow.Model.RouteModel;
import com.torsavel.BlueRide_DriverApp.TripFlow.Model.StudentModel;
import com.torsavel.BlueRide_DriverApp.Utils.Constant;
import com.torsavel.BlueRide_DriverApp.Utils.UserPreference;
import com.torsavel.BlueRide_DriverApp.Utils.Utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TripRecyclerAdapter extends RecyclerView.Adapter<TripRecyclerAdapter.ViewHolder> {
    private Context ctx;
    private RouteModel routeModel;
    /**
     * Starts empty, so getItemCount is 0 until postItem is called.
     */
    private List<ParentModel> parentModel = new ArrayList<>();
    /**
     * Number of pending stops counted by getBtnEabledState; postItem resets it to 0 before each
     * count.
     */
    private int action_layout_count = 0;
    private TripRecyclerAdapter.selectionListner selectionListner;
    boolean action_layout_is_there = false;


    public TripRecyclerAdapter(Context ctx, TripRecyclerAdapter.selectionListner selectionListner) {
        this.ctx = ctx;
        this.selectionListner = selectionListner;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.student_layout)
        LinearLayout layout;

        @BindView(R.id.horizontal_divider)
        View divider;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Holders are recycled, so the previous parent's student views are removed before this
        // parent's are added; without this they would pile up.
        holder.layout.removeAllViews();
        // Holds the last inflated student view after the loop, which is where the action buttons
        // are shown.
        View view = null;
        // when set, the approaching/arriving actions are shown on the last student's view
        boolean action_layout_enable = false;

        for (StudentModel studentModel : parentModel.get(position).students) {


            view = LayoutInflater.from(ctx).inflate(R.layout.trip_item, null);

            SimpleDraweeView student_img = view.findViewById(R.id.student_image_trip_item);
            ImageView shadow = view.findViewById(R.id.student_image_trip_item_shadow);
            TextView student_name = view.findViewById(R.id.student_name_trip_item);
            TextView student_status = view.findViewById(R.id.status_trip_item);
            TextView time = view.findViewById(R.id.time_trip_item);
            ImageButton open_map_btn = view.findViewById(R.id.open_map_trip_item);
            ImageButton approaching_btn = view.findViewById(R.id.approaching_btn_trip_item);
            ImageButton arriving_btn = view.findViewById(R.id.arriving_btn_trip_item);
            LinearLayout linearLayout = view.findViewById(R.id.linear_layout_trip_item);


            student_img.setImageURI(Constant.BASE_IMAGE_URL + Uri.parse(studentModel.getImagePath()));
            student_name.setText(studentModel.getName());

            // Logging only; it does not change what is displayed.
            if (!parentModel.get(position).getRouteNotification().isEmpty())
                Log.d("route_notify", parentModel.get(position).getRouteNotification().get(0).getStatus().name);
            // A student with no route attendance yet still needs the driver's approaching or
            // arriving actions.
            if (studentModel.routeAttendance.isEmpty()) {
                action_layout_enable = true;
            } else if (!studentModel.routeAttendance.isEmpty())

                switch (studentModel.getRouteAttendance().get(0).getStatus().getName()) {
                    case "bus_absent":
                        student_status.setText(R.string.absent);
                        student_status.setTextColor(Color.parseColor("#80FF4E70"));
                        student_name.setTextColor(Color.parseColor("#80707070"));
                        shadow.setVisibility(View.VISIBLE);
                        break;
                    case "bus_missed":
                        student_status.setText(R.string.missed);
                        student_status.setTextColor(Color.parseColor("#80FF4E70"));
                        student_name.setTextColor(Color.parseColor("#80707070"));
                        shadow.setVisibility(View.VISIBLE);
                        break;
                    case "bus_picked":
                        // On afternoon trips the first timeline entry decides. picked_from_school
                        // still needs drop-off actions, dropped_at_home shows the arrival time,
                        // and any other status or an empty timeline adds nothing.
                        if (Utilities.getTripType().equals("afternoon")) {


                            // An empty timeline becomes "", which matches no case and so changes
                            // nothing.
                            switch (studentModel.getTripTimeLine().isEmpty() ? "" : studentModel.getTripTimeLine().get(0).getStatus().getName()) {
                                case "picked_from_school":
                                    action_layout_enable = true;
                                    break;

                                case "dropped_at_home":
                                    student_status.setText(R.string.arrived_home);
                                    student_status.setTextColor(Color.parseColor("#205FC2"));
                                    shadow.setVisibility(View.VISIBLE);
                                    try {
                                        time.setText(formatDate(studentModel.getRouteAttendance().get(0).getDate()));
                                        time.setVisibility(View.VISIBLE);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    break;

                            }

                            // Checked after the timeline switch, so a failed drop-off notification
                            // for the parent replaces the status text and turns the actions on
                            // even for a student already shown as arrived home.
                            if (!parentModel.get(position).getRouteNotification().isEmpty()
                                    && parentModel.get(position).getRouteNotification().get(0).getStatus().getName().equals("bus_drop_off_failed")) {
                                student_status.setText(R.string.dropp_off_failed);
                                student_status.setTextColor(Color.parseColor("#80FF4E70"));
                                action_layout_enable = true;
                            }

                        } else {
                            // On any trip type other than afternoon, a picked-up student is shown
                            // on the bus with the time of the attendance entry.
                            student_status.setText(R.string.onbus);
                            student_status.setTextColor(Color.parseColor("#205FC2"));
                            shadow.setVisibility(View.VISIBLE);
                            try {

                                time.setText(formatDate(studentModel.getRouteAttendance().get(0).getDate()));
                                time.setVisibility(View.VISIBLE);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }


                        }
                        break;
                }
            // Each lambda captures this bind's position, which selectionListner uses to find the
            // parent.
            open_map_btn.setOnClickListener(v -> {
                selectionListner.checkPermissionAndOpenMap(position);
            });
            // Disabling approaching and enabling arriving changes only these buttons; the next
            // postItem and rebind set them again from the route notification.
            approaching_btn.setOnClickListener(v -> {
                selectionListner.callApi(position, "bus_approaching ");
                approaching_btn.setEnabled(false);
                arriving_btn.setEnabled(true);
            });
            arriving_btn.setOnClickListener(v -> {
                // The action strings are passed exactly as written here.
                selectionListner.callApi(position, "bus_arrived ");
            });


            holder.layout.addView(view);


        }
        // Every parent row shows its divider.
        holder.divider.setVisibility(View.VISIBLE);

        // The action layout belongs to the last student's view. Example: a parent with student A,
        // who has no attendance, and student B, marked bus_absent, sets the flag through A, but
        // the buttons appear under B, because view now refers to B's view.
        if (action_layout_enable) {
            view.findViewById(R.id.linear_layout_trip_item).setVisibility(View.VISIBLE);
            // Default state: arriving stays off until approaching has been sent.
            view.findViewById(R.id.arriving_btn_trip_item).setEnabled(false);


            if (!parentModel.get(position).getRouteNotification().isEmpty()) {

                Log.d("route_notification", parentModel.get(position).getRouteNotification().get(0).getStatus().name);
                // A latest notification of bus_approaching means the approach was sent, so only
                // arriving is enabled. bus_drop_off_failed restarts the sequence with approaching
                // enabled. Any other status keeps arriving disabled as set above.
                if (parentModel.get(position).getRouteNotification().get(0).getStatus().name.equals("bus_approaching")) {
                    view.findViewById(R.id.approaching_btn_trip_item).setEnabled(false);
                    view.findViewById(R.id.arriving_btn_trip_item).setEnabled(true);
                } else if (parentModel.get(position).getRouteNotification().get(0).getStatus().name.equals("bus_drop_off_failed")) {
                    view.findViewById(R.id.approaching_btn_trip_item).setEnabled(true);
                    view.findViewById(R.id.arriving_btn_trip_item).setEnabled(false);
                }


            }
        }


    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" value and reformats it as "h:mm a", both using a Locale built
     * from the user's language and prefixed by the R.string.at text and a space. A time of
     * 14:05:00 becomes that text followed by "2:05 PM" in an English locale. Text in another
     * pattern throws ParseException, which callers catch, leaving the time view hidden.
     */
    private String formatDate(String date) throws ParseException {
        String time_text = ctx.getString(R.string.at) + " ";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale(UserPreference.getUserLanguage(ctx)));
        Date d = sdf.parse(date);
        time_text = time_text + new SimpleDateFormat("h:mm a", new Locale(UserPreference.getUserLanguage(ctx))).format(d);

        return time_text;
    }

    @Override
    public int getItemCount() {
        return parentModel.size();
    }


    /**
     * Resets the pending count, replaces the parent list (empty when the route is null), refreshes
     * all rows and only then recounts the pending stops.
     */
    public void postItem(RouteModel routeModel) {
        Log.d("here post item", " called");
        action_layout_count = 0;

        this.routeModel = new RouteModel();
        this.routeModel = routeModel;
        if (routeModel != null) {
            this.parentModel = new ArrayList<>();
            this.parentModel = routeModel.getParents();
        } else
            this.parentModel = new ArrayList<>();

        notifyDataSetChanged();
        getBtnEabledState();

    }

    /**
     * Morning trips count the students with no route attendance. Afternoon trips count the parents
     * whose first route notification is bus_drop_off_failed, plus the students whose first
     * timeline entry is picked_from_school. setButtonEnabled is called only when the count is 0:
     * three students all dropped at home with no failed notification give 0, while one failed
     * parent gives 1 and no call. Any other trip type calls nothing.
     */
    private void getBtnEabledState() {

        if (Utilities.getTripType().equals("morning")) {
            for (ParentModel parentModel : parentModel) {
                for (StudentModel childModel : parentModel.students)
                    if (childModel.routeAttendance.isEmpty())
                        action_layout_count++;
            }
            if (action_layout_count == 0) {
                Log.d("listenercalled", "morning");

                selectionListner.setButtonEnabled();
            }
        }
        if (Utilities.getTripType().equals("afternoon")) {
            for (ParentModel parentModel : parentModel) {
                if (!parentModel.getRouteNotification().isEmpty()) {
                    if (parentModel.getRouteNotification().get(0).getStatus().getName().equals("bus_drop_off_failed"))
                        action_layout_count++;
                }
                for (StudentModel studentModel : parentModel.students)
                    if (!studentModel.tripTimeLine.isEmpty()) {
                        if (studentModel.getTripTimeLine().get(0).getStatus().getName().equals("picked_from_school")) {
                            Log.d("listenercalled", studentModel.name);
                            action_layout_count++;
                            Log.d("listenercalled", "afternoon" + action_layout_count);
                        }
                    }
            }
            if (action_layout_count == 0) {
                Log.d("listenercalled", "afternoon" + action_layout_count);
                Log.d("listenercalled", "afternoon");

                selectionListner.setButtonEnabled();
            }
        }
    }


    /**
     * Implemented by the trip screen to act on row actions and on the moment when no stop is still
     * pending.
     */
    public interface selectionListner {

        void callApi(int position, String action);

        void checkPermissionAndOpenMap(int position);

        void setButtonEnabled();
    }
}
