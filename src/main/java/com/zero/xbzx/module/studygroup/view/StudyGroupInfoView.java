/*
 * Drives the study-group detail screen: it looks up the layout's views, fills them from group,
 * mentor, member and rank data, and opens the related screens, dialog and popup menu. `init` must
 * run first, because it finds every view and then calls `initListeners`, which builds the member
 * grid and the title-bar fade. `bindGroup` stores the group and calls `applyGroupTypeUi`, which
 * branches on the group type (200, 100/300, anything else); only the 100/300 branch creates
 * `rankAdapter` and asks the presenter for the rank. `bindRank` and the rank empty-check therefore
 * depend on that branch having run. The `studyGroup` field is shared: `bindGroup` and
 * `showJoinButton` set it, and the member "see more" click and both menu handlers read it.
 */
package com.zero.xbzx.module.studygroup.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.zero.xbzx.App;
import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.StudentJoinGroupBean;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.activity.mode.StudyGroupDetail;
import com.zero.xbzx.api.activity.mode.StudyGroupMore;
import com.zero.xbzx.api.activity.mode.TeacherStudayGroupListBean;
import com.zero.xbzx.api.chat.model.SelfRankVo;
import com.zero.xbzx.api.user.model.enums.Grade;
import com.zero.xbzx.api.user.model.enums.GradeValue;
import com.zero.xbzx.api.user.model.enums.Subject;
import com.zero.xbzx.api.workcard.model.enums.Subjects;
import com.zero.xbzx.common.ImageLoader;
import com.zero.xbzx.common.glide.GlideApp;
import com.zero.xbzx.common.glide.GlideRequest;
import com.zero.xbzx.common.mvp.base.BasePresenter;
import com.zero.xbzx.common.utils.DensityUtils;
import com.zero.xbzx.format.StatusBarUtils;
import com.zero.xbzx.module.grouptaskcenter.adapter.StudentGroupMemberHeadAdapter;
import com.zero.xbzx.module.grouptaskcenter.presenter.FreeJobInviteActivity;
import com.zero.xbzx.module.grouptaskcenter.presenter.GroupMemberListctivity;
import com.zero.xbzx.module.grouptaskcenter.presenter.ReportGroupActivity;
import com.zero.xbzx.module.questionspace.adapter.GroupRankListAdapter;
import com.zero.xbzx.module.studygroup.presenter2.StudentStudyGroupPresenter;
import com.zero.xbzx.module.studygroup.presenter.StudyGroupInfoActivity;
import com.zero.xbzx.ui.RoundImageView;
import com.zero.xbzx.ui.flowlayout.FlowLayout;
import com.zero.xbzx.ui.flowlayout.TagAdapter;
import com.zero.xbzx.ui.flowlayout.TagFlowLayout;
import com.zero.xbzx.widget.CircleCropTransform;
import com.zero.xbzx.widget.CommonDialog;
import com.zero.xbzx.widget.IEmptyRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * ClassName: StudyGroupInfoView
 * Description: 学习小组的详情页
 */
public class StudyGroupInfoView extends BasePresenter<StudyGroupInfoActivity> {
    /**
     * Title bar whose white background the scroll listener fades in with scroll position.
     */
    private RelativeLayout titleBarLayout;
    /**
     * Spacer at the top of the layout; `init` sets its height to the status-bar height.
     */
    private View statusBarView;
    public TextView titleView;
    public TextView managerNameView;
    public TextView subtitleView;
    public TextView secondaryView;
    public TextView tertiaryView;
    public TextView memberCountView;
    public TextView actionTitleView;
    public TextView inviteCodeView;
    public TextView groupTypeView;
    public TextView identityView;
    public TextView actionTextView;
    public TextView extraInfoView;
    private ImageView actionIcon;
    private ImageView backButton;
    private RoundImageView ownerAvatar;
    private RoundImageView avatarImage;
    private ImageView groupAvatar;
    private ImageView secondIcon;
    private TextView groupDescriptionView;
    private TextView answerCountView;
    public TextView quitView;
    public TextView introView;
    public TextView targetView;
    private TextView nicknameView;
    private TextView averageScoreView;
    private TextView groupNameView;
    private ImageView bannerIcon;
    public TextView describeTextView;
    private LinearLayout answerLayout;
    private LinearLayout averageLayout;
    private LinearLayout nicknameLayout;
    private LinearLayout gradeTagContainer;
    private LinearLayout subjectTagContainer;

    private TextView markingCountView;
    private TextView signTaskCountView;
    private TextView topicCountView;
    private TextView timingCountView;
    private TextView emptyDescView;
    private RelativeLayout typeActionLayout;
    private TextView rankView;
    private TextView gradeView;
    private Button joinButton;
    private LinearLayout labelLayout;

    private TagFlowLayout labelFlowLayout;
    private TagFlowLayout subjectFlowLayout;

    private TagAdapter<String> labelTagAdapter;
    private TagAdapter<String> subjectTagAdapter;
    private LinearLayout memberLayout;

    /**
     * Member head grid: five columns holding at most five cells, as capped by `bindMembers`.
     */
    public IEmptyRecyclerView memberRecyclerView;
    private StudentGroupMemberHeadAdapter memberHeadAdapter;
    private NestedScrollView scrollView;
    private LinearLayout joinLayout;
    private StudentStudyGroupPresenter presenter;
    /**
     * Current group. It is written by `bindGroup` and `showJoinButton` and read by click handlers
     * and `applyGroupTypeUi`, so it is null until one of those two has run.
     */
    public StudyGroup studyGroup;
    private View sectionDivider;
    /**
     * Horizontal rank list, used only for group types 100 and 300.
     */
    private IEmptyRecyclerView rankRecyclerView;
    /**
     * Created only in `applyGroupTypeUi` for types 100 and 300; `bindRank` and the rank
     * empty-check listener dereference it.
     */
    private GroupRankListAdapter rankAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_study_group_info;
    }

    /**
     * Must be called before any other bind method: it assigns every view field and the presenter,
     * and then sets up the adapters and listeners.
     */
    public void init(StudyGroupInfoActivity activity, StudentStudyGroupPresenter presenter, boolean isSelfGroup) {
        this.presenter = presenter;
        // Matches the spacer to the real status-bar height so the content below starts under the
        // status bar.
        int statusHeight = StatusBarUtils.getStatusBarHeight(activity);
        statusBarView = findView(R.id.status_bar_layout);
        ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
        layoutParams.height = statusHeight;
        statusBarView.setLayoutParams(layoutParams);
        identityView = findView(R.id.identify_tv);
        managerNameView = findView(R.id.manager_name_tv);
        groupDescriptionView = findView(R.id.group_description_tv);
        answerCountView = findView(R.id.answer_count_tv);
        groupNameView = findView(R.id.title_tv);
        describeTextView = findView(R.id.describe_tv);
        inviteCodeView = findView(R.id.invite_code_tv);
        nicknameView = findView(R.id.nickname_tv);
        groupTypeView = findView(R.id.group_type_tv);
        tertiaryView = findView(R.id.tertiary_tv);
        memberRecyclerView = findView(R.id.member_rv);
        gradeView = findView(R.id.grade_tv);
        groupAvatar = findView(R.id.avatar_iv);
        memberCountView = findView(R.id.member_count_tv);
        secondaryView = findView(R.id.secondary_tv);
        secondIcon = findView(R.id.second_icon);
        averageScoreView = findView(R.id.average_tv);
        bannerIcon = findView(R.id.banner_icon);
        titleView = findView(R.id.type_title_tv);
        introView = findView(R.id.introduction_tv);
        markingCountView = findView(R.id.textView38);
        signTaskCountView = findView(R.id.textView37);
        topicCountView = findView(R.id.textView40);
        timingCountView = findView(R.id.textView36);
        emptyDescView = findView(R.id.empty_desc_tv);
        targetView = findView(R.id.target_tv);
        rankView = findView(R.id.rank_tv);
        actionTextView = findView(R.id.action_tv);
        extraInfoView = findView(R.id.extra_info_tv);
        titleBarLayout = findView(R.id.title_bar_layout);
        sectionDivider = findView(R.id.section_divider);
        labelLayout = findView(R.id.label_layout);
        answerLayout = findView(R.id.answer_layout);
        averageLayout = findView(R.id.average_layout);
        nicknameLayout = findView(R.id.nickname_layout);
        gradeTagContainer = findView(R.id.grade_tag_container_layout);
        subjectTagContainer = findView(R.id.subject_tag_container_layout);
        joinLayout = findView(R.id.join_layout);
        typeActionLayout = findView(R.id.type_action_layout);
        memberLayout = findView(R.id.member_layout);
        quitView = findView(R.id.quit_tv);
        joinButton = findView(R.id.btn_join);
        ImageView bannerSkip = findView(R.id.action_iv);
        rankRecyclerView = findView(R.id.rank_rv);
        avatarImage = findView(R.id.master_avatar_iv);
        backButton = findView(R.id.back_iv);
        ownerAvatar = findView(R.id.owner_avatar);
        actionIcon = findView(R.id.action_icon_iv);
        actionTitleView = findView(R.id.action_title_tv);
        subtitleView = findView(R.id.subtitle_tv);
        // This id is resolved from the Material library's R class, not the app's, so the layout
        // must use that same id for the lookup to succeed.
        scrollView = findView(com.google.android.material.R.id.scrollView);
        labelFlowLayout = findView(R.id.label_flow_layout);
        subjectFlowLayout = findView(R.id.subject_flow_layout);
        backButton.setOnClickListener(v -> activity.finish());
        // Shows the "your rank" header only while the rank adapter has items. Because this runs
        // whenever the list checks for emptiness, `rankAdapter` must already exist by then.
        rankRecyclerView.setCheckIfEmtyListener(() -> {
            if (rankAdapter.getItemCount() > 0) {
                rankView.setVisibility(View.VISIBLE);
            } else {
                rankView.setVisibility(View.GONE);
            }
            return null;
        });
        // The empty text is 14dp turned into pixels and set with `COMPLEX_UNIT_PX`, so the value
        // is not scaled a second time.
        rankRecyclerView.getEmptyText().setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dip2px(activity, 14f));
        //初始化监听
        initListeners();
    }

    private void initListeners() {
        // The five-column grid matches `bindMembers`, which passes at most four members plus one
        // "see more" cell.
        memberHeadAdapter = new StudentGroupMemberHeadAdapter(App.getInstance().getContext(), 2);
        memberRecyclerView.setLayoutManager(new GridLayoutManager(App.getInstance().getContext(), 5));
        memberRecyclerView.setAdapter(memberHeadAdapter);
        memberHeadAdapter.setOnMemberClickListener(new StudentGroupMemberHeadAdapter.OnMemberClickListener() {
            @Override
            public void onItemClick(TeacherStudayGroupListBean teacherStudayGroupListBean) {
//                        点击查看更多
                if ("see_more_student_list".equals(teacherStudayGroupListBean.getGroupId())) {
                    if (null == studyGroup) {
                        return;
                    }
                    Intent intent = new Intent(App.getInstance().getContext(), GroupMemberListctivity.class);
                    intent.putExtra(GroupMemberListctivity.EXTRA_STUDY_ID, studyGroup.getStudyId());
                    intent.putExtra("is_sneak_in", true);
                    activity.startActivity(intent);
                }
            }

            @Override
            public void onItemAction(TeacherStudayGroupListBean teacherStudayGroupListBean) {

            }
        });
        // Fades the title bar from transparent white to opaque white over the first title-bar
        // height of scrolling. `al` and `ratio` live in this listener object, so they keep their
        // values between scroll events.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            int al = 0;
            float ratio = 0;

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Example: bar height 200 and scrollY 100 give ratio 0.5 and al 127, so the color
                // is argb(127,255,255,255). Scrolling back up into this range lowers the alpha
                // again.
                if (scrollY <= titleBarLayout.getHeight()) {
//                    算出滚动值所占总的比例
                    ratio = (float) scrollY / (float) titleBarLayout.getHeight();
//                    根据总透明值算出滚动值的透明的判定值
                    al = (int) (ratio * 255);
                    Log.e("al=", "=" + al);
                    int argb = Color.argb(al, 255, 255, 255);
                    titleBarLayout.setBackgroundColor(argb);

                } else if (al < 255) {
                    al += 1;
                    Log.e("执行次数", "=" + al);
                    al = 255;
                    int argb = Color.argb(al, 255, 255, 255);
                    titleBarLayout.setBackgroundColor(argb);
                }

            }
        });
    }

    @SuppressLint("SetTextI18n")
    public void bindJoinState(StudentJoinGroupBean joinGroupBean) {
        if (joinGroupBean.isIsJoin()) {
            showQuitButton(joinGroupBean.getStudyGroup());
        } else {
            showJoinButton(joinGroupBean.getStudyGroup());
        }
    }

    /**
     * A non-empty rank list fills the adapter and shows the user's own rank; for example, userRank
     * 3 gives "你当前排名：第3名". An empty or null list clears the adapter, and the empty-check listener
     * then hides the header. `rankAdapter` must exist, which means a type 100 or 300 group was
     * bound first.
     */
    public void bindRank(SelfRankVo s) {
        if (s.getUserRanks() != null && s.getUserRanks().size() > 0) {
            rankAdapter.setDataList(s.getUserRanks());
            rankView.setText("你当前排名：第" + s.getUserRank() + "名");
        } else {
            rankAdapter.setDataList(null);
        }
    }

    /**
     * Caps the grid at five cells. Three members show all three with no "see more" cell; five or
     * more show the first four plus the sentinel cell. The method returns quietly if it is called
     * before `init` has created the adapter.
     */
    public void bindMembers(ArrayList<TeacherStudayGroupListBean> teacherStudayGroupListBeans) {
        if (memberHeadAdapter == null) {
            return;
        }
        memberRecyclerView.resetStateCode();
        if (teacherStudayGroupListBeans.size() > 0) {
            TeacherStudayGroupListBean teacherStudayGroupListBean = new TeacherStudayGroupListBean();
            teacherStudayGroupListBean.setGroupId("see_more_student_list");
            if (teacherStudayGroupListBeans.size() < 5) {
                memberHeadAdapter.setDataList(teacherStudayGroupListBeans);
                return;
            }
            // The `subList` view is copied into a new list, so appending the sentinel does not
            // write through into the caller's list.
            List<TeacherStudayGroupListBean> subList = teacherStudayGroupListBeans.subList(0, 4);
            ArrayList<TeacherStudayGroupListBean> studayGroupListBeans = new ArrayList<>(subList);
            studayGroupListBeans.add(teacherStudayGroupListBean);
            memberHeadAdapter.setDataList(studayGroupListBeans);
        } else {
            memberHeadAdapter.setDataList(null);
        }
    }

    /**
     * Besides showing the join controls, this is one of the two places that assigns `studyGroup`.
     */
    private void showJoinButton(StudyGroup studyGroup) {
        this.studyGroup = studyGroup;
        quitView.setVisibility(View.GONE);
        joinLayout.setVisibility(View.VISIBLE);
        joinButton.setText("潜入小组");
    }

    /**
     * Shows the quit label and hides the join area; `studyGroup` is left unchanged.
     */
    private void showQuitButton(StudyGroup studyGroup) {
        this.quitView.setText("退出小组");
        this.quitView.setVisibility(View.VISIBLE);
        joinLayout.setVisibility(View.GONE);
    }

    /**
     * Builds a quit-confirmation dialog from the shared dialog layout. It hides the tip, shows the
     * description, and routes confirm to `confirmQuit`; it can be dismissed by cancel, back, or a
     * touch outside.
     */
    public void showQuitDialog(Context context, StudentStudyGroupPresenter presenter, String studyId, String title, String description) {
        Dialog dialog = new CommonDialog(activity, R.style.Theme_AppCompat_Dialog_Base);
        View dialogView = LayoutInflater.from(App.getInstance().getContext()).inflate(R.layout.dialog, null, false);
        TextView tipView = dialogView.findViewById(R.id.tip_tv);
        TextView contentView = dialogView.findViewById(R.id.content);
        TextView confirmView = dialogView.findViewById(R.id.btn_confirm);
        TextView titleView = dialogView.findViewById(R.id.dialog_title_tv);
        TextView cancelView = dialogView.findViewById(R.id.btn_cancel);
        dialogView.findViewById(R.id.divider_v);
        tipView.setVisibility(View.GONE);
        contentView.setText(description);
        titleView.setText("退出小组");
        confirmView.setText("确定");
        cancelView.setText("取消");

        contentView.setVisibility(View.VISIBLE);
        cancelView.setOnClickListener(v -> dialog.dismiss());
        confirmView.setOnClickListener(v -> {
            confirmQuit(presenter, studyId, dialog, v);
        });
        dialog.setContentView(dialogView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Asks the presenter to quit the given group and then closes the dialog. With a null presenter
     * nothing happens and the dialog stays open.
     */
    private void confirmQuit(StudentStudyGroupPresenter presenter, String studyId, Dialog dialog, View v) {
        if (null != presenter) {
            presenter.quitGroup(studyId, activity);
            dialog.dismiss();
        }
    }

    /**
     * Always shows the join controls first, which also stores the group. Official types 0 and 300,
     * or a missing mentor, hide the mentor stats, labels and member sections and show fixed text
     * instead. Otherwise the mentor's average, answer count, avatar, nickname and tags are filled
     * in.
     */
    public void bindMasterInfo(StudyGroupMore studyGroupMore) {

//      导师信息
        StudyGroupDetail masterInfo = studyGroupMore.getMasterInfo();
        showJoinButton(studyGroupMore.getStudyGroup());
        typeActionLayout.setVisibility(View.GONE);
        if (masterInfo == null || studyGroupMore.getStudyGroup().getType() == 0 || studyGroupMore.getStudyGroup().getType() == 300) {
            sectionDivider.setVisibility(View.GONE);
            answerLayout.setVisibility(View.GONE);
            averageLayout.setVisibility(View.GONE);
            labelLayout.setVisibility(View.GONE);
            nicknameLayout.setVisibility(View.GONE);
            emptyDescView.setVisibility(View.VISIBLE);
            memberLayout.setVisibility(View.GONE);
            // Type 300 gets the manager avatar, the manager description and a plan check-in
            // action. Every other case in this branch (type 0, or no mentor) gets the
            // unlimited-chat action and the official avatar.
            if (studyGroupMore.getStudyGroup().getType() == 300) {
                ImageLoader.loadImageRes(R.mipmap.ic_stduy_group_manager, avatarImage);
                emptyDescView.setText("小组管家是小组的管理助手，帮助引导大家在小组内相互监督一起学习，一起成长，帮助小伙伴们完成超车计划。");
                actionTextView.setText("计划打卡");
                actionIcon.setImageResource(R.drawable.ic_columnist_add);
            } else {
                actionTextView.setText("无限畅聊");
                actionIcon.setImageResource(R.drawable.ic_card_nolimit);
                avatarImage.setImageResource(R.mipmap.ic_study_red_official_avatar);
            }
        } else {

            averageScoreView.setText(masterInfo.getAverage() + "");
            answerCountView.setText(masterInfo.getAnswer() + "");
            ImageLoader.loadImage(masterInfo.getAvatar(), avatarImage);
            nicknameView.setText(masterInfo.getNickname());
            // Tags are built only when both labels and subjects are present; if either is null,
            // both tag areas keep their previous content.
            if (masterInfo.getLabels() != null && masterInfo.getSubjects() != null) {
                String[] labels = splitTags(masterInfo.getLabels());
                String[] subjects = splitTags(masterInfo.getSubjects());
                List<String> data = new ArrayList<>();
                // Each subject entry is read as three characters of grade code followed by a
                // subject code, and shown as "grade-subject". An entry must have at least three
                // characters for `substring(0, 3)` to succeed.
                for (int i = 0; i < subjects.length; i++) {
                    data.add(GradeValue.getGradeName(subjects[i].substring(0, 3)) + "-" + Subject.getSubjectName(subjects[i].substring(3)));
                }
                bindTags(labels, data);
            }
        }

    }

    @SuppressLint("SetTextI18n")
    public void bindGroup(StudyGroup studyGroup, boolean isSelfGroup) {
        if (null == studyGroup) {
            return;
        }
        this.studyGroup = studyGroup;
        applyGroupTypeUi();
        ImageLoader.loadImageWithDefault(studyGroup.getAvatar(), ownerAvatar, R.mipmap.ic_student_default_avatar);
        // Loads the group avatar a second time into `groupAvatar`, circle-cropped with a
        // cross-fade. `DiskCacheStrategy.RESOURCE` caches the transformed image rather than the
        // source.
        GlideRequest<Drawable> drawableGlideRequestBuilder = GlideApp.with(activity).load(studyGroup.getAvatar());
        drawableGlideRequestBuilder.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        drawableGlideRequestBuilder.apply(RequestOptions.bitmapTransform(new CircleCropTransform(activity))).transition(DrawableTransitionOptions.withCrossFade()).into(groupAvatar);
        groupNameView.setText(studyGroup.getGroupName());
        inviteCodeView.setText("邀请码：" + studyGroup.getCode());
        // A null or empty description falls back to placeholder text.
        if (studyGroup.getDescription() != null && !TextUtils.isEmpty(studyGroup.getDescription())) {
            groupDescriptionView.setText(studyGroup.getDescription());
        } else {
            groupDescriptionView.setText("这个人很懒，什么都没有写");
        }
        memberCountView.setText("小组成员(" + this.studyGroup.getTotal() + "）");
        // A single LayoutParams instance is shared by every tag view created below;
        // `createTagView` sets its margins again on each call.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Both containers are cleared first, so binding again does not stack duplicate tags.
        gradeTagContainer.removeAllViews();
        subjectTagContainer.removeAllViews();
        // Official types 0 and 300 show the grade as plain text from `serviceObject` and hide the
        // grade tag container.
        if (this.studyGroup.getType() == 0 || this.studyGroup.getType() == 300) {
            gradeView.setVisibility(View.VISIBLE);
            gradeTagContainer.setVisibility(View.GONE);
            String gradeName = GradeValue.getGradeName(studyGroup.getServiceObject());
            gradeView.setText(gradeName);
        }
        // Except for type 300, each service subject is mapped from the characters after its third
        // to a `Subjects` constant and shown by its enum name. A grade tag from `serviceGrade` is
        // then added; for type 0 that tag goes into the container hidden above.
        if (this.studyGroup.getType() != 300) {
            if (studyGroup.getServiceSubjects() != null && studyGroup.getServiceSubjects().size() > 0) {
                for (int i = 0; i < studyGroup.getServiceSubjects().size(); i++) {

                    Subjects subject = Subjects.getSubject(studyGroup.getServiceSubjects().get(i).substring(3));
                    TextView tagView = createTagView(subject.name().toString(), layoutParams, 2);
                    subjectTagContainer.addView(tagView);
                }
            }
            String grade = Grade.getGradeName(studyGroup.getServiceGrade());
            TextView tagView = createTagView(grade, layoutParams, 1);
            gradeTagContainer.addView(tagView);
        }
        // Identity "222" gets the teacher badge and any other value the top-student badge. The
        // official-type check below runs afterwards and overrides both.
        if ("222".equals(studyGroup.getIdentity())) {
            identityView.setText("老师认证");
        } else {
            identityView.setText("学霸认证");
        }
        if (this.studyGroup.getType() == 0 || this.studyGroup.getType() == 300) {
//            抬头
            identityView.setText("青松官方认证");
        }
    }

    /**
     * 菜单点击
     */
    public void showMoreMenu() {
        // The popup is created at 100×100 and then resized to 160dp wide with wrap-content height.
        // The transparent background together with outside-touchable lets a tap outside dismiss
        // it; it drops below the `action_iv` icon, raised by 20px.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_more_group, null, false);
        PopupWindow popupWindow = new PopupWindow(contentView, 100, 100, true);
        contentView.findViewById(R.id.btn_invite).setOnClickListener(v -> onInviteClick(popupWindow, v));
        contentView.findViewById(R.id.btn_report).setOnClickListener(v -> onReportClick(popupWindow, v));
        popupWindow.setWidth(DensityUtils.dp2px(160f));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.showAsDropDown(findView(R.id.action_iv), 0, -20);
    }

    /**
     * Opens the report screen with the study id sent under the key "groupId" and report type 1,
     * then closes the popup. `studyGroup` must already be set.
     */
    private void onReportClick(PopupWindow popupWindow, View v) {
        Intent intent = new Intent(App.getInstance().getContext(), ReportGroupActivity.class);
        intent.putExtra("groupId", studyGroup.getStudyId());
        intent.putExtra("report_type", 1);
        activity.startActivity(intent);
        popupWindow.dismiss();
    }

    /**
     * Opens the invite screen with the group's code, type and name, then closes the popup.
     * `studyGroup` must already be set.
     */
    private void onInviteClick(PopupWindow popupWindow, View v) {
        Intent intent = new Intent(App.getInstance().getContext(), FreeJobInviteActivity.class);
        intent.putExtra("code", studyGroup.getCode());
        intent.putExtra("share_group_type", studyGroup.getType());
        intent.putExtra("student_group_renoname", studyGroup.getGroupName());
        activity.startActivity(intent);
        popupWindow.dismiss();
    }

    /**
     * Each list gets its own TagAdapter only when it is non-empty; otherwise the flow layout keeps
     * its previous adapter. Subject tags are white on a tinted rectangle and label tags use the
     * pink oval. An empty string still produces an inflated but unstyled view, and selecting a tag
     * redraws its layout.
     */
    private void bindTags(String[] labels, List<String> subjects) {
        if (subjects != null && subjects.size() > 0) {
            subjectTagAdapter = new TagAdapter<String>(subjects) {
                @Override
                public View getView(FlowLayout parent, int position, String o) {
                    TextView tv = (TextView) LayoutInflater.from(App.getInstance().getContext()).inflate(
                            R.layout.tag_textview, labelFlowLayout, false);
                    if (!TextUtils.isEmpty(o)) {
                        tv.setText(o);
                        tv.setTextSize(10);
                        tv.setPadding(15, 2, 15, 2);
                        tv.setBackgroundResource(R.drawable.bg_flow_layout_label_rect);
                        tv.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(App.getInstance().getContext(), R.color.color_83)));
                        tv.setTextColor(ContextCompat.getColor(App.getInstance().getContext(), R.color.white));
                    }

                    return tv;
                }

                @Override
                public void onSelected(int position, View view) {
                    super.onSelected(position, view);
                    subjectTagAdapter.notifyDataChanged();
                }
            };
            subjectFlowLayout.setAdapter(subjectTagAdapter);
        }
        if (labels != null && labels.length > 0) {
            labelTagAdapter = new TagAdapter<String>(labels) {
                @Override
                public View getView(FlowLayout parent, int position, String label) {
                    TextView tv = (TextView) LayoutInflater.from(App.getInstance().getContext()).inflate(
                            R.layout.tag_textview, labelFlowLayout, false);
                    if (!TextUtils.isEmpty(label)) {
                        tv.setText(label);
                        tv.setBackgroundResource(R.drawable.bg_oval_pink_10radius);
                        tv.setTextSize(10);
                        tv.setPadding(15, 2, 15, 2);
                        tv.setTextColor(App.getInstance().getContext().getResources().getColor(R.color.label_text_color));
                    }
                    return tv;
                }

                @Override
                public void onSelected(int position, View view) {
                    super.onSelected(position, view);
                    labelTagAdapter.notifyDataChanged();
                }
            };
            labelFlowLayout.setAdapter(labelTagAdapter);
        }
    }

    /**
     * Builds a grade or subject chip in code: margins of 10px and 5px on the shared params, 11dp
     * text set in pixels, and 7dp horizontal by 2dp vertical padding, white text on a tinted
     * rectangle.
     */
    private TextView createTagView(String content, LinearLayout.LayoutParams layoutParams, int type) {
        TextView tagView = new TextView(App.getInstance().getContext());
        layoutParams.setMargins(10, 0, 5, 0);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(11f));
        int padding = DensityUtils.dp2px(7f);
        int paddingVertical = DensityUtils.dp2px(2f);
        tagView.setPadding(padding, paddingVertical, padding, paddingVertical);
        tagView.setBackgroundResource(R.drawable.bg_flow_layout_label_rect);
        tagView.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(App.getInstance().getContext(), R.color.color_83)));
        tagView.setTextColor(ContextCompat.getColor(App.getInstance().getContext(), R.color.white));
        tagView.setCompoundDrawablePadding(15);
        tagView.setLayoutParams(layoutParams);
        tagView.setText(content);
        return tagView;
    }

    /**
     * Splits on commas with Java's `split`, which drops trailing empty strings but keeps inner
     * ones. For example, "a,b," gives [a, b], while "a,,b" gives [a, , b].
     */
    private String[] splitTags(String tagStr) {
        String[] tags = tagStr.split(",");
        return tags;
    }

    /**
     * Type 200 shows the homework counters. Types 100 and 300 set up the rank list, request the
     * user's rank, and use the self-discipline text, with type 300 then overriding the manager
     * fields. Every other type falls to the newbie layout. `presenter` and `studyGroup` must
     * already be set.
     */
    private void applyGroupTypeUi() {
        if (studyGroup.getType() == 200) {
            actionTitleView.setText("作业助批");
            titleView.setText("一起作业");
            typeActionLayout.setVisibility(View.GONE);
            bannerIcon.setImageResource(R.mipmap.ic_guide_work_card);
            markingCountView.setText(String.valueOf(studyGroup.getMarkingCount()));
            signTaskCountView.setText(String.valueOf(studyGroup.getSignTaskCount()));
            topicCountView.setText(String.valueOf(studyGroup.getTopicCount()));
            timingCountView.setText(String.valueOf(studyGroup.getTimingCount()));
            actionIcon.setImageResource(R.drawable.ic_student_group_work_card_join);
            groupTypeView.setText("一起作业小组");
            actionTextView.setText("作业清零");
        } else if (studyGroup.getType() == 100 || studyGroup.getType() == 300) {
            //自律小组
            presenter.loadSelfRank(studyGroup.getStudyId());
            // The rank list is rebuilt with a fresh adapter each time a 100 or 300 group is bound,
            // so earlier rank data is dropped.
            rankRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            rankAdapter = new GroupRankListAdapter(App.getInstance().getContext());
            rankRecyclerView.setAdapter(rankAdapter);
            bannerIcon.setImageResource(R.drawable.ic_card_nolimit);
            actionTitleView.setText("聊天限制");
            groupTypeView.setText("一起自律小组");
            introView.setText("这里是学霸们的自律学习聚集地,大家为达成群目标,一起相互监督,一起自律。");
            titleView.setText("一起自律");
            targetView.setVisibility(View.VISIBLE);
            // The target line is made visible for these types, but its text is replaced only when
            // a target is present; otherwise it keeps its previous or layout text.
            if (!TextUtils.isEmpty(studyGroup.getTarget())) {
                targetView.setText("小组目标：" + studyGroup.getTarget());
            }
            actionTextView.setText("自律打卡");
            secondIcon.setVisibility(View.INVISIBLE);
            secondaryView.setVisibility(View.INVISIBLE);
            typeActionLayout.setVisibility(View.VISIBLE);
            memberLayout.setVisibility(View.GONE);
            // Type 300 first takes every self-discipline setting above, then replaces the manager
            // name, action title and nickname.
            if (studyGroup.getType() == 300) {
                //管理助手-小组管家
                managerNameView.setText("小组管家");
                actionTitleView.setText("无限畅聊");
                nicknameView.setText("霸小二");
            }
        } else {
            //萌新小组
            bannerIcon.setVisibility(View.INVISIBLE);
            actionTitleView.setVisibility(View.INVISIBLE);
            secondIcon.setVisibility(View.INVISIBLE);
            secondaryView.setVisibility(View.INVISIBLE);
            typeActionLayout.setVisibility(View.GONE);
            groupTypeView.setText("萌新小组");
            introView.setText("这里是学霸萌新聚集地，在这里我们可以一起完成萌新挑战，一起成长，还可以找到和你“臭味相投”的小伙伴！");
            titleView.setText("萌新");
            managerNameView.setText("萌新管家");
            nicknameView.setText("【萌新】青松助学");
            actionTextView.setText("无限畅聊");
            actionIcon.setImageResource(R.drawable.ic_card_nolimit);
        }
        // Runs for every type, so the action title is colored even when the newbie branch has
        // hidden it.
        actionTitleView.setTextColor(App.getInstance().getContext().getResources().getColor(R.color.colorPrimary));
    }
}
