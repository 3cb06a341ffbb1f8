/*
 * Fills the notification inbox list. Each row shows a message's plain-text body, title, creation
 * time, school name and school logo, marks messages that have images with an icon, and dims
 * messages already read. The adapter works on the list passed to its constructor, so clearAll and
 * addAll change that same list. A tap on a row hands its NotificationModel to the EventListener
 * supplied by the caller. Because rows are recycled, each bind sets every visibility and colour it
 * changes on both branches.
 */
package com.torsavel.BlueRide_DriverApp.Notification.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torsavel.BlueRide_DriverApp.Notification.Model.NotificationModel;
import com.torsavel.BlueRide_DriverApp.Notification.Model.SchoolModel;
import com.torsavel.BlueRide_DriverApp.Notification.Presenter.NotificationPresenter;
import com.torsavel.BlueRide_DriverApp.R;
import com.torsavel.BlueRide_DriverApp.Utils.Constant;

import java.util.ArrayList;

public class NotificationsRecyclerViewAdapter extends RecyclerView.Adapter<NotificationsRecyclerViewAdapter.ViewHolder> {
    NotificationPresenter presenter;
    private Context context;
    EventListener listener;
    private ArrayList<NotificationModel> notifications;

    /**
     * Callback through which the owning screen reacts to a tapped row; the adapter only forwards
     * the model.
     */
    public interface EventListener{
      void onEvent(NotificationModel notification);
    }

    public NotificationsRecyclerViewAdapter(Context context,ArrayList<NotificationModel> notifications,EventListener listener) {
        this.context = context;
        this.notifications = notifications;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // school is dereferenced below for its image path and name, so every NotificationModel
        // here needs a non-null school.
        SchoolModel school = notifications.get(position).getSchool();

        // Android N (API 24) and later take a flags argument for Html.fromHtml, and older versions
        // use the one-argument form. toString drops the spans, so markup such as "<b>Bus late</b>"
        // is shown as the plain text "Bus late".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Spanned spanned = Html.fromHtml(notifications.get(position).getContent(),Html.FROM_HTML_MODE_COMPACT);
            holder.body.setText(spanned.toString());
            Log.d("html",spanned.toString());
        }else {
            Spanned spanned = Html.fromHtml(notifications.get(position).getContent());
            holder.body.setText(spanned.toString());
            Log.d("html",spanned.toString());
        }
        // A school without an image path gets the bundled app icon instead of a network URL.
        if (school.getImage_path() != null) {
            holder.school_img.setImageURI(Uri.parse(Constant.BASE_IMAGE_URL + school.getImage_path()));
        }else {
            holder.school_img.setImageResource(R.drawable.ic_blueride_icon);
        }

        holder.notificationTiltle.setText(notifications.get(position).getTitle());
        holder.notificationTime.setText(notifications.get(position).getCreatedAt());
        holder.SchoolName.setText(school.getName());
        // The photo icon shows only when the message has images; a recycled row hides it again.
        if (notifications.get(position).getImageModel() != null && !notifications.get(position).getImageModel().isEmpty()) {
            holder.photoIcon.setVisibility(View.VISIBLE);
        } else {
            holder.photoIcon.setVisibility(View.GONE);
        }

        // isRead == 1 dims all four texts to black at 0x80 alpha, which is 128 of 255, about 50%
        // opacity; an unread one gets the layout's colours back, as its row may be recycled.
        if (notifications.get(position).getPivot().isRead == 1) {
            holder.body.setTextColor(Color.parseColor("#80000000"));
            holder.notificationTiltle.setTextColor(Color.parseColor("#80000000"));
            holder.notificationTime.setTextColor(Color.parseColor("#80000000"));
            holder.SchoolName.setTextColor(Color.parseColor("#80000000"));
        } else {
            holder.body.setTextColor(ContextCompat.getColor(context, R.color.text));
            holder.notificationTiltle.setTextColor(ContextCompat.getColor(context, R.color.navy));
            holder.notificationTime.setTextColor(ContextCompat.getColor(context, R.color.grey));
            holder.SchoolName.setTextColor(ContextCompat.getColor(context, R.color.text));
        }
        // The lambda captures the position it was bound with and looks the model up in the list
        // when the row is tapped.
        holder.itemView.setOnClickListener((v) -> {
           listener.onEvent(notifications.get(position));
        });
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    /**
     * clearAll empties the list without notifying the RecyclerView; calling addAll afterwards,
     * which does notify, refreshes the rows.
     */
    public void clearAll(){
        notifications.clear();
    }

    /**
     * New items are appended after any existing ones and the whole list is redrawn, so a full
     * refresh needs clearAll first.
     */
    public void addAll(ArrayList<NotificationModel> newData) {
        notifications.addAll(newData);
        notifyDataSetChanged();
    }

    /**
     * Holds the row's views; ButterKnife.bind in the constructor fills the annotated fields from
     * the inflated item layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.school_img_notification_item)
        SimpleDraweeView school_img;
        @BindView(R.id.notification_body_notification_item)
        TextView body;
        @BindView(R.id.notification_title_notification_item)
        TextView notificationTiltle;
        @BindView(R.id.school_name_notification_item)
        TextView SchoolName;
        @BindView(R.id.notification_time_date_notification_item)
        TextView notificationTime;
        @BindView(R.id.photo_icon_notification_item)
        ImageView photoIcon;
        @BindView(R.id.video_icon_notification_item)
        ImageView VideoIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }
}
