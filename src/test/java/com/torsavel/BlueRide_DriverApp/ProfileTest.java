/*
 * Robolectric tests that drive the driver app's profile area through its real screens: the profile
 * tab, editing the profile with a gallery pick and crop, changing the password, the language
 * sheet, and the drawer's web pages and logout. Each test reaches its screen with toProfile,
 * toEditProfile or launch, clicks views by id and waits for navigation destinations. It then
 * checks both the UI (texts, toasts, backgrounds) and what the backend recorded in lastParts and
 * its stored user. Utilities.SHARED_IMG_PATH is static state that carries the picked and cropped
 * picture from the pick step through the crop screen to the save. Gallery picks go through the
 * media store: an entry is inserted, its file may be written at the DATA path, and the started
 * ACTION_PICK is answered with the entry's URI.
 */
package com.torsavel.BlueRide_DriverApp;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pusher.pushnotifications.PushNotifications;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.torsavel.BlueRide_DriverApp.Authentication.Model.UserModel;
import com.torsavel.BlueRide_DriverApp.Authentication.View.ChangeLanguageBSheet;
import com.torsavel.BlueRide_DriverApp.Utils.Constant;
import com.torsavel.BlueRide_DriverApp.Utils.UserPreference;
import com.torsavel.BlueRide_DriverApp.Utils.Utilities;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Inherits app, controller, backend, DRIVER and the click, type, text, nav and wait helpers from
 * AppTest.
 */
public class ProfileTest extends AppTest {

    /**
     * Opens the profile tab from home and blocks until the profile destination is current.
     */
    private void toProfile() {
        // The static path outlives a test, and cropConfirmedBeforeThePictureLoadsKeepsThePick ends
        // with it still set, so it is cleared before any test gets to the edit screen.
        Utilities.SHARED_IMG_PATH = null;
        home();
        view(R.id.fragmentProfile).performClick();
        waitForScreen(R.id.fragmentProfile);
    }

    private void click(int id) {
        view(id).performClick();
    }

    /**
     * True only when the drawee's current controller asks for exactly backend.imageUrl() plus
     * path, which is tested by comparing it with a freshly built controller for that URL.
     */
    private boolean showsImage(int id, String path) {
        SimpleDraweeView v = view(id);
        return v.getController().isSameImageRequest(Fresco.newDraweeControllerBuilder().setUri(backend.imageUrl() + path).build());
    }

    /**
     * Used after requests that leave the app on the same screen, where waitForScreen has nothing
     * to wait for, so the hidden progress bar is the signal that the call has ended.
     */
    private void saved() {
        waitFor(() -> view(R.id.main_progress_bar).getVisibility() == View.GONE);
    }

    /**
     * Returns null until the sheet has been added to the current screen's parent fragment manager,
     * so callers poll it through waitFor.
     */
    private ChangeLanguageBSheet sheet() {
        for (Fragment f : screen().getParentFragmentManager().getFragments())
            if (f instanceof ChangeLanguageBSheet) return (ChangeLanguageBSheet) f;
        return null;
    }

    /** A media-store entry for a PNG; its file, at the path its DATA column gives, is not written yet. */
    private Uri newPicture() {
        ContentValues cv = new ContentValues();
        cv.put(MediaStore.Images.Media.DISPLAY_NAME, "pick.png");
        cv.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        return app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
    }

    /** Answers the gallery pick as Android does, with the entry's media-store URI. */
    private void answerPick(Uri uri) {
        // Taking the next started-for-result intent consumes it, so each pick must be answered
        // once; the ACTION_PICK check confirms that the click really opened the gallery.
        Intent pick = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(controller.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /**
     * Writes a real PNG at the entry's DATA path before answering, so the crop screen has a file
     * to load.
     */
    private void pickPicture() throws Exception {
        Uri uri = newPicture();
        try (Cursor c = app.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            File png = new File(c.getString(0));
            // The media store's directory for the path may not exist yet, and ImageIO.write would
            // fail without it.
            png.getParentFile().mkdirs();
            ImageIO.write(new BufferedImage(40, 24, BufferedImage.TYPE_INT_RGB), "png", png);
        }
        answerPick(uri);
    }

    private void toEditProfile() {
        toProfile();
        click(R.id.edit_profile);
        waitForScreen(R.id.editProfileFragment);
    }

    @Test
    public void profileTabShowsTheSavedProfileAndLinksToItsScreens() {
        toProfile();
        assertEquals("Omar Haddad", text(R.id.name_title_profile));
        assertEquals("omar.driver@blueride.test", text(R.id.email_profile));
        assertEquals("501234567", text(R.id.phone_number_profile));
        assertEquals("1023456789", text(R.id.id_number_profile));
        assertTrue(showsImage(R.id.profile_img_profile, "/images/users/7.png"));
        click(R.id.change_password_profile);
        waitForScreen(R.id.changePasswordFragment);
        click(R.id.back_btn_change_password);
        waitForScreen(R.id.fragmentProfile);
        click(R.id.edit_profile);
        waitForScreen(R.id.editProfileFragment);
        click(R.id.back_btn_edit_profile);
        waitForScreen(R.id.fragmentProfile);
        click(R.id.change_language_profile);
        // The null check comes first so that sheet().getDialog() is only called once the sheet
        // exists.
        waitFor(() -> sheet() != null && sheet().getDialog().isShowing());
    }

    @Test
    public void editProfileSendsChangedFieldsWithTheCroppedPicture() throws Exception {
        toEditProfile();
        assertEquals("Omar Haddad", text(R.id.name_edit_profile));
        type(R.id.name_edit_profile, "Omar H. Haddad");
        // Denying first makes the add-picture click request the permission instead of going
        // straight to the gallery.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(R.id.add_img_btn_edit_profile);
        ShadowActivity.PermissionsRequest asked = shadowOf(controller.get()).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The recorded request is answered by hand, reusing its request code, so the activity's
        // own permission callback runs.
        controller.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Permission granted", ShadowToast.getTextOfLatestToast());
        // With the permission granted the gallery pick is pending, and pickPicture answers it.
        pickPicture();
        waitForScreen(R.id.imageCropFragment);
        CropImageView crop = view(R.id.cropImageView);
        // The 40 by 24 picture gives a crop 24 wide before rotation.
        assertEquals(24, crop.getCroppedImage().getWidth());
        click(R.id.rotate_crop);
        click(R.id.ok_crop);
        waitForScreen(R.id.editProfileFragment);
        // The confirmed crop is written to the app's cache directory and its path kept in
        // SHARED_IMG_PATH for the save.
        File cropped = new File(Utilities.SHARED_IMG_PATH);
        assertEquals(app.getCacheDir(), cropped.getParentFile());
        assertTrue(cropped.length() > 0);
        click(R.id.save_btn_edit_profile);
        waitForScreen(R.id.fragmentProfile);
        assertEquals("Updated successfully", ShadowToast.getTextOfLatestToast());
        // Seven form parts plus the image gives 8, compared with 7 in the save without a picture.
        assertEquals(8, backend.lastParts.size());
        assertEquals(cropped.getName(), backend.lastParts.get("image"));
        assertEquals("+966", backend.lastParts.get("country_code"));
        assertEquals("Omar H. Haddad", text(R.id.name_title_profile));
        // The backend assigns a new path under /uploads/; it must reach both the saved local
        // profile and the profile picture.
        String path = backend.user(DRIVER).get("image_path").getAsString();
        assertTrue(path.startsWith("/uploads/"));
        assertEquals(path, UserPreference.getSavedUserProfile(app).getImage_path());
        assertTrue(showsImage(R.id.profile_img_profile, path));
        // A successful save clears the shared path so the next edit starts without a picture.
        assertNull(Utilities.SHARED_IMG_PATH);
    }

    @Test
    public void pickWithoutAFilePathLeavesThePictureAsItWas() {
        toEditProfile();
        click(R.id.add_img_btn_edit_profile);
        Uri uri = newPicture();
        ContentValues cv = new ContentValues();
        cv.putNull(MediaStore.Images.Media.DATA);
        app.getContentResolver().update(uri, cv, null, null);
        answerPick(uri);
        // With no path the app neither opens the crop screen nor records a picture.
        assertEquals(R.id.editProfileFragment, nav().getCurrentDestination().getId());
        assertNull(Utilities.SHARED_IMG_PATH);
    }

    @Test
    public void cropConfirmedBeforeThePictureLoadsKeepsThePick() {
        toEditProfile();
        click(R.id.add_img_btn_edit_profile);
        answerPick(newPicture());
        waitForScreen(R.id.imageCropFragment);
        String picked = Utilities.SHARED_IMG_PATH;
        click(R.id.ok_crop);
        // OK before the image loads keeps the crop screen open and leaves the picked path
        // untouched.
        assertEquals(R.id.imageCropFragment, nav().getCurrentDestination().getId());
        assertEquals(picked, Utilities.SHARED_IMG_PATH);
    }

    @Test
    public void editProfileKeepsTheDriversCountryCode() {
        backend.user(DRIVER).addProperty("country_code", "+44");
        toEditProfile();
        type(R.id.name_edit_profile, "Omar H. Haddad");
        click(R.id.save_btn_edit_profile);
        waitForScreen(R.id.fragmentProfile);
        assertEquals("+44", backend.user(DRIVER).get("country_code").getAsString());
    }

    @Test
    public void editProfileChecksFieldsInOrderAndSendsSevenPartsWithoutPicture() {
        toEditProfile();
        click(R.id.save_btn_edit_profile);
        assertEquals("You did not change anything", ShadowToast.getTextOfLatestToast());
        type(R.id.name_edit_profile, "");
        type(R.id.email_edit_profile, "");
        click(R.id.save_btn_edit_profile);
        assertEquals("Please fill in all fields", ShadowToast.getTextOfLatestToast());
        // Only the name, the first empty field, gets the error background; the email keeps its
        // normal one.
        assertEquals(R.drawable.edit_text_error_input, shadowOf(view(R.id.name_edit_profile).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.edit_text_input_toggle, shadowOf(view(R.id.email_edit_profile).getBackground()).getCreatedFromResId());
        type(R.id.name_edit_profile, "Omar Haddad");
        type(R.id.email_edit_profile, "omar@blueride.test");
        type(R.id.phone_number_edit_profile, "");
        click(R.id.save_btn_edit_profile);
        assertEquals(R.drawable.edit_text_error_input, shadowOf(view(R.id.phone_number_edit_profile).getBackground()).getCreatedFromResId());
        // None of the failed attempts reached the backend.
        assertTrue(backend.lastParts.isEmpty());
        type(R.id.phone_number_edit_profile, "501234567");
        click(R.id.save_btn_edit_profile);
        waitForScreen(R.id.fragmentProfile);
        assertEquals(7, backend.lastParts.size());
        assertEquals("Omar Haddad", backend.lastParts.get("name"));
        assertEquals("1023456789", backend.lastParts.get("national_id"));
        assertEquals("bus_driver", backend.lastParts.get("login_as"));
        assertEquals("omar@blueride.test", text(R.id.email_profile));
        // Without a new picture the stored image path stays as it was.
        assertEquals("/images/users/7.png", backend.user(DRIVER).get("image_path").getAsString());
    }

    @Test
    public void editProfileShowsServerErrors() {
        toProfile();
        // The copy keeps the removal out of the backend's own user record.
        com.google.gson.JsonObject user = backend.user(DRIVER).deepCopy();
        user.remove("national_id");
        UserPreference.saveUserProfile(app, new com.google.gson.Gson().fromJson(user, UserModel.class));
        click(R.id.edit_profile);
        waitForScreen(R.id.editProfileFragment);
        type(R.id.name_edit_profile, "Omar");
        click(R.id.save_btn_edit_profile);
        saved();
        assertEquals("The national_id field is required.", ShadowToast.getTextOfLatestToast());
        UserPreference.storeToken(app, "expired");
        click(R.id.save_btn_edit_profile);
        saved();
        assertEquals("Unauthenticated.", ShadowToast.getTextOfLatestToast());
        assertEquals(R.id.editProfileFragment, nav().getCurrentDestination().getId());
        // Neither rejected save changed the backend's stored name.
        assertEquals("Omar Haddad", backend.user(DRIVER).get("name").getAsString());
    }

    @Test
    public void changePasswordChecksFieldsThenSavesTheNewPassword() {
        toProfile();
        click(R.id.change_password_profile);
        waitForScreen(R.id.changePasswordFragment);
        type(R.id.current_password_change_password, "secret123");
        click(R.id.save_btn_change_password);
        assertEquals(View.VISIBLE, view(R.id.wrong_password_layout_change_password).getVisibility());
        assertEquals("Please fill in all fields", text(R.id.wrong_credentials_change_password));
        type(R.id.current_password_change_password, "wrong");
        type(R.id.new_password_change_password, "newpass1");
        // The trailing space counts, so the two new passwords do not match.
        type(R.id.confirm_new_password_change_password, "newpass1 ");
        click(R.id.save_btn_change_password);
        assertEquals("Passwords do not match", text(R.id.wrong_credentials_change_password));
        type(R.id.confirm_new_password_change_password, "newpass1");
        click(R.id.save_btn_change_password);
        saved();
        assertEquals("The old password is incorrect.", text(R.id.wrong_credentials_change_password));
        type(R.id.current_password_change_password, "secret123");
        type(R.id.new_password_change_password, "abc");
        type(R.id.confirm_new_password_change_password, "abc");
        click(R.id.save_btn_change_password);
        saved();
        assertEquals("The new password must be at least 6 characters.", text(R.id.wrong_credentials_change_password));
        type(R.id.new_password_change_password, "newpass1");
        type(R.id.confirm_new_password_change_password, "newpass1");
        click(R.id.save_btn_change_password);
        waitForScreen(R.id.fragmentProfile);
        assertEquals("Updated successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("newpass1", backend.user(DRIVER).get("password").getAsString());
    }

    @Test
    public void languageSheetRestartsTheAppInTheOtherLanguage() {
        toProfile();
        click(R.id.change_language_profile);
        waitFor(() -> sheet() != null);
        View en = sheet().getView().findViewById(R.id.english_title_change_language);
        View ar = sheet().getView().findViewById(R.id.arabic_title_change_language);
        // Before the switch the English row has 0xFFE9E9E9 and the Arabic row white; after the
        // restart the Arabic row carries 0xFFE9E9E9.
        assertEquals(0xFFE9E9E9, ((ColorDrawable) en.getBackground()).getColor());
        assertEquals(0xFFFFFFFF, ((ColorDrawable) ar.getBackground()).getColor());
        ar.performClick();
        assertEquals("ar", UserPreference.getUserLanguage(app));
        // Choosing a language finishes the activity and starts DrawerActivity with CLEAR_TASK, so
        // the test must tear down the old activity and build the new one from that intent.
        assertTrue(controller.get().isFinishing());
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(DrawerActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(DrawerActivity.class, restart).setup();
        assertEquals("الإصدار 1.4", text(R.id.app_version));
        // Advancing the clock by 2150 lets the splash screen route, here to the school trip screen
        // since the driver is logged in.
        advance(2150);
        waitForScreen(R.id.fragmentSchoolTrip);
        click(R.id.fragmentProfile);
        waitForScreen(R.id.fragmentProfile);
        click(R.id.change_language_profile);
        waitFor(() -> sheet() != null);
        assertEquals(0xFFE9E9E9, ((ColorDrawable) sheet().getView().findViewById(R.id.arabic_title_change_language).getBackground()).getColor());
    }

    @Test
    public void drawerOpensWebPagesAndLogsOut() {
        toProfile();
        assertEquals("Omar Haddad", text(R.id.user_name_nav));
        assertEquals("Version 1.4", text(R.id.app_version));
        click(R.id.drawer_parent_home);
        click(R.id.help_center);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(Constant.HELP_CENTER_URL, web.getStringExtra("url"));
        // The started activity is only recorded, so it is built from the recorded intent to check
        // the page and its progress bar.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        WebView webView = page.findViewById(R.id.web_view);
        assertEquals(Constant.HELP_CENTER_URL, shadowOf(webView).getLastLoadedUrl());
        // The WebView client's callbacks are called by hand: page start shows the progress bar and
        // page finish hides it.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, Constant.HELP_CENTER_URL, null);
        assertEquals(View.VISIBLE, page.findViewById(R.id.web_view_progress).getVisibility());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, Constant.HELP_CENTER_URL);
        assertEquals(View.GONE, page.findViewById(R.id.web_view_progress).getVisibility());
        click(R.id.privacy_policy);
        assertEquals(Constant.PRIVACY_POLICY_URL, shadowOf(app).getNextStartedActivity().getStringExtra("url"));
        assertTrue(PushNotifications.getDeviceInterests().contains("notification_7"));
        // A key is written to the activity's own preferences so that the logout's clearing of them
        // can be seen.
        controller.get().getPreferences(0).edit().putString("x", "y").apply();
        click(R.id.log_out);
        assertTrue(PushNotifications.getDeviceInterests().isEmpty());
        assertTrue(UserPreference.getUserSharedPreferences(app).getAll().isEmpty());
        assertTrue(controller.get().getPreferences(0).getAll().isEmpty());
        waitForScreen(R.id.splashFragment);
        advance(2150);
        waitForScreen(R.id.loginFragment);
    }

    @Test
    public void cancelTripLayoutInflates() {
        launch();
        CancelTripFragment cancel = new CancelTripFragment();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, cancel).commitNow();
        assertEquals(app.getString(R.string.cancel_trip), ((TextView) ((ViewGroup) cancel.getView()).getChildAt(0)).getText().toString());
    }
}
