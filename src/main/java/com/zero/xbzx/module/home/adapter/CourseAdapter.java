/*
 * Binds Course items to item_course rows and forwards taps to an optional listener. The fixed type
 * decides the price column: for 1 and 3 it is hidden, and for any other value it shows the
 * purchased label, a formatted price or the free label. setSelectable sets a pressed-state
 * background on rows and rebinds all of them.
 */
package com.zero.xbzx.module.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.common.adapter.BaseAdapter;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.api.home.model.Course;
import com.zero.xbzx.common.ImageLoader;
import com.zero.xbzx.format.MoneyFormatter;

import java.util.List;

/**
 * Course rows: cover, title, subtitle, plays and favours, and the price. The type tells where the
 * list is: 1 the courses the user bought, 2 the home page, 3 the user's recorded courses (the
 * first and the last show no price).
 */
public class CourseAdapter extends BaseAdapter<Course, CourseAdapter.CourseHolder> {
    /**
     * Set once in the constructor, so a list never changes between showing and hiding prices.
     */
    private final int type;
    private OnItemClickListener onItemClickListener;
    private boolean selectable;

    public interface OnItemClickListener {
        void onCourseClick(Course course, int position);
    }

    public CourseAdapter(Context context, int type) {
        super(context);
        this.type = type;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** true: a row shows when it is pressed (the home page's list). */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CourseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CourseHolder(layoutInflater.inflate(R.layout.item_course, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CourseHolder holder, int position) {
        Course course = dataList.get(position);
        ImageLoader.loadImage(course.getCover(), holder.cover, R.mipmap.ic_launcher);
        holder.title.setText(course.getTitle());
        holder.subtitle.setText(course.getSubtitle());
        // Example: 120 plays and 8 favours give one line with both counts, separated by a dot.
        holder.info.setText(course.getPlayCount() + "次播放 · " + course.getFavour() + "人喜欢");
        if (type == 1 || type == 3) {
            holder.price.setVisibility(View.GONE);
        } else {
            holder.price.setVisibility(View.VISIBLE);
            // Purchased takes priority over price. A price of 0 or below shows the free label, and
            // a positive one goes through MoneyFormatter behind a currency sign.
            holder.price.setText(course.isPurchased() ? "已购买"
                    : course.getPrice() > 0 ? "￥" + MoneyFormatter.formatPrice(course.getPrice()) : "免费");
        }
        // Applies to every row bound while the flag is true.
        if (selectable) {
            holder.itemView.setBackgroundResource(android.R.drawable.list_selector_background);
        }
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time rather than at bind time, so a row that has moved
            // reports its current index. NO_POSITION, as for a row being removed, is ignored.
            int index = holder.getAdapterPosition();
            if (onItemClickListener != null && index != RecyclerView.NO_POSITION) {
                onItemClickListener.onCourseClick(dataList.get(index), index);
            }
        });
    }

    static class CourseHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView title;
        final TextView subtitle;
        final TextView info;
        final TextView price;

        CourseHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_course_cover);
            title = itemView.findViewById(R.id.tv_course_title);
            subtitle = itemView.findViewById(R.id.tv_course_subtitle);
            info = itemView.findViewById(R.id.tv_course_info);
            price = itemView.findViewById(R.id.tv_course_price);
        }
    }
}
