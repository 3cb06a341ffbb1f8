package com.torsavel.BlueRide_DriverApp;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;
import com.torsavel.BlueRide_DriverApp.Notification.NotificationsMessagingService;
import com.torsavel.BlueRide_DriverApp.Notification.View.ImagePreviewFragment;
import com.torsavel.BlueRide_DriverApp.Utils.UserPreference;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Exercises the message list, the message details and image preview, the unread badge, and the
 * push notifications the messaging service posts. Everything runs against the back end and Pusher
 * server that AppTest starts. The helpers build on each other: openList taps the bell and waits
 * for the four seeded messages, row scrolls a position into view, openDetails opens one message,
 * and back returns to the home tab. The push tests hand a RemoteMessage straight to the service
 * and inspect the single notification it posts.
 */
public class NotificationTest extends AppTest {

    private String badge() {
        // The badge is looked up from the window's decor view rather than from the current
        // screen's view.
        return text(controller.get().getWindow().getDecorView(), R.id.notification_count_parent_home);
    }

    /** Taps the bell and returns the loaded list. */
    private RecyclerView openList() {
        view(R.id.notification_icon_parent_home).performClick();
        waitForScreen(R.id.notificationFragment);
        RecyclerView rv = screen().getView().findViewById(R.id.notifications_recycler_view_notifications);
        // The screen appears before its list loads, so the test waits until all four seeded
        // messages are in the adapter.
        waitFor(() -> rv.getAdapter().getItemCount() == 4);
        return rv;
    }

    private View row(RecyclerView rv, int i) {
        // A RecyclerView binds only rows that are on screen, so the position is scrolled to and
        // the looper run until its view holder exists.
        rv.scrollToPosition(i);
        waitFor(() -> rv.findViewHolderForAdapterPosition(i) != null);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private void openDetails(int i) {
        row(openList(), i).performClick();
        waitForScreen(R.id.notificationDetailsFragment);
    }

    private void back() {
        // Goes back through each screen's own back button, details first and then the list, to
        // reach the home tab.
        screen().getView().findViewById(R.id.back_btn_notifications_details).performClick();
        waitForScreen(R.id.notificationFragment);
        screen().getView().findViewById(R.id.back_btn_notifications).performClick();
        waitForScreen(R.id.fragmentSchoolTrip);
    }

    @Test
    public void bellListsMessagesNewestFirstAndOpensOne() {
        home();
        RecyclerView rv = openList();
        // Row 0 is the newest message, already read and with a photo; row 1 is unread.
        View row = row(rv, 0), unread = row(rv, 1);
        assertEquals("Bus inspection", text(row, R.id.notification_title_notification_item));
        assertEquals("Green Valley School", text(row, R.id.school_name_notification_item));
        assertEquals("2026-12-02 14:45:00", text(row, R.id.notification_time_date_notification_item));
        assertEquals("Bus 4 passed its inspection.", text(row, R.id.notification_body_notification_item).trim());
        assertEquals(View.VISIBLE, row.findViewById(R.id.photo_icon_notification_item).getVisibility());
        // Read and unread rows differ in title colour. The read row uses 0x80000000, and the
        // unread row must use any other colour.
        assertEquals(0x80000000, ((TextView) row.findViewById(R.id.notification_title_notification_item)).getCurrentTextColor());
        assertTrue(((TextView) unread.findViewById(R.id.notification_title_notification_item)).getCurrentTextColor() != 0x80000000);
        assertEquals("Route change", text(unread, R.id.notification_title_notification_item));
        unread.performClick();
        waitForScreen(R.id.notificationDetailsFragment);
        assertEquals("Route change", text(screen().getView(), R.id.notification_title));
    }

    @Test
    public void listShowsServerErrors() throws Exception {
        home();
        // An expired token gets the server's own message as a toast.
        UserPreference.storeToken(app, "expired");
        view(R.id.notification_icon_parent_home).performClick();
        waitFor(() -> "Unauthenticated.".equals(ShadowToast.getTextOfLatestToast()));
        screen().getView().findViewById(R.id.back_btn_notifications).performClick();
        waitForScreen(R.id.fragmentSchoolTrip);
        // With the back end stopped the request cannot connect, so the generic server-error toast
        // appears.
        backend.stop();
        view(R.id.notification_icon_parent_home).performClick();
        waitFor(() -> app.getString(R.string.server_error).equals(ShadowToast.getTextOfLatestToast()));

        // the web server in front of the stopped back end answers with its own page
        screen().getView().findViewById(R.id.back_btn_notifications).performClick();
        waitForScreen(R.id.fragmentSchoolTrip);
        HttpServer gateway = gateway();
        // Cleared so the wait below cannot be satisfied by the earlier toast with the same text.
        ShadowToast.reset();
        view(R.id.notification_icon_parent_home).performClick();
        waitFor(() -> app.getString(R.string.server_error).equals(ShadowToast.getTextOfLatestToast()));
        // The progress bar must be hidden again even though the reply was an HTML page, not JSON.
        assertEquals(View.GONE, view(R.id.main_progress_bar).getVisibility());
        gateway.stop(0);
    }

    @Test
    public void scrolledRowsShowTheirOwnPhotoIconAndReadState() {
        // Eight more unread notes without photos are listed ahead of the seeded four, so the read
        // row and the photo row start off screen.
        for (int i = 0; i < 8; i++) backend.addMessage(DRIVER, "Note " + i, "<p>x</p>");
        home();
        view(R.id.notification_icon_parent_home).performClick();
        waitForScreen(R.id.notificationFragment);
        RecyclerView rv = screen().getView().findViewById(R.id.notifications_recycler_view_notifications);
        waitFor(() -> rv.getAdapter().getItemCount() == 12);
        row(rv, 0);
        // down to the read and photo rows and back up, so their rows are bound to the new notes
        while (rv.canScrollVertically(1)) rv.scrollBy(0, 40);
        while (rv.canScrollVertically(-1)) rv.scrollBy(0, -40);
        // Rows recycled from the read photo row must reset both the icon and the colour. Every row
        // now on screen is a new note, so none of them may keep either.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            assertTrue(text(row, R.id.notification_title_notification_item).startsWith("Note"));
            assertEquals(View.GONE, row.findViewById(R.id.photo_icon_notification_item).getVisibility());
            assertTrue(((TextView) row.findViewById(R.id.notification_title_notification_item)).getCurrentTextColor() != 0x80000000);
        }
    }

    @Test
    public void detailsShowTheMessageAndMarkOnlyUnreadOnesRead() {
        home();
        backend.pusher = null; // only the app's own count moves the badge
        // Two of the four seeded messages start unread.
        waitFor(() -> badge().equals("2"));
        // Row 2 is unread message 42, which has two images.
        openDetails(2);
        View d = screen().getView();
        assertEquals("Sports day", text(d, R.id.notification_title));
        assertEquals("Green Valley School", text(d, R.id.school_name_notification_details));
        assertEquals("2026-11-30 12:30:00", text(d, R.id.notification_time_date_notification_details));
        // The body is HTML loaded into a WebView with loadDataWithBaseURL, so the test checks the
        // text in the shadow's record of the last such call.
        assertTrue(shadowOf((WebView) d.findViewById(R.id.notification_body_notification_details)).getLastLoadDataWithBaseURL().data.contains("Buses leave one hour early"));
        assertEquals(2, ((RecyclerView) d.findViewById(R.id.rv_notification_details)).getAdapter().getItemCount());
        // Opening an unread message marks it read on the server and lowers the badge by one.
        waitFor(() -> backend.isRead(42) && badge().equals("1"));
        back();
        // Row 0 is already read, so opening it must not lower the count again. The server's unread
        // count stays at one.
        openDetails(0);
        assertEquals("Bus inspection", text(screen().getView(), R.id.notification_title));
        back();
        openList();
        assertEquals("1", badge());
        assertEquals(1, backend.unreadCount(DRIVER));
    }

    @Test
    public void imagePreviewSharesAndDownloads() throws Exception {
        home();
        openDetails(2);
        RecyclerView grid = screen().getView().findViewById(R.id.rv_notification_details);
        waitFor(() -> grid.getChildCount() == 2);
        // Tapping the second image opens the preview at that image, index 1.
        grid.getChildAt(1).performClick();
        waitFor(() -> preview() != null && preview().getView() != null);
        View p = preview().getView();
        ViewPager pager = p.findViewById(R.id.custom_view_pager);
        assertEquals(1, pager.getCurrentItem());
        // Waits for the last page's PhotoView to have a drawable, because images load
        // asynchronously.
        waitFor(() -> pager.getChildCount() > 0 && ((PhotoView) pager.getChildAt(pager.getChildCount() - 1)).getDrawable() != null);

        // Sharing writes the image into the cache's images folder and offers it through a
        // FileProvider content URI, in a chooser that wraps ACTION_SEND.
        p.findViewById(R.id.share_button_ib).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("content://com.torsavel.BlueRide.fileprovider/images/notification.png", send.getData().toString());
        assertTrue(new File(app.getCacheDir(), "images/notification.png").length() > 0);

        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs(); // as on a device
        // With the permission held, the download saves one file straight into Pictures/blueRide
        // and toasts the saved message.
        p.findViewById(R.id.download_button_ib).performClick();
        assertEquals(app.getString(R.string.image_saved_to), ShadowToast.getTextOfLatestToast());
        File[] saved = new File(pictures, "blueRide").listFiles();
        assertEquals(1, saved.length);
        assertEquals((byte) 0x89, Files.readAllBytes(saved[0].toPath())[0]);

        // without the permission the download waits for the driver's answer
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        p.findViewById(R.id.download_button_ib).performClick();
        // Still one toast: with the permission denied, the tap only asks for it.
        assertEquals(1, ShadowToast.shownToastCount());
        ShadowActivity.PermissionsRequest asked = shadowOf(controller.get()).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // Granting the permission through the activity's result callback completes the waiting
        // download, which gives the second toast.
        controller.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.image_saved_to), ShadowToast.getTextOfLatestToast());

        // The exit button closes the preview and returns to the details screen.
        p.findViewById(R.id.exit_button_ib).performClick();
        waitForScreen(R.id.notificationDetailsFragment);
    }

    @Test
    public void imagePreviewSaysWhenNothingWasSaved() {
        // A fifth, newest message with a single image, for which the download is expected to
        // report that nothing was saved.
        backend.addMessage(DRIVER, "Trip 1/2", "<p>x</p>", "/images/messages/42-1.png");
        home();
        view(R.id.notification_icon_parent_home).performClick();
        waitForScreen(R.id.notificationFragment);
        RecyclerView rv = screen().getView().findViewById(R.id.notifications_recycler_view_notifications);
        waitFor(() -> rv.getAdapter().getItemCount() == 5);
        row(rv, 0).performClick();
        waitForScreen(R.id.notificationDetailsFragment);
        RecyclerView grid = screen().getView().findViewById(R.id.rv_notification_details);
        waitFor(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).performClick();
        waitFor(() -> preview() != null && preview().getView() != null);
        View p = preview().getView();
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        p.findViewById(R.id.download_button_ib).performClick();
        assertEquals(app.getString(R.string.image_not_saved), ShadowToast.getTextOfLatestToast());

        // a permission request cut short is taken as a denial
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        p.findViewById(R.id.download_button_ib).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(controller.get()).getLastRequestedPermission();
        // The empty arrays come from the last request's own code, so the result reaches the
        // preview as it would on a device.
        controller.get().onRequestPermissionsResult(asked.requestCode, new String[0], new int[0]);
        assertEquals(app.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Searches the nav host's child fragments by type. It returns null until the preview has been
     * added.
     */
    private Fragment preview() {
        for (Fragment f : host().getChildFragmentManager().getFragments())
            if (f instanceof ImagePreviewFragment) return f;
        return null;
    }

    @Test
    public void badgeShowsTheCountAndFollowsPusherEvents() {
        home();
        waitFor(() -> badge().equals("2"));
        // Registering the device stored its OS in the driver's metadata on the back end.
        assertEquals("Android", backend.metaData.get(DRIVER).get("os"));
        waitFor(() -> pusher.isSubscribed("notify_7"));
        // The back end announces the new message over Pusher, which raises the badge to three.
        backend.addMessage(DRIVER, "New", "<p>x</p>");
        waitFor(() -> badge().equals("3"));
        // The server still counts three unread messages, so the badge reaching 0 shows the app
        // takes the count from this event's payload.
        pusher.publish("notify_7", "App\\Events\\UpdateMessagesCount", "{}");
        waitFor(() -> badge().equals("0"));
    }

    /** Fresco's default set-up needs its native libraries, which have no JVM build: give it Java memory and a plain decoder. */
    private void frescoOnJvm() {
        Fresco.initialize(app, ImagePipelineConfig.newBuilder(app).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageDecoder((img, len, q, o) -> new CloseableStaticBitmap(BitmapFactory.decodeStream(img.getInputStream()), SimpleBitmapReleaser.getInstance(), q, 0)).build());
    }

    private Notification push(String... kv) {
        RemoteMessage.Builder b = new RemoteMessage.Builder("1234@fcm.googleapis.com");
        // Arguments alternate key and value, so they must come in pairs.
        for (int i = 0; i < kv.length; i += 2) b.addData(kv[i], kv[i + 1]);
        frescoOnJvm();
        NotificationsMessagingService service = Robolectric.setupService(NotificationsMessagingService.class);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cleared so that the single notification waited for below is the one for this message.
        nm.cancelAll();
        service.onMessageReceived(b.build());
        waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("BlueRideDriver", n.getChannelId());
        assertNotNull(n.getLargeIcon());
        return n;
    }

    @Test
    public void inAppPushOpensTheMessage() {
        loggedIn();
        // Only loggedIn is called, with no launch. The tap's saved intent starts the activity
        // itself, which must open the message's details and mark message 42 read.
        Notification n = push("type", "in_app_notification", "title", "Sports day", "body", "Buses leave early",
                "message_id", "42", "school_img", "/images/schools/3.png");
        assertEquals("Sports day", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Buses leave early", n.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        controller = Robolectric.buildActivity(DrawerActivity.class, tap).setup();
        waitForScreen(R.id.notificationDetailsFragment);
        waitFor(() -> text(screen().getView(), R.id.notification_title).equals("Sports day"));
        waitFor(() -> backend.isRead(42));
    }

    @Test
    public void routePushUpdatesTheOpenTripAndLinksToIt() {
        home();
        // The trip is started so the trip screen is open when the route push arrives.
        screen().getView().findViewById(R.id.start_trip_btn).performClick();
        waitForScreen(R.id.tripFragment);
        RecyclerView rv = screen().getView().findViewById(R.id.recycler_view_trip);
        waitFor(() -> rv.getChildCount() > 0);
        Notification n = push("type", "driver_route_notification", "title", "Sara Saleh", "body", "Missed the bus", "student_id", "31",
                "route_attendance", "[{\"status\":{\"name\":\"bus_missed\"},\"date\":\"2026-12-03 07:00:00\"}]", "school_img", "/images/schools/3.png");
        // The push's route_attendance JSON updates the first student row of the open trip, whose
        // status then reads as missed.
        ViewGroup students = rv.getChildAt(0).findViewById(R.id.student_layout);
        waitFor(() -> text(students.getChildAt(0), R.id.status_trip_item).equals(app.getString(R.string.missed)));
        assertEquals("Sara Saleh", text(students.getChildAt(0), R.id.student_name_trip_item));
        assertEquals("Missed the bus", n.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        // The tap opens a deep link whose last destination is the school-trip screen, with the
        // student id from the push passed as an argument.
        assertEquals(R.id.fragmentSchoolTrip, last(tap.getIntArrayExtra(LINK + "Ids")));
        assertEquals(31, tap.getBundleExtra(LINK + "Extras").getInt("student_id"));
        // one without a student id still links to the trip
        n = push("type", "driver_route_notification", "title", "Route", "body", "Attendance updated",
                "route_attendance", "[{\"status\":{\"name\":\"bus_missed\"},\"date\":\"2026-12-03 07:00:00\"}]", "school_img", "/images/schools/3.png");
        // A push with no student id still links to the school-trip screen.
        assertEquals(R.id.fragmentSchoolTrip, last(shadowOf(n.contentIntent).getSavedIntent().getIntArrayExtra(LINK + "Ids")));
    }

    /** NavDeepLinkBuilder's intent extras. */
    private static final String LINK = "android-support-nav:controller:deepLink";

    /**
     * A deep link's destination ids run from the graph's start to the target, so the last one is
     * the screen that opens.
     */
    private static int last(int[] a) {
        return a[a.length - 1];
    }

    @Test
    public void tripStartPushesLinkToTheSchoolTrip() {
        for (String type : new String[]{"driver_start_trip_notification", "driver_route_notification"}) { // a route push without attendance too
            Notification n = push("type", type, "title", "Trip", "body", "Start now", "school_img", "/images/schools/3.png");
            // Each type, sent with no student id or attendance, still posts its body text and
            // links to the school-trip screen.
            assertEquals("Start now", n.extras.getString(Notification.EXTRA_TEXT));
            assertEquals(R.id.fragmentSchoolTrip, last(shadowOf(n.contentIntent).getSavedIntent().getIntArrayExtra(LINK + "Ids")));
        }
    }
}
