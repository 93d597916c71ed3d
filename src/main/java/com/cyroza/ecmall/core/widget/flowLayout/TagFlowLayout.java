/*
 * Fills the flow with one view per adapter item and keeps the chosen positions in an
 * insertion-ordered set that drives each view's selected state. setAdapter rebuilds all views and
 * clears the choice. Each tap first toggles its tag and then calls the listener.
 */
package com.cyroza.ecmall.core.widget.flowLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A flow of tags from a TagAdapter; a tap selects a tag (up to the maximum) and is reported to the
 * listener.
 */
public class TagFlowLayout extends FlowLayout {
    private TagAdapter tagAdapter;
    /**
     * -1, or any negative value, means there is no limit on the choice.
     */
    private int maxSelectCount = -1;
    private final Set<Integer> selected = new LinkedHashSet<>();
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
    }

    /**
     * Returns the live set rather than a copy, so a caller who changes it changes the selection
     * state.
     */
    public Set<Integer> getSelectedList() {
        return selected;
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        tagAdapter = adapter;
        removeAllViews();
        selected.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View tag = adapter.getView(this, i, adapter.getItem(i));
            // Tags the adapter marks as selected at the start are added without checking
            // maxSelectCount.
            if (adapter.setSelected(i, adapter.getItem(i))) {
                selected.add(i);
                tag.setSelected(true);
            }
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(tag, position);
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(tag, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tag);
        }
    }

    private void toggle(View tag, int position) {
        if (selected.remove(position)) {
            tag.setSelected(false);
        } else if (maxSelectCount < 0 || selected.size() < maxSelectCount) {
            selected.add(position);
            tag.setSelected(true);
        } else if (maxSelectCount == 1) {
            int previous = selected.iterator().next();
            selected.clear();
            // The child index equals the position, because setAdapter adds exactly one view per
            // item, in order.
            getChildAt(previous).setSelected(false);
            selected.add(position);
            tag.setSelected(true);
        }
    }
}
