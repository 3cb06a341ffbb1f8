/*
 * Collects a new password and its confirmation, checks both locally, and sends them with the saved
 * user's token to an AuthenticationPresenter, which answers through the AuthView callbacks.
 * Validation stops at the first failing check in this order: empty new password, empty
 * confirmation, then mismatch. Each failing check paints its field red and shows one shared
 * message. Back, cancel and a successful save all pop the back stack down to loginFragment.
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
import com.torsavel.BlueRide_DriverApp.Authentication.Model.UserModel;
import com.torsavel.BlueRide_DriverApp.Authentication.Presenter.AuthenticationInteractor;
import com.torsavel.BlueRide_DriverApp.Authentication.Presenter.AuthenticationPresenter;
import com.torsavel.BlueRide_DriverApp.R;
import com.torsavel.BlueRide_DriverApp.UpdateNavigationComponents;
import com.torsavel.BlueRide_DriverApp.Utils.UserPreference;

public class NewPasswordFragment extends Fragment implements AuthView {

    @BindView(R.id.new_password_layout_new_password)
    TextInputLayout new_password_layout;

    @BindView(R.id.new_password_et_new_password)
    EditText new_password;

    @BindView(R.id.confirm_new_password_layout_new_password)
    TextInputLayout confirm_new_password_layout;

    @BindView(R.id.confirm_new_password_et_new_password)
    EditText confirm_new_password;

    @BindView(R.id.back_btn_new_password)
    ImageButton back_btn;

    @BindView(R.id.save_btn_new_password)
    Button save_btn;

    @BindView(R.id.wrong_password_layout_new_password)
    LinearLayout wrong_password_layout;

    @BindView(R.id.wrong_credentials_new_password)
    TextView wrong_credentials;

    @BindView(R.id.cancel_btn)
    TextView cancel;

    private Activity activity;

    private View view;

    private UserModel userModel;

    private AuthenticationPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_new_password, container, false);

        activity = getActivity();

        ButterKnife.bind(this, view);

        // The saved profile supplies the token that validateField sends, so a profile is expected
        // to be stored before this screen opens.
        userModel = UserPreference.getSavedUserProfile(activity);

        presenter = new AuthenticationPresenter(this, new AuthenticationInteractor());

        // A null tint list removes the tint from the show/hide password icon, so the icon keeps
        // its own colours.
        new_password_layout.setPasswordVisibilityToggleTintList(null);

        confirm_new_password_layout.setPasswordVisibilityToggleTintList(null);

        setBtnListners(view);

        return view;
    }


    private void setBtnListners(View view) {

        // With inclusive false, popBackStack removes every destination above loginFragment and
        // leaves loginFragment itself on top.
        back_btn.setOnClickListener(v -> Navigation.findNavController(v).popBackStack(R.id.loginFragment, false));

        cancel.setOnClickListener(v -> Navigation.findNavController(v).popBackStack(R.id.loginFragment, false));

        save_btn.setOnClickListener(v -> validateField());

    }


    private void validateField() {

        if (new_password.getText().toString().isEmpty()) {

            setError(new_password_layout, R.string.fill_all_error);

            return;
        }

        // Clears the red state from the new-password field once it has text, before the
        // confirmation is checked.
        removeError(new_password_layout);

        if (confirm_new_password.getText().toString().isEmpty()) {

            setError(confirm_new_password_layout, R.string.fill_all_error);

            return;
        }

        // Compared as exact strings, so "abc" and "abc " count as different and both fields are
        // marked.
        if (!new_password.getText().toString().equals(confirm_new_password.getText().toString())) {

            setError(new_password_layout, R.string.password_not_mantching);

            setError(confirm_new_password_layout, R.string.password_not_mantching);

            return;

        }

        // Both fields are cleared here because an earlier mismatch may have marked both.
        removeError(new_password_layout);

        removeError(confirm_new_password_layout);

        // Both values are sent, although they are equal at this point.
        presenter.newPassword(activity, userModel.getToken()
                , new_password.getText().toString(), confirm_new_password.getText().toString());

    }


    /**
     * Shows the given text in the shared message area and paints one field with the error
     * background; the overload below does the same with a plain string instead of a resource id.
     */
    private void setError(View view, int textResId) {

        wrong_password_layout.setVisibility(View.VISIBLE);
        wrong_credentials.setText(textResId);
        view.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_error_input));

    }

    private void setError(View view, String text) {

        wrong_password_layout.setVisibility(View.VISIBLE);
        wrong_credentials.setText(text);
        view.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_error_input));

    }

    /**
     * Hides the shared message for every field, not just this one; for example, clearing the
     * new-password field also hides a message shown for the confirmation.
     */
    private void removeError(View view) {

        wrong_password_layout.setVisibility(View.GONE);
        view.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_input_toggle));

    }

    /**
     * The host activity must implement UpdateNavigationComponents, or the cast throws
     * ClassCastException.
     */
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

        // No clicked view is at hand in this callback, so the NavController is found from the
        // fragment's root view.
        Navigation.findNavController(view).popBackStack(R.id.loginFragment, false);
    }

    /**
     * errorCode is not used here. Every error is shown as a toast.
     */
    @Override
    public void onError(String error, int errorCode) {

        Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
    }


}
