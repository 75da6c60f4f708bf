/*
 * Binds Chapter items into rows that show the title and a tag, and highlights the row whose video
 * URL equals playingUrl. The owner sets purchased and playingUrl, which take effect on the next
 * bind. Taps reach OnItemClickListener with the chapter and its current position.
 */
package com.zero.xbzx.module.course.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.common.adapter.BaseAdapter;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.api.home.model.Chapter;

import java.util.List;

/**
 * The chapters of a course side by side: the playing one is marked, and a chapter that is neither
 * free nor bought shows a lock.
 */
public class CourseChapterAdapter extends BaseAdapter<Chapter, CourseChapterAdapter.ChapterHolder> {
    /**
     * Matched against each chapter's getVideoUrl, so an empty or null value marks no row as
     * playing.
     */
    private String playingUrl;
    private boolean purchased;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(Chapter chapter, int position);
    }

    public CourseChapterAdapter(Context context) {
        super(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * This setter and setPlayingUrl do not redraw anything themselves; rows show the new value
     * only when they are bound again.
     */
    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    public void setPlayingUrl(String url) {
        playingUrl = url;
    }

    /** The position of the chapter whose video plays, or -1. */
    public int getPlayingPosition() {
        if (TextUtils.isEmpty(playingUrl)) {
            return -1;
        }
        // A linear scan that returns the first match, so two chapters with the same URL give the
        // earlier index.
        for (int i = 0; i < dataList.size(); i++) {
            if (TextUtils.equals(playingUrl, dataList.get(i).getVideoUrl())) {
                return i;
            }
        }
        return -1;
    }

    @NonNull
    @Override
    public ChapterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChapterHolder(layoutInflater.inflate(R.layout.item_course_chapter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ChapterHolder holder, int position) {
        Chapter chapter = dataList.get(position);
        holder.title.setText(chapter.getTitle());
        // The scan runs once per bound row, so binding n rows costs n passes over the list.
        boolean playing = position == getPlayingPosition();
        holder.itemView.setSelected(playing);
        holder.title.setTextColor(playing ? 0xFF2A8CFF : 0xFF333333);
        // A free chapter always shows its free tag, even when the course is bought. A paid chapter
        // shows the not-bought tag until purchased is true, and then no tag at all.
        if (chapter.isFree()) {
            holder.tag.setVisibility(View.VISIBLE);
            holder.tag.setText("免费");
        } else if (!purchased) {
            holder.tag.setVisibility(View.VISIBLE);
            holder.tag.setText("未购买");
        } else {
            holder.tag.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time, not captured at bind time, because the holder
            // may be rebound or moved. NO_POSITION (item removed or layout pending) is ignored.
            int index = holder.getAdapterPosition();
            if (onItemClickListener != null && index != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(dataList.get(index), index);
            }
        });
    }

    static class ChapterHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView tag;

        ChapterHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_chapter_item_title);
            tag = itemView.findViewById(R.id.tv_chapter_item_tag);
        }
    }
}
