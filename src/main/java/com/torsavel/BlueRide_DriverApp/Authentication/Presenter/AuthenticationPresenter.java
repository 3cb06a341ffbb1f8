/*
 * Connects the authentication screen to AuthenticationInteractor. Each public action shows the
 * view's progress bar and starts one interactor call with the presenter itself as listener. Either
 * callback hides the progress bar before passing the result on to the view. Because the interactor
 * observes on the main thread, these view calls run on the UI thread.
 */
package com.torsavel.BlueRide_DriverApp.Authentication.Presenter;

import android.content.Context;

import com.torsavel.BlueRide_DriverApp.Authentication.Model.UpdateUser;
import com.torsavel.BlueRide_DriverApp.Authentication.View.AuthView;

public class AuthenticationPresenter implements AuthenticationInteractor.AuthenticationFinishedListener {


    private AuthView view;
    private AuthenticationInteractor interactor;


    public AuthenticationPresenter(AuthView view, AuthenticationInteractor interactor) {
        this.view = view;
        this.interactor = interactor;
    }


    public void login(Context context, String countryCode, String phone, String password) {
        view.showProgressBar();
        interactor.login(context, countryCode, phone, password, this);
    }

    /**
     * Looks the id up through getUserInfo; a national_id validation failure comes back as error
     * code 3.
     */
    public void matchId(Context context, String id) {
        view.showProgressBar();
        interactor.getUserInfo(context, id, this);
    }

    public void resetPassword(Context context, String countryCode, String phone, String email, String nationalId, String channel) {
        view.showProgressBar();
        interactor.resetPassword(context, countryCode, phone, email, nationalId, channel, this);
    }

    public void verifyCodeResetPasswod(Context context, String countryCode, String phone, String email, String nationalId, String channel, String code, String verificationId) {
        view.showProgressBar();
        interactor.verifyCodeResetPassword(context, countryCode, phone, email, nationalId, channel, code, verificationId, this);

    }

    public void newPassword(Context context, String token, String password, String confirmation_password) {
        view.showProgressBar();
        interactor.newPassword(context, token, password, confirmation_password, this);
    }

    public void changePassword(Context context, String old_password, String new_password) {
        view.showProgressBar();
        interactor.changePassword(context, old_password, new_password, this);
    }

    public void editUser(Context context, UpdateUser user, String imagePath) {
        view.showProgressBar();
        interactor.editUser(context, user, imagePath, this);
    }

    /**
     * Shared by every action and carrying no arguments, so the view cannot tell which request
     * finished; it should keep one request pending at a time.
     */
    @Override
    public void onSuccess() {
        view.hideProgressBar();
        view.onSuccess();
    }

    @Override
    public void onError(String message, int errorCode) {
        view.hideProgressBar();
        view.onError(message, errorCode);
    }


}
