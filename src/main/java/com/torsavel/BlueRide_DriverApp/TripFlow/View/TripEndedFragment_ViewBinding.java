/*
 * Fills and clears TripEndedFragment's close image field; the lookup throws if the id is missing
 * or is not an ImageView.
 */
package com.torsavel.BlueRide_DriverApp.TripFlow.View;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsavel.BlueRide_DriverApp.R;

public class TripEndedFragment_ViewBinding implements Unbinder {
    private TripEndedFragment target;

    public TripEndedFragment_ViewBinding(TripEndedFragment target, View source) {
        this.target = target;

        target.close = Utils.findRequiredViewAsType(source, R.id.tirp_ended_close_image, "field 'close'", ImageView.class);
    }

    @Override
    public void unbind() {
        TripEndedFragment target = this.target;
        // target is nulled on the first unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.close = null;
    }
}
