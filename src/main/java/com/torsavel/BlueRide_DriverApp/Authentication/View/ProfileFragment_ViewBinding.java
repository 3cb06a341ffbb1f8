/*
 * Fills the nine view fields of ProfileFragment from its inflated layout and clears them again in
 * unbind. Every lookup throws if the id is missing or the view has another type, so
 * fragment_profile must hold all nine views.
 */
package com.torsavel.BlueRide_DriverApp.Authentication.View;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torsavel.BlueRide_DriverApp.R;

public class ProfileFragment_ViewBinding implements Unbinder {
  private ProfileFragment target;

  public ProfileFragment_ViewBinding(ProfileFragment target, View source) {
    this.target = target;

    target.edit_btn = Utils.findRequiredViewAsType(source, R.id.edit_profile, "field 'edit_btn'", ImageButton.class);
    // Bound as a SimpleDraweeView because the fragment loads the profile image into it from a URL
    // string.
    target.profile_img = Utils.findRequiredViewAsType(source, R.id.profile_img_profile, "field 'profile_img'", SimpleDraweeView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name_title_profile, "field 'name'", TextView.class);
    target.role = Utils.findRequiredViewAsType(source, R.id.role_title_profile, "field 'role'", TextView.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email_profile, "field 'email'", TextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone_number_profile, "field 'phone'", TextView.class);
    target.id_number = Utils.findRequiredViewAsType(source, R.id.id_number_profile, "field 'id_number'", TextView.class);
    target.change_password_btn = Utils.findRequiredViewAsType(source, R.id.change_password_profile, "field 'change_password_btn'", TextView.class);
    target.change_language = Utils.findRequiredViewAsType(source, R.id.change_language_profile, "field 'change_language'", TextView.class);
  }

  @Override
  public void unbind() {
    ProfileFragment target = this.target;
    // A second unbind fails at once instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind these fields are null, so the fragment's click listeners and initializeView
    // must not run on this instance again.
    target.edit_btn = null;
    target.profile_img = null;
    target.name = null;
    target.role = null;
    target.email = null;
    target.phone = null;
    target.id_number = null;
    target.change_password_btn = null;
    target.change_language = null;
  }
}
