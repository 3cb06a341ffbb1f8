/*
 * Fills the four view fields of ImageCropFragment from its inflated layout and clears them again
 * in unbind. The crop setup and click listeners in that fragment read these fields, so the binding
 * must run before they are used.
 */
package com.torsavel.BlueRide_DriverApp.Authentication.View;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsavel.BlueRide_DriverApp.R;
import com.theartofdev.edmodo.cropper.CropImageView;

public class ImageCropFragment_ViewBinding implements Unbinder {
  private ImageCropFragment target;

  public ImageCropFragment_ViewBinding(ImageCropFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type; the quoted field name goes into that error.
    target.cropImageView = Utils.findRequiredViewAsType(source, R.id.cropImageView, "field 'cropImageView'", CropImageView.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel_crop, "field 'cancel'", ImageView.class);
    target.rotate = Utils.findRequiredViewAsType(source, R.id.rotate_crop, "field 'rotate'", ImageView.class);
    target.ok = Utils.findRequiredViewAsType(source, R.id.ok_crop, "field 'ok'", ImageView.class);
  }

  @Override
  public void unbind() {
    ImageCropFragment target = this.target;
    // A second unbind fails at once instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cropImageView = null;
    target.cancel = null;
    target.rotate = null;
    target.ok = null;
  }
}
