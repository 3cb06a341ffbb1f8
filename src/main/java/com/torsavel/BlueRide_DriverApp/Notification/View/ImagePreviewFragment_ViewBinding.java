/*
 * Connects the five annotated view fields of an ImagePreviewFragment to views in its inflated
 * layout and clears them again. The constructor looks up each id in source and casts the view,
 * failing with an error that names the field if the view is missing or of another type. unbind
 * nulls the fields so the fragment no longer holds the views.
 */
package com.torsavel.BlueRide_DriverApp.Notification.View;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsavel.BlueRide_DriverApp.Notification.Adapter.CustomViewPager;
import com.torsavel.BlueRide_DriverApp.R;

public class ImagePreviewFragment_ViewBinding implements Unbinder {
    private ImagePreviewFragment target;

    @UiThread
    public ImagePreviewFragment_ViewBinding(ImagePreviewFragment target, View source) {
        this.target = target;

        target.viewPager = Utils.findRequiredViewAsType(source, R.id.custom_view_pager, "field 'viewPager'", CustomViewPager.class);
        target.exitButton = Utils.findRequiredViewAsType(source, R.id.exit_button_ib, "field 'exitButton'", ImageButton.class);
        target.share = Utils.findRequiredViewAsType(source, R.id.share_button_ib, "field 'share'", ImageButton.class);
        target.download = Utils.findRequiredViewAsType(source, R.id.download_button_ib, "field 'download'", ImageButton.class);
        target.root = Utils.findRequiredViewAsType(source, R.id.root_image_preview, "field 'root'", ConstraintLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ImagePreviewFragment target = this.target;
        // target is cleared on the first unbind, so a second call throws instead of clearing
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
        target.exitButton = null;
        target.share = null;
        target.download = null;
        target.root = null;
    }
}
