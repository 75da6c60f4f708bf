/*
 * Binds daily clock-in records to rows that each show a circular progress bar and a date label,
 * and lets the user pick one day. A tap clears the check flag on every entry, sets it on the
 * tapped one and rebinds all rows. During that rebind, the checked row calls OnClockSelectListener
 * with its entry. setSelectedIndex marks which position shows "今天" instead of a month/day date.
 */
package com.zero.xbzx.module.studygroup.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.studygroup.bean.ClockTaskTime;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.ui.cicleprogressbar.ProgressBar;
import com.zero.xbzx.ui.cicleprogressbar.ProgressBarCoverAdapter;
import com.zero.xbzx.ui.cicleprogressbar.TextWithStyle;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TaskingClockAdapter extends BaseAdapter<ClockTaskTime, TaskingClockAdapter.ClockViewHolder> {
    /**
     * Position whose date is replaced by "今天"; it is 0 until set.
     */
    private int selectedIndex;
    /**
     * Also gates selection: with no listener set, taps change nothing.
     */
    private OnClockSelectListener listener;

    public TaskingClockAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ClockViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ClockViewHolder clockViewHolder = new ClockViewHolder(getLayoutInflater().inflate(R.layout.item_tasking_progress, parent, false));
        return clockViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ClockViewHolder holder, int position) {
        ClockTaskTime item = getData(position);
        if (null != item) {
            List<TextWithStyle> list = new ArrayList<>();
            int total = item.getTotalPerson();
            // The cover text is the clocked-in count over the total; 5 of 20 gives "5/20". It is
            // drawn at size 15 with a two-colour array.
            String text = item.getClockPerson() + "/" + total;
            list.add(new TextWithStyle(text, 15, new int[]{0xFF3DBA67, 0xFF69D79E}));
            ProgressBarCoverAdapter coverAdapter = new ProgressBarCoverAdapter() {
                @Override
                public int getStartAngle() {
                    // With the fixed 0.4 below, (1 - 0.4) / 2 * 360 + 180 comes to about 288
                    // degrees; the int cast truncates the result.
                    return (int) ((1 - getProgressPercent()) / 2 * 360 + 180);
                }

                @Override
                public List<TextWithStyle> getTextList() {
                    return list;
                }

                @Override
                public float getLineSpace() {
                    return 10;
                }

                @Override
                public float getProgressPercent() {
                    // Fixed cover percent, kept apart from the record's achieve progress, which is
                    // set on the bar itself.
                    return 0.4f;
                }

                @Override
                public int getTextGravity() {
                    return 1;
                }

                @Override
                public boolean isShowDotFront() {
                    return true;
                }
            };
            holder.progressBar.setCoverAdapter(coverAdapter);
            holder.progressBar.setProgressPercent(item.getAchieveProgress());
            // Calendar months count from 0, so one is added; a calendar set to March 5 prints
            // "3月5日".
            holder.dateText.setText((item.getCalendar().get(Calendar.MONTH) + 1) + "月" + item.getCalendar().get(Calendar.DAY_OF_MONTH) + "日");
            if (selectedIndex == position) {
                holder.dateText.setText("今天");
            }
            // The date label's selected state follows the entry's check flag. The checked row also
            // notifies the listener every time it is bound, so scrolling it back into view reports
            // it again.
            if (item.getCheck()) {
                holder.dateText.setSelected(true);
                if (listener != null) {
                    listener.onClockSelected(item);
                }
            } else {
                holder.dateText.setSelected(false);
            }
            holder.itemView.setOnClickListener(v -> onItemClick(item, v));
        }
    }

    /**
     * Single choice: clearing every flag first leaves only the tapped entry checked.
     * notifyDataSetChanged then makes onBindViewHolder call the listener for that entry.
     */
    private void onItemClick(ClockTaskTime time, View view) {
        if (listener != null) {
            for (int i = 0; i < getDataList().size(); i++) {
                getDataList().get(i).setCheck(false);
            }
            time.setCheck(true);
            notifyDataSetChanged();
        }
    }

    /**
     * Takes effect at the next bind; this method does not refresh any rows itself.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setOnClockSelectListener(OnClockSelectListener listener) {
        this.listener = listener;
    }

    public interface OnClockSelectListener {
        void onClockSelected(ClockTaskTime time);
    }

    static class ClockViewHolder extends RecyclerView.ViewHolder {
        /**
         * 日期进度显示
         */
        private ProgressBar progressBar;
        /**
         * 日期
         */
        private TextView dateText;

        ClockViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.probar_percent);
            dateText = itemView.findViewById(R.id.tv_date);
        }
    }
}
