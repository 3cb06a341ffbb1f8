/*
 * Binds the language screen's two option views by id when created, and nulls them on unbind. The
 * lookups throw if either id is missing or has the wrong view type, and a second unbind throws
 * IllegalStateException.
 */
package com.torsavel.BlueRide_DriverApp.Authentication.View;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsavel.BlueRide_DriverApp.R;

public class ChangeLanguageFragment_ViewBinding implements Unbinder {
  private ChangeLanguageFragment target;

  public ChangeLanguageFragment_ViewBinding(ChangeLanguageFragment target, View source) {
    this.target = target;

    target.en = Utils.findRequiredViewAsType(source, R.id.english_title_change_language_start, "field 'en'", TextView.class);
    target.ar = Utils.findRequiredViewAsType(source, R.id.arabic_title_change_language_start, "field 'ar'", TextView.class);
  }

  @Override
  public void unbind() {
    ChangeLanguageFragment target = this.target;
    // Clearing the target before the fields is what makes this check catch a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.en = null;
    target.ar = null;
  }
}
