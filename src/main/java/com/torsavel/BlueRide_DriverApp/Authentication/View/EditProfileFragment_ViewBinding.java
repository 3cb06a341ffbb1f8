/*
 * Connects EditProfileFragment's view fields to the views in its inflated layout, and later
 * releases them. The constructor looks up each id and assigns it to the matching field. unbind
 * clears those fields again so the fragment no longer holds the views.
 */
package com.torsavel.BlueRide_DriverApp.Authentication.View;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.hbb20.CountryCodePicker;
import com.torsavel.BlueRide_DriverApp.R;

public class EditProfileFragment_ViewBinding implements Unbinder {
  private EditProfileFragment target;

  @UiThread
  public EditProfileFragment_ViewBinding(EditProfileFragment target, View source) {
    this.target = target;

    target.back_btn = Utils.findRequiredViewAsType(source, R.id.back_btn_edit_profile, "field 'back_btn'", ImageButton.class);
    target.save_btn = Utils.findRequiredViewAsType(source, R.id.save_btn_edit_profile, "field 'save_btn'", Button.class);
    target.add_img = Utils.findRequiredViewAsType(source, R.id.add_img_btn_edit_profile, "field 'add_img'", ImageButton.class);
    target.profile_img = Utils.findRequiredViewAsType(source, R.id.profile_image_edit_profile, "field 'profile_img'", SimpleDraweeView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name_edit_profile, "field 'name'", TextView.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email_edit_profile, "field 'email'", TextView.class);
    target.country_code = Utils.findRequiredViewAsType(source, R.id.country_code_edit_profile, "field 'country_code'", CountryCodePicker.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone_number_edit_profile, "field 'phone'", TextView.class);
    target.id_number = Utils.findRequiredViewAsType(source, R.id.id_number_edit_profile, "field 'id_number'", TextView.class);
    target.wrong_credentials = Utils.findRequiredViewAsType(source, R.id.wrong_credentials_edit_profile, "field 'wrong_credentials'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditProfileFragment target = this.target;
    // A second call to unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field assigned in the constructor, so the views can be released while the
    // fragment object lives on.
    target.back_btn = null;
    target.save_btn = null;
    target.add_img = null;
    target.profile_img = null;
    target.name = null;
    target.email = null;
    target.country_code = null;
    target.phone = null;
    target.id_number = null;
    target.wrong_credentials = null;
  }
}
