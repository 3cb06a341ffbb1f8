/*
 * Offers password recovery by email or SMS, showing masked forms of the saved email and phone.
 * Confirm with SMS starts Firebase phone verification and moves on when a code is sent; with email
 * it calls AuthenticationPresenter.resetPassword and moves on through onSuccess. Both paths pass
 * the chosen channel to the verify screen in a bundle. The confirm button is disabled on tap and
 * enabled again by the success, error and code-sent callbacks.
 */
package com.torsavel.BlueRide_DriverApp.Authentication.View;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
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

import java.util.concurrent.TimeUnit;

public class ForgotPasswordChooseFragment extends Fragment implements AuthView {

    private View view;
    private Activity activity;

    @BindView(R.id.back_btn_choose)
    ImageButton backBtn;

    @BindView(R.id.radio_button_group)
    RadioGroup radioGroup;

    @BindView(R.id.email_option_rb_choose)
    RadioButton emailOption;

    @BindView(R.id.email_option_description_choose)
    TextView emailDesc;

    @BindView(R.id.sms_option_rb_choose)
    RadioButton smsOption;

    @BindView(R.id.sms_option_description_choose)
    TextView smsDesc;

    @BindView(R.id.confirm_choose)
    Button recover;

    @BindView(R.id.cancel_btn)
    TextView cancel;

    /**
     * Filled in onCodeSent together with verification_id.
     */
    private PhoneAuthProvider.ForceResendingToken resendingToken;

    private UserModel userModel;

    /**
     * Defaults to "sms", so tapping confirm without touching either option starts phone
     * verification.
     */
    private String channel = "sms";

    private String verification_id = null;

    private AuthenticationPresenter presenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_forgot_password_choose, container, false);
        activity = getActivity();

        ButterKnife.bind(this, view);

        userModel = UserPreference.getSavedUserProfile(activity);

        initView();

        setBtnListeners(view);

        presenter = new AuthenticationPresenter(this, new AuthenticationInteractor());

        return view;
    }

    /**
     * Keeps the first word character of the local part and everything from "@" on, replacing the
     * characters between them with four asterisks, so a local part "abcdef" becomes "a****". A
     * one-character local part does not match and is left as it is.
     */
    private String replaceString(String email){
        return email.replaceAll("(\\w)(\\w+)(@.*)", "$1****$3");
    }

    /**
     * Replaces each digit that is followed by at least two more digits, so "0791234567" becomes
     * "********67" and only the last two digits stay visible.
     */
    private String replacePhone(String phone){

        return phone.replaceAll("\\d(?=\\d{2})", "*");
    }

    private void initView(){
        emailDesc.setText(replaceString(userModel.getEmail()));
        smsDesc.setText(replacePhone(userModel.getPhone()));
    }

    private void setBtnListeners(View view){

        backBtn.setOnClickListener(v -> {
            // Pops back to the login screen and keeps it on the stack, because inclusive is false.
            Navigation.findNavController(v).popBackStack(R.id.loginFragment, false);
        });

        cancel.setOnClickListener(v -> {
            Navigation.findNavController(v).popBackStack(R.id.loginFragment, false);
        });

        emailOption.setOnClickListener(v -> {
            channel = "email";
            Log.d("eeeeeeeeeeeeee", "email");
        });

        smsOption.setOnClickListener(v -> {
            channel = "sms";
            Log.d("eeeeeeeeeeee", "sms");
        });

        recover.setOnClickListener(v -> {
            // Disabled to block repeated requests while one is pending. The callbacks below enable
            // it again.
            recover.setEnabled(false);

            if (channel.equals("sms")) {

                ((UpdateNavigationComponents) activity).showProgressBar();

                getFireBaseCode();
            }else if(channel.equals("email")){

                // The result arrives through onSuccess or onError.
                presenter.resetPassword(activity,null, null, userModel.getEmail(), userModel.getNational_id(), channel);
            }
        });
    }

    private void getFireBaseCode(){

        // The full number is the saved dialing code followed by the phone number. Verification
        // times out after 60 seconds, and the callbacks are tied to the host activity.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(userModel.getCountry_code() + userModel.getPhone(), 60L, TimeUnit.SECONDS, activity, new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted(@NonNull PhoneAuthCredential phoneAuthCredential) {

                Log.d("completed", "onVerificationCompleted");

                // Only a credential without an SMS code leads anywhere here: it skips the verify
                // screen and goes straight to the new-password screen.
                if (phoneAuthCredential.getSmsCode() == null) {
                    ((UpdateNavigationComponents) activity).hideProgressBar();
                    recover.setEnabled(true);
                    Navigation.findNavController(view).navigate(R.id.newPasswordFragment);
                }
            }

            @Override
            public void onVerificationFailed(@NonNull FirebaseException e) {

                Log.d("errorcode", "onVerificationFailed:" + e.getMessage());

                ((UpdateNavigationComponents) activity).hideProgressBar();

                // onError enables the confirm button again and shows a generic server error in
                // place of the Firebase message.
                onError(getString(R.string.server_error), 0);
            }

            @Override
            public void onCodeSent(@NonNull String verificationId, @NonNull PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                ((UpdateNavigationComponents) activity).hideProgressBar();

                Log.d("oncodeSent", verificationId);
                Log.d("authcodesent", forceResendingToken.toString());

                verification_id = verificationId;
                resendingToken = forceResendingToken;

                // The verify screen receives both the channel and the Firebase verification id it
                // needs to check the code.
                Bundle bundle = new Bundle();
                bundle.putString("channel", channel);
                bundle.putString("verificationId", verificationId);

                recover.setEnabled(true);

                Navigation.findNavController(view).navigate(R.id.verifyFragment,bundle);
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

        // The email path passes only the channel, with no verification id.
        Bundle bundle = new Bundle();
        bundle.putString("channel", channel);
        recover.setEnabled(true);
        Navigation.findNavController(view).navigate(R.id.action_global_verify, bundle);
    }

    @Override
    public void onError(String err, int code) {

        recover.setEnabled(true);
        Toast.makeText(activity, err, Toast.LENGTH_LONG).show();
    }
}
