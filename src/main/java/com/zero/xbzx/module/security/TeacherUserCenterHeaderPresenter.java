/*
 * Fills the header of a user-center screen with the avatar, nickname, intro line, rating,
 * statistics, certification badge, notification entries and an invitation banner. initViews must
 * run first. It looks up every view, sizes the rating bar to the star bitmap and sets up a
 * two-page banner with a page counter. It also loads the cached avatar, applies the certification
 * state and shows the notification entry when a matching local study group exists. Afterwards
 * showUserInfo, showEvaluation and showStatistics write fetched data. refreshCertState and
 * setCertStatus restyle the status label from cached login and teacher state, and setVipVisible
 * toggles the notification entries by unread count. showTimedDialog and refreshUserInfo reach the
 * hosting fragment, or for the dialog the current activity.
 */
package com.zero.xbzx.module.security;

import com.zero.xbzx.R;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.to.aboomy.pager2banner.Banner;
import com.zero.xbzx.App;
import com.zero.xbzx.api.app.mode.Action;
import com.zero.xbzx.api.evaluation.model.Evaluation;
import com.zero.xbzx.api.user.model.TeacherStatistical;
import com.zero.xbzx.api.user.model.enums.Grade;
import com.zero.xbzx.common.ImageLoader;
import com.zero.xbzx.common.db.GreenDaoManager;
import com.zero.xbzx.common.glide.GlideApp;
import com.zero.xbzx.common.glide.GlideRequest;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.mvp.view.BaseView;
import com.zero.xbzx.common.utils.DensityUtils;
import com.zero.xbzx.common.utils.PhoneUtils;
import com.zero.xbzx.config.AppConfig;
import com.zero.xbzx.format.MoneyFormatter;
import com.zero.xbzx.format.TextHighlightUtils;
import com.zero.xbzx.format.NumberFormatter;
import com.zero.xbzx.greendao.gen.StudyGroupDao;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.account.TeacherInfoCache;
import com.zero.xbzx.module.home.presenter.NewTeacherMainActivity;
import com.zero.xbzx.module.login.model.UserInfo;
import com.zero.xbzx.module.question.cache.GroupRepository;
import com.zero.xbzx.module.share.ShareResultDialog;
import com.zero.xbzx.module.usercenter.adapter.InvitationBannerAdapter;
import com.zero.xbzx.module.usercenter.presenter.TeacherUserCenterFragment;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.AutoSize;

public class TeacherUserCenterHeaderPresenter extends BaseView<TeacherUserCenterFragment> {

    public ImageView avatarView;
    private TextView nicknameView;
    private TextView introView;
    private TextView statusView;
    private ShareResultDialog timedDialog;
    private TextView evaluationCountText;
    private int starHeight;
    private ImageView levelIcon;
    private TextView levelText;
    private RatingBar ratingBar;
    private View vipEntryOne;
    private View vipEntryTwo;
    private TextView totalAnswerView;
    private TextView incomeView;
    private TextView averageScoreText;
    private TextView ratingTimesText;

    private Banner bannerView;
    private TextView pageIndicator;
    private InvitationBannerAdapter bannerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_info;
    }

    /**
     * Shows "来自N人评价" with the "N人" part highlighted white, the average as text and as the star
     * rating, and the count through NumberFormatter. For example, an average of 4.5 over 12
     * ratings fills 4.5 stars and reads "来自12人评价".
     */
    public void showEvaluation(final Evaluation evaluation) {
        String avgScore = "" + evaluation.getAverage();
        String fullText = "来自" + evaluation.getTimes() + "人评价";
        TextHighlightUtils.highlight(evaluationCountText, fullText, Color.WHITE, evaluation.getTimes() + "人");
        averageScoreText.setText("" + evaluation.getAverage());
        ratingTimesText.setText(NumberFormatter.formatCount(evaluation.getTimes()));
        ratingBar.setRating((float) evaluation.getAverage());
    }

    // match the rating bar height to the star image
    private void adjustRatingBarHeight() {
        // If decoding throws, including when it returns null and getHeight fails, the exception is
        // caught. starHeight then keeps its earlier value, 0 on the first call, and that value
        // becomes the bar height.
        try {
            starHeight = BitmapFactory.decodeResource(App.getInstance().getContext().getResources(), R.drawable.uc_rating_star).getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cast requires the rating bar's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ratingBar.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = starHeight;
        ratingBar.setLayoutParams(layoutParams);
    }

    public void showUserInfo(final UserInfo userInfo) {
        // Only a non-empty avatar is cached in LoginSettings and loaded, with the default logo as
        // placeholder. An empty one leaves the image that initViews loaded.
        if (!PhoneUtils.isTextEmpty(userInfo.getAvatar())) {
            LoginSettings.setAvatar(userInfo.getAvatar());
            GlideRequest<Drawable> requestBuilder = GlideApp.with(getContext()).load(userInfo.getAvatar());
            requestBuilder.placeholder(R.mipmap.user_main_top_logo);
            requestBuilder.into(avatarView);
        }
        nicknameView.setText(userInfo.getNickname());
        // Teachers get their signature in the intro line. For everyone else the grade is shown,
        // derived from education through Grade.getGradeName when it is missing, and that derived
        // grade is written back onto the passed userInfo.
        if (AppConfig.isTeacher() && !PhoneUtils.isTextEmpty(userInfo.getSignature())) {
            introView.setText(userInfo.getSignature());
        }
        if (!AppConfig.isTeacher()) {
            if (TextUtils.isEmpty(userInfo.getGrade())) {
                userInfo.setGrade(Grade.getGradeName(userInfo.getEducation()));
            }
            if (!PhoneUtils.isTextEmpty(userInfo.getGrade())) {
                introView.setText(userInfo.getGrade());
            }
        }
    }

    public void saveFlag(String flag) {
        // Only the exact string "221" marks the user as not a real teacher; any other value, null
        // included, sets the flag to true.
        if ("221".equals(flag)) {
            LoginSettings.setRealTeacher(false);
        } else {
            LoginSettings.setRealTeacher(true);
        }
    }

    public void initViews() {
        statusView = (TextView) findView(R.id.tv_teacher_tip);
        evaluationCountText = (TextView) findView(R.id.tv_evalua_timess);
        levelText = (TextView) findView(R.id.praiseHintTv);
        levelIcon = (ImageView) findView(R.id.praiseIv);
        ratingBar = (RatingBar) findView(R.id.rb_level_results);

        // The task-tip star icon and its hint follow a flag read from NewTeacherMainActivity's
        // companion.
        if (NewTeacherMainActivity.Companion.isShowTaskTips()) {
            findView(R.id.starIv).setVisibility(View.VISIBLE);
            findView(R.id.starHintTv).setVisibility(View.VISIBLE);
        } else {
            findView(R.id.starIv).setVisibility(View.GONE);
            findView(R.id.starHintTv).setVisibility(View.GONE);
        }

        // Must follow the ratingBar lookup above, since it changes that view's layout params.
        adjustRatingBarHeight();

        avatarView = (ImageView) findView(R.id.user_profile_avatar);
        nicknameView = (TextView) findView(R.id.tv_user_name);
        introView = (TextView) findView(R.id.tv_user_slogan);
        vipEntryOne = findView(R.id.systemMsgLayout);
        vipEntryTwo = findView(R.id.systemMsgSpotView);

        totalAnswerView = (TextView) findView(R.id.askNumTv);
        incomeView = (TextView) findView(R.id.moneyTv);

        averageScoreText = (TextView) findView(R.id.scoreTv);
        ratingTimesText = (TextView) findView(R.id.evaluateTv);

        pageIndicator = (TextView) findView(R.id.indicatorTv);
        bannerView = (Banner) findView(R.id.invitationBanner);
        bannerView.setPageMargin(0, DensityUtils.dp2px(12.0F));
        bannerAdapter = new InvitationBannerAdapter(App.getInstance().getContext());
        // The banner data is built locally as two Action items of types 6 and 7; nothing here
        // fetches it.
        List<Action> commBannerModels = new ArrayList<>();
        Action invitaionData = new Action();
        invitaionData.setType(6);
        commBannerModels.add(invitaionData);
        Action invitaionTeacherData = new Action();
        invitaionTeacherData.setType(7);
        commBannerModels.add(invitaionTeacherData);
        bannerAdapter.setDataList(commBannerModels);
        bannerView.setAutoTurningTime(5000L);
        bannerView.setAdapter(bannerAdapter);

        // The counter starts at "1/2". Each page change rewrites it as position plus one over the
        // list size, so page index 1 reads "2/2".
        pageIndicator.setText("1/" + commBannerModels.size());
        bannerView.setOuterPageChangeListener(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                pageIndicator.setText((position + 1) + "/" + commBannerModels.size());
            }
        });

        // Shows the avatar cached in LoginSettings until showUserInfo loads a fresh one.
        ImageLoader.loadImage(LoginSettings.getAvatar(), avatarView, R.mipmap.user_main_top_logo);

        // Needs statusView and nicknameView, which were assigned above.
        refreshCertState();
        // Any local study group whose StudyId matches the notification id makes vipEntryOne
        // visible. The following setVipVisible(false) never hides vipEntryOne, so this result
        // stands.
        if (GreenDaoManager.getInstance().getDaoSession().getStudyGroupDao().queryBuilder()
                .where(StudyGroupDao.Properties.StudyId.eq("xb_notification_groupid")).buildCount().count() > 0L) {
            vipEntryOne.setVisibility(View.VISIBLE);
        }
        setVipVisible(false);
    }

    /**
     * A Boolean is unboxed here, so a null argument throws NullPointerException. With true both
     * entries show. With false both show only when the unread notification count is above zero;
     * otherwise only vipEntryTwo is hidden.
     */
    public void setVipVisible(Boolean isVip) {
        if (isVip) {
            vipEntryOne.setVisibility(View.VISIBLE);
            vipEntryTwo.setVisibility(View.VISIBLE);
        } else {
            long unread = GroupRepository.countNotificationUnread();
            if (unread > 0) {
                vipEntryTwo.setVisibility(View.VISIBLE);
                vipEntryOne.setVisibility(View.VISIBLE);
            } else {
                vipEntryTwo.setVisibility(View.GONE);
            }
        }
    }

    public void refreshCertState() {
        // For teachers the label is hidden when ability authentication equals 1 or test
        // authentication is set, and shown otherwise. setCertStatus then restyles it from the
        // cached check state and may change visibility again. For non-teachers the label is always
        // hidden.
        if (AppConfig.isTeacher()) {
            statusView.setVisibility(View.VISIBLE);
            if (TeacherInfoCache.getAbilityAuthen() == 1 || TeacherInfoCache.isTestAuthen()) {
                statusView.setVisibility(View.GONE);
            } else {
                statusView.setVisibility(View.VISIBLE);
            }
            setCertStatus(LoginSettings.getCheckState());
        } else {
            statusView.setVisibility(View.GONE);
        }
        String nickname = LoginSettings.getNickname();
        // A null cached nickname leaves the nickname label's current text.
        if (nickname != null) {
            nicknameView.setText(nickname);
        }
    }

    public void showTimedDialog(String name, long endTime) {
        Activity activity;
        // Prefers the hosting fragment's activity and falls back to the activity stack's current
        // one. It returns without showing anything when neither exists.
        if (fragment != null) {
            activity = fragment.getActivity();
        } else {
            activity = ActivityStack.getInstance().getCurrentActivity();
        }
        if (activity == null) {
            return;
        }
        // Converts the activity's density against a 667 design size on the height axis before the
        // dialog is built, so the dialog is laid out at that scale.
        AutoSize.autoConvertDensity(activity, 667.0F, false);
        // The dialog is built once and reused. Later calls show it with the name and end time from
        // the first call.
        if (timedDialog == null) {
            timedDialog = new ShareResultDialog(activity, name, endTime);
        }
        timedDialog.show();
        timedDialog.setOnDismissListener(dialog -> {
        });
    }

    public void showStatistics(TeacherStatistical statistical) {
        // A null statistics object leaves the answer count and income labels unchanged.
        if (statistical != null) {
            totalAnswerView.setText(NumberFormatter.formatCount(statistical.getTotalAnswer()));
            incomeView.setText(MoneyFormatter.formatMoney(statistical.getTotalIncome()));
        }
    }

    public void setCertStatus(int certStatus) {
        // Statuses 1 and 3 hide the label. Status 0 restyles it grey as "未认证" without changing its
        // visibility. Status 2 shows it as "星级老师" in the theme color with a light tint. Any other
        // value leaves the label untouched.
        switch (certStatus) {
            case 1:
                statusView.setVisibility(View.GONE);
                break;
            case 3:
                statusView.setVisibility(View.GONE);
                break;
            case 0:
                statusView.setText("未认证");
                statusView.setTextColor(Color.parseColor("#999999"));
                statusView.setBackgroundResource(R.drawable.uc_cert_none_bg);
                statusView.setBackgroundTintList(null);
                break;
            case 2:
                statusView.setVisibility(View.VISIBLE);
                statusView.setText("星级老师");
                statusView.setTextColor(ContextCompat.getColor(App.getInstance().getContext(), R.color.common_theme_color));
                statusView.setBackgroundResource(R.drawable.uc_cert_star_bg);
                statusView.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(App.getInstance().getContext(), R.color.light_bg_color)));
                break;
            default:
                break;
        }
        // Runs for every status, not only for status 2.
        applyBadgeConstraint(certStatus == 2);
    }

    // hides the level views and pins the star icon to the parent's right edge
    private void applyBadgeConstraint(boolean isStarTeacher) {
        ImageView starTeacherIcon = (ImageView) findView(R.id.contactWeIv);

        // Cloning copies the layout's current constraints, so only the star icon's connections
        // change. Its right edge is pinned 25dp from the parent's right, converted to pixels.
        ConstraintSet set = new ConstraintSet();
        ConstraintLayout constraintLayout = (ConstraintLayout) findView(R.id.otherLayout);
        // The level icon and text are hidden each time this runs, whatever the status.
        levelIcon.setVisibility(View.GONE);
        levelText.setVisibility(View.GONE);
        set.clone(constraintLayout);
        set.connect(starTeacherIcon.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, DensityUtils.dp2px(25.0F));
        set.connect(starTeacherIcon.getId(), ConstraintSet.LEFT, -1, ConstraintSet.RIGHT);
        set.applyTo(constraintLayout);
    }

    public void refreshUserInfo() {
        // Only forwards to the fragment's certify dialog and does nothing when no fragment is
        // attached.
        if (fragment != null) {
            fragment.showCertifyDialog();
        }
    }
}
