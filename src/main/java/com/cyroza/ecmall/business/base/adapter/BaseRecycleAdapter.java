/*
 * Keeps a RecyclerView adapter's data in its own list and offers add, insert, remove and replace
 * operations on it. Each non-WithoutNotify mutator calls notifyDataSetChanged. The WithoutNotify
 * variants and clear leave the refresh to the caller, so several changes can share one notify.
 * Subclasses create and bind the holders.
 */
package com.cyroza.ecmall.business.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import com.cyroza.ecmall.business.base.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : list-backed base adapter for RecyclerView
 */
public abstract class BaseRecycleAdapter<T, VH extends BaseViewHolder<T>> extends RecyclerView.Adapter<VH> {

    private final Context context;
    protected final List<T> items;
    protected LayoutInflater mInflater;

    public BaseRecycleAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        items = new ArrayList<T>();
    }

    public int getCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // List.hashCode depends on every element, so the id changes whenever the contents change.
        // For example, a list hash of 100 gives ids 100, 101 and 102 for positions 0 to 2.
        return items.hashCode() + position;
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    public void addItemWithoutNotify(T item) {
        items.add(item);
    }

    public void addItem(T item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void removeItem(int index) {
        items.remove(index);
        notifyDataSetChanged();
    }

    public void addItemsWithoutNotify(List<T> items) {
        if (items == null) return;
        this.items.addAll(items);
    }

    public void addItems(List<T> items) {
        if (items == null) return;
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void putItems(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void addItems(int index, List<T> items) {
        this.items.addAll(index, items);
        notifyDataSetChanged();
    }

    public void insertItemsWithoutNotify(int index, List<T> items) {
        this.items.addAll(index, items);
    }

    public void insertItemWithoutNotify(int index, T item) {
        this.items.add(index, item);
    }

    public void insertItem(int index, T item) {
        this.items.add(index, item);
        notifyDataSetChanged();
    }

    public void removeItems(int startValue) {
        // Removing from the end toward startValue keeps the lower indices valid. With 5 items and
        // startValue 2, indices 4, 3 and 2 go and 2 items remain. A startValue at or above the
        // size removes nothing but still notifies.
        for (int i = items.size() - 1; i >= startValue; i--) {
            this.items.remove(i);
        }
        notifyDataSetChanged();
    }

    public void removeItem(T item) {
        items.remove(item);
        notifyDataSetChanged();
    }

    public int indexOf(T item) {
        return items.indexOf(item);
    }

    public void clear() {
        // This does not notify, so the caller must refresh the view itself.
        items.clear();
    }

    protected Context getContext() {
        return context;
    }

}
