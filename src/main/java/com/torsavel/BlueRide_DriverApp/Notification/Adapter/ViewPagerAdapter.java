/*
 * Pages through a notification's images, one zoomable PhotoView per page. Glide loads each image
 * as a bitmap from the base image URL plus its path. Each page view is itself the key returned by
 * instantiateItem, so isViewFromObject compares identities and destroyItem removes that same view
 * from the container.
 */
package com.torsavel.BlueRide_DriverApp.Notification.Adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.torsavel.BlueRide_DriverApp.Notification.Model.ImageModel;
import com.torsavel.BlueRide_DriverApp.Utils.Constant;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    private Context context;
    List<ImageModel> images;
    /**
     * Refers to the page created most recently, which need not be the one on screen, since the
     * pager also creates neighbouring pages.
     */
    public PhotoView photoView;

    public ViewPagerAdapter(List<ImageModel> images, Context context){
        this.images=images;
        this.context=context;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        photoView = new PhotoView(context);
        // Turning saving off keeps the pager and its pages from storing or restoring view state.
        container.setSaveEnabled(false);
        photoView.setSaveEnabled(false);
        photoView.setSaveFromParentEnabled(false);
        Glide.with(context).asBitmap().load(Uri.parse(Constant.BASE_IMAGE_URL+ images.get(position).path)).into(photoView);
        photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);


        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
       container.removeView((View) object);
    }
}
