/*
 * Shows a notification's images in a swipeable pager and lets the user save or share what is on
 * screen. The arguments supply the message and the starting page, and the adapter is built from
 * the message's image list. Saving and sharing both capture the root layout as a bitmap with the
 * buttons hidden, then restore the buttons. Saving writes a PNG under the public Pictures folder
 * once storage permission is held. Sharing writes a fixed cache file and offers it through a
 * FileProvider content URI.
 */
package com.torsavel.BlueRide_DriverApp.Notification.View;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torsavel.BlueRide_DriverApp.Notification.Adapter.CustomViewPager;
import com.torsavel.BlueRide_DriverApp.Notification.Adapter.ViewPagerAdapter;
import com.torsavel.BlueRide_DriverApp.Notification.Model.NotificationModel;
import com.torsavel.BlueRide_DriverApp.R;
import com.torsavel.BlueRide_DriverApp.Utils.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class ImagePreviewFragment extends DialogFragment {

    @BindView(R.id.custom_view_pager)
    CustomViewPager viewPager;
    @BindView(R.id.exit_button_ib)
    ImageButton exitButton;
    @BindView(R.id.share_button_ib)
    ImageButton share;
    @BindView(R.id.download_button_ib)
    ImageButton download;
    @BindView(R.id.root_image_preview)
    ConstraintLayout root;
    private ViewPagerAdapter adapter;
    private String path;
    private int pos;
    /**
     * Cached in onCreateView because the click handlers, toasts, file paths and share intent all
     * use it later.
     */
    private Activity activity;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.image_preview_dialoug, container, false);
        ButterKnife.bind(this, view);
        activity = getActivity();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() must be non-null; the caller has to supply "position" and a Serializable
        // NotificationModel under "images".
        path = getArguments().getString("path");
        pos = getArguments().getInt("position");
        notification = (NotificationModel) getArguments().getSerializable("images");

        // Must follow reading the arguments, since the adapter is built from notification.
        initviewPager();

        // Closes the preview by navigating up in the activity's main nav host.
        exitButton.setOnClickListener(v ->
                Navigation.findNavController(activity, R.id.main_nav_host_fragment).navigateUp()
        );

        // When permission is missing, nothing is saved now; the save runs from
        // onRequestPermissionsResult once the permission is granted.
        download.setOnClickListener(v -> {
            if (checkStoragePermission()) {
                downloadImge();
            }
        });

        // Sharing asks for no permission because the file goes into the app's own cache directory.
        share.setOnClickListener(v -> {
            shareImage();
        });
    }

    private void initviewPager() {
        adapter = new ViewPagerAdapter(notification.getImageModel(), activity);
        viewPager.setAdapter(adapter);
        // Opens on the page index passed as "position".
        viewPager.setCurrentItem(pos);
    }

    private boolean checkStoragePermission() {
        // Returns true only when the permission is already held. Otherwise it starts a request,
        // with or without a rationale dialog, and returns false.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                // The rationale dialog requests the permission only when OK is pressed; dismissing
                // the dialog starts no request.
                this.showExplanation(getString(R.string.permission_needed),
                        getResources().getString(R.string.picture_permission_explanation_image),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Constant.REQUEST_PERMISSION_EXTERNAL_STORAGE);
            } else {
                // No explanation needed, we can request the permission.
                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Constant.REQUEST_PERMISSION_EXTERNAL_STORAGE);
            }
            // REQUEST_PERMISSION_EXTERNAL_STORAGE links this request to the matching case in
            // onRequestPermissionsResult.
            return false;
        } else
            return true;
    }

    /**
     * Explain the reason by showing dialog box
     */
    private void showExplanation(String title,
                                 String message,
                                 final String permission,
                                 final int permissionRequestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        requestPermission(permission, permissionRequestCode);
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void requestPermission(String permissionName, int permissionRequestCode) {
        // Calling the fragment's own requestPermissions routes the result to this fragment's
        // onRequestPermissionsResult.
        requestPermissions(new String[]{permissionName}, permissionRequestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case Constant.REQUEST_PERMISSION_EXTERNAL_STORAGE: {
                // An empty grantResults means the request was cancelled, and that case falls to
                // the denial branch.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    downloadImge();

                } else {
                    // No rationale after a denial means the user chose not to be asked again;
                    // a cancelled request has no permission to ask about and gets the same toast.
                    if (permissions.length == 0 || !shouldShowRequestPermissionRationale(permissions[0])) {
                        Toast.makeText(activity, getResources().getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])) {
                        Toast.makeText(getContext(), getResources().getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    private void downloadImge() {
        // The buttons are hidden first so the capture shows only the content. They are shown again
        // afterwards whether or not the save worked.
        exitButton.setVisibility(View.GONE);
        share.setVisibility(View.GONE);
        download.setVisibility(View.GONE);
        root.setDrawingCacheEnabled(true);
        root.buildDrawingCache(true);
        // The bitmap is taken from the drawing cache before setDrawingCacheEnabled(false), which
        // releases that cache.
        Bitmap bitmap = Bitmap.createBitmap(root.getDrawingCache());
        root.setDrawingCacheEnabled(false);

        if (saveImage(bitmap)) {
            Toast.makeText(activity, R.string.image_saved_to, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, R.string.image_not_saved, Toast.LENGTH_SHORT).show();
        }

        share.setVisibility(View.VISIBLE);
        download.setVisibility(View.VISIBLE);
        exitButton.setVisibility(View.VISIBLE);

    }

    private boolean saveImage(Bitmap finalBitmap) {


        // The file name is the message title followed by Date.toString(), plus ".png".
        Date date = new Date();
        DateFormat.format("yyyy-MM-dd_hh:mm:ss", date);
        String fname = notification.getTitle() + date + ".png";
        // A fixed subfolder of the shared Pictures directory; writing there is what the storage
        // permission is for.
        File myDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/blueRide/");
        boolean success = true;
        if (!myDir.exists()) {
            // mkdir creates only the last folder level. A false result skips the write and reports
            // failure.
            success = myDir.mkdir();
        }
        if (success) {
            File file = new File(myDir, fname);
            try {
                FileOutputStream out = new FileOutputStream(file);
                // PNG is lossless, so the quality value 100 is ignored by compress.
                finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
                // Any write failure returns false, so downloadImge shows the not-saved toast.
                return false;
            }
            // Asking the media scanner to index the new file lets gallery apps list it.
            MediaScannerConnection.scanFile(activity, new String[]{file.getAbsolutePath()}, new String[]{"image/png"}, null);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Set from the "images" argument in onViewCreated; initviewPager and saveImage read it, so it
     * must be set before either runs.
     */
    private NotificationModel notification;

    private void shareImage() {

        File cachePath = null;
        try {
            File imagePath = new File(activity.getApplicationContext().getCacheDir(), "images");
            // mkdirs creates the images folder under the cache when it is missing and leaves an
            // existing one as is.
            imagePath.mkdirs();
            // The name is fixed, so each share overwrites the previous capture.
            FileOutputStream stream = new FileOutputStream(imagePath + "/"
                    + "notification" + ".png");

            // Here the exit button is INVISIBLE, unlike GONE in downloadImge, so it keeps its
            // layout space during this capture.
            exitButton.setVisibility(View.INVISIBLE);
            share.setVisibility(View.GONE);
            download.setVisibility(View.GONE);
            root.setDrawingCacheEnabled(true);
            root.buildDrawingCache(true);
            Bitmap bitmap = Bitmap.createBitmap(root.getDrawingCache());
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            root.setDrawingCacheEnabled(false);

            share.setVisibility(View.VISIBLE);
            download.setVisibility(View.VISIBLE);
            exitButton.setVisibility(View.VISIBLE);

            stream.close();

        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // The URI is built from the same cache folder and file name written above. getUriForFile
        // throws IllegalArgumentException if no path configured for the provider covers this
        // folder.
        cachePath = new File(activity.getApplicationContext().getCacheDir(), "images");

        File newFile = new File(cachePath, "notification" + ".png");
        // This authority string must equal the one declared for the FileProvider in the manifest.
        Uri contentUri = FileProvider.getUriForFile(activity.getApplicationContext(), "com.torsavel.BlueRide.fileprovider", newFile);
        if (contentUri != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // temp permission for receiving app to read this file
            // The MIME type is taken from the provider, which resolves it from the .png name.
            shareIntent.setDataAndType(contentUri, activity.getContentResolver().getType(contentUri));
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            // The chooser lists the apps that accept ACTION_SEND for this type.
            startActivity(Intent.createChooser(shareIntent, "Choose an app"));
        }
    }
}
