/*
 * Binds the fragment's title, error and start fields to the matching views in the inflated layout,
 * failing if a view is missing or has the wrong type. unbind clears those fields and the stored
 * target. A second unbind throws IllegalStateException, because the target has already been set to
 * null.
 */
package com.torsavel.BlueRide_DriverApp.TripFlow.View;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsavel.BlueRide_DriverApp.R;

public class TripStartFragment_ViewBinding implements Unbinder {
  private TripStartFragment target;

  public TripStartFragment_ViewBinding(TripStartFragment target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title_school_trip_f, "field 'title'", TextView.class);
    target.error = Utils.findRequiredViewAsType(source, R.id.error_start_trip, "field 'error'", TextView.class);
    target.start = Utils.findRequiredViewAsType(source, R.id.start_trip_btn, "field 'start'", Button.class);
  }

  @Override
  public void unbind() {
    TripStartFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.error = null;
    target.start = null;
  }
}
