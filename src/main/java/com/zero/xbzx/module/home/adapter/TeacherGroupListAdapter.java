/*
 * Feeds a RecyclerView with the teacher's conversation groups (AoGroup) and turns each group into
 * a row. The title, time, subject icon, tag and status line of a row are chosen from the group's
 * fields. updateGroup places a new or changed group into three tiers: invited-cache groups at the
 * top, then quality-test groups, then ordinary groups by update time, newest first. It moves rows
 * through moveGroup. Invited and quality-test rows run a per-holder CountDownTimer that rewrites
 * the status line each second; when it finishes, it updates the shared group cache from IMProvider
 * and collapses the row. Row clicks go to an optional GroupItemClickListener, and the search row
 * opens the search screen.
 */
package com.zero.xbzx.module.home.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.App;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.enums.PayWay;
import com.zero.xbzx.api.chat.model.enums.TeacherStatus;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.api.user.model.enums.Subject;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.format.MoneyFormatter;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.question.presenter.TeacherSearchGroupActivity;
import com.zero.xbzx.module.im.provider.IMProvider;
import com.zero.xbzx.util.GroupMessageUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Rows come from the inherited data list, and holders are chosen by view type. Only
 * TeacherAnswerItemHolder rows carry group data, timers and click handlers.
 */
public class TeacherGroupListAdapter extends BaseAdapter<AoGroup, RecyclerView.ViewHolder> {
    /**
     * Used for color resources and as the context that starts the search screen.
     */
    private Context context;
    /**
     * Picks the status row in bindStatus: true shows the resting label in gray, false shows the
     * accepting label in blue.
     */
    private boolean resting=true;
    /**
     * Optional. While it is null, taps do nothing and long presses return false, so they are not
     * consumed.
     */
    private GroupItemClickListener clickListener;
    public TeacherGroupListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    /**
     * Maps a group whose type is -100 to view type 3, which onCreateViewHolder inflates as the
     * footer layout. Every other group maps to 2, the regular group row.
     */
    @Override
    public int getItemViewType(int position) {
        //type 为 -100 时显示助手条目
        if (-100 == getData(position).getType()) {
            return 3;
        } else {
            return 2;
        }
    }

    /**
     * Inserts a group that is not yet in the list, or moves or replaces one that is, keeping
     * invited-cache rows above quality-test rows above ordinary rows. Presence comes from indexOf,
     * so it is decided by AoGroup.equals, while the loop matches rows by groupId. The loop stops
     * at the first position that fits. If no position fits, for example on an empty list where the
     * loop never runs, the list is left unchanged.
     */
    public void updateGroup(AoGroup aoGroup) {
        if (aoGroup == null) {
            return;
        }
        int index = getDataList().indexOf(aoGroup);
        for (int i = 0; i < getItemCount(); i++) {
            AoGroup group = getData(i);
            // Worked example for a new group on [I1 invited, Q1 quality, O1 updated 100, O2
            // updated 50]. An ordinary group updated 80 skips I1 and Q1 and fails 80 >= 100 at O1.
            // It is then added at 3, giving [I1, Q1, O1, new, O2].
            if (index == -1) {
                //最新添加的邀请沟通
                if (aoGroup.isTeacherInvitedCache()) {
                    // A new invited group meets this test at i = 0, so on a non-empty list it is
                    // added at the very top.
                    addData(aoGroup, i);
                    break;
                } else if (aoGroup.getIsQualityTest() && !group.isTeacherInvitedCache()) {
                    // A new quality-test group goes in front of the first row that is not invited,
                    // which places it right after the invited block.
                    addData(aoGroup, i);
                    break;
                }
                // Only ordinary rows are compared by update time, so a new ordinary group never
                // lands inside the invited or quality-test blocks. Because of >=, a tie goes in
                // front of the existing row.
                if (!group.isTeacherInvitedCache() && !group.getIsQualityTest()) {
                    if (aoGroup.getUpdateTime() >= group.getUpdateTime()) {
                        addData(aoGroup, i);
                        break;
                    }
                }
            } else {
                //移动
                if (aoGroup.isTeacherInvitedCache()) {
                    // Existing invited group: if the loop reaches its own row first, that row is
                    // replaced in place with a change payload. Otherwise the group moves in front
                    // of the first invited row whose expiry is not later than its own, or in front
                    // of the first non-invited row.
                    if (TextUtils.equals(group.getGroupId(), aoGroup.getGroupId())) {
                        getDataList().set(i, aoGroup);
                        notifyItemChanged(i, "");
                        break;
                    } else if (group.getCacheExpireTime() <= aoGroup.getCacheExpireTime() || !group.isTeacherInvitedCache()) {
                        //提到邀请沟通最前面
                        moveGroup(index, i, aoGroup);
                        break;
                    }
                } else if (aoGroup.getIsQualityTest()) {
                    //问题 邀请沟通 质检 ，普通的问题
                    if (TextUtils.equals(group.getGroupId(), aoGroup.getGroupId())) {
                        // Existing quality-test group: it is replaced in place when the loop
                        // reaches its own row. Otherwise it moves in front of the first
                        // quality-test row expiring no later than it, or the first ordinary row,
                        // so it never rises above the invited rows.
                        getDataList().set(i, aoGroup);
                        notifyItemChanged(i, "");
                        break;
                    } else if ((group.getIsQualityTest() && group.getCacheExpireTime() <= aoGroup.getCacheExpireTime()) || (!group.getIsQualityTest() && !group.isTeacherInvitedCache())) {
                        //提到质检最前面
                        moveGroup(index, i, aoGroup);
                        break;
                    }
                } else {
                    //问题 邀请沟通在最前面按时间排序
                    //如果不在邀请沟通的前面，普通按时间顺序
                    if (TextUtils.equals(group.getGroupId(), aoGroup.getGroupId())) { //id 相等的话直接替换
                        // An ordinary group is replaced in place only when it is the sole row or
                        // the matching row is itself ordinary. If the matching row is still
                        // flagged invited or quality-test, nothing happens here and the loop goes
                        // on to later rows.
                        if (getItemCount() == 1 || (!group.isTeacherInvitedCache() && !group.getIsQualityTest())) {
                            getDataList().set(i, aoGroup);
                            notifyItemChanged(i, "");
                            break;
                        }
                    } else if (group.getUpdateTime() <= aoGroup.getUpdateTime()) {
                        //按入队时间来
                        if (!group.isTeacherInvitedCache() && !group.getIsQualityTest()) {
                            // Moves the group in front of the first ordinary row whose update time
                            // is not later than its own. For example, with ordinary rows updated
                            // 100, 80 and 50 and this group now updated 90, it moves in front of
                            // the row at 80.
                            moveGroup(index, i, aoGroup);
                            break;
                        }
                    }
                }
            }
        }

    }

    /**
     * Dispatches on the holder class created in onCreateViewHolder; holders of any other class get
     * no binding here.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SearchHolder) {
            bindSearchHolder((SearchHolder) holder);
        } else if (holder instanceof StatusHolder) {
            bindStatus((StatusHolder) holder);
        } else if (holder instanceof TeacherAnswerItemHolder) {
            bindGroupItem((TeacherAnswerItemHolder) holder, getDataList().get(position));
        }
    }

    private void bindStatus(StatusHolder holder){
        holder.statusView.setText(resting?"休息中":"接单中");
        if(resting){
            holder.statusView.setTextColor(Color.parseColor("#999999"));
        }else{
            holder.statusView.setTextColor(Color.parseColor("#007AFF"));
        }
    }
    /**
     * Refreshes a recycled group row. Visibility, timer, texts and colors left by the previous
     * group are reset or overwritten here. The click handlers are rebound with this group and its
     * unread count captured.
     */
    @SuppressLint("SetTextI18n")
    private void bindGroupItem(TeacherAnswerItemHolder holder, AoGroup group) {
        if (group != null) {
            // Kept on the holder so the timer callbacks can check which group the row shows now.
            holder.group = group;
            AoMessage aoMessage = group.getLastMessage();
            // The status icon uses INVISIBLE rather than GONE, so the row keeps the icon's space
            // either way.
            if(group.getStatus()==TeacherStatus.沟通中.getStatus()||group.getStatus()==TeacherStatus.提交答案.getStatus()){
                holder.statusIcon.setVisibility(View.VISIBLE);
            }else{
                holder.statusIcon.setVisibility(View.INVISIBLE);
            }
            // Undoes the collapse that a finished countdown may have applied to this recycled
            // holder through setItemVisible(false).
            holder.setItemVisible(true);
            long count = group.getNewMessageCount();
            holder.titleView.setLines(1);
            holder.titleView.setEllipsize(TextUtils.TruncateAt.END);
            holder.titleView.setText(group.getGroupName());
            // The badge shows only for a positive count; onItemClick hides it again after a tap.
            holder.unreadView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            holder.unreadView.setText(String.valueOf(count));

            // Quality-test rows show the creation time. Other rows show the later of the update
            // time and the last message's time.
            if (group.getIsQualityTest()) {
                holder.timeView.setText(DateUtils.formatTime(group.getCreateTime()));
            } else {
                //更新时间小于创建时间的设为创建时间
                if (group.getUpdateTime() < group.getCreateTime()) {
                    // Clamps the update time up to the creation time on the list's own group
                    // object, so later comparisons in updateGroup see the clamped value. For
                    // example, update 100 with create 120 becomes 120.
                    group.setUpdateTime(group.getCreateTime());
                }
                // With update time 120 and a last message at 150, the row shows 150; without a
                // last message it shows 120.
                holder.timeView.setText(DateUtils.formatTime(aoMessage == null ? group.getUpdateTime() : aoMessage
                        .getCreateTime() > group.getUpdateTime() ? aoMessage.getCreateTime() : group.getUpdateTime()));
            }
            if (!TextUtils.isEmpty(group.getSubjectvalue())) {
                String subjectvalue = group.getSubjectvalue();
                // Looks up characters 3 to 5 of the subject value, so the value needs at least six
                // characters or substring throws. Names outside the cases below leave the icon as
                // it already was.
                String subject = Subject
                        .getSubjectName(subjectvalue.substring(3, 6));
                switch (subject) {
                    case "化学":
                        holder.subjectIcon.setImageResource(R.mipmap.group_chemistry);
                        break;
                    case "历史":
                        holder.subjectIcon.setImageResource(R.mipmap.group_history);
                        break;
                    case "地理":
                        holder.subjectIcon.setImageResource(R.mipmap.group_geography);
                        break;
                    case "奥数":
                        holder.subjectIcon.setImageResource(R.mipmap.group_olympic);
                        break;
                    case "数学":
                        holder.subjectIcon.setImageResource(R.mipmap.group_math);
                        break;
                    case "政治":
                        holder.subjectIcon.setImageResource(R.mipmap.group_politics);
                        break;
                    case "物理":
                        holder.subjectIcon.setImageResource(R.mipmap.group_physics);
                        break;
                    case "生物":
                        holder.subjectIcon.setImageResource(R.mipmap.group_biology);
                        break;
                    case "英语":
                        holder.subjectIcon.setImageResource(R.mipmap.group_english);
                        break;
                    case "语文":
                        holder.subjectIcon.setImageResource(R.mipmap.group_chinese);
                        break;
                }
            }

            // Sets the default content color, blue for invited rows and gray otherwise. Most
            // branches below set their own color afterwards.
            holder.contentView.setTextColor(Color.parseColor(group.isTeacherInvitedCache() ? "#007AFF" : "#777777"));
            // A recycled holder may still own the previous group's timer. Cancelling it stops that
            // timer from rewriting or collapsing this row.
            if (holder.countDownTimer != null) {
                holder.countDownTimer.cancel();
                holder.countDownTimer = null;
            }
            // A missed group shows the lost reward in orange and starts no timer. The reward is
            // shown in stars or in formatted money, depending on the pay way.
            if (group.isMiss()) {
                if (group.getPayWay() == PayWay.星星月卡.getType()) {
                    holder.contentView.setText("题单被抢了，错失一颗星星");
                } else {
                    holder.contentView.setText("题单被抢了，错失" + MoneyFormatter.format(group.getMoney()) + "学豆");
                }

                holder.contentView.setTextColor(Color.parseColor("#FF7556"));
            } else {
                if (group.isTeacherInvitedCache() || group.getIsQualityTest()) {
                    // temp is the local clock minus LoginSettings.getCloudTime(), and the
                    // countdown length is cacheExpireTime minus temp. For example, expiry 60000
                    // with temp 5000 gives a 55000 ms countdown that ticks each second.
                    long temp = System.currentTimeMillis() - LoginSettings.getCloudTime();
                    // Snapshot of the expiry this timer was started for. The callbacks act only
                    // while the group still carries the same expiry, so a renewed invite or test
                    // is left alone.
                    holder.cacheExpireTime = group.getCacheExpireTime();

                    if (group.getIsQualityTest()) {
                        holder.contentView.setTextColor(context.getResources().getColor(R.color.youngsaid));
                        holder.contentView.setText("这是一道质检题，开始评审吧。");
                    }
                    if (holder.countDownTimer == null) {
                        holder.countDownTimer = new CountDownTimer(group.getCacheExpireTime() - temp, TimeUnit.SECONDS.toMillis(1)) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // When the answer-closed flag is set, this timer is cancelled and
                                // the flag cleared, though this tick still rewrites the text
                                // below.
                                if (LoginSettings.isAnswerClosed()) {
                                    holder.countDownTimer.cancel();
                                    holder.countDownTimer = null;
                                    LoginSettings.setAnswerClosed(false);
                                }
                                long mCountDown = millisUntilFinished;
                                // Worked example: 125400 ms left gives 2 minutes and (125400 -
                                // 120000) / 1000 = 5 seconds, shown as 2分5秒. Exactly 60000 gives
                                // 1分 because zero parts are dropped, and anything under one second
                                // gives 0秒.
                                long minutes = mCountDown / TimeUnit.MINUTES.toMillis(1);
                                long seconds = (mCountDown - TimeUnit.MINUTES.toMillis(minutes)) / TimeUnit.SECONDS.toMillis(1);

                                String value = "";
                                if (minutes != 0) {
                                    value = minutes + "分";
                                }
                                if (seconds != 0) {
                                    value += seconds + "秒";
                                }
                                if (TextUtils.isEmpty(value)) {
                                    value = "0秒";
                                }
                                // Invited rows update their text only while the holder still shows
                                // the same expiry and the group status is below 4. Quality-test
                                // rows show the countdown on every tick.
                                if (holder.group.isTeacherInvitedCache()) {
                                    if(holder.group !=null && holder.cacheExpireTime ==holder.group.getCacheExpireTime()){
                                        if(holder.group.getStatus()<4)
                                            holder.contentView.setText(App.getInstance().getContext().getString(R.string.str_home_msg_invite_tips, value));
                                    }

                                } else {
                                    holder.contentView.setText("这是一道质检题，开始评审吧(" + value + ")");
                                }
                            }

                            @Override
                            public void onFinish() {
                                // Rechecks the group in IMProvider's group cache rather than the
                                // bound object, because its state may have changed while the timer
                                // ran.
                                AoGroup tempGroup = IMProvider.getInstance().getGroupCache().getGroup(group.getGroupId());
                                if (tempGroup != null) {
                                    if (tempGroup.isTeacherInvitedCache()) {
                                        Logger.debug("TeacherGroupListAdapter", "答题首页条目竞价倒计时结束移除分组信息==\n", group.getGroupName(), "==isCache==", group.isTeacherInvitedCache());
                                        // An expired invite resets the group through
                                        // GroupMessageUtils, and an expired quality test is
                                        // removed from the cache. Both actions need the cached
                                        // expiry to still match the holder's snapshot.
                                        if (holder.cacheExpireTime == tempGroup.getCacheExpireTime()) {
                                            GroupMessageUtils.resetGroupState(group);
                                        }
                                    } else if (tempGroup.getIsQualityTest()) {
                                        Logger.debug("TeacherGroupListAdapter", "答题首页条目质检倒计时结束移除分组信息==\n", group.getGroupName(), "==isQuality==", group.getIsQualityTest());
                                        if (holder.cacheExpireTime == tempGroup.getCacheExpireTime()) {
                                            IMProvider.getInstance().getGroupCache().remove(group.getGroupId());
                                        }
                                    }
                                }
                                // The row is collapsed in every case, even when the cache entry is
                                // gone or its expiry changed; a later bind restores it.
                                holder.setItemVisible(false);
                            }
                        }.start();
                    }

                } else {
                    // Ordinary rows: the status code picks a fixed status line, title weight and
                    // colors. Several codes change their wording when the method is "4".
                    switch (group.getStatus()) {
                        case 20:
                            holder.contentView.setText("对方退款申请通过");
                            holder.titleView.getPaint().setFakeBoldText(false);
                            holder.titleView.setTextColor(context.getResources().getColor(R.color.text_b3));
                            holder.contentView.setTextColor(context.getResources().getColor(R.color.text_gary));
                            break;
                        case 21:
                            holder.contentView.setText("对方退款申请被驳回，已将学豆发至你的账户");
                            holder.titleView.getPaint().setFakeBoldText(false);
                            holder.titleView.setTextColor(context.getResources().getColor(R.color.text_b3));
                            holder.contentView.setTextColor(context.getResources().getColor(R.color.text_gary));
                            break;
                        case 22:
                            // Code 22 uses the unread badge to show getPicFlag() when
                            // getMeetagain() is true, instead of the message count.
                            if (group.getMeetagain()) {
                                holder.unreadView.setVisibility(View.VISIBLE);
                                holder.unreadView.setText(group.getPicFlag());
                            } else {
                                holder.unreadView.setVisibility(View.GONE);
                            }
                            if (group.getRecevier() != null) {
                                holder.contentView.setText(group.getRecevier());
                            } else {
                                holder.contentView.setText("学霸小助手通知消息");
                            }
                            holder.titleView.setTextColor(context.getResources().getColor(R.color.text_b3));
                            holder.titleView.getPaint().setFakeBoldText(true);
                            holder.contentView.setTextColor(context.getResources().getColor(R.color.text_gary));
                            break;
                        case 1:
                            holder.contentView.setText("提交竞价完成，已通知学生查看");
                            holder.titleView.getPaint().setFakeBoldText(false);
                            holder.titleView.setTextColor(context.getResources().getColor(R.color.text_b3));
                            holder.contentView.setTextColor(context.getResources().getColor(R.color.youngsaid));
                            break;
                        case 3:
                            holder.contentView.setText("很遗憾你的竞价未被选择");
                            holder.titleView.getPaint().setFakeBoldText(false);
                            holder.titleView.setTextColor(context.getResources().getColor(R.color.text_b3));
                            holder.contentView.setTextColor(context.getResources().getColor(R.color.text_gary_err));
                            break;
                        case 6:
                            // Any exception while reading the last message is printed, and the
                            // content text keeps whatever it held before. The styling after the
                            // try still runs.
                            try {
                                // A last message starting with 答案已 gets the fixed submitted text.
                                // The length check keeps substring(0, 3) from throwing on shorter
                                // messages.
                                if (aoMessage != null && aoMessage.getMessage() != null && aoMessage.getMessage().length() >= 3 && aoMessage.getMessage().substring(0, 3).equals("答案已")) {
                                    holder.contentView.setText("答案已提交，已通知学生查看");
                                } else if ((aoMessage != null && aoMessage.getMessage() != null)) {
                                    // Flag 2 marks a recalled message. Order number 1 shows the
                                    // other side's recall text; anything else shows the teacher's
                                    // own.
                                    if (aoMessage.getFlag() == 2) {
                                        if (aoMessage.getOrderNum() == 1) {
                                            holder.contentView.setText("对方撤销了一条消息");
                                        } else {
                                            holder.contentView.setText("你撤销了一条消息");
                                        }
                                    } else {
                                        holder.contentView.setText(aoMessage.getMessage());
                                    }
                                } else {
                                    // With no last message the text depends only on the method,
                                    // and "4" gives the correction wording.
                                    if (TextUtils.equals(group.getMethod(), "4")) {
                                        holder.contentView.setText("批改已提交，已通知学生查看");
                                    } else {
                                        holder.contentView.setText("答案已提交，已通知学生查看");
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            holder.titleView.getPaint().setFakeBoldText(false);
                            holder.titleView.setTextColor(context.getResources().getColor(R.color.text_b3));
                            holder.contentView.setTextColor(context.getResources().getColor(R.color.text_gary));
                            break;
                        case 7:
                            if (TextUtils.equals(group.getMethod(), "4")) {
                                holder.contentView.setText("对方已采纳了你的批改");
                            } else {
                                holder.contentView.setText("【未评价】对方已采纳了你的答案");
                            }
                            holder.titleView.getPaint().setFakeBoldText(false);
                            holder.titleView.setTextColor(context.getResources().getColor(R.color.text_b3));
                            holder.contentView.setTextColor(context.getResources().getColor(R.color.text_gary));
                            break;

                        case 8:
                            if (TextUtils.equals(group.getMethod(), "4")) {
                                holder.contentView.setText("批改已超时");
                            } else {
                                holder.contentView.setText("问题已超时");
                            }

                            holder.titleView.getPaint().setFakeBoldText(false);
                            holder.titleView.setTextColor(context.getResources().getColor(R.color.text_b3));
                            holder.contentView.setTextColor(context.getResources().getColor(R.color.text_gary_err));
                            break;
                        case 9:
                            if (TextUtils.equals(group.getMethod(), "4")) {
                                holder.contentView.setText("批改被采纳了");
                            } else {
                                holder.contentView.setText("答案被采纳了");
                            }
                            holder.titleView.getPaint().setFakeBoldText(false);
                            holder.titleView.setTextColor(context.getResources().getColor(R.color.text_b3));
                            holder.contentView.setTextColor(context.getResources().getColor(R.color.text_gary));
                            break;

                        case 40:
                            holder.contentView.setText("未及时解题，解题已结束");
                            holder.titleView.getPaint().setFakeBoldText(false);
                            holder.titleView.setTextColor(context.getResources().getColor(R.color.text_b3));
                            holder.contentView.setTextColor(context.getResources().getColor(R.color.text_gary_err));
                            break;
                        case 50:
                            if (TextUtils.equals(group.getMethod(), "4")) {
                                holder.contentView.setText("批改被撤销");
                            } else {
                                holder.contentView.setText("问题被撤销");
                            }
                            holder.titleView.getPaint().setFakeBoldText(false);
                            holder.titleView.setTextColor(context.getResources().getColor(R.color.text_b3));
                            holder.contentView.setTextColor(context.getResources().getColor(R.color.text_gary_err));
                            break;

                        case 30:
                            if (TextUtils.equals(group.getMethod(), "4")) {
                                holder.contentView.setText("你已放弃批改");
                            } else {
                                holder.contentView.setText("你已放弃解答");
                            }
                            holder.titleView.getPaint().setFakeBoldText(false);
                            holder.titleView.setTextColor(context.getResources().getColor(R.color.text_b3));
                            holder.contentView.setTextColor(context.getResources().getColor(R.color.text_gary_err));

                            break;

                        case 999:
                            if (TextUtils.equals(group.getMethod(), "4")) {
                                holder.contentView.setText("批改已结束");
                            } else {
                                holder.contentView.setText("问题已结束");
                            }
                            holder.titleView.getPaint().setFakeBoldText(false);
                            holder.titleView.setTextColor(context.getResources().getColor(R.color.text_b3));
                            holder.contentView.setTextColor(context.getResources().getColor(R.color.text_gary));

                            break;
                        case 10:
                            holder.contentView.setText("【退款中】对方已提交退款申请，蓝鲸客服团队正在处理");
                            holder.titleView.getPaint().setFakeBoldText(false);
                            holder.titleView.setTextColor(context.getResources().getColor(R.color.text_b3));
                            holder.contentView.setTextColor(context.getResources().getColor(R.color.text_gary));

                            break;
                        default:
                            // Any other status falls back to the last message. A placeholder shows
                            // when there is none, and a bracketed label for voice, video, image
                            // and comment. Any other type shows the recall text or the message
                            // itself.
                            if (aoMessage == null) {
                                holder.contentView.setText("暂无最新消息");
                                break;
                            }

                            ImContentType type = aoMessage.getType();
                            switch (type) {
                                case Voice:
                                    // 语音
                                    holder.contentView.setText("[语音]");
                                    holder.contentView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                                    break;
                                case Video:
                                    holder.contentView.setText("[视频]");
                                    holder.contentView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                                    break;
                                case Image:
                                    holder.contentView.setText("[图片]");
                                    holder.contentView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                                    break;
                                case Comment:
                                    holder.contentView.setText("[点评]");
                                    holder.contentView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                                    break;
                                default:
                                    if (aoMessage.getFlag() == 2) {
                                        if (aoMessage.getOrderNum() == 1) {
                                            holder.contentView.setText("对方撤销了一条消息");
                                        } else {
                                            holder.contentView.setText("你撤销了一条消息");
                                        }
                                    } else {
                                        holder.contentView.setText(aoMessage.getMessage());
                                    }
                                    holder.contentView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                                    break;
                            }
                            break;
                    }
                }
            }

            // Handlers are rebound on every bind so they capture this group and its unread count,
            // not those of the holder's previous group.
            holder.itemView.setOnClickListener((v) -> onItemClick(group, count, holder, v));
            holder.itemView.setOnLongClickListener((v) -> onItemLongClick(group, v));
        }
        updateTag(holder, group);
    }

    /**
     * Only the search container is made clickable; tapping it opens the search screen.
     */
    private void bindSearchHolder(SearchHolder holder){
        holder.searchView.setOnClickListener((v) -> onSearchClick(v));
    }

    /**
     * Notifies the listener first, then hides the badge locally when the bound count was positive.
     * The group's stored count is not changed here.
     */
    private void onItemClick(AoGroup group, long count, TeacherAnswerItemHolder holder, View v) {
        if (null == clickListener) {
            return;
        }
        clickListener.onGroupClick(group);
        if (count > 0) {
            holder.unreadView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the listener's answer, so the listener decides whether the long press is consumed.
     */
    private boolean onItemLongClick(AoGroup group, View v) {
        if (null == clickListener) {
            return false;
        }
        return clickListener.onGroupLongClick(v, group);
    }


    /**
     * Opens TeacherSearchGroupActivity with a plain intent from the adapter's context.
     */
    private void onSearchClick(View v){
        Intent intent = new Intent(context, TeacherSearchGroupActivity.class);
        context.startActivity(intent);
    }

    /**
     * Moves the row at index to position i using a removal and an insertion notification, so
     * RecyclerView sees two separate changes rather than a move. With index -1, it only inserts at
     * i.
     */
    private void moveGroup(int index, int i, AoGroup aoGroup) {
        if (index > -1) {
            getDataList().remove(index);
            notifyItemRemoved(index);

            // When the removed row sat before i, i is stepped back by one after the removal. With
            // index 3 and i 2 on [A, B, C, D], D is removed and then inserted at 2, giving [A, B, D, C].
            if (index < i) {
                i--;
            }
            getDataList().add(i, aoGroup);
            notifyItemInserted(i);
        } else if (i > -1) {
            getDataList().add(i, aoGroup);
            notifyItemInserted(i);
        }
    }

    /**
     * Chooses one tag by priority: quality test first, then the star-card pay way, then method
     * "4", then a non-empty favor id, then methods "2", "3" and "1". With none of these the tag is
     * hidden. Only the method "3" branch sets a background tint.
     */
    private void updateTag(TeacherAnswerItemHolder holder, AoGroup group) {
        if (group.getIsQualityTest()) {
            // 质检
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setBackgroundResource(R.drawable.icon_answer_tag_common);
            holder.tagView.setText("质检");
        } else if(group.getPayWay()==PayWay.星星月卡.getType()){
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setBackgroundResource(R.drawable.icon_answer_tag_common);
            holder.tagView.setText("星星助学");
        } else {
            if (TextUtils.equals(group.getMethod(), "4")) {
                holder.tagView.setVisibility(View.VISIBLE);
                holder.tagView.setBackgroundResource(R.drawable.icon_answer_tag_common);
                holder.tagView.setText("作业助批");
            } else {
                if (!TextUtils.isEmpty(group.getFavorId())) {
                    holder.tagView.setVisibility(View.VISIBLE);
                    holder.tagView.setBackgroundResource(R.drawable.icon_answer_tag_favor);
                    holder.tagView.setText("专属");
                } else {
                    if (TextUtils.equals("2", group.getMethod())) {
                        holder.tagView.setVisibility(View.VISIBLE);
                        holder.tagView.setBackgroundResource(R.drawable.icon_answer_tag_vip);
                        holder.tagView.setText("精讲");
                    }else if (TextUtils.equals("3", group.getMethod())) {
                        holder.tagView.setVisibility(View.VISIBLE);
                        holder.tagView.setBackgroundResource(R.drawable.icon_answer_tag_vip);
                        holder.tagView.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FF9622")));
                        holder.tagView.setText("视频通话");
                    } else if (TextUtils.equals("1", group.getMethod())) {
                        holder.tagView.setVisibility(View.VISIBLE);
                        holder.tagView.setBackgroundResource(R.drawable.icon_answer_tag_quick);
                        holder.tagView.setText("快讲");
                    } else {
                        holder.tagView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Appends after the current rows and reports only the new range. For example, 5 rows plus 3
     * new ones gives notifyItemRangeInserted(5, 3). Null or empty input does nothing.
     */
    @Override
    public void addDataList(@Nullable List<AoGroup> dataList) {
        if (dataList != null && dataList.size() > 0) {
            int index = getDataList().size();
            getDataList().addAll(dataList);
            notifyItemRangeInserted(index, dataList.size());
        }
    }

    /**
     * Returns the position as the id, so an item's id changes whenever rows are moved, inserted or
     * removed above it.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }
    /**
     * View type 0 gives the search header row, 1 the status header row and 3 the footer. Every
     * other type gives the group row.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if(viewType==0){
            View view = getLayoutInflater().inflate(R.layout.item_teacher_top_view, viewGroup, false);
            return new SearchHolder(view);
        }
        if(1==viewType){
            View view = getLayoutInflater().inflate(R.layout.item_group_top_view, viewGroup, false);
            return new StatusHolder(view);
        }
        if (3 == viewType) {
            View view = getLayoutInflater().inflate(R.layout.item_group_footer_view, viewGroup, false);
            return new XBAssistantHolder(view);
        }
        View view = getLayoutInflater().inflate(R.layout.layout_teacher_answer_list_item, viewGroup, false);
        return new TeacherAnswerItemHolder(view);
    }

    /**
     * Replaces any earlier listener; passing null turns tap handling off.
     */
    public void setOnGroupItemClickListener(GroupItemClickListener listener) {
        this.clickListener = listener;
    }


    /**
     * Implemented by the host to react to row taps and long presses. The boolean from
     * onGroupLongClick tells the view whether the long press was handled.
     */
    public interface GroupItemClickListener {
        void onGroupClick(AoGroup group);

        boolean onGroupLongClick(View v, AoGroup group);
    }

    /**
     * Holds one group row and owns its countdown. bindGroupItem writes group, countDownTimer and
     * cacheExpireTime, and the timer callbacks read them.
     */
    public class TeacherAnswerItemHolder extends RecyclerView.ViewHolder {
        private ImageView subjectIcon;
        private TextView titleView, timeView, contentView, unreadView;
        private TextView tagView;
        private AoGroup group;
        /**
         * At most one timer per holder; bindGroupItem cancels it before binding the next group.
         */
        private CountDownTimer countDownTimer;
        private long cacheExpireTime;
        private ImageView statusIcon;
        TeacherAnswerItemHolder(View itemView) {
            super(itemView);
            subjectIcon = itemView.findViewById(R.id.iv_teacher_subject);
            titleView = itemView.findViewById(R.id.tv_teacher_answer_title);
            timeView = itemView.findViewById(R.id.tv_teacher_answer_time);
            contentView = itemView.findViewById(R.id.tv_teacher_answer_content);
            unreadView = itemView.findViewById(R.id.tv_teacher_answer_unread);
            statusIcon =itemView.findViewById(R.id.icon_status);
            tagView = itemView.findViewById(R.id.tv_teacher_answer_tag);
        }

        /**
         * Either collapses the row to zero size and GONE, or restores wrap-content height and full
         * width. The cast expects RecyclerView.LayoutParams on the item view, and setLayoutParams
         * applies the change.
         */
        public void setItemVisible(boolean flag) {
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (flag) {
                param.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                param.width = RecyclerView.LayoutParams.MATCH_PARENT;
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.GONE);
                param.height = 0;
                param.width = 0;
            }
            itemView.setLayoutParams(param);
        }
    }

    /**
     * Header row whose container opens the search screen when tapped.
     */
    class SearchHolder extends RecyclerView.ViewHolder{
        private LinearLayout searchView ;
        SearchHolder(View view){
            super(view);
            searchView = view.findViewById(R.id.search_container_view);
        }
    }

    /**
     * Header row whose text bindStatus fills from the resting field.
     */
    class StatusHolder extends RecyclerView.ViewHolder {
        private TextView statusView;
        StatusHolder(View itemView) {
            super(itemView);
            statusView = itemView.findViewById(R.id.tv_teacher_status);
            TextView tv_teacher_rule = itemView.findViewById(R.id.tv_teacher_rule);
            LinearLayout randomAnswer = itemView.findViewById(R.id.random_answer_container_view);
            LinearLayout layoutProblem = itemView.findViewById(R.id.layout_problem);
        }
    }
}
