/*
 * Connects a notification-list row holder to its layout. The constructor looks up seven views by
 * id, checks each against its expected type and writes it into the holder's fields. unbind nulls
 * the same seven fields so the row's views can be released. It may run only once.
 */
package com.torsavel.BlueRide_DriverApp.Notification.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torsavel.BlueRide_DriverApp.R;

public class NotificationsRecyclerViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NotificationsRecyclerViewAdapter.ViewHolder target;

  public NotificationsRecyclerViewAdapter$ViewHolder_ViewBinding(
      NotificationsRecyclerViewAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the id is absent from the
    // layout, so a layout change that drops one of these ids breaks row creation.
    target.school_img = Utils.findRequiredViewAsType(source, R.id.school_img_notification_item, "field 'school_img'", SimpleDraweeView.class);
    target.body = Utils.findRequiredViewAsType(source, R.id.notification_body_notification_item, "field 'body'", TextView.class);
    target.notificationTiltle = Utils.findRequiredViewAsType(source, R.id.notification_title_notification_item, "field 'notificationTiltle'", TextView.class);
    target.SchoolName = Utils.findRequiredViewAsType(source, R.id.school_name_notification_item, "field 'SchoolName'", TextView.class);
    target.notificationTime = Utils.findRequiredViewAsType(source, R.id.notification_time_date_notification_item, "field 'notificationTime'", TextView.class);
    target.photoIcon = Utils.findRequiredViewAsType(source, R.id.photo_icon_notification_item, "field 'photoIcon'", ImageView.class);
    target.VideoIcon = Utils.findRequiredViewAsType(source, R.id.video_icon_notification_item, "field 'VideoIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    NotificationsRecyclerViewAdapter.ViewHolder target = this.target;
    // Because target is cleared before the fields, a repeated call reaches this check with null
    // and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.school_img = null;
    target.body = null;
    target.notificationTiltle = null;
    target.SchoolName = null;
    target.notificationTime = null;
    target.photoIcon = null;
    target.VideoIcon = null;
  }
}
