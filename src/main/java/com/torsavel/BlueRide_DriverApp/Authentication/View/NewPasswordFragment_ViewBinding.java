/*
 * Fills the nine view fields of NewPasswordFragment from its inflated layout and clears them again
 * in unbind. Each lookup goes through findRequiredViewAsType, which throws if the id is absent or
 * the view is of a different type, so fragment_new_password must contain every one of these views
 * with matching types.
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

import com.google.android.material.textfield.TextInputLayout;
import com.torsavel.BlueRide_DriverApp.R;

public class NewPasswordFragment_ViewBinding implements Unbinder {
  private NewPasswordFragment target;

  public NewPasswordFragment_ViewBinding(NewPasswordFragment target, View source) {
    this.target = target;

    // Each TextInputLayout gets its own field, apart from its EditText, because the fragment
    // paints error backgrounds on the layouts and reads text from the edit texts.
    target.new_password_layout = Utils.findRequiredViewAsType(source, R.id.new_password_layout_new_password, "field 'new_password_layout'", TextInputLayout.class);
    target.new_password = Utils.findRequiredViewAsType(source, R.id.new_password_et_new_password, "field 'new_password'", EditText.class);
    target.confirm_new_password_layout = Utils.findRequiredViewAsType(source, R.id.confirm_new_password_layout_new_password, "field 'confirm_new_password_layout'", TextInputLayout.class);
    target.confirm_new_password = Utils.findRequiredViewAsType(source, R.id.confirm_new_password_et_new_password, "field 'confirm_new_password'", EditText.class);
    target.back_btn = Utils.findRequiredViewAsType(source, R.id.back_btn_new_password, "field 'back_btn'", ImageButton.class);
    target.save_btn = Utils.findRequiredViewAsType(source, R.id.save_btn_new_password, "field 'save_btn'", Button.class);
    // The shared message container whose visibility setError and removeError switch, with
    // wrong_credentials below it holding the text.
    target.wrong_password_layout = Utils.findRequiredViewAsType(source, R.id.wrong_password_layout_new_password, "field 'wrong_password_layout'", LinearLayout.class);
    target.wrong_credentials = Utils.findRequiredViewAsType(source, R.id.wrong_credentials_new_password, "field 'wrong_credentials'", TextView.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel_btn, "field 'cancel'", TextView.class);
  }

  @Override
  public void unbind() {
    NewPasswordFragment target = this.target;
    // Calling unbind twice throws instead of clearing an already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment's view fields are null, so its listeners and callbacks must not run
    // later.
    target.new_password_layout = null;
    target.new_password = null;
    target.confirm_new_password_layout = null;
    target.confirm_new_password = null;
    target.back_btn = null;
    target.save_btn = null;
    target.wrong_password_layout = null;
    target.wrong_credentials = null;
    target.cancel = null;
  }
}
