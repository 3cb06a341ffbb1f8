/*
 * Lets the signed-in driver edit name, email and phone, starting from the profile saved in
 * UserPreference, and sends the changes through AuthenticationPresenter.editUser. Changing the
 * picture follows a longer path: a storage permission check, then the system image picker, then
 * the picked file's path is stored in the static Utilities.SHARED_IMG_PATH and the app navigates
 * to a crop screen. When this fragment shows again, onResume previews whatever path that static
 * holds, and the save request carries the same path. The presenter reports back through the
 * AuthView callbacks, and onSuccess clears the shared path before going to the profile screen. The
 * host activity must implement UpdateNavigationComponents, because the fragment casts to it for
 * the progress bar and to disable the bottom nav and drawer.
 */
package com.torsavel.BlueRide_DriverApp.Authentication.View;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.hbb20.CountryCodePicker;
import com.torsavel.BlueRide_DriverApp.Authentication.Model.UpdateUser;
import com.torsavel.BlueRide_DriverApp.Authentication.Model.UserModel;
import com.torsavel.BlueRide_DriverApp.Authentication.Presenter.AuthenticationInteractor;
import com.torsavel.BlueRide_DriverApp.Authentication.Presenter.AuthenticationPresenter;
import com.torsavel.BlueRide_DriverApp.R;
import com.torsavel.BlueRide_DriverApp.UpdateNavigationComponents;
import com.torsavel.BlueRide_DriverApp.Utils.Constant;
import com.torsavel.BlueRide_DriverApp.Utils.UserPreference;
import com.torsavel.BlueRide_DriverApp.Utils.Utilities;

import java.io.File;

public class EditProfileFragment extends Fragment implements AuthView {

    View view;
    Activity activity;

    @BindView(R.id.back_btn_edit_profile)
    ImageButton back_btn;

    @BindView(R.id.save_btn_edit_profile)
    Button save_btn;

    @BindView(R.id.add_img_btn_edit_profile)
    ImageButton add_img;

    @BindView(R.id.profile_image_edit_profile)
    SimpleDraweeView profile_img;

    @BindView(R.id.name_edit_profile)
    TextView name;

    @BindView(R.id.email_edit_profile)
    TextView email;

    @BindView(R.id.country_code_edit_profile)
    CountryCodePicker country_code;

    @BindView(R.id.phone_number_edit_profile)
    TextView phone;

    @BindView(R.id.id_number_edit_profile)
    TextView id_number;

    @BindView(R.id.wrong_credentials_edit_profile)
    TextView wrong_credentials;

    boolean update_image = false;
    /**
     * Set when a text field differs from the saved profile or an image path was picked. Nothing in
     * this class sets it back to false, so once true it stays true for this fragment instance.
     */
    boolean update_user = false;
    boolean wait = false;

    AuthenticationPresenter presenter;

    /**
     * A single request object that is filled in place across save attempts and handed to the
     * presenter.
     */
    UpdateUser updateUser;

    /**
     * The saved profile. Field values are compared against it to detect edits, and the national id
     * is always taken from it.
     */
    UserModel user;

    /**
     * Holds the file path read from the media store. A null or empty path means no usable pick.
     */
    private String imagePath = "";

    private Uri imageUri = null;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        activity = getActivity();

        // Must run before setBtnListeners and initializeView, which both use the bound view
        // fields.
        ButterKnife.bind(this, view);

        presenter = new AuthenticationPresenter(this, new AuthenticationInteractor());

        // A null saved profile would make initializeView fail on its first getter.
        user = UserPreference.getSavedUserProfile(activity);

        updateUser = new UpdateUser();

        setBtnListeners();

        initializeView();

        // The national id is shown read-only. validateFields sends the saved value, not this
        // field's text.
        id_number.setEnabled(false);

        ((UpdateNavigationComponents) activity).disableBottomNav();
        ((UpdateNavigationComponents) activity).disableNavDrawer();

        return view;
    }

    private void setBtnListeners() {
        back_btn.setOnClickListener(v -> {
            Navigation.findNavController(view).navigateUp();
        });

        save_btn.setOnClickListener(v -> {
            validateFields();
        });

        add_img.setOnClickListener(v -> {
            Log.d("clicked", "add image");
            handleProfilePictureChange();
        });
    }

    private void initializeView(){

        // The stored image path is relative and is appended to the base URL to build the full
        // address that is loaded.
        profile_img.setImageURI(Uri.parse(Constant.BASE_IMAGE_URL + user.getImage_path()));

        // Strips the plus sign and parses the rest as the dialing code, so "+20" becomes 20. A
        // code with non-digit characters makes parseInt throw NumberFormatException.
        country_code.setCountryForPhoneCode(Integer.parseInt(user.getCountry_code().replace("+", "")));
        name.setText(user.getName());
        email.setText(user.getEmail());
        phone.setText(user.getPhone());
        id_number.setText(user.getNational_id());
    }


    /**
     * Checks name, email and phone in that order and stops at the first empty one, marking only
     * that field. A non-empty field whose text differs from the saved profile is copied into
     * updateUser and raises update_user.
     */
    private void validateFields(){

        if (name.getText().toString().isEmpty()){
            setError(name, 0);
            return;
        }

        removeError(name);

        if (!name.getText().toString().equals(user.getName())){
            updateUser.setName(name.getText().toString());
            update_user = true;
        }

        if (email.getText().toString().isEmpty()){
            setError(email, 0);
            return;
        }

        removeError(email);

        if (!email.getText().toString().equals(user.getEmail())){
            updateUser.setEmail(email.getText().toString());
            update_user = true;
        }

        if (phone.getText().toString().isEmpty()){
            setError(phone, 0);
            return;
        }

        removeError(phone);


        if (!phone.getText().toString().equals(user.getPhone())){
            updateUser.setPhone(phone.getText().toString());
            update_user = true;
        }

        // When anything changed, all three current values are written again, together with the
        // country code, saved national id, fixed role and platform, so the request always carries
        // the full set.
        if (update_user) {
            updateUser.setName(name.getText().toString());
            updateUser.setEmail(email.getText().toString());
            updateUser.setPhone(phone.getText().toString());
            updateUser.setCountry_code(country_code.getSelectedCountryCodeWithPlus());
            updateUser.setNational_id(user.getNational_id());
            updateUser.setLogin_as("bus_driver");
            updateUser.setPlatform(Constant.PLATFORM);
            // The image path may be null when no picture was picked or after an earlier success
            // cleared it.
            presenter.editUser(activity, updateUser, Utilities.SHARED_IMG_PATH);
        }else{
            Toast.makeText(activity, getString(R.string.you_did_not_update_any_thing), Toast.LENGTH_SHORT).show();
        }
    }

    private void handleProfilePictureChange() {

        // When permission is missing, a request starts instead, and onRequestPermissionsResult
        // opens the picker if access is granted.
        if (checkStoragePermission()) {
            performCameraAndGalleyAction();
        }
    }

    /**
     * Returns true only when read access is already granted. Otherwise it either shows a rationale
     * dialog that requests access on OK, or requests access directly, and then returns false.
     */
    private boolean checkStoragePermission() {
        int permission = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {

                showExplanation(getString(R.string.permission_needed), getResources().getString(R.string.picture_permission_explanation), Manifest.permission.READ_EXTERNAL_STORAGE, Constant.REQUEST_PERMISSION_EXTERNAL_STORAGE);
            } else {
                requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Constant.REQUEST_PERMISSION_EXTERNAL_STORAGE);
            }
            return false;
        }
        return true;
    }

    private void showExplanation(String title, String message, final String permission, final int permissionRequestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermission(permission, permissionRequestCode);
                    }
                });

        builder.create().show();
    }

    private void requestPermission(String permission, int permissionRequestCode) {

        // Uses the fragment's own requestPermissions so the answer arrives in this fragment's
        // onRequestPermissionsResult.
        requestPermissions(new String[]{permission}, permissionRequestCode);
    }

    private void performCameraAndGalleyAction() {
        // The picked image comes back to onActivityResult under RESULT_LOAD_IMAGE.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), Constant.RESULT_LOAD_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("Edit Profile", "onActivityResult");

        // Other request codes and cancelled picks are ignored, and the previous state is kept.
        if (requestCode == Constant.RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK) {
            Uri selectedImageURI = data.getData();

            // Asks the media store for the file-system path column of the picked item.
            String[] filePathColumns = {MediaStore.Images.Media.DATA};

            Cursor cursor = activity.getContentResolver().query(selectedImageURI, filePathColumns, null, null, null);

            if (cursor == null){
              return;
            }

            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumns[0]);

            // Reads the path from the first row. It can be null, which the check below filters
            // out.
            imagePath = cursor.getString(columnIndex);

            cursor.close();

            if (imagePath != null && !(imagePath.isEmpty())) {
                Log.i("Edit Profile", imagePath);

                // Stored in the shared static so the crop screen and onResume can both reach it.
                Utilities.SHARED_IMG_PATH = imagePath;

                update_image = true;

                // Makes the next save send a request even when none of the text fields changed.
                update_user = true;

                Navigation.findNavController(view).navigate(R.id.imageCropFragment);


            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results for other request codes are ignored.
        if (requestCode == Constant.REQUEST_PERMISSION_EXTERNAL_STORAGE) {
            // Check if the only required permission has been granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission has been granted
                Toast.makeText(getContext(), getResources().getString(R.string.permission_granted), Toast.LENGTH_SHORT).show();

                // Opens the picker right away so the user does not have to tap the add button
                // again.
                performCameraAndGalleyAction();
            } else {
                // Permission request was denied.

                if (!shouldShowRequestPermissionRationale(permissions[0])) {
                    // When the system will no longer show a rationale, as after "don't ask again",
                    // the same denial toast appears as in the other branch.
                    Toast.makeText(activity, getResources().getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                }else {
                    //denied
                    if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[0])) {
                        Toast.makeText(getContext(), getResources().getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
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
        // Cleared so that onResume and later saves do not reuse an image that was already sent.
        Utilities.SHARED_IMG_PATH = null;
        Toast.makeText(activity, getString(R.string.success_update), Toast.LENGTH_SHORT).show();
        Navigation.findNavController(view).navigate(R.id.action_to_profile_from_edit);
    }

    @Override
    public void onError(String err, int code) {
        Toast.makeText(activity, err, Toast.LENGTH_SHORT).show();
    }

    /**
     * Type 1 also shows the banner text. Every call in this class passes 0, so only the field
     * background turns to the error style and the toast appears.
     */
    private void setError(View view, int type){

        if (type == 1){
            wrong_credentials.setVisibility(View.VISIBLE);
            wrong_credentials.setText(R.string.fill_all_error);
        }

        view.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_error_input));
        Toast.makeText(activity, R.string.fill_all_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Hides the banner and restores the normal background for the given field.
     */
    private void removeError(View view){

        wrong_credentials.setVisibility(View.GONE);
        view.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_input_toggle));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs when the fragment comes back from the crop screen, previewing the local file. The
        // path is null if nothing was picked or after a successful save.
        if (Utilities.SHARED_IMG_PATH != null) {
            Uri image = Uri.fromFile(new File(Utilities.SHARED_IMG_PATH));

            profile_img.setImageURI(image);
        }
    }
}
