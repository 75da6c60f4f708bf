/*
 * Displays a study group's details screen and lets a teacher manage its members. bindViews must
 * run first: it stores the activity and presenter, looks up every widget, sets up the member grid,
 * its click listener and the title-bar fade. setGroup then stores the group, applies the layout
 * for the group's type, and fills text, images and tag chips. setRankData, setMemberList and
 * updateMemberCount take data that arrives later. The group field set by setGroup is read by the
 * member-click handler and the dissolve branch of the confirmation dialog, so those paths rely on
 * setGroup having run.
 */
package com.zero.xbzx.module.groupinfo.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.App;
import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.activity.mode.TeacherStudayGroupListBean;
import com.zero.xbzx.api.chat.model.SelfRankVo;
import com.zero.xbzx.api.user.model.enums.Grade;
import com.zero.xbzx.api.user.model.enums.GradeValue;
import com.zero.xbzx.api.workcard.model.enums.Subjects;
import com.zero.xbzx.common.ImageLoader;
import com.zero.xbzx.common.glide.GlideApp;
import com.zero.xbzx.common.glide.GlideRequestBuilder;
import com.zero.xbzx.common.mvp.view.BaseFragment2;
import com.zero.xbzx.common.utils.DensityUtils;
import com.zero.xbzx.config.AppConfig;
import com.zero.xbzx.module.grouptaskcenter.presenter.GroupMemberListctivity;
import com.zero.xbzx.module.group.data.GroupInfoDataBinder;
import com.zero.xbzx.module.questionspace.adapter.GroupMemberHeadAdapter;
import com.zero.xbzx.module.questionspace.adapter.GroupRankListAdapter;
import com.zero.xbzx.module.questionspace.presenter.TeacherGroupInfoActivity;
import com.zero.xbzx.ui.RoundImageView;
import com.zero.xbzx.widget.CircleCropTransform;
import com.zero.xbzx.widget.CommonDialog;
import com.zero.xbzx.widget.IEmptyRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class GroupInfoView extends BaseFragment2 {

    public TextView groupTypeView;
    public TextView introView;
    public TextView footerButton;
    public TextView extraView;
    public TextView noteView;
    public TextView titleView;
    public TextView hintView;
    public TextView tipView;
    public IEmptyRecyclerView memberList;
    private TextView descriptionView;
    private TextView nameView;
    private TextView actionText;
    private TextView memberTitleView;
    private TextView targetText;
    private TextView codeView;
    private TextView markingCountView;
    private TextView signCountView;
    private TextView topicCountView;
    private TextView timingCountView;
    private TextView gradeView;
    private LinearLayout subjectTagLayout;
    private LinearLayout gradeTagLayout;
    private LinearLayout bottomLayout;
    private RelativeLayout rankPanel;
    private RelativeLayout titleBar;
    private ImageView coverImage;
    private ImageView typeIcon;
    private ImageView actionIcon;
    private ImageView badgeIcon;
    private RoundImageView avatarView;

    /**
     * Null until setGroup is called; bindTypeLayout, the see-more click and the dissolve branch of
     * showConfirmDialog all read it.
     */
    public StudyGroup group;
    /**
     * Set by bindViews and used as the context for adapters, tag views, Glide loads and dialogs.
     */
    private TeacherGroupInfoActivity activity;
    private GroupInfoDataBinder presenter;

    private IEmptyRecyclerView rankList;
    /**
     * Only created in the type-100 branch of bindTypeLayout, so setRankData relies on such a group
     * having been bound first.
     */
    private GroupRankListAdapter rankAdapter;

    private NestedScrollView scrollView;
    /**
     * Created in bindViews; updateMembers does nothing while it is still null.
     */
    private GroupMemberHeadAdapter memberAdapter;


    /**
     * Switches header texts, icons and panel visibility on group.getType(): one branch for 200,
     * one for 100, and a fallback for every other value. It reads the widgets and presenter stored
     * by bindViews and the group stored by setGroup, so it must run after both.
     */
    private void bindTypeLayout() {
        if (group.getType() == 200) {
            titleView.setText("作业助批");
            actionText.setText("一起作业");
            rankPanel.setVisibility(View.GONE);
            typeIcon.setImageResource(R.drawable.icon_group_type_202);
            markingCountView.setText(String.valueOf(group.getMarkingCount()));
            signCountView.setText(String.valueOf(group.getSignTaskCount()));
            topicCountView.setText(String.valueOf(group.getTopicCount()));
            timingCountView.setText(String.valueOf(group.getTimingCount()));
            badgeIcon.setImageResource(R.drawable.icon_group_type_201);
            groupTypeView.setText("一起作业小组");
            footerButton.setText("作业清零");
        } else if (group.getType() == 100) {
            // Only type-100 groups ask the presenter for rank data; the horizontal list configured
            // next is what setRankData later fills.
            presenter.requestSelfRank(group.getStudyId());
            rankList.setLayoutManager(new LinearLayoutManager(getViewContext(), RecyclerView.HORIZONTAL, false));
            rankAdapter = new GroupRankListAdapter(activity);
            rankList.setAdapter(rankAdapter);
            typeIcon.setImageResource(R.drawable.icon_group_type_200);
            titleView.setText("聊天限制");
            groupTypeView.setText("一起自律小组");
            introView.setText("这里是学霸们的自律学习聚集地,大家为达成群目标,一起相互监督,一起自律。");
            actionText.setText("一起自律");
            targetText.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(group.getTarget())) {
                targetText.setText("小组目标：" + group.getTarget());
            }
            footerButton.setText("自律打卡");
            actionIcon.setVisibility(View.INVISIBLE);
            hintView.setVisibility(View.INVISIBLE);
            rankPanel.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);

        } else {
            typeIcon.setVisibility(View.INVISIBLE);
            titleView.setVisibility(View.INVISIBLE);
            actionIcon.setVisibility(View.INVISIBLE);
            hintView.setVisibility(View.INVISIBLE);
            rankPanel.setVisibility(View.GONE);
            groupTypeView.setText("萌新小组");
            introView.setText("这里是学霸萌新聚集地，在这里我们可以一起完成萌新挑战，一起成长，还可以找到和你“臭味相投”的小伙伴！");
            actionText.setText("萌新");
            footerButton.setText("无限畅聊");
            badgeIcon.setImageResource(R.drawable.icon_group_type_200);

        }
        // Applied after the branches, so the title colour is the same for every group type.
        titleView.setTextColor(activity.getResources().getColor(R.color.color_max));
    }

    /**
     * Must be called before setGroup or any of the setters, because it assigns every widget field
     * plus the activity and presenter they use.
     */
    public void bindViews(TeacherGroupInfoActivity activity, GroupInfoDataBinder presenter) {
        this.activity = activity;
        this.presenter = presenter;

        descriptionView = findView(R.id.descriptioView);
        nameView = findView(R.id.nameView);
        coverImage = findView(R.id.coverImage);
        introView = findView(R.id.introView);
        noteView = findView(R.id.noteView);
        markingCountView = findView(R.id.markingCountView);
        rankList = findView(R.id.rankList);
        signCountView = findView(R.id.signTaskCountView);
        topicCountView = findView(R.id.topicCountView);
        tipView = findView(R.id.tipView);
        actionText = findView(R.id.actionText);
        memberTitleView = findView(R.id.memberTitleView);
        timingCountView = findView(R.id.timingCountView);
        targetText = findView(R.id.targetText);
        groupTypeView = findView(R.id.groupTypeView);
        avatarView = findView(R.id.avatarView);
        typeIcon = findView(R.id.typeIcon);
        bottomLayout = findView(R.id.bottomLayout);
        hintView = findView(R.id.hintView);
        gradeView = findView(R.id.gradeView);
        actionIcon = findView(R.id.actionIcon);
        ImageView actionIcon2 = findView(R.id.actionIcon2);
        scrollView = findView(R.id.scrollView);
        rankPanel = findView(R.id.rankPanel);
        gradeTagLayout = findView(R.id.gradeTagLayout);
        subjectTagLayout = findView(R.id.subjectTagLayout);
        memberList = findView(R.id.memberList);
        codeView = findView(R.id.codeView);
        titleView = findView(R.id.titleView);
        footerButton = findView(R.id.footerButton);
        titleBar = findView(R.id.titleBar);
        extraView = findView(R.id.extraView);
        ImageView typeIcon2 = findView(R.id.typeIcon2);
        badgeIcon = findView(R.id.badgeIcon);
        ImageView badgeBackIcon = findView(R.id.badgeBackIcon);
        memberAdapter = new GroupMemberHeadAdapter(activity);
        // Five columns fit exactly the at most five items updateMembers produces: four members
        // plus the see-more entry.
        memberList.setLayoutManager(new GridLayoutManager(activity, 5));
        memberList.setAdapter(memberAdapter);
        badgeBackIcon.setVisibility(View.VISIBLE);
        badgeBackIcon.setImageResource(R.drawable.icon_group_type_create_btn_back);
        // The 14 passed to DensityUtils.convertToPx is converted to pixels first, so the size is
        // set in raw pixel units and is not scaled a second time.
        rankList.getEmptyText().setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.convertToPx(activity, 14));

        memberAdapter.setListener(new GroupMemberHeadAdapter.GroupMemberListener() {
            @Override
            public void onMemberLongClick(TeacherStudayGroupListBean item) {
                // A long press on any member opens the removal confirmation; isStudent is true, so
                // confirming removes that student rather than dissolving the group.
                showConfirmDialog(activity, presenter, item, "删除成员", "确定要删除组成员吗", true);
            }

            @Override
            public void onMemberClick(TeacherStudayGroupListBean item) {
                // Only the synthetic see-more item added by updateMembers has this group id. Taps
                // on real members fall through and do nothing here.
                if ("see_more_student_list".equals(item.getGroupId())) {
                    Intent intent = new Intent(activity, GroupMemberListctivity.class);
                    intent.putExtra(GroupMemberListctivity.EXTRA_STUDY_ID, group.getStudyId());
                    // The full member list opens for a result with request code 4, so the hosting
                    // activity receives its result.
                    activity.startActivityForResult(intent, 4);
                }
            }
        });


        // 标题栏背景随滚动距离逐渐变为不透明白色
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            // Last alpha applied, in the 0–255 range; it lets the branch below skip repeat updates
            // once fully opaque.
            int al = 0;
            float al2 = 0;


            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Inside the title bar's height the alpha is proportional to the scroll. For a 200
                // px bar and scrollY 50: 50/200 = 0.25, 0.25 × 255 = 63.75, cast to 63.
                if (scrollY <= titleBar.getHeight()) {
                    al2 = (float) scrollY / titleBar.getHeight();
                    al = (int) (al2 * 255);
                    Log.e("al=", "=" + al);
                    int alpha = android.graphics.Color.argb(al, 255, 255, 255);
                    titleBar.setBackgroundColor(alpha);
                } else {
                    // Past the bar's height the alpha is forced to 255 once. Later scroll events
                    // skip setBackgroundColor until scrolling back inside the bar lowers al again.
                    if (al < 255) {
                        al++;
                        Log.e("执行次数", "=" + al);
                        al = 255;
                        int alpha = android.graphics.Color.argb(al, 255, 255, 255);
                        titleBar.setBackgroundColor(alpha);
                    }

                }

            }
        });
    }

    @Override
    protected int getLayoutId() {
        // The layout from which every findView lookup in bindViews is resolved.
        return R.layout.fragment_group_info2;
    }

    /**
     * Builds one chip-style label: 11dp text, 7dp horizontal and 2dp vertical padding, white text
     * on the text_bg shape tinted with color_msg_card. The margins are written into the passed
     * params object, which setGroup shares across all the tags it creates.
     */
    private TextView createTagView(String text, LinearLayout.LayoutParams lp, int type) {
        TextView tv = new TextView(activity);// 创建文本控件对象
        lp.setMargins(10, 0, 5, 0);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(11));
        int py = DensityUtils.dpToPx(2);
        int pv = DensityUtils.dpToPx(7);
        tv.setPadding(pv, py, pv, py);
        tv.setBackgroundResource(R.drawable.text_bg);
        tv.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(App.getInstance().getAppContext(), R.color.color_msg_card)));
        tv.setTextColor(ContextCompat.getColor(App.getInstance().getAppContext(), R.color.white));
        tv.setCompoundDrawablePadding(15);
        tv.setLayoutParams(lp);
        tv.setText(text);
        return tv;
    }

    @SuppressLint("SetTextI18n")
    public void setGroup(StudyGroup group) {
        this.group = group;
        bindTypeLayout();

        ImageLoader.loadImage(group.getAvatar(), avatarView, AppConfig.getImageOption());

        GlideRequestBuilder<Drawable> builder = GlideApp.with(activity).load(group.getAvatar());
        builder.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE);
        builder.apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new CircleCropTransform(activity)))
                .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                .into(coverImage);

        // A null or empty description shows a placeholder prompt instead.
        if (group.getDescription() != null && !TextUtils.isEmpty(group.getDescription())) {
            descriptionView.setText(group.getDescription());
        } else {
            descriptionView.setText("点我添加介绍~");
        }
        nameView.setText(group.getGroupName());
        codeView.setText("邀请码：" + group.getCode());
        // The member count shown here is later overwritten by updateMemberCount.
        memberTitleView.setText("小组成员(" + this.group.getTotal() + "）");
        // These counters are written again for every type, after bindTypeLayout has run.
        markingCountView.setText(String.valueOf(this.group.getMarkingCount()));
        signCountView.setText(String.valueOf(this.group.getSignTaskCount()));
        topicCountView.setText(String.valueOf(this.group.getTopicCount()));
        timingCountView.setText(String.valueOf(this.group.getTimingCount()));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Both tag rows are cleared first, so calling setGroup again replaces the chips instead of
        // appending duplicates.
        gradeTagLayout.removeAllViews();
        subjectTagLayout.removeAllViews();

        if (group.getServiceSubjects() != null && group.getServiceSubjects().size() > 0) {
            for (int i = 0; i < group.getServiceSubjects().size(); i++) {
                // Each service-subject entry is cast to String and everything from index 3 on is
                // passed to Subjects.getSubject. The returned enum's name() becomes the chip text.
                Subjects subjects = Subjects.getSubject(((String) group.getServiceSubjects().get(i)).substring(3));

                TextView tx = createTagView(subjects.name(), layoutParams, 2);

                subjectTagLayout.addView(tx);
            }
        }

        // Only for type 0: the grade is shown as plain text resolved from the service object, and
        // the grade tag row is hidden.
        if (this.group.getType() == 0) {
            gradeView.setVisibility(View.VISIBLE);
            gradeTagLayout.setVisibility(View.GONE);
            String gradeName = GradeValue.getGradeName(group.getServiceObject());
            gradeView.setText(gradeName);
        }

        // One grade chip is added for every type, including type 0 where its row was just hidden.
        TextView tv = createTagView(Grade.getGradeName(group.getServiceGrade()), layoutParams, 1);
        gradeTagLayout.addView(tv);
    }

    /**
     * Replaces the rank adapter's data with the user ranks. A null or empty list is passed on as
     * null.
     */
    public void setRankData(SelfRankVo rankData) {
        if (rankData.getUserRanks() != null && rankData.getUserRanks().size() > 0) {
            rankAdapter.setDataList(rankData.getUserRanks());
        } else {
            rankAdapter.setDataList(null);
        }
    }

    /**
     * Looks the avatar view up again by the same id that bindViews uses for avatarView, then shows
     * the given bitmap in place of whatever the loaders put there.
     */
    public void setAvatar(Bitmap bitmap) {
        RoundImageView imageView = findView(R.id.avatarView);
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Builds a confirmation dialog from ql_dialog_common with the given title and message.
     * Confirming removes the given student when isStudent is true, otherwise it dissolves the
     * currently bound group by its study id. Cancel, back, and touching outside all close the
     * dialog.
     */
    public void showConfirmDialog(TeacherGroupInfoActivity activity, GroupInfoDataBinder presenter, TeacherStudayGroupListBean item, String title, String message, boolean isStudent) {
        Dialog dialog = new CommonDialog(activity, R.style.customDialog);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.ql_dialog_common, null, false);
        TextView contentTitle = contentView.findViewById(R.id.content_title);
        TextView contentMessage = contentView.findViewById(R.id.content_message);
        TextView buttonSubmit = contentView.findViewById(R.id.btn_submit);
        TextView buttonCancel = contentView.findViewById(R.id.btn_cancel);
        contentView.findViewById(R.id.close_image_view);
        TextView dialogTitleMessage = contentView.findViewById(R.id.dialog_title_message);
        dialogTitleMessage.setText(title);
        contentTitle.setVisibility(View.GONE);
        contentMessage.setText(message);
        buttonSubmit.setText("确定");
        buttonCancel.setText("取消");
        contentMessage.setVisibility(View.VISIBLE);
        buttonCancel.setOnClickListener(view -> dialog.dismiss());
        buttonSubmit.setOnClickListener(view -> {
            // dismiss is inside this check, so with a null presenter the confirm button leaves the
            // dialog open and does nothing.
            if (presenter != null) {
                if (isStudent) {
                    presenter.removeStudent(item.getGroupId(), item.getId());
                } else {
                    presenter.dissolveGroup(activity, group.getStudyId());
                }
                dialog.dismiss();
            }
        });
        dialog.setContentView(contentView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Caps the grid at one row. For example, 3 students are shown as they are, while 7 students
     * become the first 4 plus a see-more marker, 5 items in all. An empty list is passed to the
     * adapter as null.
     */
    private void updateMembers(List<TeacherStudayGroupListBean> studentList) {
        // Returns early when bindViews has not yet created the adapter.
        if (memberAdapter == null) return;
        if (studentList.size() > 0) {
            // 成员达到5个时只显示前4个，并追加“查看更多”项
            TeacherStudayGroupListBean divider = new TeacherStudayGroupListBean();
            divider.setGroupId("see_more_student_list");
            if (studentList.size() < 5) {
                memberAdapter.setDataList(studentList);
            } else {
                List<TeacherStudayGroupListBean> dataItems = studentList.subList(0, 4);
                // subList is a view on the caller's list, so it is copied into a new ArrayList
                // before the marker is appended; adding to the view would change the original
                // list.
                List<TeacherStudayGroupListBean> dataList = new ArrayList<>(dataItems);
                dataList.add(divider);
                memberAdapter.setDataList(dataList);
            }
        } else {
            memberAdapter.setDataList(null);
        }
    }

    /**
     * Public entry point for a freshly loaded student list.
     */
    public void setMemberList(List<TeacherStudayGroupListBean> studentList) {
        updateMembers(studentList);
    }


    public StudyGroup getGroup() {
        return group;
    }

    /**
     * Refreshes the member-count title from the passed group, not the stored one, then asks the
     * presenter for that group's student list again so the grid can be refilled.
     */
    public void updateMemberCount(StudyGroup studyGroup, GroupInfoDataBinder presenter) {
        memberTitleView.setText("小组成员(" + studyGroup.getTotal() + "）");
        presenter.requestStudentList(studyGroup.getStudyId());
    }
}
