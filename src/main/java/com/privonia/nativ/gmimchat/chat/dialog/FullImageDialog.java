/*
 * A full-screen dialog with a builder tied to it. Builder() makes a builder bound to this dialog,
 * and setImageUrl stores the list and start position. show then builds a ViewPager of Glide-loaded
 * ImageViews, makes it the content view and shows the dialog. setImageUrl must come before show,
 * since the pager reads the list.
 */
package com.privonia.nativ.gmimchat.chat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import module.gmimchat.R;

/**
 * The full-screen image viewer of the chat: the images side by side in a pager, opened at the
 * given one; a tap closes it.
 */
public class FullImageDialog extends Dialog {

    public FullImageDialog(Context context) {
        // The black full-screen theme without a title bar lets the pager cover the whole screen.
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    public Builder Builder() {
        return new Builder();
    }

    /**
     * An inner class, so it can use the enclosing dialog's context, dismiss and show.
     */
    public class Builder {
        private List<String> urls;
        private int index;

        public Builder setImageUrl(List<String> urls, int index) {
            // The list is kept as given, so pages read whatever it holds when they are created.
            this.urls = urls;
            this.index = index;
            return this;
        }

        public FullImageDialog show() {
            ViewPager pager = new ViewPager(getContext());
            pager.setBackgroundColor(Color.BLACK);
            pager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return urls.size();
                }

                @Override
                public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                    // Each page's key object is its ImageView itself, so a view matches only
                    // itself.
                    return view == object;
                }

                @NonNull
                @Override
                public Object instantiateItem(@NonNull ViewGroup container, int position) {
                    // ViewPager creates pages on demand near the current one and removes the
                    // others through destroyItem. Tapping any image closes the dialog, and a
                    // failed load shows default_img_failed.
                    ImageView image = new ImageView(getContext());
                    image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    image.setOnClickListener(v -> dismiss());
                    Glide.with(getContext()).load(urls.get(position))
                            .apply(new RequestOptions().error(R.mipmap.default_img_failed)).into(image);
                    container.addView(image);
                    return image;
                }

                @Override
                public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                    container.removeView((View) object);
                }
            });
            // Set after the adapter, because ViewPager ignores setCurrentItem while it has no
            // pages. An index past either end is clamped, and index 2 of 5 opens on the third
            // image.
            pager.setCurrentItem(index);
            setContentView(pager);
            // Qualified so that it calls the dialog's show. An unqualified show() would call this
            // Builder method again.
            FullImageDialog.this.show();
            return FullImageDialog.this;
        }
    }
}
