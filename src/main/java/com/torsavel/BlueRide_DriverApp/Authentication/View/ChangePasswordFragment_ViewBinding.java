/*
 * Connects ChangePasswordFragment's annotated fields to the views of its inflated layout and
 * clears them again. The constructor looks up the ten views by id: the three password inputs and
 * their layouts, the back and save buttons, and the shared error container with its text. Each is
 * cast to the declared type. unbind sets all ten fields to null and is meant to be called once.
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

public class ChangePasswordFragment_ViewBinding implements Unbinder {
  private ChangePasswordFragment target;

  /**
   * The source must be the root of the change-password layout, because every id below is looked up
   * under it.
   */
  public ChangePasswordFragment_ViewBinding(ChangePasswordFragment target, View source) {
    this.target = target;

    // Each findRequiredViewAsType call throws if the id is missing or the view is not of the given
    // type. The quoted field name is used in that exception's message.
    target.current_password_layout = Utils.findRequiredViewAsType(source, R.id.current_password_layout_change_password, "field 'current_password_layout'", TextInputLayout.class);
    target.current_password = Utils.findRequiredViewAsType(source, R.id.current_password_change_password, "field 'current_password'", EditText.class);
    target.new_password_layout = Utils.findRequiredViewAsType(source, R.id.new_password_layout_change_password, "field 'new_password_layout'", TextInputLayout.class);
    target.new_password = Utils.findRequiredViewAsType(source, R.id.new_password_change_password, "field 'new_password'", EditText.class);
    target.confirm_new_password_layout = Utils.findRequiredViewAsType(source, R.id.confirm_new_password_layout_change_password, "field 'confirm_new_password_layout'", TextInputLayout.class);
    target.confirm_new_password = Utils.findRequiredViewAsType(source, R.id.confirm_new_password_change_password, "field 'confirm_new_password'", EditText.class);
    target.back_btn = Utils.findRequiredViewAsType(source, R.id.back_btn_change_password, "field 'back_btn'", ImageButton.class);
    target.save_btn = Utils.findRequiredViewAsType(source, R.id.save_btn_change_password, "field 'save_btn'", Button.class);
    // The container and its text view are bound separately because the fragment shows or hides the
    // container but writes its message into the text view.
    target.wrong_password_layout = Utils.findRequiredViewAsType(source, R.id.wrong_password_layout_change_password, "field 'wrong_password_layout'", LinearLayout.class);
    target.wrong_credentials = Utils.findRequiredViewAsType(source, R.id.wrong_credentials_change_password, "field 'wrong_credentials'", TextView.class);
  }

  @Override
  public void unbind() {
    ChangePasswordFragment target = this.target;
    // The target is read, checked and then nulled before any field is cleared, so a second unbind
    // throws IllegalStateException instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field keeps the fragment from holding on to views from a layout that has
    // been torn down.
    target.current_password_layout = null;
    target.current_password = null;
    target.new_password_layout = null;
    target.new_password = null;
    target.confirm_new_password_layout = null;
    target.confirm_new_password = null;
    target.back_btn = null;
    target.save_btn = null;
    target.wrong_password_layout = null;
    target.wrong_credentials = null;
  }
}
