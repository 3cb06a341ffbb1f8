/*
 * Fills TripFragment's three bound view fields from the inflated layout and clears them again.
 * ButterKnife.bind in onCreateView creates it, so the fields are set before initRecyclerView reads
 * them.
 */
package com.torsavel.BlueRide_DriverApp.TripFlow.View;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsavel.BlueRide_DriverApp.R;

public class TripFragment_ViewBinding implements Unbinder {
  private TripFragment target;

  public TripFragment_ViewBinding(TripFragment target, View source) {
    this.target = target;

    // Each lookup fails at bind time, naming the field, if the id is missing or has another view
    // type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_trip, "field 'recyclerView'", RecyclerView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title_trip, "field 'title'", TextView.class);
    target.endTrip = Utils.findRequiredViewAsType(source, R.id.end_trip_btn, "field 'endTrip'", Button.class);
  }

  @Override
  public void unbind() {
    TripFragment target = this.target;
    // Because target is nulled on the first call, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.title = null;
    target.endTrip = null;
  }
}
