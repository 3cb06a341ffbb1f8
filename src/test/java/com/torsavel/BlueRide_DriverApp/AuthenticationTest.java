/*
 * Drives the login, language and password-reset screens end to end under Robolectric, against the
 * back end and device set-up that AppTest provides. The private helpers chain into each other:
 * toLogin, toMatchingId, toChoose and toVerifyByEmail each add one step and wait for the next
 * screen, so a test can begin at any point of the reset flow. click idles the main looper once
 * after each tap, so checks made on the device are visible straight away. Server answers are
 * awaited with waitFor, which fails after its timeout.
 */
package com.torsavel.BlueRide_DriverApp;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.hbb20.CountryCodePicker;
import com.torsavel.BlueRide_DriverApp.Utils.UserPreference;
import com.torsavel.BlueRide_DriverApp.Utils.Utilities;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AuthenticationTest extends AppTest {

    /**
     * The national id of the account served as DRIVER. Login returns it in the profile, and the
     * reset flow finds the account by it.
     */
    private static final String NID = "1023456789";

    private void click(int id) {
        view(id).performClick();
        // A condition that is already true makes waitFor idle the main looper exactly once. That
        // flushes work posted by the tap without waiting for any server reply.
        waitFor(() -> true);
    }

    private void toast(String text) {
        // Polls until the most recent toast has exactly this text. An earlier toast with the same
        // text also satisfies it.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void toLogin() {
        // Marks the language as already chosen without logging in, so the splash routes to login
        // instead of to the language screen.
        UserPreference.setUserFirstTimeLoginFLag(app, true);
        launch();
        // Moves the main looper's clock past the splash screen's delay so that it routes.
        advance(2150);
        waitForScreen(R.id.loginFragment);
    }

    private void logIn(String password) {
        ((CountryCodePicker) view(R.id.country_code_login)).setCountryForPhoneCode(966);
        // Together with country code 966 set just above, this forms the account's phone number;
        // the SMS verification id in a later test shows the two joined.
        type(R.id.phone_number_login, "501234567");
        type(R.id.password_login, password);
        click(R.id.login_btn_login);
    }

    private void toMatchingId() {
        toLogin();
        click(R.id.forget_password_login);
        waitForScreen(R.id.matchingIdFragment);
    }

    private void toChoose() {
        toMatchingId();
        type(R.id.id_number_matching_id, NID);
        click(R.id.continue_btn_matching_id);
        waitForScreen(R.id.forgotPasswordChooseFragment);
    }

    private void toVerifyByEmail() {
        toChoose();
        // Picks the email option. Without this tap the SMS option stays selected, which
        // chooseShowsMaskedContactsAndSmsLeadsToVerify relies on.
        click(R.id.email_option_rb_choose);
        click(R.id.confirm_choose);
        waitForScreen(R.id.verifyFragment);
    }

    @Test
    public void loggedInDriverGetsMorningTripTimesThenHomeTab() {
        backend.setTripTimes(-2000, 2000, 2000);
        home();
        // home() returns only after routing to the home tab, so these times have already been
        // fetched and stored in Utilities' static fields.
        assertEquals("00:00:00", Utilities.startTimeMorning);
        assertEquals("23:59:59", Utilities.endTimeMorning);
        assertEquals("23:59:59", Utilities.startTimeAfternoon);
        // Shows that the splash took the logged-in route.
        assertTrue(Utilities.Logged_in);
    }

    @Test
    public void splashWaitsForNetworkAndGpsThenAsksLanguageOnFirstRun() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be restored before the retry.
        NetworkInfo net = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        launch();
        advance(2150);
        // With no active network, the splash shows a snackbar with a retry action instead of
        // routing.
        assertEquals(app.getString(R.string.no_internet), text(R.id.snackbar_text));
        assertEquals(app.getString(R.string.retry), text(R.id.snackbar_action));
        shadowOf(cm).setActiveNetworkInfo(net);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is switched off before the retry, so the second check gets past the network and
        // stops at the GPS dialog, leaving the app on the splash.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        click(R.id.snackbar_action);
        assertEquals(app.getString(R.string.no_gps), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(R.id.splashFragment, nav().getCurrentDestination().getId());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Pausing and resuming runs the splash checks again. Now that both pass, the delay ends on
        // the language screen, because this first run has no language chosen.
        controller.pause().resume();
        advance(2150);
        waitForScreen(R.id.changeLanguageFragment);
    }

    @Test
    public void routeErrorSendsDriverToLogin() {
        loggedIn();
        // The stored profile and login state look valid, but the back end rejects this token. The
        // failing route request therefore sends the driver to login rather than to the home tab.
        UserPreference.storeToken(app, "expired");
        launch();
        advance(2150);
        waitForScreen(R.id.loginFragment);
    }

    @Test
    public void languageChoiceRestartsTheAppInArabic() {
        launch();
        advance(2150);
        waitForScreen(R.id.changeLanguageFragment);
        // Choosing Arabic stores the language and the first-run flag, then finishes the activity
        // and starts it again so that the new locale applies.
        click(R.id.arabic_title_change_language_start);
        assertTrue(UserPreference.getUserFirstTimeLoginFlag(app));
        assertEquals("ar", UserPreference.getUserLanguage(app));
        assertTrue(controller.get().isFinishing());
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(DrawerActivity.class.getName(), restart.getComponent().getClassName());
        // The restart intent is built into a fresh activity, as the system would do. Because the
        // language is now chosen, the splash leads to login.
        controller = Robolectric.buildActivity(DrawerActivity.class, restart).setup();
        advance(2150);
        waitForScreen(R.id.loginFragment);
        // The button's Arabic label shows that the restarted activity picked up the new locale.
        assertEquals("تسجيل الدخول", text(R.id.login_btn_login));
    }

    @Test
    public void loginStoresSessionAndOpensHomeTab() {
        toLogin();
        // The password the back end holds for this account.
        logIn("secret123");
        waitForScreen(R.id.fragmentSchoolTrip);
        assertTrue(UserPreference.getLoginState(app));
        // The token from the login reply has been stored for later requests.
        assertTrue(UserPreference.getToken(app).startsWith("token-"));
        assertEquals(NID, UserPreference.getSavedUserProfile(app).getNational_id());
        // After login the bottom navigation shows and the drawer unlocks; on the splash screen
        // both are the other way round.
        assertEquals(View.VISIBLE, view(R.id.bottom_navigation_main).getVisibility());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, ((DrawerLayout) view(R.id.drawer_layout)).getDrawerLockMode(androidx.core.view.GravityCompat.START));
    }

    @Test
    public void loginFlagsEmptyFieldsAndShowsServerErrors() {
        toLogin();
        // The messages are asserted right after click, with no waiting for a reply, so both
        // empty-field checks happen on the device. Both cases, no fields filled and only the phone
        // filled, give the same message.
        click(R.id.login_btn_login);
        assertEquals(app.getString(R.string.fill_all_error), text(R.id.wrong_credentials_login));
        type(R.id.phone_number_login, "501234567");
        click(R.id.login_btn_login);
        assertEquals(app.getString(R.string.fill_all_error), text(R.id.wrong_credentials_login));
        assertEquals(View.VISIBLE, view(R.id.wrong_credentials_login).getVisibility());
        // A wrong password gets the server's own message, shown word for word in the same error
        // view, and no login state is saved.
        logIn("wrong");
        waitFor(() -> text(R.id.wrong_credentials_login).equals("The phone number or password is incorrect."));
        assertEquals(View.VISIBLE, view(R.id.wrong_credentials_login).getVisibility());
        assertFalse(UserPreference.getLoginState(app));
        // With the back end stopped the request cannot connect. The app shows its generic
        // server-error toast and stays on login.
        backend.stop();
        logIn("secret123");
        toast(app.getString(R.string.server_error));
        assertEquals(R.id.loginFragment, nav().getCurrentDestination().getId());
    }

    @Test
    public void matchingIdReportsAGatewayPage() throws Exception {
        toMatchingId();
        // The back end's port is now answered by a server that returns an HTML 502 page instead of
        // JSON. The app must still report a server error and leave the continue button enabled for
        // another try.
        backend.stop();
        HttpServer gateway = gateway();
        type(R.id.id_number_matching_id, NID);
        click(R.id.continue_btn_matching_id);
        toast(app.getString(R.string.server_error));
        assertTrue(view(R.id.continue_btn_matching_id).isEnabled());
        gateway.stop(0);
    }

    @Test
    public void matchingIdChecksTheNationalId() {
        toMatchingId();
        // An empty id is caught on the device. An unknown id instead gets the server's message,
        // and no profile is saved for it.
        click(R.id.continue_btn_matching_id);
        assertEquals(app.getString(R.string.empty_field), text(R.id.wrong_credentials_matching_id));
        type(R.id.id_number_matching_id, "999");
        click(R.id.continue_btn_matching_id);
        waitFor(() -> text(R.id.wrong_credentials_matching_id).equals("The selected national id is invalid."));
        assertNull(UserPreference.getSavedUserProfile(app));
        type(R.id.id_number_matching_id, NID);
        click(R.id.continue_btn_matching_id);
        // A known id saves the account's profile, whose email and phone the choose screen masks
        // next.
        waitForScreen(R.id.forgotPasswordChooseFragment);
        assertEquals("omar.driver@blueride.test", UserPreference.getSavedUserProfile(app).getEmail());
    }

    @Test
    public void chooseShowsMaskedContactsAndSmsLeadsToVerify() {
        toChoose();
        // With these contacts, the email keeps the first six characters of its local part and its
        // whole domain, with four stars between. The nine-digit phone shows seven stars and its
        // last two digits.
        assertEquals("omar.d****@blueride.test", text(R.id.email_option_description_choose));
        assertEquals("*******67", text(R.id.sms_option_description_choose));
        // No option is tapped first, so the SMS default is used.
        click(R.id.confirm_choose);
        waitForScreen(R.id.verifyFragment);
        // The verify screen gets a verification id, passed as a navigation argument, that contains
        // the full phone number with its country code.
        assertEquals("verification-966501234567", screen().getArguments().getString("verificationId"));
        assertEquals("*******67", text(R.id.verify_credential_verify));
        type(R.id.verify_code_verify, "123456");
        click(R.id.verify_btn_verify);
        waitForScreen(R.id.newPasswordFragment);
    }

    @Test
    public void verifyCountsDownResendsAndChecksTheCode() {
        toVerifyByEmail();
        // Choosing email made the back end issue an email code for this national id.
        assertNotNull(backend.code(NID, "email"));
        assertEquals("omar.d****@blueride.test", text(R.id.verify_credential_verify));
        assertEquals(View.GONE, view(R.id.resend_layout).getVisibility());
        // While the countdown runs, the resend options are hidden; after 30 s of looper time they
        // replace the timer.
        advance(30000);
        assertEquals(View.VISIBLE, view(R.id.resend_layout).getVisibility());
        assertEquals(View.GONE, view(R.id.timer_verify).getVisibility());
        // Resending restarts the countdown, so the timer shows again. A second 30 s then frees the
        // call option.
        click(R.id.re_send_btn_verify);
        toast(app.getString(R.string.code_resent));
        assertEquals(View.VISIBLE, view(R.id.timer_verify).getVisibility());
        advance(30000);
        // Asking for a call makes the back end issue a separate call code, and that code is the
        // one entered at the end.
        click(R.id.phone_call_btn_verify);
        toast(app.getString(R.string.waiting_call));
        click(R.id.verify_btn_verify);
        // An empty code is flagged with setError on the field itself, not in a separate text view.
        assertEquals(app.getString(R.string.empty_field), ((EditText) view(R.id.verify_code_verify)).getError().toString());
        type(R.id.verify_code_verify, "99999");
        click(R.id.verify_btn_verify);
        // A wrong code gets the server's message as a toast.
        toast("The verification code is invalid.");
        type(R.id.verify_code_verify, backend.code(NID, "call"));
        click(R.id.verify_btn_verify);
        waitForScreen(R.id.newPasswordFragment);
        // After verification, the reset token from the back end is written into the saved
        // profile's token.
        assertTrue(UserPreference.getSavedUserProfile(app).getToken().startsWith("reset-"));
    }

    @Test
    public void resetErrorOnAnotherFieldIsShown() {
        toChoose();
        // The account's email is changed on the back end after the profile was saved. The reset
        // request therefore fails with an error on the email field, not on the id. The app still
        // shows that message, hides the progress bar and leaves the button enabled.
        backend.user(DRIVER).addProperty("email", "omar@blueride.test");
        click(R.id.email_option_rb_choose);
        click(R.id.confirm_choose);
        toast("The email does not match this account.");
        assertEquals(View.GONE, view(R.id.main_progress_bar).getVisibility());
        assertTrue(view(R.id.confirm_choose).isEnabled());
    }

    @Test
    public void verifyAfterAFailedCallResendOpensNewPassword() {
        toVerifyByEmail();
        advance(30000);
        // The first call request succeeds and issues a call code.
        click(R.id.phone_call_btn_verify);
        toast(app.getString(R.string.waiting_call));
        advance(30000);
        // The account's phone is changed, so the second call request fails with an error on the
        // phone field.
        backend.user(DRIVER).addProperty("phone", "509999999");
        click(R.id.phone_call_btn_verify);
        toast("The phone does not match this account.");
        // The code issued by the first call is still accepted after the second call fails.
        type(R.id.verify_code_verify, backend.code(NID, "call"));
        click(R.id.verify_btn_verify);
        waitForScreen(R.id.newPasswordFragment);
    }

    @Test
    public void newPasswordIsCheckedSavedAndLogsIn() {
        toVerifyByEmail();
        type(R.id.verify_code_verify, backend.code(NID, "email"));
        click(R.id.verify_btn_verify);
        waitForScreen(R.id.newPasswordFragment);
        // Empty and mismatched entries are each caught on the device with their own message.
        click(R.id.save_btn_new_password);
        assertEquals(app.getString(R.string.fill_all_error), text(R.id.wrong_credentials_new_password));
        type(R.id.new_password_et_new_password, "newpass1");
        click(R.id.save_btn_new_password);
        assertEquals(app.getString(R.string.fill_all_error), text(R.id.wrong_credentials_new_password));
        type(R.id.confirm_new_password_et_new_password, "newpass2");
        click(R.id.save_btn_new_password);
        assertEquals(app.getString(R.string.password_not_mantching), text(R.id.wrong_credentials_new_password));
        type(R.id.confirm_new_password_et_new_password, "newpass1");
        // Matching passwords are saved and send the driver back to login, where the new password
        // then works.
        click(R.id.save_btn_new_password);
        waitForScreen(R.id.loginFragment);
        logIn("newpass1");
        waitForScreen(R.id.fragmentSchoolTrip);
    }
}
