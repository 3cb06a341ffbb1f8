/*
 * Runs the driver login screen, from checking the input fields to passing the credentials to
 * AuthenticationPresenter. onCreateView binds the layout's views with Butter Knife and hides the
 * host activity's bottom navigation and drawer. It then wires the buttons and creates the
 * presenter with this fragment as its AuthView. A login tap checks that the fields are filled in,
 * then passes the selected dial code, phone number and password to presenter.login. The presenter
 * answers through the AuthView callbacks, which drive the host's progress bar, move on to home on
 * success, and show inline or toast errors by error code.
 */
package com.torsavel.BlueRide_DriverApp.Authentication.View;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;
import com.torsavel.BlueRide_DriverApp.Authentication.Presenter.AuthenticationInteractor;
import com.torsavel.BlueRide_DriverApp.Authentication.Presenter.AuthenticationPresenter;
import com.torsavel.BlueRide_DriverApp.R;
import com.torsavel.BlueRide_DriverApp.UpdateNavigationComponents;

public class AuthFragment extends Fragment implements AuthView {

    private View view;
    private Activity activity;
    @BindView(R.id.login_root)
    ConstraintLayout root;
    @BindView(R.id.country_code_login)
    CountryCodePicker country_code;
    @BindView(R.id.phone_number_login)
    EditText phone_number;
    @BindView(R.id.password_layout_login)
    TextInputLayout password_layout;
    @BindView(R.id.password_login)
    EditText password;
    @BindView(R.id.forget_password_login)
    TextView forget_password_btn;
    @BindView(R.id.wrong_credentials_login)
    TextView wrong_credentials;
    @BindView(R.id.login_btn_login)
    Button login_btn;
    private AuthenticationPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_login, container, false);
        ButterKnife.bind(this,view);
        // The host activity is cast to UpdateNavigationComponents here and in the progress-bar
        // callbacks, so any activity hosting this fragment must implement that interface or these
        // casts throw ClassCastException.
        activity = getActivity();
        ((UpdateNavigationComponents)activity).disableBottomNav();
        ((UpdateNavigationComponents)activity).disableNavDrawer();
        setBtnListeners(view);
        // The presenter is created after binding, so by the time it calls back into this view,
        // every bound field is set.
        presenter = new AuthenticationPresenter(this,new AuthenticationInteractor());
        // Passing null clears any tint on the password show/hide icon, so the icon draws in its
        // own colours.
        password_layout.setPasswordVisibilityToggleTintList(null);
        return view;
    }

    private void setBtnListeners(View v){
        login_btn.setOnClickListener(view -> validateFields());
        // The NavController is found from the clicked view, which belongs to this fragment's
        // hierarchy.
        forget_password_btn.setOnClickListener(view -> Navigation.findNavController(view).navigate(R.id.matchingIdFragment));

    }

    /**
     * Fields are checked in order, phone first, and the method stops at the first empty one, so
     * only one field is marked at a time. An empty phone field leaves the password field's look as
     * it was. Only zero-length text counts as empty, so a field holding just spaces passes and is
     * sent on.
     */
    private void validateFields(){
        if (phone_number.getText().toString().isEmpty()){
            setError(phone_number);
            return;
        }else {
            removeError(phone_number);
        }

        if (password.getText().toString().isEmpty()){
            setError(password_layout);
            return;
        }else {
            removeError(password_layout);
        }

        // The shared error label is hidden before the request so that a message from an earlier
        // attempt does not stay on screen while this one runs.
        wrong_credentials.setVisibility(View.GONE);
        // getSelectedCountryCodeWithPlus gives the dial code with a leading plus, and it is passed
        // apart from the number rather than joined to it.
        presenter.login(activity,country_code.getSelectedCountryCodeWithPlus(),phone_number.getText().toString(),password.getText().toString());
    }

    /**
     * Every field shares one error label, which this sets to the generic fill-all message and
     * shows. The given view gets the error background.
     */
    private void setError(View editText) {
        wrong_credentials.setVisibility(View.VISIBLE);
        wrong_credentials.setText(R.string.fill_all_error);
        editText.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_error_input));
    }

    /**
     * Hiding the shared label here clears the message for all fields, not only the one whose
     * background is reset.
     */
    private void removeError(View editText) {
        wrong_credentials.setVisibility(View.GONE);
        editText.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_input_toggle));
    }

    @Override
    public void showProgressBar() {
        ((UpdateNavigationComponents)activity).showProgressBar();
    }

    @Override
    public void hideProgressBar() {
        ((UpdateNavigationComponents)activity).hideProgressBar();
    }

    @Override
    public void onSuccess() {
        removeError(phone_number);
        removeError(password_layout);
        // With inclusive true, fragmentHomeTrip and everything above it is popped if it is on the
        // back stack, and then the login-to-home action runs.
        Navigation.findNavController(view).popBackStack(R.id.fragmentHomeTrip,true);
        Navigation.findNavController(view).navigate(R.id.action_login_to_home);
    }

    /**
     * Error codes map to displays: -1 gives a short toast and 2 a long toast, both with the given
     * text. 3 marks the phone, password and country fields and shows the text in the label. 0
     * shows the user-blocked string and ignores the text. Any other code shows nothing.
     */
    @Override
    public void onError(String error, int errorCode) {
        if (errorCode==-1){
            Toast.makeText(activity,error,Toast.LENGTH_SHORT).show();
        }else if (errorCode==3){
            setError(phone_number);
            setError(password_layout);
            setError(country_code);
            // The fill-all text that setError wrote is replaced by the message passed in, and the
            // label stays visible.
            wrong_credentials.setText(error);
        }else if (errorCode==2){
            Toast.makeText(activity,error,Toast.LENGTH_LONG).show();
        }else if (errorCode==0){
            Toast.makeText(activity, getString(R.string.user_blocked),Toast.LENGTH_SHORT).show();
        }
    }
}
