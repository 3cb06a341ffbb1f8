/*
 * Runs the change-password screen and acts as the AuthView for the same presenter the login screen
 * uses. onCreateView binds the views and creates the presenter. It clears the tint on the three
 * password toggles, wires the back and save buttons, and hides the host's bottom navigation and
 * drawer. Save checks the three fields in order and that the new and confirm entries match, then
 * calls presenter.changePassword with the activity, the current password and the new password.
 * Success shows a toast and goes to the profile. Error code 1 marks the current-password field
 * inline, and every other code shows a toast.
 */
package com.torsavel.BlueRide_DriverApp.Authentication.View;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.torsavel.BlueRide_DriverApp.Authentication.Presenter.AuthenticationInteractor;
import com.torsavel.BlueRide_DriverApp.Authentication.Presenter.AuthenticationPresenter;
import com.torsavel.BlueRide_DriverApp.R;
import com.torsavel.BlueRide_DriverApp.UpdateNavigationComponents;

public class ChangePasswordFragment extends Fragment implements AuthView {

    private View view;
    private Activity activity;

    @BindView(R.id.current_password_layout_change_password)
    TextInputLayout current_password_layout;
    @BindView(R.id.current_password_change_password)
    EditText current_password;
    @BindView(R.id.new_password_layout_change_password)
    TextInputLayout new_password_layout;
    @BindView(R.id.new_password_change_password)
    EditText new_password;
    @BindView(R.id.confirm_new_password_layout_change_password)
    TextInputLayout confirm_new_password_layout;
    @BindView(R.id.confirm_new_password_change_password)
    EditText confirm_new_password;
    @BindView(R.id.back_btn_change_password)
    ImageButton back_btn;
    @BindView(R.id.save_btn_change_password)
    Button save_btn;
    @BindView(R.id.wrong_password_layout_change_password)
    LinearLayout wrong_password_layout;
    @BindView(R.id.wrong_credentials_change_password)
    TextView wrong_credentials;
    private AuthenticationPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_change_password, container, false);
        activity = getActivity();
        ButterKnife.bind(this, view);
        // The presenter is built after binding, so its callbacks can use every bound view.
        presenter = new AuthenticationPresenter(this,new AuthenticationInteractor());
        // Null tint lists leave each show/hide icon in its own colours.
        current_password_layout.setPasswordVisibilityToggleTintList(null);
        new_password_layout.setPasswordVisibilityToggleTintList(null);
        confirm_new_password_layout.setPasswordVisibilityToggleTintList(null);
        setBtnListeners(view);
        ((UpdateNavigationComponents)activity).disableBottomNav();
        ((UpdateNavigationComponents)activity).disableNavDrawer();
        return view;
    }

    private void setBtnListeners(View v) {
        // The back button uses the root view passed in to find the NavController, not the clicked
        // view.
        back_btn.setOnClickListener(view -> Navigation.findNavController(v).navigateUp());
        save_btn.setOnClickListener(view -> validateFields());
    }

    /**
     * Checks stop at the first problem, so one message shows at a time. Empty means zero-length
     * text, and whitespace passes. The match check is exact, case-sensitive string equality. For
     * example, new "abc" and confirm "abc " do not match, so both fields get the not-matching
     * message.
     */
    private void validateFields() {
        if (current_password.getText().toString().isEmpty()) {
            setError(current_password_layout, R.string.fill_all_error);
            return;
        }else {
            removeError(current_password_layout);
        }
        if (new_password.getText().toString().isEmpty()) {
            setError(new_password_layout, R.string.fill_all_error);
            return;
        }else {
            removeError(new_password_layout);
        }
        if (confirm_new_password.getText().toString().isEmpty()) {
            setError(confirm_new_password_layout, R.string.fill_all_error);
            // An empty confirm field is marked without first clearing anything, so backgrounds set
            // by earlier passes stay as they were.
            return;
        }
        if (!new_password.getText().toString().equals(confirm_new_password.getText().toString())){
            setError(new_password_layout, R.string.password_not_mantching);
            setError(confirm_new_password_layout, R.string.password_not_mantching);
            return;
        }else {
            // Both new-password fields are cleared only once they are known to match, which also
            // removes a not-matching mark from an earlier tap.
            removeError(new_password_layout);
            removeError(confirm_new_password_layout);
        }
        // Only the current and new passwords are passed on. The confirm field exists only for the
        // match check above.
        presenter.changePassword(activity,current_password.getText().toString(),new_password.getText().toString());
    }

    /**
     * Takes a string resource id for the local checks. The overload below takes literal text from
     * the presenter. Both show the shared message container and give the field the error
     * background.
     */
    private void setError(View layout, int error) {
        wrong_password_layout.setVisibility(View.VISIBLE);
        wrong_credentials.setText(error);
        layout.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_error_input));
    }

    private void setError(View layout, String error) {
        wrong_password_layout.setVisibility(View.VISIBLE);
        wrong_credentials.setText(error);
        layout.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_error_input));
    }

    /**
     * Hiding the shared container removes the message for all fields, even if another field still
     * has the error background.
     */
    private void removeError(View layout) {
        wrong_password_layout.setVisibility(View.GONE);
        layout.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_input_toggle));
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
        Toast.makeText(activity,getString(R.string.success_update),Toast.LENGTH_SHORT).show();
        // A confirmation toast is shown first, and then the screen moves on through the action to
        // the profile.
        Navigation.findNavController(view).navigate(R.id.action_to_profile);
    }

    @Override
    public void onError(String error, int errorCode) {
        // Code 1 puts the message under the fields and marks the current-password field. Every
        // other code, including unknown ones, falls through to a short toast.
        if (errorCode==1) {
            setError(current_password_layout,error);
        }else {
            Toast.makeText(activity,error,Toast.LENGTH_SHORT).show();
        }
    }
}
