/*
 * Pages a fixed list of prebuilt views in a ViewPager. A position's view is added to the container
 * when the pager instantiates it and removed when the pager destroys it. The view itself serves as
 * the page key.
 */
package com.privonia.nativ.gmimchat.chat.emoji;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class EmojiVpAdapter extends PagerAdapter {

    private List<View> mViewList;

    public EmojiVpAdapter(List<View> viewList){
        this.mViewList=viewList;
    }
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(mViewList.get(position));
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(mViewList.get(position));
        return mViewList.get(position);
    }

    @Override
    public int getCount() {
        // A null list reads as zero pages rather than throwing.
        return mViewList == null ? 0 : mViewList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // An identity compare is enough because instantiateItem returns the same view object it
        // added.
        return view == object;
    }
}
