/*
 * Shows a list of picture URLs as thumbnails of a fixed height and passes a tapped picture's URL
 * to one OnImageClickListener.
 */
package com.zero.xbzx.module.grouptaskcenter.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.common.ImageLoader;
import com.zero.xbzx.common.adapter.BaseAdapter;

/** The pictures of a remark, as a grid of thumbnails; a tap hands on the picture's URL. */
public class WorkImageAdapter extends BaseAdapter<String, WorkImageAdapter.ViewHolder> {
    /** The height of each thumbnail. */
    private final int itemHeight;
    private OnImageClickListener onImageClickListener;

    public interface OnImageClickListener {
        void onImageClick(String url);
    }

    /** type: the kind of list; 1 (a remark's pictures) is the only one. */
    public WorkImageAdapter(Activity activity, int type, int itemHeight) {
        super(activity);
        // Applied as a layout-params height, so it is in pixels.
        this.itemHeight = itemHeight;
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.onImageClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = getLayoutInflater().inflate(R.layout.item_work_comment, parent, false);
        // Inflating with the parent but not attaching gives the root view its layout params, so
        // the height can be forced here once per created holder; the width stays as the layout
        // sets it.
        view.getLayoutParams().height = itemHeight;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String url = getData(position);
        ImageLoader.loadImage(url, holder.image);
        // The click is on the image view rather than the whole cell, and it captures this bind's
        // URL.
        holder.image.setOnClickListener(v -> {
            if (onImageClickListener != null) {
                onImageClickListener.onImageClick(url);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.workIv);
        }
    }
}
