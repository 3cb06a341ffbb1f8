/*
 * Hosts the app's navigation shell: a host fragment running the main navigation graph, a bottom
 * navigation bar, a side drawer, and a toolbar with a notification badge. Fragments control all of
 * these through the UpdateNavigationComponents methods. onCreate applies the saved language, binds
 * views with ButterKnife, wires menus and listeners, and starts the badge feeds only when a user
 * profile is saved. The unread count reaches the badge twice: once from the metadata API response,
 * then live from Pusher events on a per-user channel. Bottom-navigation taps and back presses
 * check the trip type and trip-ended flags in Utilities so that a running trip screen is returned
 * to rather than left behind.
 */
package com.torsavel.BlueRide_DriverApp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavGraph;
import androidx.navigation.NavInflater;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.NavigationUI;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.Channel;
import com.pusher.client.channel.PusherEvent;
import com.pusher.client.channel.SubscriptionEventListener;
import com.pusher.client.connection.ConnectionEventListener;
import com.pusher.client.connection.ConnectionState;
import com.pusher.client.connection.ConnectionStateChange;
import com.pusher.pushnotifications.PushNotifications;
import com.torsavel.BlueRide_DriverApp.Authentication.Model.UserModel;
import com.torsavel.BlueRide_DriverApp.Network.ApiClient;
import com.torsavel.BlueRide_DriverApp.Network.ApiServices;
import com.torsavel.BlueRide_DriverApp.Utils.Constant;
import com.torsavel.BlueRide_DriverApp.Utils.UserPreference;
import com.torsavel.BlueRide_DriverApp.Utils.Utilities;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class DrawerActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
                                                                 UpdateNavigationComponents
{

  /**
   * These annotated views are filled by ButterKnife.bind in onCreate through
   * DrawerActivity_ViewBinding. They are null before that call, so nothing may touch them earlier.
   */
  @BindView(R.id.bottom_navigation_main)
  BottomNavigationView bottomNavigationView;
  @BindView(R.id.drawer_layout)
  DrawerLayout drawer;
  @BindView(R.id.drawer_parent_home)
  ImageButton toggle;
  @BindView(R.id.notifications_layout_parent_home)
  ConstraintLayout notifications_layout;
  @BindView(R.id.notification_count_parent_home)
  TextView notification_count;
  @BindView(R.id.notification_icon_parent_home)
  ImageButton notification_icon;
  @BindView(R.id.nav_view)
  NavigationView navigationView;
  /**
   * Set in initializeView. The graph is kept as a field because the bottom-navigation listener
   * resets its start destination on every tap.
   */
  NavHostFragment navHostFragment;
  NavInflater inflater;
  NavGraph graph;
  /**
   * The header view comes from the drawer's header at index 0, and the name and role text views
   * are looked up inside it. app_version is looked up in the activity layout instead.
   */
  View nav_header;
  TextView user_name_nav,
      role_nav,
      app_version;

  private Integer count;

  private FirebaseAnalytics mFirebaseAnalytics;
  private Activity activity;
  /**
   * This is created only in fetchNotificationCount, so it stays null when no profile is saved;
   * onDestroy's null check depends on that.
   */
  private Pusher pusher;
  private DisposableSingleObserver<Response<UserModel>> metaDataObserver;
  @BindView(R.id.main_progress_bar)
  ProgressBar progressBar;
  private String notificationId = null;
  private String student_id = null;
  private String language = "";


  /**
   * Utilities.appLanguage runs before super.onCreate and setContentView, so any locale it sets is
   * already in place when the layout inflates. ButterKnife.bind must run before initializeView and
   * setBtnClickListener, because both use the bound views.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {

    Utilities.appLanguage(this, UserPreference.getUserLanguage(this));
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_drawer);
    Fresco.initialize(this);
    ButterKnife.bind(this);
    activity = this;
    mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

    UserModel model = UserPreference.getSavedUserProfile(this);

    // Crashlytics reports are tagged with "user_" plus the profile's national id. With no saved
    // profile, no user id is set.
    if (model != null) FirebaseCrashlytics.getInstance().setUserId("user_" + model.getNational_id());

    initializeView();
    setBtnClickListener();
    getNotificationCount();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Ends the badge's metadata call and Pusher connection that getNotificationCount started.
    if (metaDataObserver != null) metaDataObserver.dispose();
    if (pusher != null) pusher.disconnect();
  }

  /**
   * Both badge sources require a saved profile, and fetchNotificationCount reads its id to build
   * the channel name. Without a profile neither source runs, and the badge keeps whatever text the
   * layout gives it.
   */
  private void getNotificationCount() {
    if (UserPreference.getSavedUserProfile(activity) != null) {
      setUserMetaData();
      fetchNotificationCount();
    }
  }

  private void appLanguage() {
    if (UserPreference.getLoginState(this)) {
      language = UserPreference.getUserLanguage(this);
      Log.d("language", language);
    } else {
      language = Locale.getDefault().getLanguage();

    }
    Log.d("language", language);
    if (language.equals("ar")) {
      Resources resources = getResources();
      DisplayMetrics displayMetrics = resources.getDisplayMetrics();
      Configuration configuration = resources.getConfiguration();
      configuration.setLocale(new Locale("ar"));
      resources.updateConfiguration(configuration, displayMetrics);
    } else {
      Resources resources = getResources();
      DisplayMetrics displayMetrics = resources.getDisplayMetrics();
      Configuration configuration = resources.getConfiguration();
      configuration.setLocale(new Locale("en"));
      resources.updateConfiguration(configuration, displayMetrics);
    }
  }

  /**
   * The graph is inflated and set here so the host controller has it before any navigation. Each
   * menu is cleared before it is inflated, so it holds only that menu resource's items. A null
   * tint list makes the bottom bar show its icons in their own colours.
   */
  private void initializeView() {
    navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_nav_host_fragment);
    inflater = navHostFragment.getNavController().getNavInflater();
    graph = inflater.inflate(R.navigation.main_nav_graph);
    navHostFragment.getNavController().setGraph(graph);

    bottomNavigationView.getMenu().clear();
    bottomNavigationView.inflateMenu(R.menu.bottom_navigation);
    bottomNavigationView.setItemIconTintList(null);

    navigationView.getMenu().clear();
    navigationView.inflateMenu(R.menu.activity_drawer_drawer);
    // setNavigationItemSelectedListener(this) replaces the listener that setupWithNavController
    // installs. Drawer taps therefore go to onNavigationItemSelected rather than straight to the
    // nav controller.
    NavigationUI.setupWithNavController(navigationView, navHostFragment.getNavController());
    navigationView.setNavigationItemSelectedListener(this);
    nav_header = navigationView.getHeaderView(0);

    user_name_nav = nav_header.findViewById(R.id.user_name_nav);
    role_nav = nav_header.findViewById(R.id.role_nav);
    app_version = findViewById(R.id.app_version);


    // The driver's name is shown only when a profile is saved; otherwise the header keeps its
    // layout text.
    if (UserPreference.getSavedUserProfile(this) != null)
      user_name_nav.setText((UserPreference.getSavedUserProfile(this).getName()));

    // The version name is read from PackageManager for this package. If the package is not found,
    // the stack trace is printed and the version text is left unchanged.
    try {
      PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
      String version = pInfo.versionName;
      app_version.setText(getString(R.string.app_version_nav_drawer, version));
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
  }

  private void setBtnClickListener() {
    toggle.setOnClickListener(view -> drawer.openDrawer(GravityCompat.START));
    // Each tap first resets the graph's start destination to fragmentSchoolTrip. For the home and
    // school tabs, popBackStack(tripFragment, false) pops down to an existing trip screen and
    // returns true only if one was on the back stack. Example: the afternoon trip is running,
    // afternoon_trip_ended is false, and the driver taps home. The trip screen is then opened
    // again with tripType and the saved parent position. If the trip type doesn't match the tab,
    // or the trip has ended, the tab's own destination is selected. Returning true marks the
    // tapped item as selected.
    bottomNavigationView.setOnNavigationItemSelectedListener(item -> {
      graph.setStartDestination(R.id.fragmentSchoolTrip);
      switch (item.getItemId()) {
        case R.id.fragmentHomeTrip:
          if (navHostFragment.getNavController().popBackStack(R.id.tripFragment, false)) {
            Log.d("herehome", "trip found in backStack");
            if (Utilities.getTripType().equals("afternoon")) {
              if (Utilities.afternoon_trip_ended) {
                NavigationUI.onNavDestinationSelected(item, navHostFragment.getNavController());
                break;
              }
              Bundle bundle = new Bundle();
              bundle.putString("tripType", Utilities.getTripType());
              bundle.putInt("position_to_force_navigate", UserPreference.getParentPosition(getApplicationContext()));
              navHostFragment.getNavController().navigate(R.id.tripFragment, bundle);
              break;
            } else {
              NavigationUI.onNavDestinationSelected(item, navHostFragment.getNavController());
              break;
            }
          } else {
            Log.d("here home not found", "trip fragment not found in backStack, navigate manually");
            NavigationUI.onNavDestinationSelected(item, navHostFragment.getNavController());
          }
          break;
        case R.id.fragmentProfile:
          NavigationUI.onNavDestinationSelected(item, navHostFragment.getNavController());
          break;
        case R.id.fragmentSchoolTrip:
          if (navHostFragment.getNavController().popBackStack(R.id.tripFragment, false)) {
            Log.d("here", "trip found in backStack");
            if (Utilities.getTripType().equals("morning")) {
              if (Utilities.morning_trip_ended) {
                NavigationUI.onNavDestinationSelected(item, navHostFragment.getNavController());
                break;
              }
              Bundle bundle = new Bundle();
              bundle.putString("tripType", Utilities.getTripType());
              bundle.putInt("position_to_force_navigate", UserPreference.getParentPosition(getApplicationContext()));
              navHostFragment.getNavController().navigate(R.id.tripFragment, bundle);
              break;
            } else {
              NavigationUI.onNavDestinationSelected(item, navHostFragment.getNavController());
              break;
            }
          } else {
            Log.d("here morning not found", "trip fragment not found in backStack, navigate manually");
            NavigationUI.onNavDestinationSelected(item, navHostFragment.getNavController());
          }
          break;
      }
      return true;
    });
    // The badge icon uses a global action, so it works from any destination in the graph.
    notification_icon.setOnClickListener(view -> navHostFragment.getNavController().navigate(R.id.action_global_notificationFragment));
  }

  /**
   * Pusher push-notification interests and state are cleared, and the service is stopped. Then
   * both the activity-level preferences and the user preference file are wiped, so the login state
   * and profile are gone before the splash screen opens.
   */
  private void logout() {

    PushNotifications.clearDeviceInterests();
    PushNotifications.getDeviceInterests().clear();
    PushNotifications.clearAllState();
    PushNotifications.stop();

    activity.getPreferences(Context.MODE_PRIVATE).edit().clear().apply();
    SharedPreferences preferences = UserPreference.getUserSharedPreferences(this);
    preferences.edit().clear().apply();
    navHostFragment.getNavController().navigate(R.id.splashFragment);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.drawer, menu);
    return true;
  }

  /**
   * Help center and privacy policy open WebViewActivity with the page address in the "url" extra.
   * Log out has no page, so is_valid stays false and no activity starts. Any other item only
   * closes the drawer. The method returns true for every item.
   */
  @Override
  public boolean onNavigationItemSelected(MenuItem item) {
    Intent intent = new Intent(this, WebViewActivity.class);
    boolean is_valid = false;
    String url = "";
    switch (item.getItemId()) {
      case R.id.help_center:
        url = Constant.HELP_CENTER_URL;
        is_valid = true;
        break;
      case R.id.privacy_policy:
        url = Constant.PRIVACY_POLICY_URL;
        is_valid = true;
        break;
      case R.id.log_out:
        logout();
        break;
    }
    if (is_valid) {
      intent.putExtra("url", url);
      startActivity(intent);
    }

    drawer.closeDrawer(GravityCompat.START);
    return true;
  }

  /**
   * Hides the menu toggle and the badge. LOCKED_CLOSED also stops the drawer from being opened by
   * swiping from the edge. enableNavDrawer reverses each of these steps.
   */
  @Override
  public void disableNavDrawer() {
    notifications_layout.setVisibility(View.GONE);
    toggle.setVisibility(View.GONE);
    notification_count.setVisibility(View.GONE);
    drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
  }

  @Override
  public void enableNavDrawer() {
    notifications_layout.setVisibility(View.VISIBLE);
    notification_count.setVisibility(View.VISIBLE);
    toggle.setVisibility(View.VISIBLE);
    drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
  }

  @Override
  public void disableBottomNav() {
    bottomNavigationView.setVisibility(View.GONE);
  }

  @Override
  public void enableBottomNav() {
    bottomNavigationView.setVisibility(View.VISIBLE);
  }

  /**
   * Paired with setNavyActionBar for the two toolbar backgrounds. White icons get a navy-on-white
   * badge, and navy icons get a white-on-blue badge, so the count stays readable on either
   * background.
   */
  @Override
  public void setWhiteActionBar() {
    toggle.setColorFilter(ContextCompat.getColor(this, R.color.white));
    notification_icon.setColorFilter(ContextCompat.getColor(this, R.color.white));
    notification_count.setTextColor(ContextCompat.getColor(this, R.color.navy));
    notification_count.setBackground(getDrawable(R.drawable.button_white));
  }

  @Override
  public void setNavyActionBar() {
    toggle.setColorFilter(ContextCompat.getColor(this, R.color.navy));
    notification_icon.setColorFilter(ContextCompat.getColor(this, R.color.navy));
    notification_count.setTextColor(ContextCompat.getColor(this, R.color.white));
    notification_count.setBackground(getDrawable(R.drawable.button_blue));
  }

  @Override
  public void hideSoftKeyboard(Activity activity) {
    InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
    // The window token comes from the decor view, so this also works when no view has focus.
    inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
  }

  /**
   * FLAG_NOT_TOUCHABLE stays set until hideProgressBar clears it. Every call here therefore needs
   * a matching hide, or the whole window stays unresponsive to touch.
   */
  @Override
  public void showProgressBar() {
    progressBar.setVisibility(View.VISIBLE);
    // block touches while loading
    getWindow().setFlags(
        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
    );
  }

  @Override
  public void hideProgressBar() {
    progressBar.setVisibility(View.GONE);
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
  }

  @Override
  public void hideNotifaicationLayout() {
    notifications_layout.setVisibility(View.GONE);
  }

  /**
   * Sets the badge text directly. setUserMetaData calls this through the interface when its
   * request succeeds.
   */
  @Override
  public void UpdateNotificationCount(Integer unreadCount) {
    notification_count.setText(String.valueOf(unreadCount));
  }

  /**
   * If the drawer is open, a back press only closes it. On the trip screen, back is always
   * swallowed: a toast is shown for a morning or afternoon trip, and nothing happens for any other
   * type. Elsewhere, the default back runs. If that lands on fragmentSchoolTrip, the first bottom
   * item is selected so the bar matches the screen.
   */
  @Override
  public void onBackPressed() {
    DrawerLayout drawer = findViewById(R.id.drawer_layout);
    if (drawer.isDrawerOpen(GravityCompat.START))
      drawer.closeDrawer(GravityCompat.START);
    else {
      if (navHostFragment.getNavController().getCurrentDestination().getId() == R.id.tripFragment) {
        if (Utilities.getTripType().equals("afternoon")) {
          Toast.makeText(getApplicationContext(), getString(R.string.back_not_allowed), Toast.LENGTH_SHORT).show();
        } else if (Utilities.getTripType().equals("morning")) {
          Toast.makeText(getApplicationContext(), getString(R.string.back_not_allowed), Toast.LENGTH_SHORT).show();
        }
      } else {
        super.onBackPressed();
        if (navHostFragment.getNavController().getCurrentDestination().getId() == R.id.fragmentSchoolTrip) {
          MenuItem item = bottomNavigationView.getMenu().getItem(0);
          bottomNavigationView.setSelectedItemId(item.getItemId());
        }
      }
    }

  }

  /**
   * Sends the platform, OS release, app version name and the saved language, which is passed in
   * two parameters. The request runs on the io scheduler, and its result is delivered on the main
   * thread. A successful response stores the unread count in Utilities.unread_count and shows it
   * on the badge. A non-successful response or an error leaves the badge as it was.
   */
  private void setUserMetaData() {
    final ApiServices apiServices = ApiClient.getClient(activity).create(ApiServices.class);
    metaDataObserver = apiServices.setUserMetaData(
        "Android",
        Build.VERSION.RELEASE,
        UserPreference.getUserLanguage(activity),
        BuildConfig.VERSION_NAME,
        UserPreference.getUserLanguage(activity)
                               ).subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
               .subscribeWith(new DisposableSingleObserver<Response<UserModel>>() {
                 @Override
                 public void onSuccess(Response<UserModel> response) {

                   if (response.isSuccessful()) {
                     Integer count = Utilities.unread_count = response.body().getUnreadCount();
                     ((UpdateNavigationComponents) activity).UpdateNotificationCount(count);
                   }

                 }

                 @Override
                 public void onError(Throwable e) {

                 }
               })
    ;
  }

  /**
   * Connects to Pusher using the host, port, cluster and TLS setting from Constant, and logs each
   * state change. It then subscribes to the notification channel name followed by the user id.
   * Events arrive off the main thread, so the badge is updated through runOnUiThread.
   */
  private void fetchNotificationCount() {
    PusherOptions options = new PusherOptions().setCluster(Constant.PUSHER_APP_CLUSTER).setHost(Constant.PUSHER_HOST).setWsPort(Constant.PUSHER_WS_PORT).setUseTLS(Constant.PUSHER_USE_TLS);
    pusher = new Pusher(Constant.PUSHER_APP_KEY, options);
    pusher.connect(new ConnectionEventListener() {
      @Override
      public void onConnectionStateChange(ConnectionStateChange change) {
        System.out.println("State changed to " + change.getCurrentState() + " from " + change.getPreviousState());
      }

      @Override
      public void onError(String message, String code, Exception e) {
        System.out.println("There was a problem connecting!");
      }
    }, ConnectionState.ALL);

    Channel channel = pusher.subscribe(Constant.PUSHER_NOTIFICATION_CHANNEL_NAME + UserPreference.getSavedUserProfile(activity).getId());
    channel.bind(Constant.PUSHER_NOTIFICATION_EVENT_NAME, new SubscriptionEventListener() {
      @Override
      public void onEvent(final PusherEvent event) {
        // If the payload is not JSON or lacks "unreadCount", the value stays 0 and the badge shows
        // "0". For example, {"unreadCount":3} shows "3". Unlike setUserMetaData, this path does
        // not update Utilities.unread_count.
        int unreadCount = 0;
        try {
          unreadCount = new JSONObject(event.getData()).getInt("unreadCount");
          Log.d("pusher", "" + unreadCount);
        } catch (JSONException e) {
          e.printStackTrace();
        }

        final int finalUnreadCount = unreadCount;
        activity.runOnUiThread(() -> notification_count.setText("" + finalUnreadCount));
      }
    });
  }
}
