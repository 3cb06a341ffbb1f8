/*
 * Fills the four view fields of MatchingIdFragment from its inflated layout and clears them in
 * unbind. findRequiredViewAsType throws if an id is missing or its view has another type, so the
 * matching_id layout must hold all four views.
 */
package com.torsavel.BlueRide_DriverApp.Authentication.View;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsavel.BlueRide_DriverApp.R;

public class MatchingIdFragment_ViewBinding implements Unbinder {
  private MatchingIdFragment target;

  public MatchingIdFragment_ViewBinding(MatchingIdFragment target, View source) {
    this.target = target;

    target.idNumber = Utils.findRequiredViewAsType(source, R.id.id_number_matching_id, "field 'idNumber'", EditText.class);
    target.wrongCredintials = Utils.findRequiredViewAsType(source, R.id.wrong_credentials_matching_id, "field 'wrongCredintials'", TextView.class);
    target.continueBtn = Utils.findRequiredViewAsType(source, R.id.continue_btn_matching_id, "field 'continueBtn'", Button.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel_btn, "field 'cancel'", TextView.class);
  }

  @Override
  public void unbind() {
    MatchingIdFragment target = this.target;
    // Calling unbind twice throws instead of silently clearing an empty target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.idNumber = null;
    target.wrongCredintials = null;
    target.continueBtn = null;
    target.cancel = null;
  }
}
