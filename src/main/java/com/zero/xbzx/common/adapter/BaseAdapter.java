/*
 * Holds the items a RecyclerView shows and tells the RecyclerView about each change. Replacing or
 * clearing the list redraws everything, while appends and inserts report only the new positions.
 * Subclasses supply onCreateViewHolder and onBindViewHolder, read items through getData and
 * inflate views with the shared LayoutInflater.
 */
package com.zero.xbzx.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.App;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of items T: subclasses make and bind the holders; the data methods
 * change the list and tell the RecyclerView.
 */
public abstract class BaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected List<T> dataList = new ArrayList<>();
    protected Context context;
    protected LayoutInflater layoutInflater;

    public BaseAdapter() {
        // With no context given, the application's context is used for inflating.
        this(App.getInstance().getContext());
    }

    public BaseAdapter(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public LayoutInflater getLayoutInflater() {
        return layoutInflater;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public T getData(int position) {
        // Out-of-range positions, such as -1 (RecyclerView.NO_POSITION) or the size itself, give
        // null instead of throwing.
        return position >= 0 && position < dataList.size() ? dataList.get(position) : null;
    }

    public List<T> getDataList() {
        return dataList;
    }

    /** Shows these items instead (none for null). */
    public void setDataList(List<T> list) {
        // A fresh copy, so later changes to the caller's list do not alter what is shown.
        dataList = new ArrayList<>();
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** Adds the items at the end. */
    public void addDataList(List<T> list) {
        if (list != null && !list.isEmpty()) {
            int start = dataList.size();
            dataList.addAll(list);
            // Reports only the new range: with 10 items and 5 added, positions 5 to 9 are
            // inserted.
            notifyItemRangeInserted(start, list.size());
        }
    }

    public void addData(T item) {
        dataList.add(item);
        notifyItemInserted(dataList.size() - 1);
    }

    public void addData(T item, int position) {
        // position must be from 0 to the size; outside that range ArrayList.add throws.
        dataList.add(position, item);
        notifyItemInserted(position);
    }

    public void addData(int position, T item) {
        addData(item, position);
    }

    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
    }
}
