/*
 * ButterKnife binding for VerifyFragment. The constructor looks up each annotated view by id in
 * the inflated layout and assigns it to the matching field of the fragment, and unbind later sets
 * all of those fields back to null.
 */
package com.torsavel.BlueRide_DriverApp.Authentication.View;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsavel.BlueRide_DriverApp.R;

public class VerifyFragment_ViewBinding implements Unbinder {
  private VerifyFragment target;

  public VerifyFragment_ViewBinding(VerifyFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the quoted text names
    // the field in that error message.
    target.resend_layout = Utils.findRequiredViewAsType(source, R.id.resend_layout, "field 'resend_layout'", LinearLayout.class);
    target.verify_content = Utils.findRequiredViewAsType(source, R.id.verify_credential_verify, "field 'verify_content'", TextView.class);
    target.timer = Utils.findRequiredViewAsType(source, R.id.timer_verify, "field 'timer'", TextView.class);
    target.verification_code = Utils.findRequiredViewAsType(source, R.id.verify_code_verify, "field 'verification_code'", EditText.class);
    target.verify_btn = Utils.findRequiredViewAsType(source, R.id.verify_btn_verify, "field 'verify_btn'", Button.class);
    target.resend_verify_btn = Utils.findRequiredViewAsType(source, R.id.re_send_btn_verify, "field 'resend_verify_btn'", TextView.class);
    target.phone_call_btn = Utils.findRequiredViewAsType(source, R.id.phone_call_btn_verify, "field 'phone_call_btn'", TextView.class);
    target.or = Utils.findRequiredViewAsType(source, R.id.or_verify, "field 'or'", TextView.class);
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_btn_verify_reset, "field 'backBtn'", ImageButton.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel_btn, "field 'cancel'", TextView.class);
  }

  @Override
  public void unbind() {
    VerifyFragment target = this.target;
    // target is cleared before the fields, so a second unbind call throws instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references means the fragment no longer holds its old views after unbinding.
    target.resend_layout = null;
    target.verify_content = null;
    target.timer = null;
    target.verification_code = null;
    target.verify_btn = null;
    target.resend_verify_btn = null;
    target.phone_call_btn = null;
    target.or = null;
    target.backBtn = null;
    target.cancel = null;
  }
}
