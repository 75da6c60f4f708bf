package com.zero.xbzx.module.grouptaskcenter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.UploadGroupJob;
import com.zero.xbzx.common.ImageLoader;
import com.zero.xbzx.common.adapter.BaseAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The members' clock-ins of one day of a clock task: who, when, what, and the likes. */
public class TaskSelfClockAdapter extends BaseAdapter<UploadGroupJob, TaskSelfClockAdapter.ViewHolder> {
    private final boolean showDate;
    private OnLikeListener onLikeListener;

    /** showDate: rows show the day with the time, not the time alone. */
    public TaskSelfClockAdapter(Context context, boolean showDate) {
        super(context);
        this.showDate = showDate;
    }

    public void setOnLikeListener(OnLikeListener onLikeListener) {
        this.onLikeListener = onLikeListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(getLayoutInflater().inflate(R.layout.item_task_self_clock, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        UploadGroupJob job = getData(position);
        ImageLoader.loadImage(job.getAvatar(), holder.headIv, R.mipmap.default_avatar);
        holder.nameTv.setText(job.getNickname());
        holder.timeTv.setText(new SimpleDateFormat(showDate ? "MM-dd HH:mm" : "HH:mm", Locale.CHINA)
                .format(new Date(job.getCreateTime())));
        holder.contentTv.setText(job.getDescription());
        holder.contentTv.setVisibility(TextUtils.isEmpty(job.getDescription()) ? View.GONE : View.VISIBLE);
        holder.favourTv.setText(String.valueOf(job.getFavour()));
        holder.favourIv.setSelected(job.isFavour());
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView headIv;
        final TextView nameTv;
        final TextView timeTv;
        final TextView contentTv;
        final ImageView favourIv;
        final TextView favourTv;

        ViewHolder(View itemView) {
            super(itemView);
            headIv = itemView.findViewById(R.id.headIv);
            nameTv = itemView.findViewById(R.id.nameTv);
            timeTv = itemView.findViewById(R.id.timeTv);
            contentTv = itemView.findViewById(R.id.contentTv);
            favourIv = itemView.findViewById(R.id.favourIv);
            favourTv = itemView.findViewById(R.id.favourTv);
            // The listener is told of every tap with the state the clock-in had before it, which
            // then flips on screen.
            itemView.findViewById(R.id.favourLayout).setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position < 0) {
                    return;
                }
                UploadGroupJob job = getData(position);
                if (onLikeListener != null) {
                    onLikeListener.onLike(job);
                }
                job.setFavour(job.getFavour() + (job.isFavour() ? -1 : 1));
                job.setFavour(!job.isFavour());
                favourTv.setText(String.valueOf(job.getFavour()));
                favourIv.setSelected(job.isFavour());
            });
        }
    }

    public interface OnLikeListener {
        /** A tap on the like: data still has the state before it (isFavour: the tap takes the like back). */
        void onLike(UploadGroupJob data);

        void onUnlike(UploadGroupJob data);
    }
}
