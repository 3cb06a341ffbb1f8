/*
 * Connects the six view fields of one AttendanceRecyclerAdapter row holder to the views of that
 * row, and releases them on unbind. It runs once for each ViewHolder, with the row's root view as
 * the source of every lookup.
 */
package com.torsavel.BlueRide_DriverApp.TripFlow.Adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torsavel.BlueRide_DriverApp.R;

public class AttendanceRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AttendanceRecyclerAdapter.ViewHolder target;

  @UiThread
  public AttendanceRecyclerAdapter$ViewHolder_ViewBinding(AttendanceRecyclerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each findRequiredViewAsType throws if the id is absent from the row layout or the view is
    // not of the given class, and the quoted field name goes into that error.
    target.student_img = Utils.findRequiredViewAsType(source, R.id.student_image_bus_attendance_f, "field 'student_img'", SimpleDraweeView.class);
    target.student_name = Utils.findRequiredViewAsType(source, R.id.student_name_bus_attendance_f, "field 'student_name'", TextView.class);
    target.student_status = Utils.findRequiredViewAsType(source, R.id.status_bus_attendance_f, "field 'student_status'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time_bus_attendance_f, "field 'time'", TextView.class);
    target.mark_attendence = Utils.findRequiredViewAsType(source, R.id.mark_attendance_bus_attendance_f, "field 'mark_attendence'", ImageButton.class);
    // The divider is only shown or hidden, so it is looked up as a plain View with no cast.
    target.divider = Utils.findRequiredView(source, R.id.horizontal_divider_bus_attendance_item, "field 'divider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AttendanceRecyclerAdapter.ViewHolder target = this.target;
    // target is set to null before the fields are cleared, so a repeated unbind throws here
    // instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.student_img = null;
    target.student_name = null;
    target.student_status = null;
    target.time = null;
    target.mark_attendence = null;
    target.divider = null;
  }
}
