/*
 * Asks the driver for an ID number, checks locally only that it is not empty, and hands it to an
 * AuthenticationPresenter, which answers through the AuthView callbacks below. The continue button
 * is disabled when a request goes out and turned back on in both onSuccess and onError, so further
 * taps send nothing until a callback arrives. On success the activity's NavController moves to the
 * next destination; an error with code 3 goes to the inline message and red field border, and any
 * other error shows as a toast.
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torsavel.BlueRide_DriverApp.Authentication.Presenter.AuthenticationInteractor;
import com.torsavel.BlueRide_DriverApp.Authentication.Presenter.AuthenticationPresenter;
import com.torsavel.BlueRide_DriverApp.R;
import com.torsavel.BlueRide_DriverApp.UpdateNavigationComponents;

public class MatchingIdFragment extends Fragment implements AuthView {

    @BindView(R.id.id_number_matching_id)
    EditText idNumber;

    @BindView(R.id.wrong_credentials_matching_id)
    TextView wrongCredintials;

    @BindView(R.id.continue_btn_matching_id)
    Button continueBtn;

    @BindView(R.id.cancel_btn)
    TextView cancel;

    private Activity activity;

    private NavController navController;

    private AuthenticationPresenter presenter;

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.matching_id, container, false);

        activity = getActivity();

        ButterKnife.bind(this, view);

        continueBtn.setEnabled(true);

        setBtnListeners(view);

        // The controller is taken from the activity's main nav host, not from this fragment's
        // view, and onSuccess checks it for null before navigating.
        navController = Navigation.findNavController(activity, R.id.main_nav_host_fragment);

        // A new presenter is built each time the view is created, with this fragment as the view
        // it reports to.
        presenter = new AuthenticationPresenter(this, new AuthenticationInteractor());

        return view;
    }
    private void setBtnListeners(View view) {

        continueBtn.setOnClickListener(v -> {

            validateField();
        });

        cancel.setOnClickListener(v -> Navigation.findNavController(view).navigateUp());
    }

    /**
     * Runs on each continue tap; an empty field stops here and nothing is sent to the presenter.
     */
    private void validateField() {

        // Only emptiness is tested, so input such as " " passes and is sent exactly as typed.
        if (idNumber.getText().toString().isEmpty()) {

            setError(idNumber);

                return;
        }

        removeError(idNumber);

        wrongCredintials.setVisibility(View.GONE);

        // Disabled before the request so a second tap can't send a duplicate; both onSuccess and
        // onError enable it again.
        continueBtn.setEnabled(false);

        presenter.matchId(activity ,idNumber.getText().toString());

    }

    /**
     * Shows the shared message view with the empty-field text and paints the given field with the
     * error background.
     */
    private void setError(View view) {

        wrongCredintials.setVisibility(View.VISIBLE);
        wrongCredintials.setText(R.string.empty_field);
        view.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_error_input));

    }
    /**
     * Hides the shared message and puts back the normal field background.
     */
    private void removeError(View view) {

        wrongCredintials.setVisibility(View.GONE);
        view.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_input_toggle));

    }

    /**
     * The host activity must implement UpdateNavigationComponents, or this cast throws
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

        removeError(idNumber);

        wrongCredintials.setVisibility(View.GONE);

        if (navController != null)
            navController.navigate(R.id.action_match_id_to_choose);

        // Enabled again after navigating, as in onError, so the button is never left disabled.
        continueBtn.setEnabled(true);

    }

    @Override
    public void onError(String error, int errorCode) {


        continueBtn.setEnabled(true);

        // Error code 3 is shown inline under the field, others as a toast
        if (errorCode == 3){

            // setError writes the empty-field text first; the next line replaces it with the
            // presenter's message and leaves the red border in place.
            setError(idNumber);
            wrongCredintials.setText(error);

        }else {

            Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
        }


    }


}
