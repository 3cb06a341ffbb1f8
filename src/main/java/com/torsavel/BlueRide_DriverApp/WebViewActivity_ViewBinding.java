/*
 * Fills WebViewActivity's webView and progressBar fields from the layout by id and nulls them on
 * unbind; a missing view makes findRequiredViewAsType throw.
 */
package com.torsavel.BlueRide_DriverApp;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class WebViewActivity_ViewBinding implements Unbinder {
    private WebViewActivity target;

    public WebViewActivity_ViewBinding(WebViewActivity target) {
        // With no explicit root, the whole window's decor view is searched.
        this(target, target.getWindow().getDecorView());
    }

    public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
        this.target = target;

        target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.web_view_progress, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        WebViewActivity target = this.target;
        // Unbind is one-shot: the target is cleared first, so a repeat call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webView = null;
        target.progressBar = null;
    }
}
