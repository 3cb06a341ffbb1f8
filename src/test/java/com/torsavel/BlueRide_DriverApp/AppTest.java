package com.torsavel.BlueRide_DriverApp;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.google.firebase.FirebaseApp;
import com.sun.net.httpserver.HttpServer;
import com.torsavel.BlueRide_DriverApp.Authentication.Model.UserModel;
import com.torsavel.BlueRide_DriverApp.Utils.UserPreference;
import com.torsavel.BlueRide_DriverApp.Utils.Utilities;

import java.net.InetSocketAddress;
import java.net.URI;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import standin.BackendServer;
import standin.PusherServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in back end and Pusher server for each test and gives the app a device like a driver's. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final int DRIVER = 7;
    protected BackendServer backend;
    protected PusherServer pusher;
    protected Application app;
    protected ActivityController<DrawerActivity> controller;

    private TimeZone zone;

    @Before
    public void startStandIns() throws Exception {
        // The device's zone is set so its clock reads 11:xx: trip windows placed around now never
        // cross midnight or the app's fixed 23:00 afternoon end, whatever the hour the tests run.
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 11 - LocalTime.now(ZoneOffset.UTC).getHour())));
        app = RuntimeEnvironment.getApplication();
        // What the manifest's FirebaseInitProvider does on a device, which Robolectric doesn't start.
        FirebaseApp.initializeApp(app);
        pusher = PusherServer.start();
        backend = BackendServer.start();
        backend.pusher = pusher;
        backend.pointApp();
        Utilities.Logged_in = false;
        Utilities.morning_trip_ended = false;
        Utilities.afternoon_trip_ended = false;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(24.7136);
        fix.setLongitude(46.6753);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
    }

    @After
    public void stopStandIns() throws Exception {
        if (controller != null) controller.pause().stop().destroy();
        backend.stop();
        pusher.stop();
        FirebaseApp.clearInstancesForTest();
        TimeZone.setDefault(zone);
    }

    /** A driver who chose a language and logged in before, as the login screen leaves it. */
    protected void loggedIn() {
        UserPreference.setUserFirstTimeLoginFLag(app, true);
        UserPreference.storeToken(app, backend.issueToken(DRIVER));
        UserPreference.saveUserProfile(app, new com.google.gson.Gson().fromJson(backend.user(DRIVER), UserModel.class));
        UserPreference.setLoginState(app, true);
    }

    /** Starts the app as the logged-in driver and lets the splash screen route to the home tab. */
    protected void home() {
        loggedIn();
        launch();
        advance(2150);
        waitForScreen(R.id.fragmentSchoolTrip);
    }

    /** Starts the app as its launcher does. */
    protected DrawerActivity launch() {
        controller = Robolectric.buildActivity(DrawerActivity.class).setup();
        return controller.get();
    }

    /** Runs the main looper, letting background calls to the stand-ins answer, until the condition holds. */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected void advance(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    protected NavController nav() {
        return NavHostFragment.findNavController(host());
    }

    protected Fragment host() {
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.main_nav_host_fragment);
    }

    /** The fragment on screen in the nav host. */
    protected Fragment screen() {
        return host().getChildFragmentManager().getPrimaryNavigationFragment();
    }

    protected void waitForScreen(int destination) {
        waitFor(() -> nav().getCurrentDestination() != null && nav().getCurrentDestination().getId() == destination);
    }

    protected <T extends View> T view(int id) {
        return controller.get().findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** A web server on the stopped back end's port that answers with its own 502 page, as a gateway in front of it would. */
    protected HttpServer gateway() throws Exception {
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(backend.imageUrl()).getPort()), 0);
        gateway.createContext("/", ex -> {
            byte[] page = "<html><body><h1>502 Bad Gateway</h1></body></html>".getBytes();
            ex.sendResponseHeaders(502, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        gateway.start();
        return gateway;
    }

    protected void type(int id, String s) {
        ((TextView) view(id)).setText(s);
    }
}
