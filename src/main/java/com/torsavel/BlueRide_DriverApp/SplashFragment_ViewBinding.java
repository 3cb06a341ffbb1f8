/*
 * Binds SplashFragment's splash view by id when constructed and nulls it on unbind; a missing
 * logo_splash view makes findRequiredViewAsType throw.
 */
package com.torsavel.BlueRide_DriverApp;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

public class SplashFragment_ViewBinding implements Unbinder {
    private SplashFragment target;

    public SplashFragment_ViewBinding(SplashFragment target, View source) {
        this.target = target;

        target.splash = Utils.findRequiredViewAsType(source, R.id.logo_splash, "field 'splash'", SimpleDraweeView.class);
    }

    @Override
    public void unbind() {
        SplashFragment target = this.target;
        // A second unbind throws, since the target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.splash = null;
    }
}
