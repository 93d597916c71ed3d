/*
 * Static helpers for the merged adapter. One is a null check that throws NullPointerException with
 * a fixed message. The other follows nested composite adapters down to the innermost local adapter
 * that owns an item.
 */
package com.cyroza.mobile.widget.recyclmergedapter.internal;

import com.cyroza.mobile.widget.recyclmergedapter.CompositeRecyclerAdapter;
import com.cyroza.mobile.widget.recyclmergedapter.LocalAdapter;
import com.cyroza.mobile.widget.recyclmergedapter.LocalAdapterItem;

import java.util.Objects;

/**
 * @description: Utils该工具类为内部公开类。
 */
public final class RecyclerAdaptersUtils {
    public static void checkNonNull(Object value) {
       Objects.requireNonNull(value, "object is null.");
    }


    public static LocalAdapter getLocalAdapter(LocalAdapterItem localAdapterItem) {
        LocalAdapter adapter = localAdapterItem.getLocalAdapter();
        if (!(adapter instanceof CompositeRecyclerAdapter)) {
            return adapter;
        }

        CompositeRecyclerAdapter compositeAdapter = (CompositeRecyclerAdapter) adapter;
        // Each nesting level maps the item's local position to that level's child item. The
        // recursion stops at the first adapter that is not a CompositeRecyclerAdapter.
        LocalAdapterItem child = compositeAdapter.getLocalAdapterItem(localAdapterItem.getLocalAdapterPosition());
        return getLocalAdapter(child);
    }
}
