/*
 * Shows the images attached to one notification as a list of rows and opens a full-screen preview
 * when a row is tapped. Each row loads its picture from the image server. The notification is
 * handed in through add, and both the row count and every bind read its image list, so add must
 * run before the RecyclerView asks for items. Rows are inflated from the image item layout, and
 * their image view is bound in the holder's constructor.
 */
package com.torsavel.BlueRide_DriverApp.Notification.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torsavel.BlueRide_DriverApp.Notification.Model.NotificationModel;
import com.torsavel.BlueRide_DriverApp.R;
import com.torsavel.BlueRide_DriverApp.Utils.Constant;

public class NotificationsDetailsRecyclerViewAdapter extends RecyclerView.Adapter<NotificationsDetailsRecyclerViewAdapter.ViewHolder> {
    private Context context;
    private Dialog imageDialog;
    private NotificationModel notification;
    private SimpleDraweeView imageView;
    private ImageButton exitBtn;


    public NotificationsDetailsRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_image_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.image.setImageURI(Uri.parse(Constant.BASE_IMAGE_URL+notification.getImageModel().get(position).path));
        // The listener keeps the position it was bound with and sends it along with the whole
        // notification, so the preview can start at the tapped image.
        holder.image.setOnClickListener((v)->{
            Bundle bundle = new Bundle();
            bundle.putString("images",notification.getImageModel().get(position).path);
            bundle.putInt("position",position);
            bundle.putSerializable("images",notification);
            Navigation.findNavController(v).navigate(R.id.action_global_imagePreviewFragment,bundle);
        });

    }

    @Override
    public int getItemCount() {
        return notification.getImageModel().size();
    }

    /**
     * add only stores the reference and does not notify the RecyclerView, so rows shown before it
     * ran are not refreshed.
     */
    public void add(NotificationModel notificationModel) {
        notification = notificationModel;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        @BindView(R.id.image)
        SimpleDraweeView image;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }


    }
}
