/*
 * Shows a teacher one submitted homework item and lets them correct its images, like it, and
 * comment on it. initView looks up the views, creates the adapters and wires the click handlers;
 * bindDetail then fills them from a RemarksDetail. The status in remarksGroup decides the refund
 * bar, the submit button's label and visibility, and whether tapping an image previews it or opens
 * it for correction. A correction tap records pendingKey and pendingPosition, which putCorrection
 * and clearCorrection later use to update correctAdapter's hint map and redraw that row. Comments
 * go from a dialog through sendComment to CommentHelper, whose callback adds the comment and
 * scrolls the detail list.
 */
package com.zero.xbzx.module.studygroup.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.GroupComment;
import com.zero.xbzx.api.chat.model.RemarksDetail;
import com.zero.xbzx.api.chat.model.RemarksGroup;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.api.workcard.model.enums.RemarksStatus;
import com.zero.xbzx.api.workcard.model.enums.Subjects;
import com.zero.xbzx.common.glide.GlideApp;
import com.zero.xbzx.common.glide.GlideRequestBuilder;
import com.zero.xbzx.common.mvp.view.BaseFragment2;
import com.zero.xbzx.common.mvp.permission.PermissionCallback;
import com.zero.xbzx.common.mvp.permission.PermissionUtils;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.config.AppConfig;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.common.presenter.ImagePreviewActivity;
import com.zero.xbzx.module.grouptaskcenter.adapter.WorkDetailAdapter;
import com.zero.xbzx.module.grouptaskcenter.dialog.KeyMapDailog;
import com.zero.xbzx.module.interact.CommentHelper;
import com.zero.xbzx.module.interact.LikeHelper;
import com.zero.xbzx.module.studygroup.adapter.CorrectWorkAdapter;
import com.zero.xbzx.module.studygroup.adapter.WorkResultAdapter;
import com.zero.xbzx.module.studygroup.presenter.TeacherWorkCorrectionDetailActivity;
import com.zero.xbzx.ui.RoundImageView;
import com.zero.xbzx.ui.UIToast;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Every view and adapter field is assigned in initView, so the other public methods rely on
 * initView having run first.
 */
public class WorkCorrectionDetailFragment extends BaseFragment2 {
    private NestedScrollView scrollView;
    private LinearLayout listLayout;
    private RecyclerView detailRecycler;
    private RecyclerView resultRecycler;
    private TextView subjectText;
    private TextView descriptionText;
    private TextView timeText;
    private RoundImageView avatarImage;
    private LinearLayout favourLayout;
    public ImageView favourIcon;
    private TextView favourText;
    private TextView nicknameText;
    private TextView resultTabText;
    private TextView detailTabText;
    private LinearLayout resultContainer;
    private View detailPanel;
    private View resultPanel;
    private View submitBar;
    private RelativeLayout refundLayout;

    private WorkDetailAdapter detailAdapter;
    private WorkResultAdapter resultAdapter;
    public TextView titleText;
    CorrectWorkAdapter correctAdapter;
    private LinearLayout bottomLayout;
    private TextView submitButton;
    /**
     * Set to true by both onRefundAgreed and onRefundRejected, whichever outcome the host reports.
     */
    public boolean refundHandled;
    /**
     * Adapter row of the image last tapped for correction, so only that row is redrawn after its
     * hint changes.
     */
    public int pendingPosition = 0;
    /**
     * Key of the image last tapped for correction, used as the hint map key in putCorrection and
     * clearCorrection.
     */
    public String pendingKey = "";
    /** Set once a correction went through, so the list screen is told to refresh on leaving. */
    public boolean needUpdate;
    /** The progress text shown in the bottom layout while a correction is submitted. */
    public TextView progressTv;
    /**
     * Kept so sendComment can hide the keyboard and dismiss the dialog that produced the text.
     */
    private KeyMapDailog commentDialog;
    /**
     * True while the item is shown as not liked; only setFavourState changes it, keeping it in
     * step with the icon and text colour.
     */
    private boolean unfavoured = true;
    public RemarksGroup remarksGroup;
    /**
     * Only shows a toast on failure; the like icon keeps the state it was switched to.
     */
    private LikeHelper.LikeCallback likeFailCallback = () -> UIToast.show("点赞失败！");
    /**
     * Assigned in initView; later used for Glide, colour lookups and the fragment manager that
     * shows the comment dialog.
     */
    private TeacherWorkCorrectionDetailActivity activity;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wc;
    }

    @SuppressLint("SetTextI18n")
    public void initView(TeacherWorkCorrectionDetailActivity activity, boolean showResult) {
        this.activity = activity;
        // The optional userName extra personalises the title; without it a generic title is used.
        Intent intent = activity.getIntent();
        String userName = intent.getStringExtra("userName");
        TextView detailTitle = (TextView)this.findView(R.id.detailTitleTv);
        RecyclerView imageRecycler = (RecyclerView)this.findView(R.id.rv_wv);
        this.detailRecycler = (RecyclerView)this.findView(R.id.rvdetail);
        this.resultRecycler = (RecyclerView)this.findView(R.id.rvwvresult);
        this.nicknameText = (TextView)this.findView(R.id.studentIdTv);
        this.subjectText = (TextView)this.findView(R.id.subjectTv);
        this.descriptionText = (TextView)this.findView(R.id.descriptionTv);
        this.bottomLayout = (LinearLayout)this.findView(R.id.holeReleaseTv);
        this.progressTv = (TextView)this.findView(R.id.progressTv);
        this.titleText = (TextView)this.findView(R.id.functionTitleTv);
        this.scrollView = (NestedScrollView)this.findView(R.id.scrollView);
        this.timeText = (TextView)this.findView(R.id.gradeTv);
        this.favourIcon = (ImageView)this.findView(R.id.checkHw);
        this.favourText = (TextView)this.findView(R.id.examTv);
        this.detailTabText = (TextView)this.findView(R.id.functionTv);
        this.resultTabText = (TextView)this.findView(R.id.satisfyTv);
        this.resultPanel = this.findView(R.id.scrollViewResult);
        this.listLayout = (LinearLayout)this.findView(R.id.guybook);
        this.resultContainer = (LinearLayout)this.findView(R.id.linearResult);
        this.detailPanel = this.findView(R.id.scrollViewDetail);
        this.favourLayout = (LinearLayout)this.findView(R.id.addCheckHwLinearLayout);
        this.avatarImage = (RoundImageView)this.findView(R.id.useravatar);
        this.submitBar = this.findView(R.id.UnReleaseview);
        this.submitButton = (TextView)this.findView(R.id.back);
        this.refundLayout = (RelativeLayout)this.findView(R.id.refundRl);
        LinearLayout sendLayout = (LinearLayout)this.findView(R.id.rl_send);
        if (userName != null) {
            detailTitle.setText(userName + "作业详情");
        } else {
            detailTitle.setText("作业详细");
        }

        if (showResult) {
            this.resultContainer.setVisibility(View.VISIBLE);
            // resultAdapter is only created on this branch; bindDetail later passes the messages
            // to it.
            this.resultAdapter = new WorkResultAdapter(activity);
            this.resultRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
            this.resultRecycler.setAdapter(this.resultAdapter);
        } else {
            this.resultContainer.setVisibility(View.GONE);
            this.detailPanel.setVisibility(View.GONE);
            this.detailRecycler.setVisibility(View.VISIBLE);
        }

        this.detailAdapter = new WorkDetailAdapter(activity);
        this.detailRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        this.detailRecycler.setAdapter(this.detailAdapter);
        // The image adapter gets the application context, not the activity.
        this.correctAdapter = new CorrectWorkAdapter(activity.getApplicationContext());
        imageRecycler.setAdapter(this.correctAdapter);
        imageRecycler.setLayoutManager(new LinearLayoutManager(activity));
        // Image taps arrive as (key, position) and are routed by status in ImageClickListener.
        this.correctAdapter.setItemClickListener(new ImageClickListener(this, activity));

        // The send row always opens a new-comment dialog, while taps on existing comments go
        // through onReplyComment's nickname check.
        View.OnClickListener sendClickListener = view -> this.onAddCommentClick(activity, view);
        sendLayout.setOnClickListener(sendClickListener);
        this.detailAdapter.setOnCommentClickListener(comment -> this.onReplyComment(activity, comment));
    }

    /**
     * A null remarks group returns early, leaving every view and adapter exactly as it was before
     * the call.
     */
    public void bindDetail(RemarksDetail detail) {
        this.remarksGroup = detail.getRemarksGroup();
        if (this.remarksGroup == null) {
            return;
        }

        // The adapter gets the raw status so its rows can reflect it.
        this.correctAdapter.setSelectedStatus(this.remarksGroup.getStatus());
        // Statuses are ints; each enum status string is parsed for the comparison, and only the
        // refund-request status shows the refund bar.
        if (this.remarksGroup.getStatus() == Integer.parseInt(RemarksStatus.申请退款.getStatus())) {
            this.refundLayout.setVisibility(View.VISIBLE);
        } else {
            this.refundLayout.setVisibility(View.GONE);
        }

        // Any status other than the two pending-review ones gets the re-correct label and is
        // enabled; the pending ones show the submit label, disabled until setSubmitEnabled(true)
        // is called.
        if (this.remarksGroup.getStatus() != Integer.parseInt(RemarksStatus.待批阅.getStatus())
            && this.remarksGroup.getStatus() != Integer.parseInt(RemarksStatus.批阅中.getStatus())) {
            this.submitButton.setText("再次批改");
            this.submitButton.setEnabled(true);
        } else {
            this.submitButton.setText("提交批改");
            this.submitButton.setEnabled(false);
        }

        // A null or empty image list leaves the adapter's previous data in place rather than
        // clearing it.
        if (this.remarksGroup.getImageUrls() != null && this.remarksGroup.getImageUrls().size() > 0) {
            this.correctAdapter.setDataList(this.remarksGroup.getImageUrls());
        }

        // The same rule applies to messages: only a non-empty list replaces the result list.
        if (detail.getMessages() != null && detail.getMessages().size() > 0) {
            this.resultAdapter.setDataList(detail.getMessages());
        }

        this.nicknameText.setText(this.remarksGroup.getNickname());
        // subject value carries a three-character prefix before the subject key
        String subjectKey = this.remarksGroup.getSubjectvalue().substring(3);
        String subjectName = Subjects.getSubject(subjectKey).name();
        this.subjectText.setText(subjectName);
        // An empty or null description falls back to a default request sentence.
        if (!TextUtils.isEmpty(this.remarksGroup.getDescription())) {
            this.descriptionText.setText(this.remarksGroup.getDescription());
        } else {
            this.descriptionText.setText("请老师批改一下我的作业~");
        }

        // The initial like state comes from the server flag, which also sets unfavoured for the
        // first tap.
        if (this.remarksGroup.isFavour()) {
            this.setFavourState(true, this.favourText, this.favourIcon);
        } else {
            this.setFavourState(false, this.favourText, this.favourIcon);
        }

        // The listener is attached again on each bind; it reads remarksGroup when tapped.
        this.favourLayout.setOnClickListener((v) -> this.onFavourClick(v));
        this.timeText.setText(DateUtils.formatDate(this.remarksGroup.getCreateTime()));
        // The avatar loads with the default avatar as placeholder while the request is pending.
        GlideRequestBuilder<Drawable> avatarRequest = GlideApp.with(this.activity).load(this.remarksGroup.getAvatar());
        avatarRequest.placeholder(AppConfig.getDefaultAvatar());
        avatarRequest.into(this.avatarImage);
        // Called last so the submit bar reflects the status just bound.
        this.updateSubmitVisibility();
    }

    /**
     * Drops the correction for the last tapped image and redraws only that row.
     */
    public void clearCorrection() {
        this.correctAdapter.getHintMap().remove(this.pendingKey);
        this.correctAdapter.notifyItemChanged(this.pendingPosition);
    }

    /**
     * The scroll is posted so it runs after the layout pass that requestLayout schedules, not
     * against the list's old layout.
     */
    public void refreshAndScroll(int position) {
        this.detailRecycler.requestLayout();
        this.detailRecycler.post(() -> this.scrollDetailToPosition(position));
    }

    /**
     * Both refund outcomes hide the bar and set refundHandled; they differ only in the toast text.
     */
    public void onRefundAgreed() {
        this.refundLayout.setVisibility(View.GONE);
        ToastUtils.show("已同意退款");
        this.refundHandled = true;
    }

    public void onRefundRejected() {
        this.refundLayout.setVisibility(View.GONE);
        ToastUtils.show("已拒绝退款");
        this.refundHandled = true;
    }

    /**
     * The parameter is boxed, so a null argument throws NullPointerException when unboxed in the
     * if.
     */
    public void setBottomLayoutVisible(Boolean visible) {
        if (visible) {
            this.bottomLayout.setVisibility(View.VISIBLE);
        } else {
            this.bottomLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Style 0 is normal and 1 is bold, so the selected tab's label is drawn bold and the other
     * plain.
     */
    public void switchTab(boolean showResult) {
        if (showResult) {
            this.resultPanel.setVisibility(View.VISIBLE);
            this.detailPanel.setVisibility(View.GONE);
            this.detailTabText.setTypeface(Typeface.defaultFromStyle(0));
            this.resultTabText.setTypeface(Typeface.defaultFromStyle(1));
            this.resultRecycler.setVisibility(View.VISIBLE);
            this.detailRecycler.setVisibility(View.GONE);
        } else {
            // Only the detail branch makes listLayout visible; the result branch leaves it
            // unchanged.
            this.listLayout.setVisibility(View.VISIBLE);
            this.detailPanel.setVisibility(View.VISIBLE);
            this.detailTabText.setTypeface(Typeface.defaultFromStyle(1));
            this.resultTabText.setTypeface(Typeface.defaultFromStyle(0));
            this.resultPanel.setVisibility(View.GONE);
            this.detailRecycler.setVisibility(View.VISIBLE);
            this.resultRecycler.setVisibility(View.GONE);
        }

        // Tab changes recheck the submit bar so it stays tied to the status.
        this.updateSubmitVisibility();
    }

    /**
     * The submit bar shows for the same five statuses that make an image tap open it for
     * correction in ImageClickListener; any other status, or no bound group, hides it.
     */
    private void updateSubmitVisibility() {
        if (this.remarksGroup != null && (this.remarksGroup.getStatus() == Integer.parseInt(RemarksStatus.作业疑问.getStatus())
            || this.remarksGroup.getStatus() == Integer.parseInt(RemarksStatus.提交修正.getStatus())
            || this.remarksGroup.getStatus() == Integer.parseInt(RemarksStatus.已提交批阅.getStatus())
            || this.remarksGroup.getStatus() == Integer.parseInt(RemarksStatus.批阅中.getStatus())
            || this.remarksGroup.getStatus() == Integer.parseInt(RemarksStatus.待批阅.getStatus()))) {
            this.submitBar.setVisibility(View.VISIBLE);
            this.submitButton.setVisibility(View.VISIBLE);
        } else {
            this.submitBar.setVisibility(View.GONE);
            this.submitButton.setVisibility(View.GONE);
        }

    }

    /** The original URL of the image being corrected: the last tapped one. */
    public String getCurrentImageUrl() {
        // Until the first image tap this returns the field's initial value.
        return this.pendingKey;
    }

    public void setCurrentImageUrl(String url) {
        this.pendingKey = url;
    }

    /**
     * Returns the adapter's own hint map, the one putCorrection and clearCorrection modify.
     */
    public Map<String, String> getCorrectionMap() {
        return this.correctAdapter.getHintMap();
    }

    /**
     * A null or empty list keeps the comments already shown.
     */
    public void setDetailList(ArrayList<GroupComment> list) {
        if (list != null && list.size() > 0) {
            this.detailAdapter.setDataList(list);
        }
    }

    /**
     * Needs a bound remarksGroup. forceSubmit true always gives the submit label; otherwise the
     * rule from bindDetail applies, e.g. a finished status with forceSubmit false shows the
     * re-correct label. The enabled state is left alone.
     */
    public void updateSubmitText(boolean forceSubmit) {
        if (this.remarksGroup.getStatus() != Integer.parseInt(RemarksStatus.待批阅.getStatus())
            && this.remarksGroup.getStatus() != Integer.parseInt(RemarksStatus.批阅中.getStatus()) && !forceSubmit) {
            this.submitButton.setText("再次批改");
        } else {
            this.submitButton.setText("提交批改");
        }
    }

    public void setSubmitEnabled(boolean enabled) {
        this.submitButton.setEnabled(enabled);
    }

    /**
     * Stores the correction under the last tapped image; a second correction for the same key
     * replaces the first, and only that row is redrawn.
     */
    public void putCorrection(String correction) {
        this.correctAdapter.getHintMap().put(this.pendingKey, correction);
        this.correctAdapter.notifyItemChanged(this.pendingPosition);
    }

    // Previews the images of finished work; otherwise opens the tapped image for correcting.
    class ImageClickListener implements Function2<String, Integer, Unit> {
        /**
         * Reads the fragment's remarksGroup at tap time, so it follows the status of the latest
         * bind.
         */
        final WorkCorrectionDetailFragment fragment;
        final TeacherWorkCorrectionDetailActivity activity;

        ImageClickListener(WorkCorrectionDetailFragment fragment, TeacherWorkCorrectionDetailActivity activity) {
            this.fragment = fragment;
            this.activity = activity;
        }

        @Override
        public Unit invoke(String key, Integer position) {
            // Outside the five correctable statuses the tap opens a preview of all images,
            // starting at the tapped one.
            if (this.fragment.remarksGroup.getStatus() != Integer.parseInt(RemarksStatus.作业疑问.getStatus()) 
                && this.fragment.remarksGroup.getStatus() != Integer.parseInt(RemarksStatus.提交修正.getStatus())
                && this.fragment.remarksGroup.getStatus() != Integer.parseInt(RemarksStatus.已提交批阅.getStatus()) 
                && this.fragment.remarksGroup.getStatus() != Integer.parseInt(RemarksStatus.批阅中.getStatus())
                && this.fragment.remarksGroup.getStatus() != Integer.parseInt(RemarksStatus.待批阅.getStatus())) {
                List dataList = this.fragment.correctAdapter.getDataList();
                Intent intent = new Intent(this.activity, ImagePreviewActivity.class);
                // The adapter's list is copied into an ArrayList so it can be put in the intent as
                // a Serializable extra.
                intent.putExtra("image_urls", new ArrayList(dataList));
                intent.putExtra("select_index", position);
                this.activity.startActivity(intent);
                this.activity.overridePendingTransition(2130772018, 2130772017);
            } else {
                // Stored before the permission check so the permission callback and later
                // putCorrection or clearCorrection act on this tap.
                this.fragment.pendingPosition = position;
                this.fragment.pendingKey = key;
                // Correction needs both storage permissions; with them the activity opens the
                // image at once, otherwise the user is asked first.
                if (PermissionUtils.hasPermissions(this.activity, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    this.activity.openImageForCorrection(key);
                } else {
                    this.activity.requestPermission("批改作业需要申请读写存储卡权限，是否申请开通？", new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, new WriteStoragePermissionCallback(this));
                }
            }

            // The Kotlin function type requires a return value for Unit; null is returned from
            // Java.
            return null;
        }

        /**
         * Grant opens the image; denial only shows a toast and leaves pendingKey and
         * pendingPosition set.
         */
        class WriteStoragePermissionCallback implements PermissionCallback {
            final ImageClickListener imageClickListener;

            WriteStoragePermissionCallback(ImageClickListener imageClickListener) {
                this.imageClickListener = imageClickListener;
            }

            @Override
            public void onGetPermission() {
                // Reads pendingKey when the grant arrives, not the key captured at tap time.
                this.imageClickListener.activity.openImageForCorrection(this.imageClickListener.fragment.pendingKey);
            }

            @Override
            public void onPermissionDenied() {
                ToastUtils.showMessage("拒绝了获取读写存储卡权限");
            }
        }
    }

    /**
     * The UI flips before the request is sent, so a tap shows the new state immediately.
     */
    private void onFavourClick(View view) {
        if (this.unfavoured) {
            this.setFavourState(true, this.favourText, this.favourIcon);
        } else {
            this.setFavourState(false, this.favourText, this.favourIcon);
        }

        // unfavoured is read after the flip: tapping an unliked item sets it to false and sends
        // false, and tapping a liked one sends true.
        LikeHelper.getInstance().toggleThumbsUp(this.remarksGroup.getId(), ImContentType.TaskQuery.code(), this.unfavoured, this.likeFailCallback);
    }

    /**
     * Sets unfavoured to the opposite of favoured along with the icon and text colour.
     */
    private void setFavourState(boolean favoured, TextView textView, ImageView iconView) {
        if (favoured) {
            iconView.setImageResource(R.mipmap.checkhw);
            textView.setTextColor(this.activity.getResources().getColor(R.color._ffaf5f));
            this.unfavoured = false;
        } else {
            this.unfavoured = true;
            iconView.setImageResource(R.mipmap.uncheckhw);
            textView.setTextColor(this.activity.getResources().getColor(R.color._888888));
        }

    }

    private void onAddCommentClick(TeacherWorkCorrectionDetailActivity activity, View view) {
        // A new comment has no reply target, so sendComment adds no reply fields.
        this.showCommentDialog(activity.getResources().getString(R.string.write_comment), false, null);
    }

    private void onReplyComment(TeacherWorkCorrectionDetailActivity activity, GroupComment comment) {
        // The reply dialog opens only when the group's nickname equals the logged-in user's;
        // otherwise the tap does nothing.
        if (this.remarksGroup != null && this.remarksGroup.getNickname().equals(LoginSettings.getNickname())) {
            this.showCommentDialog(activity.getResources().getString(R.string.reply_comment), true, comment);
        }
    }

    private void scrollDetailToPosition(int position) {
        this.detailRecycler.scrollToPosition(position);
    }

    /**
     * On success the new comment is added to the detail adapter, the detail tab is shown and the
     * list scrolls to position 0.
     */
    private void showCommentDialog(String hint, boolean isReply, GroupComment replyTo) {
        CommentHelper.CommentCallback callback = new CommentHelper.CommentCallback<GroupComment>() {
            @Override
            public void onFailure() {
                ToastUtils.show("评论失败 稍后重试");
            }

            @Override
            public void onSuccess(GroupComment comment) {
                // A null comment, or no detail adapter, leaves the list unchanged.
                if (comment != null && WorkCorrectionDetailFragment.this.detailAdapter != null) {
                    WorkCorrectionDetailFragment.this.detailAdapter.addData(comment);
                    WorkCorrectionDetailFragment.this.switchTab(false);
                    WorkCorrectionDetailFragment.this.refreshAndScroll(0);
                }

            }
        };
        // The dialog is stored in a field so sendComment can close it; the lambda carries isReply,
        // replyTo and the callback through to the send.
        this.commentDialog = new KeyMapDailog(hint, text -> this.sendComment(isReply, replyTo, callback, text));
        this.commentDialog.show(this.activity.getSupportFragmentManager(), "dialog");
    }

    /**
     * Builds the comment from the logged-in user's avatar and nickname; the record id is set only
     * when a group is bound.
     */
    private void sendComment(boolean isReply, GroupComment replyTo, CommentHelper.CommentCallback callback, String content) {
        GroupComment comment = new GroupComment();
        comment.setContent(content);
        comment.setAvatar(LoginSettings.getAvatar());
        comment.setNickname(LoginSettings.getNickname());
        comment.setType(ImContentType.TaskQuery.code());
        if (this.remarksGroup != null) {
            comment.setRecordId(this.remarksGroup.getId());
        }

        // Reply fields are copied from the target only when both isReply and replyTo are set.
        if (isReply && replyTo != null) {
            comment.setReplyAvatar(replyTo.getAvatar());
            comment.setReplyNickname(replyTo.getNickname());
            comment.setReplyUsername(replyTo.getUsername());
            comment.setReplyId(replyTo.getId());
        }

        // The dialog closes right after the request is started; the list is updated later by the
        // callback, not here.
        CommentHelper.getInstance().sendComment(comment, callback);
        this.commentDialog.hideKeyboard();
        this.commentDialog.dismiss();
        // The full scroll is posted so it runs after the dialog closes and the layout settles.
        this.scrollView.post(new Runnable() {
            @Override
            public void run() {
                WorkCorrectionDetailFragment.this.scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }
}
