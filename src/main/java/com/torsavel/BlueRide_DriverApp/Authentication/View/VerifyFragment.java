/*
 * Drives the code-entry step of password reset. It reads a verification id and a channel ("sms",
 * "email" or "call") from its arguments, shows the saved phone or email in masked form, and starts
 * a 30-second countdown that reveals the resend options when it ends. The verify button sends the
 * typed code, with the contact fields for the channel, to AuthenticationPresenter. The resend and
 * call buttons restart the timer and ask for a new code: SMS goes through Firebase phone auth and
 * the other channels go through the presenter. The resend and request_call flags are shared state
 * that lets onSuccess tell a resend result from a verification result, and only a verification
 * result navigates to the new-password screen.
 */
package com.torsavel.BlueRide_DriverApp.Authentication.View;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.FirebaseException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.torsavel.BlueRide_DriverApp.Authentication.Model.UserModel;
import com.torsavel.BlueRide_DriverApp.Authentication.Presenter.AuthenticationInteractor;
import com.torsavel.BlueRide_DriverApp.Authentication.Presenter.AuthenticationPresenter;
import com.torsavel.BlueRide_DriverApp.R;
import com.torsavel.BlueRide_DriverApp.UpdateNavigationComponents;
import com.torsavel.BlueRide_DriverApp.Utils.UserPreference;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class VerifyFragment extends Fragment implements AuthView {
    /**
     * Countdown length in milliseconds (30 seconds), with one tick per TIMER_TICK, so one per
     * second.
     */
    private static final long TIMER_COUNtDOWN_INITIAL = 30000;
    private static final long TIMER_TICK = 1000;

    @BindView(R.id.resend_layout)
    LinearLayout resend_layout;

    @BindView(R.id.verify_credential_verify)
    TextView verify_content;

    @BindView(R.id.timer_verify)
    TextView timer;

    @BindView(R.id.verify_code_verify)
    EditText verification_code;

    @BindView(R.id.verify_btn_verify)
    Button verify_btn;

    @BindView(R.id.re_send_btn_verify)
    TextView resend_verify_btn;

    @BindView(R.id.phone_call_btn_verify)
    TextView phone_call_btn;

    @BindView(R.id.or_verify)
    TextView or;

    @BindView(R.id.back_btn_verify_reset)
    ImageButton backBtn;

    @BindView(R.id.cancel_btn)
    TextView cancel;

    /**
     * Root view kept so that onSuccess can find the NavController after the click callbacks have
     * returned.
     */
    private View view;
    private Activity activity;
    private AuthenticationPresenter presenter;
    /**
     * channel decides which contact fields each request carries. verification_id starts from the
     * "verificationId" argument and is replaced whenever Firebase reports that a new code was
     * sent.
     */
    private String channel,
            verification_id = null;
    private CountDownTimer countDownTimer;
    /**
     * Milliseconds remaining, as last reported by onTick.
     */
    private long time_left;
    /**
     * Firebase token from the latest onCodeSent.
     */
    private PhoneAuthProvider.ForceResendingToken resendingToken;
    private UserModel userModel;
    /**
     * Set by a resend or a call request, and cleared by onCodeSent, onError or onSuccess. While
     * resend is true, a success shows a toast instead of navigating.
     */
    private boolean request_call = false,
            resend = false;
    private NavController navController;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_verify, container, false);
        activity = getActivity();
        ButterKnife.bind(this, view);
        presenter = new AuthenticationPresenter(this, new AuthenticationInteractor());
        // userModel supplies the phone, country code, email and national id for every request, so
        // it must be loaded before the listeners can fire.
        userModel = UserPreference.getSavedUserProfile(activity);
        setBtnListeners(view);
        if (getArguments() != null) {
            verification_id = getArguments().getString("verificationId");
            channel = getArguments().getString("channel");
        }
        // With no arguments, channel stays null and verify_content keeps its layout text.
        if (channel != null) {
            if (channel.equals("sms")) {
                verify_content.setText(replacePhone(userModel.getPhone()));
            } else if (channel.equals("email")) {
                verify_content.setText(replaceString(userModel.getEmail()));
            }
        }
        setTimer();
        return view;
    }

    private String replaceString(String text) {
        return text.replaceAll("(\\w)(\\w+)(@.*)", "$1****$3");
    }

    private String replacePhone(String text) {
        // Replaces every digit that is followed by two more digits, so only the last two digits
        // stay visible: "0123456" becomes "*****56".
        return text.replaceAll("\\d(?=\\d{2})", "*");
    }

    private void setTimer() {
        // Each call builds and starts a fresh timer and stores it in countDownTimer, which
        // onDestroyView cancels.
        countDownTimer = new CountDownTimer(TIMER_COUNtDOWN_INITIAL, TIMER_TICK) {
            @Override
            public void onTick(long millisUntilFinished) {
                time_left = millisUntilFinished;
                // Integer division truncates to whole seconds: 29500 ms gives 29 seconds, shown as
                // "00:29".
                int minutes = (int) (time_left / 1000) / 60;
                int seconds = (int) (time_left / 1000) % 60;
                String timeLeftFormated = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
                timer.setText(timeLeftFormated);
            }

            @Override
            public void onFinish() {
                // When time runs out, the countdown is hidden and the resend and call options take
                // its place. resendVerificationCode reverses this.
                timer.setVisibility(View.GONE);
                resend_layout.setVisibility(View.VISIBLE);
            }
        }.start();

    }

    private void setBtnListeners(View view) {
        verify_btn.setOnClickListener(v -> {
            // An empty code is rejected locally with an error message and an error background, and
            // no request is sent.
            if (verification_code.getText().toString().isEmpty()) {
                verification_code.setError(getString(R.string.empty_field));
                verification_code.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_error_input));
            } else {
                verification_code.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_input_toggle));
                // SMS and call send the country code and phone plus the current verification_id.
                // Email sends only the email and national id, with no verification id. Any other
                // channel value sends nothing.
                if (channel.equals("sms")) {
                    presenter.verifyCodeResetPasswod(activity, userModel.getCountry_code(), userModel.getPhone(), null, userModel.getNational_id(),
                            channel, verification_code.getText().toString(),
                            verification_id);
                } else if (channel.equals("email")) {
                    presenter.verifyCodeResetPasswod(activity, null, null, userModel.getEmail(), userModel.getNational_id(),
                            channel, verification_code.getText().toString(), null);
                } else if (channel.equals("call")) {
                    presenter.verifyCodeResetPasswod(activity, userModel.getCountry_code(), userModel.getPhone(), null, userModel.getNational_id(),
                            channel, verification_code.getText().toString(), verification_id);
                }
            }
        });
        resend_verify_btn.setOnClickListener(v -> resendVerificationCode(channel));
        phone_call_btn.setOnClickListener(v -> {
            // The switch to "call" stays in place, so any later verify or resend uses the call
            // channel.
            channel = "call";
            request_call = true;
            resendVerificationCode(channel);
        });
        // Cancel and back both pop everything above loginFragment while keeping loginFragment
        // itself.
        cancel.setOnClickListener(v -> Navigation.findNavController(v).popBackStack(R.id.loginFragment, false));
        backBtn.setOnClickListener(v -> Navigation.findNavController(v).popBackStack(R.id.loginFragment, false));
    }

    private void resendVerificationCode(String channel) {
        // resend is set before the request starts, so whichever callback arrives sees it.
        resend = true;
        timer.setVisibility(View.VISIBLE);
        resend_layout.setVisibility(View.GONE);
        setTimer();
        if (channel.equals("sms")) {
            ((UpdateNavigationComponents) activity).showProgressBar();
            getFireBaseCode();
        } else if (channel.equals("email")) {
            presenter.resetPassword(activity, null, null, userModel.getEmail(), userModel.getNational_id(), channel);
        } else if (channel.equals("call")) {
            presenter.resetPassword(activity, userModel.getCountry_code(), userModel.getPhone(), null, userModel.getNational_id(), channel);
        }
    }

    private void getFireBaseCode() {
        // The full number is the country code followed by the phone, with no separator. Firebase
        // gives the request a 60-second timeout and ties its callbacks to the activity.
        PhoneAuthProvider.getInstance()
                .verifyPhoneNumber(userModel
                                .getCountry_code() + userModel.getPhone(),  //phone number and country code
                        60,
                        TimeUnit.SECONDS,
                        activity,
                        new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                            @Override
                            public void onVerificationCompleted(PhoneAuthCredential credential) {
                                Log.d("completed", "onVerificationCompleted");
                            }

                            @Override
                            public void onVerificationFailed(FirebaseException exception) {
                                ((UpdateNavigationComponents) activity).hideProgressBar();
                                Log.d("errorcode", "onVerificationFailed:" + exception.getMessage());
                                // Only the text before the first "Please" in the message is shown;
                                // a message without it is shown whole.
                                String[] message = exception.getLocalizedMessage().split("Please");
                                onError(message[0], 0);
                            }

                            @Override
                            public void onCodeSent(@androidx.annotation.NonNull String verificationPhoneId,
                                                   @androidx.annotation.NonNull PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                                ((UpdateNavigationComponents) activity).hideProgressBar();
                                // SMS results arrive here rather than in onSuccess, so the flags
                                // are cleared here and no toast is shown.
                                resend = false;
                                request_call = false;
                                Log.d("oncodeSent", verificationPhoneId);
                                Log.d("authcodesent", forceResendingToken.toString());
                                // The new id replaces the one from the arguments and is the one a
                                // later SMS verify sends.
                                verification_id = verificationPhoneId;
                                resendingToken = forceResendingToken;
                            }
                        });
    }

    @Override
    public void showProgressBar() {
        ((UpdateNavigationComponents) activity).showProgressBar();
    }

    @Override
    public void hideProgressBar() {
        ((UpdateNavigationComponents) activity).hideProgressBar();
    }

    @Override
    public void onSuccess() {
        // A resend success only shows a toast, for a call or for a resent code. A success with
        // resend false comes from the verify request and moves to the new-password screen.
        if (resend) {
            resend = false;
            if (request_call) {
                request_call = false;
                Toast.makeText(activity, getString(R.string.waiting_call), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, getString(R.string.code_resent), Toast.LENGTH_SHORT).show();
            }
        } else {
            Navigation.findNavController(view).navigate(R.id.action_to_new_password);
        }
    }

    @Override
    public void onError(String message, int code) {
        // A failed resend clears its flags, so the next successful verify navigates.
        resend = false;
        request_call = false;
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the ticks so that onTick and onFinish no longer write to the views after they are
        // gone.
        countDownTimer.cancel();
    }
}
