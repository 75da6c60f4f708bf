/*
 * Lists a teacher's homework review groups from its own items list, which addDataList, setDataList
 * and getItemCount in this class use instead of BaseAdapter's list. Each row shows the group
 * avatar, a title built from the group name and subject, a status text and colour taken from the
 * status code, and a reviewing icon. It also shows the update time, or the creation time when the
 * update time is 0. Tapping a row opens WorkQuestionDetailActivity with that row's bean as an
 * extra.
 */
package com.zero.xbzx.module.questionspace.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.RemarksGroupBean;
import com.zero.xbzx.api.workcard.model.enums.RedSpaceStatus;
import com.zero.xbzx.api.workcard.model.enums.Subjects;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.common.glide.GlideRequestBuilder;
import com.zero.xbzx.common.glide.GlideApp;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.config.AppConfig;
import com.zero.xbzx.module.questionspace.presenter.WorkQuestionDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class TeacherRedSpaceAdapter extends BaseAdapter<RemarksGroupBean, RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Backing list for every override in this class; it starts empty.
     */
    private List<RemarksGroupBean> items = new ArrayList<>();

    
    /**
     * No items exist until setDataList or addDataList is called.
     */
    public TeacherRedSpaceAdapter(Context context, boolean isMock) {
        super(context);
        this.context = context;
    }

    @Override
    public void addDataList(List<RemarksGroupBean> newItems) {
        if (newItems == null || newItems.isEmpty()) {
            return;
        }
        // The insert range starts at the old size. For example, 10 items plus 4 new ones notifies
        // positions 10 through 13.
        int index = items.size() ;
        items.addAll(newItems);
        notifyItemRangeInserted(index, newItems.size());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever creates RedSpaceViewHolder.
        RedSpaceViewHolder viewHolder = (RedSpaceViewHolder) holder;

        // The tag view is hidden on every bind, and nothing in this class shows it.
        viewHolder.tagView.setVisibility(View.GONE);

        GlideRequestBuilder<Drawable> requestBuilder = GlideApp.with(context).load(items.get(position).getGroupAvatar());
        requestBuilder.placeholder(AppConfig.getImagePlaceholder());
        requestBuilder.into(viewHolder.avatarView);
        // subjectvalue is cut after its first three characters and the rest is looked up in
        // Subjects; a value shorter than three characters makes substring throw. When subjectvalue
        // is null, no title is set on this bind.
        if (items.get(position).getGroupName() != null && items.get(position).getSubjectvalue() != null) {
            String subject = Subjects.getSubject(items.get(position).getSubjectvalue().substring(3)).name();
            viewHolder.titleView.setText(items.get(position).getGroupName() + "的" + subject + "作业");
        } else if (items.get(position).getSubjectvalue() != null) {
            String subject = Subjects.getSubject(items.get(position).getSubjectvalue().substring(3)).name();
            viewHolder.titleView.setText(subject + "作业");
        }

        // The status is compared as text: the number is turned into a string by prefixing an empty
        // string and matched against each constant's getStatus value. The reviewing icon is hidden
        // with INVISIBLE, so it keeps its space in the layout.
        if (RedSpaceStatus.批阅中.getStatus().equals("" + items.get(position).getStatus())) {
            viewHolder.reviewingIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.reviewingIcon.setVisibility(View.INVISIBLE);
        }
        // Three status groups get fixed text and colour, and the two completed statuses share one
        // group. Any other code shows the string form of the constant returned by
        // getRemarksStatus.
        if (RedSpaceStatus.已提交批阅.getStatus().equals("" + items.get(position).getStatus())) {
            viewHolder.statusView.setText("已批完作业");
            viewHolder.statusView.setTextColor(Color.parseColor("#AFD03C"));

        } else if (RedSpaceStatus.批阅中.getStatus().equals("" + items.get(position).getStatus())) {
            viewHolder.statusView.setText("正在批作业");
            viewHolder.statusView.setTextColor(Color.parseColor("#699DFC"));

        } else if (RedSpaceStatus.完成.getStatus().equals("" + items.get(position).getStatus()) || RedSpaceStatus.超时完成.getStatus().equals("" + items.get(position).getStatus())) {
            viewHolder.statusView.setText("学生已采纳您的批阅");
            viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.gray_text_color));

        } else {
            RedSpaceStatus remarksStatus = RedSpaceStatus.getRemarksStatus(items.get(position).getStatus() + "");
            viewHolder.statusView.setText(remarksStatus + "");
            viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.gray_text_color));
        }

        // An update time of 0 is treated as unset, so the creation time is formatted instead.
        if (items.get(position).getUpdateTime() != 0) {
            String value = DateUtils.formatTime(items.get(position).getUpdateTime());
            viewHolder.timeView.setText(value);
        } else {
            String value = DateUtils.formatTime(items.get(position).getCreateTime());
            viewHolder.timeView.setText(value);
        }

        viewHolder.itemView.setOnClickListener(v -> onItemClicked(position,v));
    }

    /**
     * The bean is looked up by the position captured at bind and placed in the intent whole, which
     * needs a type that putExtra accepts, such as Serializable or Parcelable.
     */
    private void onItemClicked(int position, View view) {
        RemarksGroupBean remarksItem = items.get(position);
        Intent intent = new Intent(context, WorkQuestionDetailActivity.class);
        intent.putExtra(WorkQuestionDetailActivity.REMARK_GROUP_EXTRA, remarksItem);
        context.startActivity(intent);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_action_group_layout, parent, false);
        return new RedSpaceViewHolder(view);
    }

    class RedSpaceViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView, reviewingIcon;
        private TextView titleView, statusView;
        private TextView timeView, tagView;

        RedSpaceViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.avatarView);
            titleView = (TextView) itemView.findViewById(R.id.nameView);
            statusView = (TextView) itemView.findViewById(R.id.statusView);
            timeView = (TextView) itemView.findViewById(R.id.timeView);
            tagView = (TextView) itemView.findViewById(R.id.messageTagView);
            reviewingIcon = (ImageView) itemView.findViewById(R.id.reviewingIcon);
        }
    }

    @Override
    public void setDataList(List<RemarksGroupBean> newItems) {
        // Clearing first means null or empty input empties the list; both paths end with a full
        // refresh.
        items.clear();
        if (newItems == null || newItems.isEmpty()) {
            notifyDataSetChanged();
            return;
        }
        items.addAll(newItems);
        notifyDataSetChanged();
    }
}
