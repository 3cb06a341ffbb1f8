/*
 * Shows one notification message: the HTML body in a WebView, the school logo and name, the time,
 * the title, and a two-column grid built from the message. The message either arrives whole under
 * the "message" argument or is fetched through NotificationPresenter using "notification_id", and
 * the presenter's onSuccessGetMessage then fills the views. After display, an unread message is
 * reported as read, and on success the shared unread counter is decremented and passed to the
 * host. The host activity must implement UpdateNavigationComponents; bottom navigation and the
 * drawer are disabled when the view is created.
 */
package com.torsavel.BlueRide_DriverApp.Notification.View;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torsavel.BlueRide_DriverApp.Notification.Adapter.NotificationsDetailsRecyclerViewAdapter;
import com.torsavel.BlueRide_DriverApp.Notification.Model.NotificationModel;
import com.torsavel.BlueRide_DriverApp.Notification.Presenter.NotificationInteractor;
import com.torsavel.BlueRide_DriverApp.Notification.Presenter.NotificationPresenter;
import com.torsavel.BlueRide_DriverApp.R;
import com.torsavel.BlueRide_DriverApp.UpdateNavigationComponents;
import com.torsavel.BlueRide_DriverApp.Utils.Constant;
import com.torsavel.BlueRide_DriverApp.Utils.UserPreference;
import com.torsavel.BlueRide_DriverApp.Utils.Utilities;

import java.util.ArrayList;

public class NotificationDetailsFragment extends Fragment implements NotificationView {
    @BindView(R.id.back_btn_notifications_details)
    ImageButton back_btn;
    @BindView(R.id.school_img_notification_details)
    ImageView schoolImg;
    @BindView(R.id.notification_title)
    TextView title;
    @BindView(R.id.school_name_notification_details)
    TextView schoolName;
    @BindView(R.id.notification_time_date_notification_details)
    TextView notificationTime;
    @BindView(R.id.notification_body_notification_details)
    WebView content;
    @BindView(R.id.rv_notification_details)
    RecyclerView imagesRv;

    private View view;
    private NotificationsDetailsRecyclerViewAdapter adapter;

    private Activity activity;
    private int notificationId;

    private NotificationPresenter presenter;
    private NotificationModel message;


    public NotificationDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_notification_details, container, false);
        activity = getActivity();
        ButterKnife.bind(this, view);

        ((UpdateNavigationComponents) activity).disableBottomNav();
        ((UpdateNavigationComponents) activity).disableNavDrawer();

        // Presenter results come back to this fragment through the NotificationView methods below.
        presenter = new NotificationPresenter(this, new NotificationInteractor());

        if (getArguments() != null) {
            notificationId = getArguments().getInt("notification_id");
        }

        // Example: id 12 calls getMessage(12), and initView runs later in onSuccessGetMessage.
        // Missing arguments or id 0 mean no fetch, and the message must then come as a
        // Serializable under "message".
        if (notificationId != 0) {
            Log.d("id", "" + notificationId);
            presenter.getMessage(activity, notificationId);
        } else {

            message = (NotificationModel) getArguments().getSerializable("message");
            // initView needs message to be set, so it runs only after the argument or the fetched
            // response is stored.
            initView();

        }


        back_btn.setOnClickListener(view -> {
            Navigation.findNavController(view).navigateUp();
        });

        // Applies the user's saved language to the activity each time this view is created.
        Utilities.appLanguage(activity, UserPreference.getUserLanguage(activity));

        return view;
    }

    private void initView() {
        content.getSettings().setSupportZoom(false);
        content.getSettings().setDisplayZoomControls(false);
        content.setHorizontalScrollBarEnabled(false);

        // The body is rendered from the HTML string itself, encoded as UTF-8, and is not loaded
        // from a URL.
        content.loadDataWithBaseURL(null, message.getContent(), "text/html", "utf-8", null);

        // The URI is built by plain string concatenation, so any separator between the base and
        // the path has to be in one of them.
        schoolImg.setImageURI(Uri.parse(Constant.BASE_IMAGE_URL + message.getSchool().getImage_path()));
        schoolName.setText(message.getSchool().getName());
        notificationTime.setText(message.getCreatedAt());
        title.setText(message.getTitle());

        adapter = new NotificationsDetailsRecyclerViewAdapter(activity);
        adapter.add(message);

        // Two columns per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
        imagesRv.setLayoutManager(gridLayoutManager);
        imagesRv.setAdapter(adapter);

        // Runs after the views are filled, so the read report follows a displayed message.
        callApi();

    }

    private void callApi() {

        // Only an unread message (isRead 0) triggers the server call, so reopening a read message
        // leaves the counter alone.
        if (message.getPivot().isRead == 0) {
            presenter.userReadMessage(activity, message.getId());
        }

    }

    /**
     * Both progress callbacks are empty; this screen shows no loading indicator.
     */
    @Override
    public void showProgressBar() {

    }

    @Override
    public void hideProgressBar() {

    }

    @Override
    public void onSuccess(ArrayList<NotificationModel> response) {

    }

    @Override
    public void onSuccessGetMessage(NotificationModel response) {
        this.message = response;
        initView();
    }

    /**
     * Errors are not shown; after a failed fetch the views stay unfilled.
     */
    @Override
    public void onError(String message, int errorCode) {

    }

    @Override
    public void onSuccess() {
        // The non-zero check keeps the shared count from going below 0. For example, 3 unread
        // becomes 2, and the host is told 2.
        if (Utilities.unread_count != 0) {
            Utilities.unread_count--;
            ((UpdateNavigationComponents) activity).UpdateNotificationCount(Utilities.unread_count);
        }
    }


}
