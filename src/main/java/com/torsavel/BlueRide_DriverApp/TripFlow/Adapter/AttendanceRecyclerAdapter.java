/*
 * Lists every student on a route as an attendance row and lets the driver mark each one present or
 * absent. postItems flattens the route's parents into one student list. onBindViewHolder draws
 * each row from student_ids and present_times, and each row's button moves that student in or out
 * of student_ids. After every tap, FinishedListner receives the whole present list. The marks live
 * only in this adapter, so a row rebuilt after scrolling shows the same state as before.
 */
package com.torsavel.BlueRide_DriverApp.TripFlow.Adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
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
import com.torsavel.BlueRide_DriverApp.Utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttendanceRecyclerAdapter extends RecyclerView.Adapter<AttendanceRecyclerAdapter.ViewHolder> {

    private Context ctx;

    private RouteModel routeModel;
    private List<ParentModel> parentModel;
    /**
     * Every student of every parent, in parent order; row position indexes straight into this
     * list.
     */
    private List<StudentModel> studentModels = new ArrayList<>();
    /**
     * Ids of the students marked present, in tap order. The listener gets this same list object
     * each time, so later taps also change a list it already holds.
     */
    private ArrayList<Integer> student_ids = new ArrayList<>();
    /**
     * Time of the tap that marked each present student, so a recycled row can show it again.
     */
    private Map<Integer, String> present_times = new HashMap<>();
    /**
     * Called after every toggle, both when a student is marked present and when marked absent.
     */
    private FinishedListner finishedListner;


    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.student_image_bus_attendance_f)
        SimpleDraweeView student_img;

        @BindView(R.id.student_name_bus_attendance_f)
        TextView student_name;

        @BindView(R.id.status_bus_attendance_f)
        TextView student_status;

        @BindView(R.id.time_bus_attendance_f)
        TextView time;

        @BindView(R.id.mark_attendance_bus_attendance_f)
        ImageButton mark_attendence;

        @BindView(R.id.horizontal_divider_bus_attendance_item)
        View divider;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public AttendanceRecyclerAdapter(Context ctx, FinishedListner finishedListner) {
        this.ctx = ctx;
        this.finishedListner = finishedListner;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bus_attendance_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // The image address is Constant.BASE_IMAGE_URL followed by the student's image path,
        // because the parsed Uri turns back into its text when joined to a string.
        holder.student_img.setImageURI(Constant.BASE_IMAGE_URL + Uri.parse(studentModels.get(position).getImagePath()));
        holder.student_name.setText(studentModels.get(position).getName());
        // A recycled row may still show another student's state, so it is drawn from student_ids.
        boolean present = student_ids.contains(studentModels.get(position).getId());
        holder.mark_attendence.setBackground(ctx.getDrawable(present ? R.drawable.circle_attendance_blue : R.drawable.attendance_grey));
        holder.time.setVisibility(present ? View.VISIBLE : View.GONE);
        holder.student_status.setVisibility(present ? View.VISIBLE : View.GONE);
        // Students never marked present have no entry here, so the text is null; their time view
        // is hidden by the line above anyway. A student marked absent again keeps the old entry,
        // but the view stays hidden.
        holder.time.setText(present_times.get(studentModels.get(position).getId()));
        // The status text never changes; only its visibility follows the present flag.
        holder.student_status.setText(R.string.onbus);

        // The listener is set again on every bind, so it acts on this bind's position and holder
        // and not on a student the recycled view showed earlier.
        holder.mark_attendence.setOnClickListener(v -> {

            // student_ids is the record of the row's present or absent state; the row's views
            // follow it.
            if (student_ids.contains(studentModels.get(position).getId())) {
                //mark as absent
                holder.mark_attendence.setBackground(ctx.getDrawable(R.drawable.attendance_grey));
                holder.time.setVisibility(View.GONE);
                holder.student_status.setVisibility(View.GONE);

                // Removes the student's id so a rebind draws the row as absent.
                student_ids.remove(studentModels.get(position).getId());

                finishedListner.finishedAttendance(student_ids);


            } else {
                //mark as present
                holder.mark_attendence.setBackground(ctx.getDrawable(R.drawable.circle_attendance_blue));
                holder.time.setVisibility(View.VISIBLE);
                holder.student_status.setVisibility(View.VISIBLE);
                // The shown time is taken when the tap happens; the put below stores that same
                // text so a rebind shows it again.
                holder.time.setText(Utilities.getTime(ctx));
                holder.student_status.setText(R.string.onbus);

                student_ids.add(studentModels.get(position).getId());
                present_times.put(studentModels.get(position).getId(), holder.time.getText().toString());

                finishedListner.finishedAttendance(student_ids);


            }
        });
    }

    @Override
    public int getItemCount() {
        return studentModels.size();
    }


    /**
     * A null route gives no parents and so adds no rows. Students are appended to the existing
     * studentModels, not replacing them: parents with 2 and 1 students added to an empty list give
     * 3 rows.
     */
    public void postItems(RouteModel routeModel) {
        this.routeModel = routeModel;
        if (routeModel != null)
            this.parentModel = routeModel.getParents();
        else
            this.parentModel = new ArrayList<>();

        for (ParentModel parentModel : this.parentModel) {

            this.studentModels.addAll(parentModel.getStudents());
        }

        // Full refresh, since rows can be added anywhere in the flattened list.
        notifyDataSetChanged();

    }

    /**
     * Receives the current present ids after each tap.
     */
    public interface FinishedListner {

        void finishedAttendance(ArrayList<Integer> student_ids);


    }


}
