/*
 * Backs a grid of picked image paths, in which an entry equal to "1" is drawn as an add tile
 * instead of a picture. The list is held by reference, and removeItem and moveItem edit it in
 * place; both leave the last entry alone. getItemCount caps the tiles shown at maxCount. A tap on
 * any tile's add, delete or picture view goes through ItemClickListener to one ClickListener,
 * which receives the holder's adapter position at click time.
 */
package com.zero.xbzx.module.chat.dragadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.common.ImageLoader;
import com.zero.xbzx.common.utils.DensityUtils;
import com.zero.xbzx.ui.chatview.keyboard.utils.ScreenUtil;
import com.zero.xbzx.widget.CornerShape;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SendImageAdapter extends RecyclerView.Adapter<SendImageAdapter.ViewHolder> {

    /**
     * Static, so every adapter instance shares it, and setOnClickListener on any instance replaces
     * the callback for all of them.
     */
    private static ClickListener clickListener;
    private LayoutInflater inflater;
    // 多图片展示
    private List<String> images;
    private int maxCount = 3;

    public SendImageAdapter(Context context, List<String> images) {
        context.getApplicationContext();
        this.images = images;
        this.inflater = LayoutInflater.from(context);
    }

    public List<String> getImages() {
        return images;
    }

    /**
     * Takes the first min(size, maxCount + 1) - 1 entries, which drops the last entry of that
     * range, where the add marker sits. With maxCount 3, [a, b, "1"] gives a and b, [a, b, c, "1"]
     * gives a, b and c, and a one-entry list gives an empty list.
     */
    public List<File> getImageFiles() {
        List<File> list = new ArrayList<>();
        if (images != null && images.size() > 1) {
            int size = Math.min(images.size(), maxCount + 1);
            for (int i = 0; i < size - 1; i++) {
                list.add(new File(images.get(i)));
            }
        }
        return list;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String path = images.get(position);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.imageFrame.getLayoutParams();
        // Fits three square tiles per row by splitting the display width less 38dp three ways. For
        // example, 1080px at density 3 gives (1080 - 114) / 3 = 322px.
        lp.width = lp.height = (int) ((ScreenUtil.getDisplayWidth() - DensityUtils.dpToPx(38.0F)) / 3.0);
        lp.bottomMargin = DensityUtils.dpToPx(7.0F);
        lp.rightMargin = DensityUtils.dpToPx(7.0F);
        holder.imageFrame.setLayoutParams(lp);
        // The path "1" marks the add tile. Its delete icon is INVISIBLE rather than GONE, so it
        // still takes its space.
        if (!"1".equals(path)) {
            holder.deleteImage.setVisibility(View.VISIBLE);
            holder.addImage.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);
            // 加载圆角图片
            ImageLoader.load(path,holder.image, DensityUtils.dpToPx(6.0F), CornerShape.Corners.ALL);
        } else {
            holder.deleteImage.setVisibility(View.INVISIBLE);
            holder.addImage.setVisibility(View.VISIBLE);
            holder.image.setVisibility(View.GONE);
            holder.addImage.setImageResource(R.drawable.icon_addpic_focused);
        }
        // Each listener reads the position when the click happens, so the index stays right after
        // moves and removals that did not rebind this holder.
        holder.addImage.setOnClickListener(new ItemClickListener(holder));
        holder.image.setOnClickListener(new ItemClickListener(holder));
        holder.deleteImage.setOnClickListener(new ItemClickListener(holder));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.send_grid_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        if (images == null) {
            return 0;
        }
        // Entries past maxCount stay in the list but get no tile.
        return images.size() < maxCount ? images.size() : maxCount;
    }

    public void removeItem(int position) {
        // The last entry is the add tile, so it is never removed.
        if (position == images.size() - 1) {
            return;
        }
        images.remove(position);
        notifyItemRemoved(position);
        if (images.size() >= maxCount) {
            // The entry that was past the cap now shows as the last tile.
            notifyItemInserted(maxCount - 1);
        }
    }

    /**
     * Drags to or from the last slot are ignored, which keeps the add tile last. The adjacent
     * swaps shift the item one step at a time: moving 0 to 2 on [a, b, c, "1"] gives [b, c, a,
     * "1"].
     */
    public void moveItem(int fromPosition, int toPosition) {
        final int size = images.size() - 1;
        if (fromPosition != size && toPosition != size) {
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(images, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(images, i, i - 1);
                }
            }
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setOnClickListener(SendImageAdapter.ClickListener clickListener) {
        SendImageAdapter.clickListener = clickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView image;
        private final ImageView addImage;
        private final ImageView deleteImage;
        private final FrameLayout imageFrame;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_img);
            addImage = itemView.findViewById(R.id.iv_add);
            deleteImage = itemView.findViewById(R.id.im_delete);
            imageFrame = itemView.findViewById(R.id.id_rl_img);
        }


    }

    public static class ItemClickListener implements View.OnClickListener {
        private ViewHolder holder;

        public ItemClickListener(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.iv_add || id == R.id.im_delete || id == R.id.iv_img) {
                if (clickListener != null) {
                    // Can be RecyclerView.NO_POSITION (-1) when the holder is no longer bound to
                    // an adapter item.
                    int viewHolderPosition = holder.getAdapterPosition();
                    clickListener.onItemClick(view, viewHolderPosition);
                }
            }
        }
    }

    /**
     * 点击事件
     */
    public interface ClickListener {
        void onItemClick(View view, int position);

    }
}
