/*
 * Shows a list of image sources as swipeable, zoomable pages. instantiateItem creates one
 * PhotoView per page, has Glide load that page's source with the shared options, adds the view to
 * the container and returns the view itself as the page key. destroyItem removes that same view,
 * and isViewFromObject relies on that identity. Taps on any page go to the adapter, which forwards
 * them to the listener given to setOnClickListener.
 */
package com.galrodor.app.c.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * @description 查看原图的适配器，可以放大缩小查看
 */
public final class ImagePagerAdapter extends PagerAdapter implements PhotoViewAttacher.OnViewTapListener {

    private final Context mActivity;
    private final List<String> mData;
    private PhotoViewAttacher.OnViewTapListener mOnClickListener;

    private final RequestOptions options;

    public ImagePagerAdapter(Context activity, List<String> data) {
        mActivity = activity;
        mData = data;
        // Built once and reused for every page: memory cache stays on, the decoded resource is
        // cached on disk, and images are scaled with fitCenter.
        options = new RequestOptions()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE).fitCenter();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        PhotoView view = new PhotoView(mActivity);
        view.setOnViewTapListener(this);
        Glide.with(mActivity)
                .load(mData.get(position))
                .apply(options)
                .into(view);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    public void setOnClickListener(PhotoViewAttacher.OnViewTapListener listener) {
        mOnClickListener = listener;
    }

    @Override
    public void onViewTap(android.view.View view, float v, float v1) {
        // Taps are dropped before setOnClickListener is called, or after it is given null.
        if (mOnClickListener != null) {
            mOnClickListener.onViewTap(view, v, v1);
        }
    }

    public interface OnClickListener {
        void onClick();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
