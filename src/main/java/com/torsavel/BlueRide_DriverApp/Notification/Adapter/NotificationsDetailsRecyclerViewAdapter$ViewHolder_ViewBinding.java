/*
 * Connects a details-adapter row holder to its layout: the constructor looks up the image view by
 * id and stores it in the holder, and unbind clears that reference again.
 */
package com.torsavel.BlueRide_DriverApp.Notification.Adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torsavel.BlueRide_DriverApp.R;

public class NotificationsDetailsRecyclerViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NotificationsDetailsRecyclerViewAdapter.ViewHolder target;

  public NotificationsDetailsRecyclerViewAdapter$ViewHolder_ViewBinding(
      NotificationsDetailsRecyclerViewAdapter.ViewHolder target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", SimpleDraweeView.class);
  }

  @Override
  public void unbind() {
    NotificationsDetailsRecyclerViewAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
  }
}
