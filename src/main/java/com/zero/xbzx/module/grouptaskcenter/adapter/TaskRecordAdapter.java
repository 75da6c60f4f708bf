/*
 * Base adapter for rows that each show one UploadGroupJob: it binds the shared fields and owns the
 * like toggle, while subclasses supply the layout, any extra fields and where a like tap is
 * reported, through onLikeClick. Each holder is given its adapter so its click handler can reach
 * the row's record and the subclass hook. A like tap changes the record object in place, so the
 * new count and state survive rebinding without a reload.
 */
package com.zero.xbzx.module.grouptaskcenter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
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

/** The members' records on a group task as rows: who, when, what, and the likes, which a tap flips at once. */
public abstract class TaskRecordAdapter<VH extends TaskRecordAdapter.RecordViewHolder> extends BaseAdapter<UploadGroupJob, VH> {
    private final boolean showDate;

    /** showDate: rows show the day with the time, not the time alone. */
    TaskRecordAdapter(Context context, boolean showDate) {
        super(context);
        this.showDate = showDate;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        UploadGroupJob job = getData(position);
        ImageLoader.loadImage(job.getAvatar(), holder.headIv, R.mipmap.default_avatar);
        holder.nameTv.setText(job.getNickname());
        // createTime is read as epoch milliseconds and a new formatter is made per bind, e.g. 5
        // March at 14:07 shows as 03-05 14:07 with showDate and as 14:07 without.
        holder.timeTv.setText(new SimpleDateFormat(showDate ? "MM-dd HH:mm" : "HH:mm", Locale.CHINA)
                .format(new Date(job.getCreateTime())));
        holder.contentTv.setText(job.getDescription());
        // An empty or null description hides the text view so the row closes up; both branches set
        // visibility because rows are recycled.
        holder.contentTv.setVisibility(TextUtils.isEmpty(job.getDescription()) ? View.GONE : View.VISIBLE);
        holder.favourTv.setText(String.valueOf(job.getFavour()));
        // The heart's selected state mirrors the record's isFavour.
        holder.favourIv.setSelected(job.isFavour());
    }

    /** A tap on the like, told with the state the record had before it. */
    abstract void onLikeClick(UploadGroupJob job);

    public static class RecordViewHolder extends RecyclerView.ViewHolder {
        final ImageView headIv;
        final TextView nameTv;
        final TextView timeTv;
        final TextView contentTv;
        final ImageView favourIv;
        final TextView favourTv;

        RecordViewHolder(View itemView, TaskRecordAdapter<?> adapter) {
            super(itemView);
            headIv = itemView.findViewById(R.id.headIv);
            nameTv = itemView.findViewById(R.id.nameTv);
            timeTv = itemView.findViewById(R.id.timeTv);
            contentTv = itemView.findViewById(R.id.contentTv);
            favourIv = itemView.findViewById(R.id.favourIv);
            favourTv = itemView.findViewById(R.id.favourTv);
            // The like shows at once; the listener is told of every tap with the state the record
            // had before it.
            itemView.findViewById(R.id.favourLayout).setOnClickListener(v -> {
                // NO_POSITION (-1) comes while the row is being removed or is not yet laid out;
                // the tap is dropped then instead of reaching getData.
                int position = getAdapterPosition();
                if (position < 0) {
                    return;
                }
                UploadGroupJob job = adapter.getData(position);
                // The hook runs before the record changes, so the subclass sees the pre-tap
                // isFavour and count.
                adapter.onLikeClick(job);
                // Count first, then flag, because the count step reads the old flag: a record at 5
                // and not liked becomes 6 and liked, and a second tap gives 5 and not liked.
                // Swapping these two lines would move the count the wrong way.
                job.setFavour(job.getFavour() + (job.isFavour() ? -1 : 1));
                job.setFavour(!job.isFavour());
                // Only this row's views are updated and the adapter is not notified, so the row is
                // not rebound.
                favourTv.setText(String.valueOf(job.getFavour()));
                favourIv.setSelected(job.isFavour());
            });
        }
    }
}
