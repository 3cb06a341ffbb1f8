/*
 * Connects the seven annotated view fields of a NotificationDetailsFragment to views in the layout
 * passed as source, and releases them on unbind. Each lookup checks both presence and type, so a
 * layout that lacks one of these ids or holds another view class fails at bind time with the field
 * named in the message. unbind sets target to null first, so a second call throws instead of
 * clearing twice.
 */
package com.torsavel.BlueRide_DriverApp.Notification.View;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsavel.BlueRide_DriverApp.R;

public class NotificationDetailsFragment_ViewBinding implements Unbinder {
    private NotificationDetailsFragment target;

    @UiThread
    public NotificationDetailsFragment_ViewBinding(NotificationDetailsFragment target, View source) {
        this.target = target;

        target.back_btn = Utils.findRequiredViewAsType(source, R.id.back_btn_notifications_details, "field 'back_btn'", ImageButton.class);
        target.schoolImg = Utils.findRequiredViewAsType(source, R.id.school_img_notification_details, "field 'schoolImg'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.notification_title, "field 'title'", TextView.class);
        target.schoolName = Utils.findRequiredViewAsType(source, R.id.school_name_notification_details, "field 'schoolName'", TextView.class);
        target.notificationTime = Utils.findRequiredViewAsType(source, R.id.notification_time_date_notification_details, "field 'notificationTime'", TextView.class);
        // content must be a WebView, because initView calls getSettings and loadDataWithBaseURL on
        // it.
        target.content = Utils.findRequiredViewAsType(source, R.id.notification_body_notification_details, "field 'content'", WebView.class);
        target.imagesRv = Utils.findRequiredViewAsType(source, R.id.rv_notification_details, "field 'imagesRv'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NotificationDetailsFragment target = this.target;
        // A cleared target means unbind already ran once; the fields were nulled then.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.back_btn = null;
        target.schoolImg = null;
        target.title = null;
        target.schoolName = null;
        target.notificationTime = null;
        target.content = null;
        target.imagesRv = null;
    }
}
