/*
 * Shows the stored user profile read from UserPreference: image, name, email, phone and ID number.
 * Each one is set only when its stored value is non-null, so the layout's default text stays
 * otherwise. The fragment also turns on the bottom navigation and navigation drawer through the
 * host activity. Its buttons lead to the change-password and edit-profile destinations and open a
 * language bottom sheet. The profile is read each time the view is created, so changes saved
 * elsewhere appear when the view is next built.
 */
package com.torsavel.BlueRide_DriverApp.Authentication.View;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torsavel.BlueRide_DriverApp.Authentication.Model.UserModel;
import com.torsavel.BlueRide_DriverApp.R;
import com.torsavel.BlueRide_DriverApp.UpdateNavigationComponents;
import com.torsavel.BlueRide_DriverApp.Utils.Constant;
import com.torsavel.BlueRide_DriverApp.Utils.UserPreference;

public class ProfileFragment extends Fragment {

    @BindView(R.id.edit_profile)
    ImageButton edit_btn;

    @BindView(R.id.profile_img_profile)
    SimpleDraweeView profile_img;

    @BindView(R.id.name_title_profile)
    TextView name;

    @BindView(R.id.role_title_profile)
    TextView role;

    @BindView(R.id.email_profile)
    TextView email;

    @BindView(R.id.phone_number_profile)
    TextView phone;

    @BindView(R.id.id_number_profile)
    TextView id_number;

    @BindView(R.id.change_password_profile)
    TextView change_password_btn;

    @BindView(R.id.change_language_profile)
    TextView change_language;

    View view;

    private UserModel userModel;

    Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_profile, container, false);

        activity = getActivity();

        ButterKnife.bind(this, view);

        // Loaded before initializeView, which calls getters on it directly, so a stored profile
        // must exist when this screen opens.
        userModel = UserPreference.getSavedUserProfile(activity);

        setBtnListeners();

        initializeView();

        ((UpdateNavigationComponents) activity).enableBottomNav();

        ((UpdateNavigationComponents) activity).enableNavDrawer();

        UserPreference.getUserLanguage(activity);

        return view;
    }

    private void initializeView() {

        if (userModel.getImage_path() != null) {

            Uri imagePath = Uri.parse(userModel.getImage_path());
            // The stored path is joined to Constant.BASE_IMAGE_URL as text; a parsed Uri prints
            // back its original string, so a stored "img/a.png" ends up just after the base URL.
            profile_img.setImageURI(Constant.BASE_IMAGE_URL + imagePath);
        }

        // The same null check guards each text field, so a missing value leaves that view's layout
        // text as it was.
        if (userModel.getName() != null) {

            name.setText(userModel.getName());
        }

        if (userModel.getEmail() != null) {

            email.setText(userModel.getEmail());
        }

        if (userModel.getPhone() != null) {

            phone.setText(userModel.getPhone());
        }

        if (userModel.getNational_id() != null) {

            id_number.setText(userModel.getNational_id());
        }

    }

    private void setBtnListeners() {
        change_password_btn.setOnClickListener(view -> Navigation.findNavController(view).navigate(R.id.action_to_change_password));

        edit_btn.setOnClickListener(view -> Navigation.findNavController(view).navigate(R.id.action_to_edit_profile));
        change_language.setOnClickListener(view -> {
            // A new bottom sheet is created for each tap and shown through the fragment manager.
            ChangeLanguageBSheet fragment = new ChangeLanguageBSheet();
            getFragmentManager().beginTransaction().add(fragment, "changeLanguageBottomSheet");
            fragment.show(getFragmentManager(), fragment.getTag()
            );
        });
    }
}
