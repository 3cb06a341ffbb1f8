/*
 * Connects NotificationFragment's recyclerView and back_btn fields to views in the inflated layout
 * and clears them again on unbind. The constructor looks up each id in the source view and casts
 * it to the field's type.
 */
package com.torsavel.BlueRide_DriverApp.Notification.View;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsavel.BlueRide_DriverApp.R;

public class NotificationFragment_ViewBinding implements Unbinder {
  private NotificationFragment target;

  @UiThread
  public NotificationFragment_ViewBinding(NotificationFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.notifications_recycler_view_notifications, "field 'recyclerView'", RecyclerView.class);
    target.back_btn = Utils.findRequiredViewAsType(source, R.id.back_btn_notifications, "field 'back_btn'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationFragment target = this.target;
    // unbind works once: target is nulled before the fields are cleared, so a second call reaches
    // this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.back_btn = null;
  }
}
