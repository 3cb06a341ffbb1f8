/*
 * Shows the driver's notifications in a vertical list, with the host activity's bottom navigation
 * and drawer turned off while the screen is open. onCreateView binds the views, builds a
 * NotificationPresenter, attaches an adapter over an empty list and then asks the presenter for
 * all notifications. The presenter answers through the NotificationView callbacks: a list result
 * replaces the adapter's contents, an error becomes a toast, and progress calls are passed on to
 * the activity. Tapping a row comes back through onEvent and opens the details destination. The
 * host activity must implement UpdateNavigationComponents, or the casts throw ClassCastException.
 */
package com.torsavel.BlueRide_DriverApp.Notification.View;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torsavel.BlueRide_DriverApp.Notification.Adapter.NotificationsRecyclerViewAdapter;
import com.torsavel.BlueRide_DriverApp.Notification.Model.NotificationModel;
import com.torsavel.BlueRide_DriverApp.Notification.Presenter.NotificationInteractor;
import com.torsavel.BlueRide_DriverApp.Notification.Presenter.NotificationPresenter;
import com.torsavel.BlueRide_DriverApp.R;
import com.torsavel.BlueRide_DriverApp.UpdateNavigationComponents;
import com.torsavel.BlueRide_DriverApp.Utils.UserPreference;
import com.torsavel.BlueRide_DriverApp.Utils.Utilities;

import java.util.ArrayList;
import java.util.Objects;

public class NotificationFragment extends Fragment implements NotificationView, NotificationsRecyclerViewAdapter.EventListener {
    @BindView(R.id.notifications_recycler_view_notifications)
    RecyclerView recyclerView;
    @BindView(R.id.back_btn_notifications)
    ImageButton back_btn;

    private NotificationsRecyclerViewAdapter adapter;
    /**
     * Backing list handed to the adapter when it is created; later loads go through the adapter's
     * clearAll and addAll.
     */
    private ArrayList<NotificationModel> notifications;
    private Activity activity;
    private NotificationPresenter presenter;


    /**
     * Root view kept so onEvent can find the NavController without a clicked view to start from.
     */
    private View view;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_notification, container, false);
        // Cached because the casts below, the adapter, the toast and the progress-bar calls all
        // use this activity.
        activity = getActivity();
        // Must run before back_btn or recyclerView is used, since only this call fills those
        // fields.
        ButterKnife.bind(this, view);
        ((UpdateNavigationComponents) activity).disableBottomNav();
        ((UpdateNavigationComponents) activity).disableNavDrawer();
        presenter = new NotificationPresenter(this, new NotificationInteractor());
        back_btn.setOnClickListener(v -> Navigation.findNavController(v).popBackStack());
        Utilities.appLanguage(activity, UserPreference.getUserLanguage(activity));
        // Created before initializeView so the adapter is built over a non-null list.
        notifications = new ArrayList<>();
        initializeView();
        // Issued last, after the adapter exists, so a result has an adapter to fill.
        presenter.getAllNotifications(activity);
        return view;
    }

    private void initializeView() {
        adapter = new NotificationsRecyclerViewAdapter(activity, notifications, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onSuccess(ArrayList<NotificationModel> data) {
        // Clearing first makes each successful load replace the rows, so loading twice does not
        // list items twice.
        adapter.clearAll();
        adapter.addAll(data);
    }

    @Override
    public void onError(String err, int code) {
        // Only the message is shown; the code is ignored here.
        Toast.makeText(activity, err, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgressBar() {
        ((UpdateNavigationComponents) activity).showProgressBar();
    }

    @Override
    public  void hideProgressBar() {
        ((UpdateNavigationComponents) activity).hideProgressBar();
    }

    @Override
    public void onEvent(NotificationModel notificationModel) {
        Bundle bundle = new Bundle();
        // The tapped model goes into the bundle as a Serializable under the key "message".
        bundle.putSerializable("message", notificationModel);
        // Navigates only while this fragment is the current destination, so a second tap after
        // navigation has begun does not run the action from a destination that lacks it.
        // requireNonNull throws if the graph has no current destination.
        if (Objects.requireNonNull(Navigation.findNavController(view).getCurrentDestination()).getId() == R.id.notificationFragment) {
            Navigation.findNavController(view).navigate(R.id.action_to_notification_details, bundle);
        }
    }

    @Override
    public void onSuccessGetMessage(NotificationModel result) {

    }
}
