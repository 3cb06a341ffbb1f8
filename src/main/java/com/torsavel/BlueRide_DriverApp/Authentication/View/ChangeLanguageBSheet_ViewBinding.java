/*
 * Binds the language sheet's two option views by id when created, and nulls them on unbind. The
 * constructor throws if either id is missing or has the wrong view type, and a second unbind
 * throws IllegalStateException.
 */
package com.torsavel.BlueRide_DriverApp.Authentication.View;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsavel.BlueRide_DriverApp.R;

public class ChangeLanguageBSheet_ViewBinding implements Unbinder {
  private ChangeLanguageBSheet target;

  public ChangeLanguageBSheet_ViewBinding(ChangeLanguageBSheet target, View source) {
    this.target = target;

    target.en = Utils.findRequiredViewAsType(source, R.id.english_title_change_language, "field 'en'", TextView.class);
    target.ar = Utils.findRequiredViewAsType(source, R.id.arabic_title_change_language, "field 'ar'", TextView.class);
  }

  @Override
  public void unbind() {
    ChangeLanguageBSheet target = this.target;
    // The target is cleared before the fields, so this guard catches a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.en = null;
    target.ar = null;
  }
}
