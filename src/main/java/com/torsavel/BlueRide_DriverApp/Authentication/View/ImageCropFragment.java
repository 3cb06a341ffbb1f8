package com.torsavel.BlueRide_DriverApp.Authentication.View;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torsavel.BlueRide_DriverApp.R;
import com.torsavel.BlueRide_DriverApp.Utils.Utilities;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Timestamp;

/**
 * Crop screen that reads the image at Utilities.SHARED_IMG_PATH and, on confirm, writes the crop
 * to the cache directory and points the shared path at the new file.
 */
public class ImageCropFragment extends Fragment  {

    @BindView(R.id.cropImageView)
    CropImageView cropImageView;

    @BindView(R.id.cancel_crop)
    ImageView cancel;

    @BindView(R.id.rotate_crop)
    ImageView rotate;

    @BindView(R.id.ok_crop)
    ImageView ok;


    private String      imagePath = null;


    private Uri         imageUri = null;

    private View view;

    private Activity activity;
    private File file;

    private File cacheFile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_image_crop, container, false);

        activity = getActivity();

        ButterKnife.bind(this, view);

        cropImageView.setCropShape(CropImageView.CropShape.RECTANGLE);
        cropImageView.setScaleType(CropImageView.ScaleType.FIT_CENTER);
        cropImageView.setShowProgressBar(true);
        // The crop box keeps its aspect ratio while it is dragged or resized.
        cropImageView.setFixedAspectRatio(true);

        setBtnListners();

        // The source image comes only from the shared path, so that path must point to a readable
        // file before this screen opens.
        Uri myUri = Uri.fromFile(new File(Utilities.SHARED_IMG_PATH));

        cropImageView.setImageUriAsync(myUri);

        return  view;
    }

    private void setBtnListners() {

        // Cancel leaves Utilities.SHARED_IMG_PATH unchanged, so the original image stays in use.
        cancel.setOnClickListener(view -> Navigation.findNavController(view).navigateUp());

        // Each tap turns the image a further 90 degrees; four taps bring it back to the start.
        rotate.setOnClickListener(view -> cropImageView.rotateImage(90));

        ok.setOnClickListener(view -> {

            // Timestamp.toString adds the time down to the millisecond, so repeated confirms write
            // to different file names. Without a written crop (the image not loaded yet, or the
            // write failing) the screen stays and the shared path keeps the pick.
            if (!cacheImg(cropImageView.getCroppedImage(), "Profile_img_BlueRide_driver"
                    .concat(String.valueOf(new Timestamp(System.currentTimeMillis()))))) {
                return;
            }

            // This must run after cacheImg, which sets cacheFile. Whoever reads the shared path
            // after navigateUp gets the cropped file, not the original.
            Utilities.SHARED_IMG_PATH = cacheFile.getAbsolutePath();

                    Log.d("shared_img", Utilities.SHARED_IMG_PATH);

            Navigation.findNavController(ImageCropFragment.this.view).navigateUp();

        });
    }



    // Writes the bitmap as PNG to a file in the app's cache directory; returns whether it was written
    private boolean cacheImg(Bitmap bitmap, String fileName){


        // The file is kept in cacheFile, which the OK listener reads after this call returns.
        cacheFile = new File(activity.getApplicationContext().getCacheDir(), fileName);



        try {
            // An existing file with the same name is removed and recreated, so no old content is
            // kept.
            if (cacheFile.exists()){

                cacheFile.delete();
            }

            cacheFile.createNewFile();


        } catch (IOException e) {
            // Failures are only printed here; a file that can't be made fails the write below.
            e.printStackTrace();
        }



        try (FileOutputStream fileOutputStream = new FileOutputStream(cacheFile)) {


            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 0 has no effect on the output.
            boolean written = bitmap.compress(Bitmap.CompressFormat.PNG,    0, fileOutputStream);
            fileOutputStream.flush();
            return written;

        }catch (Exception e){


            e.printStackTrace();
            return false;

        }


    }


}
