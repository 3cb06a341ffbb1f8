/*
 * Drives the driver app's trip screens under Robolectric against a test back end whose trip times
 * are set as minute offsets from now, then checks what the UI shows and which route calls the back
 * end recorded. The helpers find views by id in four places: the start screen, the trip list (one
 * row per parent, each holding student views, with the parent's buttons in the last one), the
 * timer dialog and the attendance list. They also wait on UI state or on call counts. Tests share
 * static state in Utilities and UserPreference, so some set or reset trip-ended flags and stored
 * positions themselves. Most flows run in one order: set the times, press start, wait for the
 * list, notify approaching, arrive to open the timer dialog, then accept or decline students until
 * it closes.
 */
package com.torsavel.BlueRide_DriverApp;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.pusher.pushnotifications.PushNotifications;
import com.torsavel.BlueRide_DriverApp.TripFlow.Model.RouteAttendence;
import com.torsavel.BlueRide_DriverApp.TripFlow.View.TimerFragment;
import com.torsavel.BlueRide_DriverApp.TripFlow.View.TripEndedFragment;
import com.torsavel.BlueRide_DriverApp.Utils.RxBus;
import com.torsavel.BlueRide_DriverApp.Utils.UserPreference;
import com.torsavel.BlueRide_DriverApp.Utils.Utilities;

import java.lang.reflect.Field;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.subjects.Subject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A 2000dp-tall screen gives each list room to lay out every row at once, so
 * findViewHolderForAdapterPosition finds rows 2 and 3 without scrolling; the recycling test
 * overrides this with a short screen.
 */
@Config(qualifiers = "h2000dp")
public class TripTest extends AppTest {

    /**
     * Destroys any activity left from an earlier call, in lifecycle order, before changing the
     * times. That way the next home() starts a fresh app that reads the new offsets, for example
     * startApp(-60, 30, 120) for a morning window that is open.
     */
    private void startApp(int morning, int morningEnd, int afternoon) {
        if (controller != null) controller.pause().stop().destroy();
        backend.setTripTimes(morning, morningEnd, afternoon);
        home();
    }

    /**
     * Waits for the destination and then for its title view, so a caller can read the title and
     * start button straight after switching tabs.
     */
    private void tab(int id) {
        view(id).performClick();
        waitForScreen(id);
        waitFor(() -> view(R.id.title_school_trip_f) != null);
    }

    /**
     * The error text counts as null whenever its view is not visible, so passing null asserts that
     * the message is hidden.
     */
    private void assertStart(boolean enabled, String error) {
        assertEquals(enabled, view(R.id.start_trip_btn).isEnabled());
        assertEquals(error, view(R.id.error_start_trip).getVisibility() == View.VISIBLE ? text(R.id.error_start_trip) : null);
    }

    /** The start-time message for a time the stand-in placed that many minutes from now. */
    private String startsAt(int res, int minutes) {
        DateTimeFormatter f = DateTimeFormatter.ofPattern("h:mm a", Locale.getDefault());
        String shown = text(R.id.error_start_trip), t = app.getString(res, LocalTime.now().plusMinutes(minutes).format(f));
        // The minute can tick between the back end placing the time and this formatting, so the
        // shown text is also matched against one minute earlier. For example, -240 placed at
        // 10:00:50 reads 6:00 AM; if the test formats at 10:01:05, minutes gives 6:01 but minutes
        // - 1 gives 6:00, which matches.
        return shown.equals(app.getString(res, LocalTime.now().plusMinutes(minutes - 1).format(f))) ? shown : t;
    }

    /**
     * Formats the time in the HH:mm:ss form that getTripTypeDynamic takes in tripWindowRules.
     */
    private static String at(int minutes) {
        return LocalTime.now().plusMinutes(minutes).format(DateTimeFormatter.ofPattern("HH:mm:ss"));
    }

    private RecyclerView list(int id) {
        return view(id);
    }

    /**
     * The row's view holder must already be bound; for a row not laid out the lookup gives null
     * and the call throws.
     */
    private View student(int row, int i) {
        return ((ViewGroup) list(R.id.recycler_view_trip).findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.student_layout)).getChildAt(i);
    }

    /** A parent's approaching/arriving/map button: on the row's last student view. */
    private View action(int row, int id) {
        // The id is searched only in the last child, so for row 0, which has two students, the
        // buttons come from the second student's view.
        ViewGroup l = list(R.id.recycler_view_trip).findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.student_layout);
        return l.getChildAt(l.getChildCount() - 1).findViewById(id);
    }

    private String status(int row, int i) {
        return text(student(row, i), R.id.status_trip_item);
    }

    /**
     * With no calls recorded, get(-1) throws, so callers first wait for a call or take an action
     * that makes one.
     */
    private Map<String, String> lastCall() {
        return backend.routeCalls.get(backend.routeCalls.size() - 1);
    }

    private DialogFragment dialog() {
        // The dialog is found by its tag in the host's child fragment manager; once dismissed this
        // gives null, which closes() waits for.
        return (DialogFragment) host().getChildFragmentManager().findFragmentByTag("DialogFragment");
    }

    private void waitList() {
        waitForScreen(R.id.tripFragment);
        // The destination can be current before the adapter has bound any row, so row 0 is waited
        // for as well.
        waitFor(() -> list(R.id.recycler_view_trip).findViewHolderForAdapterPosition(0) != null);
    }

    private void waitCalls(int n) {
        // Waits for exactly n recorded calls, so it only fits where the count is known from the
        // start of the test.
        waitFor(() -> backend.routeCalls.size() == n);
    }

    /** Taps approaching and waits until the app has shown the server's answer. */
    private void notified(int row) {
        // The count is taken before the click, so a toast left from an earlier step cannot end the
        // wait.
        int toasts = ShadowToast.shownToastCount();
        action(row, R.id.approaching_btn_trip_item).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
    }

    /** Approaching then arrived at a parent; returns the timer dialog's view. */
    private View arrive(int row) {
        // Approaching must be answered first, because the arriving button stays disabled until
        // then (morningTrip checks this).
        notified(row);
        action(row, R.id.arriving_btn_trip_item).performClick();
        // The fragment can be attached before its view exists, so both are waited for before the
        // view is returned.
        waitFor(() -> dialog() instanceof TimerFragment && dialog().getView() != null);
        return dialog().getView();
    }

    private View timerRow(View timer, int i) {
        return ((ViewGroup) timer.findViewById(R.id.liner_layout_student_details)).getChildAt(i);
    }

    private void closes(Runnable click) {
        // The dialog closes only when its last pending student is handled, so the click passed in
        // must be the final one; the list is waited for again before rows are read.
        click.run();
        waitFor(() -> dialog() == null);
        waitList();
    }

    @Test
    public void tripWindowRules() {
        // Now is after the morning end (-30) but before the afternoon start (+60), and the answer
        // is still morning. In each case below, getTripType returns the same type as the preceding
        // dynamic call.
        assertEquals("morning", Utilities.getTripTypeDynamic(at(-60), at(-30), at(60), "23:00:00"));
        assertEquals("morning", Utilities.getTripType());
        // Now lies between the afternoon start (-60) and the fourth time (+60).
        assertEquals("afternoon", Utilities.getTripTypeDynamic(at(-120), at(-90), at(-60), at(60)));
        assertEquals("afternoon", Utilities.getTripType());
        // Now is before the morning start.
        assertEquals("error", Utilities.getTripTypeDynamic(at(60), at(90), at(120), "23:00:00"));
        // Now is after the fourth time.
        assertEquals("error", Utilities.getTripTypeDynamic(at(-180), at(-150), at(-120), at(-60)));
        assertEquals("error", Utilities.getTripType());
        // A start time that cannot be parsed gives an empty type, while the raw string is still
        // stored in startTimeMorning.
        assertEquals("", Utilities.getTripTypeDynamic("soon", at(-30), at(60), "23:00:00"));
        assertEquals("soon", Utilities.startTimeMorning);
    }

    @Test
    public void startScreenFollowsTheTripWindow() {
        // Both windows have begun (morning at -240, afternoon at -60), so the school tab is closed
        // and the home tab is open.
        startApp(-240, -180, -60);
        assertTrue(PushNotifications.getDeviceInterests().contains("notification_7"));
        assertEquals("School", text(R.id.title_school_trip_f));
        assertStart(false, startsAt(R.string.school_trip_start, -240));
        tab(R.id.fragmentHomeTrip);
        assertEquals("Home", text(R.id.title_school_trip_f));
        assertStart(true, null);
        // Setting the static flag directly is enough to hide the school start button, without any
        // back-end call.
        Utilities.morning_trip_ended = true;
        tab(R.id.fragmentSchoolTrip);
        assertEquals(View.GONE, view(R.id.start_trip_btn).getVisibility());
        assertEquals("Trip ended", text(R.id.error_start_trip));
        Utilities.afternoon_trip_ended = true;
        tab(R.id.fragmentHomeTrip);
        assertStart(false, "Today's trip has ended");

        // All three times lie in the future, so each tab shows its own start time and both buttons
        // stay disabled.
        startApp(60, 90, 120);
        assertStart(false, startsAt(R.string.school_trip_start, 60));
        tab(R.id.fragmentHomeTrip);
        assertStart(false, startsAt(R.string.home_trip_start, 120));

        Utilities.morning_trip_ended = false;
        // A started mark from another date does not count as today's trip, and the morning start
        // is enabled again below.
        UserPreference.setTripStarted(app, "2000-01-01morning");
        startApp(-60, 30, 120);
        assertStart(true, null);
        // afternoon_trip_ended is still true from above, so the home tab hides its button.
        tab(R.id.fragmentHomeTrip);
        assertEquals(View.GONE, view(R.id.start_trip_btn).getVisibility());
        assertEquals("Today's trip has ended", text(R.id.error_start_trip));
        // With a stored parent position, selecting the school tab goes straight to the trip list
        // and reopens the timer dialog at that position.
        UserPreference.setParentPosition(app, 1);
        view(R.id.fragmentSchoolTrip).performClick();
        waitList();
        assertEquals("School", text(R.id.title_trip));
        waitFor(() -> dialog() instanceof TimerFragment);
        assertEquals(1, dialog().getArguments().getInt("position"));
    }

    @Test
    public void morningTrip() {
        startApp(-60, 30, 120);
        view(R.id.start_trip_btn).performClick();
        waitList();
        // There are three parents, and row 0 holds two students.
        assertEquals(3, list(R.id.recycler_view_trip).getAdapter().getItemCount());
        assertEquals("Sara Saleh", text(student(0, 0), R.id.student_name_trip_item));
        assertEquals("Yousef Saleh", text(student(0, 1), R.id.student_name_trip_item));
        assertEquals("Hamza Nasser", text(student(2, 0), R.id.student_name_trip_item));
        // End trip stays disabled until every stop is handled, and arriving stays disabled until
        // approaching has been sent.
        assertFalse(view(R.id.end_trip_btn).isEnabled());
        assertFalse(action(0, R.id.arriving_btn_trip_item).isEnabled());

        action(0, R.id.approaching_btn_trip_item).performClick();
        waitCalls(1);
        // Row 0's parent is sent as id 21, with the trip type the app is running.
        assertEquals("21", lastCall().get("parent_id"));
        assertEquals("bus_approaching ", lastCall().get("action"));
        assertEquals("morning", lastCall().get("trip_type"));
        waitFor(() -> "Parent notified".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(action(0, R.id.approaching_btn_trip_item).isEnabled());
        assertTrue(action(0, R.id.arriving_btn_trip_item).isEnabled());
        action(0, R.id.arriving_btn_trip_item).performClick();
        waitFor(() -> dialog() instanceof TimerFragment && dialog().getView() != null);
        assertEquals("bus_arrived ", lastCall().get("action"));
        View timer = dialog().getView();
        // The countdown starts at two minutes; after one second it reads 01:5 followed by any
        // digit, which allows for timing slack.
        advance(1000);
        assertTrue(text(timer, R.id.timer_count_timer_f).matches("01:5\\d"));
        assertEquals("Yousef Saleh", text(timerRow(timer, 1), R.id.student_name_student_item_timer_f));
        // Back is refused with a toast while any student in the dialog has no action.
        dialog().getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("Please choose an action for each student", ShadowToast.getTextOfLatestToast());
        advance(120000);
        assertEquals("Time is up", text(timer, R.id.timer_count_timer_f));
        // Call parent dials the parent's number through a tel: URI.
        timer.findViewById(R.id.call_parent_timer_fragment).performClick();
        assertEquals("tel:+966502222222", shadowOf(app).getNextStartedActivity().getData().toString());

        // Accepting hides that student's row and sends bus_picked for student 31; the dialog stays
        // open because student 32 is still pending.
        timerRow(timer, 0).findViewById(R.id.accept_btn_student_item).performClick();
        waitFor(() -> timerRow(timer, 0).getVisibility() == View.GONE);
        assertEquals("31", lastCall().get("student_ids[]"));
        assertEquals("bus_picked", lastCall().get("action"));
        assertTrue(dialog().getDialog().isShowing());
        closes(() -> timerRow(timer, 1).findViewById(R.id.decline_btn_student_item).performClick());
        assertEquals("32", lastCall().get("student_ids[]"));
        // Closing the dialog clears the stored parent position to -1, which
        // startScreenFollowsTheTripWindow uses to reopen a stop.
        assertEquals(-1, UserPreference.getParentPosition(app));
        // Statuses appear only after the list refreshes, so the test waits for text before reading
        // them.
        waitFor(() -> status(0, 0).length() > 0);
        assertEquals("On the bus", status(0, 0));
        assertTrue(text(student(0, 0), R.id.time_trip_item).startsWith("At "));
        assertEquals("Missed", status(0, 1));
        assertEquals(View.GONE, action(0, R.id.linear_layout_trip_item).getVisibility());

        // Row 1's map button starts Google Maps navigation to the parent's coordinates.
        action(1, R.id.open_map_trip_item).performClick();
        Intent map = shadowOf(app).getNextStartedActivity();
        assertEquals("google.navigation:q=24.7241,46.639", map.getData().toString());
        assertEquals("com.google.android.apps.maps", map.getPackage());

        // Rows 1 and 2 have one student each; end trip stays disabled while each stop's dialog is
        // open.
        for (int row = 1; row < 3; row++) {
            View t = arrive(row);
            assertFalse(view(R.id.end_trip_btn).isEnabled());
            closes(() -> timerRow(t, 0).findViewById(R.id.accept_btn_student_item).performClick());
        }
        waitFor(() -> view(R.id.end_trip_btn).isEnabled());
        view(R.id.end_trip_btn).performClick();
        waitForScreen(R.id.fragmentSchoolTrip);
        assertEquals("end_trip", lastCall().get("call"));
        assertEquals("morning", lastCall().get("trip_type"));
        assertTrue(Utilities.morning_trip_ended);
        // The ended trip is stored as today's date followed by the trip type.
        assertEquals(Utilities.getDate() + "morning", UserPreference.getDateEndTrip(app));
        assertStart(false, "Today's trip has ended");
    }

    private View pupil(int i) {
        return list(R.id.recycler_view_bus_attendance).findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    @Config(qualifiers = "h230dp")
    public void reusedAttendanceRowShowsItsOwnStudent() {
        // A short screen and an item-view cache of zero send scrolled-off holders straight to the
        // recycled pool, where they can be rebound to other positions. The check is that row 3
        // shows no status left over from row 0, and that row 0 still shows its own status after
        // scrolling back.
        startApp(-240, -180, -60);
        tab(R.id.fragmentHomeTrip);
        view(R.id.start_trip_btn).performClick();
        waitForScreen(R.id.busAttendanceFragment);
        RecyclerView students = list(R.id.recycler_view_bus_attendance);
        waitFor(() -> students.findViewHolderForAdapterPosition(0) != null);
        students.setItemViewCacheSize(0);
        pupil(0).findViewById(R.id.mark_attendance_bus_attendance_f).performClick();
        students.scrollBy(0, 70);
        // The clock is advanced between scroll steps so layout can run before the second scroll.
        advance(100);
        students.scrollBy(0, 70);
        waitFor(() -> students.findViewHolderForAdapterPosition(3) != null);
        assertEquals(View.GONE, pupil(3).findViewById(R.id.status_bus_attendance_f).getVisibility());
        students.scrollBy(0, -300);
        waitFor(() -> students.findViewHolderForAdapterPosition(0) != null);
        assertEquals("On the bus", text(pupil(0), R.id.status_bus_attendance_f));
        view(R.id.confirm_attendance_btn).performClick();
        waitForScreen(R.id.tripFragment);
        assertEquals("31", lastCall().get("student_ids[]"));
    }

    @Test
    public void afternoonTrip() {
        // The morning window is over and the afternoon has begun, so home's start button leads to
        // the attendance screen first.
        startApp(-240, -180, -60);
        tab(R.id.fragmentHomeTrip);
        view(R.id.start_trip_btn).performClick();
        waitForScreen(R.id.busAttendanceFragment);
        waitFor(() -> list(R.id.recycler_view_bus_attendance).findViewHolderForAdapterPosition(3) != null);
        assertEquals("Hamza Nasser", text(pupil(3), R.id.student_name_bus_attendance_f));
        view(R.id.confirm_attendance_btn).performClick();
        // Confirming with nobody marked only shows a toast and stays on the screen.
        assertEquals("Mark at least one student on the bus", ShadowToast.getTextOfLatestToast());
        // Pupil 1 is tapped twice and ends up unmarked, so only pupils 0 and 2 are on the bus; the
        // recorded field joins repeated ids with commas.
        for (int i : new int[]{0, 1, 2, 1}) pupil(i).findViewById(R.id.mark_attendance_bus_attendance_f).performClick();
        assertEquals("On the bus", text(pupil(0), R.id.status_bus_attendance_f));
        assertEquals(View.GONE, pupil(1).findViewById(R.id.status_bus_attendance_f).getVisibility());
        view(R.id.confirm_attendance_btn).performClick();
        waitList();
        assertEquals("start_trip", lastCall().get("call"));
        assertEquals("31,33", lastCall().get("student_ids[]"));
        assertEquals("Home", text(R.id.title_trip));
        // Students not marked on the bus show Absent in the trip list.
        assertEquals("Absent", status(0, 1));
        assertEquals("Absent", status(2, 0));
        assertFalse(view(R.id.end_trip_btn).isEnabled());

        View timer = arrive(0);
        // Only the one student on the bus is listed, and the per-student buttons are hidden; the
        // afternoon uses the dialog-wide accept and decline instead.
        assertEquals(1, ((ViewGroup) timer.findViewById(R.id.liner_layout_student_details)).getChildCount());
        assertEquals(View.GONE, timerRow(timer, 0).findViewById(R.id.approve_linear_layout_student_item).getVisibility());
        closes(() -> timer.findViewById(R.id.accept_btn).performClick());
        assertEquals("bus_dropped", lastCall().get("action"));
        assertEquals("31", lastCall().get("student_ids[]"));
        waitFor(() -> status(0, 0).length() > 0);
        assertEquals("Arrived home", status(0, 0));
        assertFalse(view(R.id.end_trip_btn).isEnabled());

        // A failed drop-off re-enables approaching so the stop can be redone, and end trip stays
        // disabled.
        View failed = arrive(1);
        closes(() -> failed.findViewById(R.id.decline_btn).performClick());
        assertEquals("bus_drop_off_failed ", lastCall().get("action"));
        waitFor(() -> status(1, 0).length() > 0);
        assertEquals("Drop-off failed", status(1, 0));
        assertTrue(action(1, R.id.approaching_btn_trip_item).isEnabled());
        assertFalse(action(1, R.id.arriving_btn_trip_item).isEnabled());
        assertFalse(view(R.id.end_trip_btn).isEnabled());
        View again = arrive(1);
        closes(() -> again.findViewById(R.id.accept_btn).performClick());
        // Row 2 holds only an absent student, so end trip becomes enabled once rows 0 and 1 are
        // dropped off.
        waitFor(() -> view(R.id.end_trip_btn).isEnabled());
        assertEquals("Arrived home", status(1, 0));
        view(R.id.end_trip_btn).performClick();
        waitForScreen(R.id.fragmentHomeTrip);
        assertTrue(Utilities.afternoon_trip_ended);
        assertEquals(Utilities.getDate() + "afternoon", UserPreference.getDateEndTrip(app));
        assertStart(false, "Today's trip has ended");
    }

    @Test
    public void tripEndedDialogRecordsTheEnd() {
        // The afternoon starts three minutes from now; advancing 185 seconds passes it during the
        // morning trip, which brings up the trip-ended dialog.
        startApp(-60, 30, 3);
        view(R.id.start_trip_btn).performClick();
        waitList();
        advance(185000);
        waitFor(() -> dialog() instanceof TripEndedFragment && dialog().getView() != null);
        dialog().getView().findViewById(R.id.tirp_ended_close_image).performClick();
        waitForScreen(R.id.splashFragment);
        assertTrue(Utilities.morning_trip_ended);
        assertEquals(Utilities.getDate() + "morning", UserPreference.getDateEndTrip(app));
        // Closing the dialog resets the started mark to a single space and records the morning as
        // ended.
        assertEquals(" ", UserPreference.getTripStarted(app));
        advance(2150);
        waitForScreen(R.id.fragmentSchoolTrip);
        assertStart(false, "Today's trip has ended");
    }

    @Test
    public void bottomNavigationAndBack() {
        startApp(-60, 30, 120);
        view(R.id.start_trip_btn).performClick();
        waitList();
        // Back is refused during a trip, with a toast, and the trip screen stays current.
        controller.get().onBackPressed();
        assertEquals("You can't go back during a trip", ShadowToast.getTextOfLatestToast());
        assertEquals(R.id.tripFragment, nav().getCurrentDestination().getId());
        // Row 0 is notified so that its state can be checked after leaving and coming back.
        notified(0);

        // During the morning trip the home tab shows the afternoon start time.
        tab(R.id.fragmentHomeTrip);
        assertStart(false, startsAt(R.string.home_trip_start, 120));
        view(R.id.fragmentProfile).performClick();
        waitForScreen(R.id.fragmentProfile);
        view(R.id.fragmentSchoolTrip).performClick();
        waitList();
        // After a round trip through the profile tab, row 0 keeps its approached state and row 1
        // is untouched.
        assertFalse(action(0, R.id.approaching_btn_trip_item).isEnabled());
        assertTrue(action(0, R.id.arriving_btn_trip_item).isEnabled());
        assertTrue(action(1, R.id.approaching_btn_trip_item).isEnabled());
        // Selecting the school tab while already on it keeps the trip list.
        view(R.id.fragmentSchoolTrip).performClick();
        waitList();
        assertEquals("School", text(R.id.title_trip));
    }

    /** As when the system restarts the app's process on the trip screen after the driver revoked location. */
    private void locationRevoked() throws Exception {
        // Both location permissions are denied, and Utilities' private static flag is reset
        // through reflection; the static field takes a null receiver.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Field granted = Utilities.class.getDeclaredField("location_granted");
        granted.setAccessible(true);
        granted.set(null, false);
    }

    private boolean touchable() {
        // The dialog counts as usable while FLAG_NOT_TOUCHABLE is clear on its window.
        return (dialog().getDialog().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0;
    }

    private void push(int student, String status) {
        // Builds an attendance record dated today at 07:00:00, so it counts as today's, and
        // publishes it on RxBus with the student id, as a pushed update would arrive.
        RxBus.getInstance().publish(new Gson().fromJson("{\"status\":{\"name\":\"" + status + "\"},\"date\":\"" + Utilities.getDate() + " 07:00:00\"}", RouteAttendence.class), student);
    }

    @Test
    public void stopWithoutLocationPermissionOrFix() throws Exception {
        startApp(-60, 30, 120);
        view(R.id.start_trip_btn).performClick();
        waitList();
        View timer = arrive(0);
        locationRevoked();
        // Without permission the accept tap leaves the dialog touchable rather than blocked.
        timerRow(timer, 0).findViewById(R.id.accept_btn_student_item).performClick();
        assertTrue(touchable());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // With permission back but no last known network location, accepting still sends
        // bus_picked, so a missing fix does not hold up the call.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        timerRow(timer, 0).findViewById(R.id.accept_btn_student_item).performClick();
        waitFor(() -> timerRow(timer, 0).getVisibility() == View.GONE);
        assertEquals("bus_picked", lastCall().get("action"));
        assertTrue(touchable());
    }

    @Test
    public void afternoonStopKeepsItsDialogUntilSent() throws Exception {
        startApp(-240, -180, -60);
        tab(R.id.fragmentHomeTrip);
        view(R.id.start_trip_btn).performClick();
        waitForScreen(R.id.busAttendanceFragment);
        waitFor(() -> list(R.id.recycler_view_bus_attendance).findViewHolderForAdapterPosition(0) != null);
        pupil(0).findViewById(R.id.mark_attendance_bus_attendance_f).performClick();
        view(R.id.confirm_attendance_btn).performClick();
        waitList();
        // A pushed bus_picked for student 32 clears that student's Absent status in the afternoon
        // list.
        push(32, "bus_picked");
        waitFor(() -> status(0, 1).isEmpty());
        View timer = arrive(0);
        locationRevoked();
        timer.findViewById(R.id.decline_btn).performClick();
        assertTrue(touchable());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Stopping the back end makes the next send fail. The dialog then stays showing and
        // touchable, and the stored position stays 0 so the stop can be reopened.
        backend.stop();
        timer.findViewById(R.id.accept_btn).performClick();
        waitFor(() -> app.getString(R.string.server_error).equals(ShadowToast.getTextOfLatestToast()) && touchable());
        assertTrue(dialog().getDialog().isShowing());
        assertEquals(0, UserPreference.getParentPosition(app));
    }

    @Test
    public void pushedAttendanceChangesOnlyItsStudent() {
        startApp(-60, 30, 120);
        view(R.id.start_trip_btn).performClick();
        waitList();
        // The two pushes each change only their own student; the second is waited for because both
        // arrive through the bus rather than at once.
        push(31, "bus_missed");
        push(32, "bus_picked");
        waitFor(() -> status(0, 1).length() > 0);
        assertEquals("Missed", status(0, 0));
        assertEquals("On the bus", status(0, 1));
        view(R.id.fragmentProfile).performClick();
        waitForScreen(R.id.fragmentProfile);
        // Leaving the trip screen drops every subscriber from the bus subject.
        assertFalse(((Subject<?>) RxBus.getInstance().listen()).hasObservers());
    }

    @Test
    public void countdownStopsWithTheTripScreen() {
        // The afternoon starts three minutes from now. Once the trip screen is left, advancing
        // past that time shows no trip-ended dialog.
        startApp(-60, 30, 3);
        view(R.id.start_trip_btn).performClick();
        waitList();
        View timer = arrive(1);
        closes(() -> timerRow(timer, 0).findViewById(R.id.accept_btn_student_item).performClick());
        view(R.id.fragmentProfile).performClick();
        waitForScreen(R.id.fragmentProfile);
        advance(185000);
        assertEquals(null, dialog());
    }

    @Test
    public void stopDialogSurvivesRecreation() {
        startApp(-60, 30, 120);
        view(R.id.start_trip_btn).performClick();
        waitList();
        arrive(0);
        // With the timer dialog open, recreating the activity restores it.
        controller.recreate();
        waitFor(() -> dialog() instanceof TimerFragment && dialog().getView() != null);
    }
}
