package com.torsavel.BlueRide_DriverApp.TripFlow.Adapter;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsavel.BlueRide_DriverApp.R;

/**
 * Copies a trip row's container and divider into the ViewHolder's fields, and nulls them again on
 * unbind.
 */
public class TripRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TripRecyclerAdapter.ViewHolder target;

  @UiThread
  public TripRecyclerAdapter$ViewHolder_ViewBinding(TripRecyclerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.divider = Utils.findRequiredView(source, R.id.horizontal_divider, "field 'divider'");
    // Throws at bind time if the row layout lacks student_layout or that view is not a
    // LinearLayout.
    target.layout = Utils.findRequiredViewAsType(source, R.id.student_layout, "field 'layout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TripRecyclerAdapter.ViewHolder target = this.target;
    // Unbind works only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.divider = null;
    target.layout = null;
  }
}
