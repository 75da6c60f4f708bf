/*
 * Clock-in rows that use the shared record binding with the item_task_self_clock layout; each like
 * tap goes to an OnLikeListener, which gets the record before the adapter flips it.
 */
package com.zero.xbzx.module.grouptaskcenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.UploadGroupJob;

/** The members' clock-ins of one day of a clock task: who, when, what, and the likes. */
public class TaskSelfClockAdapter extends TaskRecordAdapter<TaskSelfClockAdapter.ViewHolder> {
    private OnLikeListener onLikeListener;

    /** showDate: rows show the day with the time, not the time alone. */
    public TaskSelfClockAdapter(Context context, boolean showDate) {
        super(context, showDate);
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
    void onLikeClick(UploadGroupJob job) {
        // With no listener set, a tap still flips the like on screen but is reported nowhere.
        if (onLikeListener != null) {
            onLikeListener.onLike(job);
        }
    }

    class ViewHolder extends TaskRecordAdapter.RecordViewHolder {
        ViewHolder(View itemView) {
            // The inner holder hands over its outer adapter so the base click handler can look up
            // records and call onLikeClick here.
            super(itemView, TaskSelfClockAdapter.this);
        }
    }

    public interface OnLikeListener {
        /** A tap on the like: data still has the state before it (isFavour: the tap takes the like back). */
        void onLike(UploadGroupJob data);

        void onUnlike(UploadGroupJob data);
    }
}
