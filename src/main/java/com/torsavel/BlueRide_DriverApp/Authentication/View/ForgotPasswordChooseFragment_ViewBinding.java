/*
 * Connects ForgotPasswordChooseFragment's view fields to the views in its inflated layout, and
 * releases them later. The constructor resolves each id into its typed field. unbind nulls them
 * all again.
 */
package com.torsavel.BlueRide_DriverApp.Authentication.View;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsavel.BlueRide_DriverApp.R;

public class ForgotPasswordChooseFragment_ViewBinding implements Unbinder {
  private ForgotPasswordChooseFragment target;

  /**
   * Each lookup fails if the id is missing or the view has another class. Every field the fragment
   * uses must be assigned here before its listeners are set.
   */
  @UiThread
  public ForgotPasswordChooseFragment_ViewBinding(ForgotPasswordChooseFragment target,
      View source) {
    this.target = target;

    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_button_group, "field 'radioGroup'", RadioGroup.class);
    target.emailOption = Utils.findRequiredViewAsType(source, R.id.email_option_rb_choose, "field 'emailOption'", RadioButton.class);
    target.emailDesc = Utils.findRequiredViewAsType(source, R.id.email_option_description_choose, "field 'emailDesc'", TextView.class);
    target.smsOption = Utils.findRequiredViewAsType(source, R.id.sms_option_rb_choose, "field 'smsOption'", RadioButton.class);
    target.smsDesc = Utils.findRequiredViewAsType(source, R.id.sms_option_description_choose, "field 'smsDesc'", TextView.class);
    target.recover = Utils.findRequiredViewAsType(source, R.id.confirm_choose, "field 'recover'", Button.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel_btn, "field 'cancel'", TextView.class);
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_btn_choose, "field 'backBtn'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgotPasswordChooseFragment target = this.target;
    // Calling unbind twice throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears each field assigned in the constructor so the fragment stops holding its views.
    target.radioGroup = null;
    target.emailOption = null;
    target.emailDesc = null;
    target.smsOption = null;
    target.smsDesc = null;
    target.recover = null;
    target.cancel = null;
    target.backBtn = null;
  }
}
