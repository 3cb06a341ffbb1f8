/*
 * Assigns BusAttendanceFragment's three annotated view fields from the inflated layout and clears
 * them on unbind; the fragment's ButterKnife.bind call creates this binding.
 */
package com.torsavel.BlueRide_DriverApp.TripFlow.View;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsavel.BlueRide_DriverApp.R;

public class BusAttendanceFragment_ViewBinding implements Unbinder {
  private BusAttendanceFragment target;

  public BusAttendanceFragment_ViewBinding(BusAttendanceFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is missing from source or its
    // view is not of the given class.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_bus_attendance, "field 'recyclerView'", RecyclerView.class);
    target.start = Utils.findRequiredViewAsType(source, R.id.confirm_attendance_btn, "field 'start'", Button.class);
    target.close = Utils.findRequiredViewAsType(source, R.id.close_btn_bus_attendance_f, "field 'close'", ImageButton.class);
  }

  @Override
  public void unbind() {
    BusAttendanceFragment target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.start = null;
    target.close = null;
  }
}
