/*
 * Fills DrawerActivity's @BindView fields from a view hierarchy and clears them again. The
 * one-argument constructor searches from the activity window's decor view. The two-argument
 * constructor looks up each id under source with Utils.findRequiredViewAsType, which throws,
 * naming the field, if the view is missing or has the wrong type. The ids and types here must stay
 * in step with the annotations in DrawerActivity, or binding fails as onCreate runs.
 */
package com.torsavel.BlueRide_DriverApp;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

public class DrawerActivity_ViewBinding implements Unbinder {

  private DrawerActivity target;

  public DrawerActivity_ViewBinding(DrawerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DrawerActivity_ViewBinding(DrawerActivity target, View source) {
    this.target = target;

    target.bottomNavigationView = Utils.findRequiredViewAsType(source, R.id.bottom_navigation_main, "field 'bottomNavigationView'", BottomNavigationView.class);
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.toggle = Utils.findRequiredViewAsType(source, R.id.drawer_parent_home, "field 'toggle'", ImageButton.class);
    target.notifications_layout = Utils.findRequiredViewAsType(source, R.id.notifications_layout_parent_home, "field 'notifications_layout'", ConstraintLayout.class);
    target.notification_count = Utils.findRequiredViewAsType(source, R.id.notification_count_parent_home, "field 'notification_count'", TextView.class);
    target.notification_icon = Utils.findRequiredViewAsType(source, R.id.notification_icon_parent_home, "field 'notification_icon'", ImageButton.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.main_progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  /**
   * Forgets the target first, so a second call throws IllegalStateException. It then nulls every
   * bound field, so the activity no longer holds those views.
   */
  @Override
  public void unbind() {
    DrawerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomNavigationView = null;
    target.drawer = null;
    target.toggle = null;
    target.notifications_layout = null;
    target.notification_count = null;
    target.notification_icon = null;
    target.navigationView = null;
    target.progressBar = null;
  }
}
