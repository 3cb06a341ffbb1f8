// Stand-in for Firebase Auth's PhoneAuthProvider (not served by any registry here): sends no SMS,
// answers on the main thread with a verification id made from the number, or fails for a number
// that is not '+' followed by 8-15 digits.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseException;

import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {

    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (phoneNumber != null && phoneNumber.matches("\\+\\d{8,15}")) {
                callbacks.onCodeSent("verification-" + phoneNumber.substring(1), new ForceResendingToken());
            } else {
                callbacks.onVerificationFailed(new FirebaseException("The format of the phone number provided is incorrect. Please enter the phone number in E.164 format."));
            }
        });
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException exception);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    public static class ForceResendingToken {
    }
}
