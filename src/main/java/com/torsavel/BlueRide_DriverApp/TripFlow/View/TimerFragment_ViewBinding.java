/*
 * Fills TimerFragment's annotated view fields from the inflated layout and clears them again;
 * ButterKnife.bind in TimerFragment creates it for the fragment's view.
 */
package com.torsavel.BlueRide_DriverApp.TripFlow.View;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsavel.BlueRide_DriverApp.R;

public class TimerFragment_ViewBinding implements Unbinder {
    private TimerFragment target;

    /**
     * Each lookup throws if the id is missing from the layout or the view has another type, naming
     * the field in the message.
     */
    public TimerFragment_ViewBinding(TimerFragment target, View source) {
        this.target = target;

        target.timer = Utils.findRequiredViewAsType(source, R.id.timer_count_timer_f, "field 'timer'", TextView.class);
        target.student_details_layout = Utils.findRequiredViewAsType(source, R.id.liner_layout_student_details, "field 'student_details_layout'", LinearLayout.class);
        target.approve_layout = Utils.findRequiredViewAsType(source, R.id.approve_linear_layout, "field 'approve_layout'", LinearLayout.class);
        target.call_parent = Utils.findRequiredViewAsType(source, R.id.call_parent_timer_fragment, "field 'call_parent'", ImageButton.class);
        target.call_parent_text = Utils.findRequiredViewAsType(source, R.id.call_parent_text, "field 'call_parent_text'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        TimerFragment target = this.target;
        // target is nulled on the first unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.timer = null;
        target.student_details_layout = null;
        target.approve_layout = null;
        target.call_parent = null;
        target.call_parent_text = null;
        target.progressBar = null;
    }
}
