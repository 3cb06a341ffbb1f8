/*
 * Binds AuthFragment's annotated fields to the views in an inflated layout and clears them again.
 * The constructor looks up each view by id and casts it to the field's type, and unbind sets every
 * field back to null. A binding is meant to be unbound once only.
 */
package com.torsavel.BlueRide_DriverApp.Authentication.View;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;
import com.torsavel.BlueRide_DriverApp.R;

public class AuthFragment_ViewBinding implements Unbinder {
  private AuthFragment target;

  /**
   * The source is the root of the inflated login layout. Each lookup throws if the id is missing
   * or the view has another type, and the quoted field name goes into that error message.
   */
  public AuthFragment_ViewBinding(AuthFragment target, View source) {
    this.target = target;

    target.root = Utils.findRequiredViewAsType(source, R.id.login_root, "field 'root'", ConstraintLayout.class);
    target.country_code = Utils.findRequiredViewAsType(source, R.id.country_code_login, "field 'country_code'", CountryCodePicker.class);
    target.phone_number = Utils.findRequiredViewAsType(source, R.id.phone_number_login, "field 'phone_number'", EditText.class);
    target.password_layout = Utils.findRequiredViewAsType(source, R.id.password_layout_login, "field 'password_layout'", TextInputLayout.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password_login, "field 'password'", EditText.class);
    target.forget_password_btn = Utils.findRequiredViewAsType(source, R.id.forget_password_login, "field 'forget_password_btn'", TextView.class);
    target.wrong_credentials = Utils.findRequiredViewAsType(source, R.id.wrong_credentials_login, "field 'wrong_credentials'", TextView.class);
    target.login_btn = Utils.findRequiredViewAsType(source, R.id.login_btn_login, "field 'login_btn'", Button.class);
  }

  @Override
  public void unbind() {
    AuthFragment target = this.target;
    // The target is read and then set to null before the fields are cleared, so a second call to
    // unbind fails here with IllegalStateException instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment drop its references to the views once the layout is
    // gone.
    target.root = null;
    target.country_code = null;
    target.phone_number = null;
    target.password_layout = null;
    target.password = null;
    target.forget_password_btn = null;
    target.wrong_credentials = null;
    target.login_btn = null;
  }
}
