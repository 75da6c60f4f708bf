/*
 * Teacher user-center page. initData picks the college or career certification check from
 * LoginSettings.isRealTeacher(), loads user info, evaluation and achievement through
 * TeacherInfoPresenter, and registers eight bus listeners that onDestroyView unregisters. Taps are
 * routed to wallet, course, message, settings, web, app-store and certification screens, several
 * of them chosen by LoginSettings flags read at tap time. The listeners re-run the matching loads
 * when user info, account money, group status, finished questions or test results change, and they
 * toggle the star entry and a VIP marker on the header view.
 */
package com.zero.xbzx.module.usercenter.presenter;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.zero.xbzx.App;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.enums.TeacherStatus;
import com.zero.xbzx.common.analytics.EventTracker;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventListener;
import com.zero.xbzx.common.mvp.AppBaseFragment;
import com.zero.xbzx.common.utils.ThreadUtils;
import com.zero.xbzx.module.account.CommonSettings;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.account.TeacherInfoCache;
import com.zero.xbzx.module.chat.presenter.JoinTeacherActivity;
import com.zero.xbzx.module.course.presenter.MyCourseActivity;
import com.zero.xbzx.module.h5.WebActivity;
import com.zero.xbzx.module.home.presenter.NewTeacherMainActivity;
import com.zero.xbzx.module.home.presenter.TeacherWorkHomeActivity;
import com.zero.xbzx.module.questionspace.presenter.TeacherJobListActivity;
import com.zero.xbzx.module.login.model.MethodInfo;
import com.zero.xbzx.module.messagecenter.presenter.SystemNoticeActivity;
import com.zero.xbzx.module.money.presenter.MyPurseActivity;
import com.zero.xbzx.module.account.presenter2.TeacherInfoPresenter;
import com.zero.xbzx.module.security.TeacherUserCenterHeaderPresenter;
import com.zero.xbzx.module.usercenter.certify.CertificatingResultActivity;
import com.zero.xbzx.module.usercenter.certify.HStudentCertificatingActivity;
import com.zero.xbzx.module.usercenter.certify.TeacherCertificatingActivity;
import com.zero.xbzx.module.usercenter.h5.UserCenterH5Urls;
import com.zero.xbzx.widget.CommonDialog;

public class TeacherUserCenterFragment extends AppBaseFragment<TeacherUserCenterHeaderPresenter, TeacherInfoPresenter> {
    /**
     * Kept as a field so onDestroyView unregisters the same instance that initData registered.
     */
    private UserInfoChangedListener userInfoChangedListener = new UserInfoChangedListener();


    /**
     * Refreshes the certification state on "receive_test_result"; the viewDelegate check skips the
     * refresh when no view exists, and a null event is ignored.
     */
    private EventListener testResultListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            if (event == null) {
                return;
            }
            if (viewDelegate != null) {
                viewDelegate.refreshCertState();
            }
        }

        @Override
        public String getEventName() {
            return "receive_test_result";
        }
    };

    private void openAppMarket() {
        Uri uri = Uri.parse("market://details?id=com.zero.xbzx.teacher");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(App.getInstance().getContext(), "没找到应用商城!", Toast.LENGTH_SHORT).show();
        }
    }

    private void openUserInfo() {
        // The binder's current user info is passed in the "intent_key_user_info" extra so
        // TeacherUserInfoActivity starts from the data already loaded here.
        Intent intent = new Intent(getContext(), TeacherUserInfoActivity.class);
        intent.putExtra("intent_key_user_info", dataBinder.getUserInfo());
        startActivity(intent);
    }

    private void onClick(View v) {
        int id = v.getId();
        if (id == R.id.user_center_profile) {
            ThreadUtils.runOnMainThread(() -> {
                openUserInfo();
            });
        } else if (id == R.id.view_class_hour || id == R.id.tv_balance_money || id == R.id.view_wallet
                || id == R.id.tv_pack) {
            startActivity(new Intent(getContext(), MyPurseActivity.class));
        } else if (id == R.id.iv_message || id == R.id.btn_message) {
            // With isFillInfoTip() true the message entry opens the subject manager; otherwise it
            // opens JoinTeacherActivity without a "type" extra.
            if (LoginSettings.isFillInfoTip()) {
                startActivity(new Intent(getContext(), TeacherSubjectManagerActivity.class));
            } else {
                startActivity(new Intent(getContext(), JoinTeacherActivity.class));
            }

        } else if (id == R.id.tv_login_out) {
            startActivity(new Intent(getContext(), SettingActivity.class));
        } else if (id == R.id.home_item_star || id == R.id.home_item_star_tv) {
            //明星
            Intent intent = new Intent(getContext(), WebActivity.class);
            // A server-supplied star URL wins when non-empty; a null MethodInfo or an empty
            // getStarShowUrl() falls back to UserCenterH5Urls.starUrl.
            MethodInfo methodInfo = CommonSettings.getMethodInfo();
            intent.putExtra("intent_key_for_web_view",
                    methodInfo != null && !TextUtils.isEmpty(methodInfo.getStarShowUrl())
                            ? methodInfo.getStarShowUrl() : UserCenterH5Urls.starUrl);
            startActivity(intent);

            EventTracker.getInstance().reportEvent("myStar");
        }else if (id == R.id.tv_order_manager || id == R.id.btn_order_manager) {
            startActivity(new Intent(getContext(), MyCourseActivity.class));
        } else if (id == R.id.tv_pay_workhome) {
            startActivity(new Intent(getContext(), TeacherWorkHomeActivity.class));
        } else if (id == R.id.lr_job_list) {
            startActivity(new Intent(getContext(), TeacherJobListActivity.class));
        } else if (id == R.id.message_item) {
            startActivity(new Intent(getContext(), SystemNoticeActivity.class));

        } else if (id == R.id.item_cy_tv || id == R.id.item_cy_iv) {
            // Statistics are loaded into the view only when this item is tapped; the cast matches
            // the type getDataBinder returns.
            if (dataBinder != null) {
                ((TeacherInfoPresenter) dataBinder).loadStatistical(viewDelegate);
            }
        } else if (id == R.id.tv_approve || id == R.id.item_approve) {
            openAppMarket();
            EventTracker.getInstance().reportEvent("myPraise");
        } else if (id == R.id.cs_contact_btn || id == R.id.tv_help_contact) {
            startActivity(new Intent(getContext(), ClientServiceActivity.class));
            EventTracker.getInstance().reportEvent("myContact");
        } else if (id == R.id.award || id == R.id.point) {
            MethodInfo methodInfo = CommonSettings.getMethodInfo();
            // Same fallback rule as the star page: the MethodInfo course URL when non-empty,
            // otherwise a fixed address, shown under the title "课程收益".
            String originUrl = methodInfo != null && !TextUtils.isEmpty(methodInfo.getCourseUrl())
                    ? methodInfo.getCourseUrl() : "http://www.baidu.com";
            Intent intent = new Intent(getContext(), WebActivity.class);
            intent.putExtra("intent_key_for_web_view", originUrl);
            intent.putExtra("intent_title_for_web_view", "课程收益");
            startActivity(intent);
        } else if (id == R.id.item_authentication || id == R.id.certificate_tv) {
            //用户信息是否填写过，若没有填写过，需要先填写用户信息
            LoginSettings.updateLastIdentificationTime();
            // Routing: isFillInfoTip() false opens JoinTeacherActivity with type 2. Otherwise any
            // check state above 0 opens CertificatingResultActivity for both identities, and at 0
            // or below the identity decides the form. For example, a career teacher with check
            // state 0 gets TeacherCertificatingActivity.
            if (LoginSettings.isFillInfoTip()) {
                //若之前有过认证  目前仍要显示认证详情
                if (!LoginSettings.isRealTeacher()) {
                    if (LoginSettings.getCheckState() > 0) {
                        startActivity(new Intent(getContext(), CertificatingResultActivity.class));
                    } else {
                        startActivity(new Intent(getContext(), HStudentCertificatingActivity.class));
                    }
                } else {
                    if (LoginSettings.getCheckState() > 0) {
                        startActivity(new Intent(getContext(), CertificatingResultActivity.class));
                    } else {
                        startActivity(new Intent(getContext(), TeacherCertificatingActivity.class));
                    }
                }
            } else {
                Intent intent = new Intent(getContext(), JoinTeacherActivity.class);
                // Type 2 separates this launch from the message-entry launch of the same activity,
                // which passes no type.
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        }
    }

    @Override
    public TeacherInfoPresenter getDataBinder() {
        return new TeacherInfoPresenter();
    }


    /**
     * 老师不认证提示弹窗
     */
    public void showCertifyDialog() {
        if (TeacherInfoCache.isWorkCardType()) {
            return;
        }

        TeacherInfoCache.setWorkCardType(true);

        final Dialog dialog = new CommonDialog(getContext(), R.style.DialogStyle);
        View dialogView = LayoutInflater.from(getContext())
                .inflate(R.layout.dialog_teacher_certify, null, false);
        Button certify = dialogView.findViewById(R.id.course_btn);
        ImageView close = dialogView.findViewById(R.id.close);
        close.setOnClickListener(view -> dialog.dismiss());
        dialog.setContentView(dialogView);
        // Back dismisses the dialog and so does the close icon, but taps outside it do not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The certify button opens the certification form that matches the stored identity, then
        // dismisses the dialog.
        certify.setOnClickListener(view -> onCertifyDialogClick(dialog, view));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {//当前选中的page.
            if (viewDelegate != null) {
                //是否已通过测一测
                if (LoginSettings.getCheckState() == 0
                        && LoginSettings.isFillInfoTip()
                        && (TeacherInfoCache.getAbilityAuthen() == 1
                        || TeacherInfoCache.isTestAuthen())) {
                    viewDelegate.refreshUserInfo();
                }
            }
        }
    }

    private void onCertifyDialogClick(Dialog dialog, View v) {
        if (!LoginSettings.isRealTeacher()) {
            startActivity(new Intent(App.getInstance().getContext(),
                    HStudentCertificatingActivity.class));
        } else {
            startActivity(new Intent(App.getInstance().getContext(),
                    TeacherCertificatingActivity.class));

        }
        dialog.dismiss();
    }


    @Override
    protected void bindEventListener() {
        // Only ids listed here reach onClick; a branch added there also needs its id added to this
        // list.
        this.viewDelegate.bindClickListener(this::onClick,
                R.id.user_center_profile,
                R.id.view_class_hour,
                R.id.view_wallet,
                R.id.tv_pack,
                R.id.tv_balance_money,
                R.id.iv_message,
                R.id.btn_message,
                R.id.tv_login_out,
                R.id.home_item_star,
                R.id.home_item_star_tv,
                R.id.btn_order_manager,
                R.id.tv_order_manager,
                R.id.message_item,
                R.id.tv_pay_workhome,
                R.id.lr_job_list,
                R.id.item_cy_tv,
                R.id.item_cy_iv,
                R.id.tv_approve,
                R.id.item_approve,
                R.id.cs_contact_btn,
                R.id.tv_help_contact,
                R.id.award,R.id.point,
                R.id.item_authentication,R.id.certificate_tv);

    }

    @Override
    protected Class<TeacherUserCenterHeaderPresenter> getViewDelegateClass() {
        return TeacherUserCenterHeaderPresenter.class;
    }

    @Override
    protected void initData() {
        if (viewDelegate != null) {
            viewDelegate.initViews();
        }
        //要根据身份 而定用哪个接口
        if (!LoginSettings.isRealTeacher()) {
            dataBinder.checkCollegeCertification();
        } else {
            dataBinder.checkCareerCertification();
        }
        dataBinder.loadUserInfo(false);
        dataBinder.loadEvaluation();
        dataBinder.loadAchievement();
        // These eight registrations pair one-to-one with the unregistrations in onDestroyView;
        // changing one list without the other leaves a listener registered after the view is gone.
        EventBus.getInstance().register(userInfoChangedListener);
        EventBus.getInstance().register(finishQuestionListener);
        EventBus.getInstance().register(refreshSuccessListener);
        EventBus.getInstance().register(unreadMessageListener);
        EventBus.getInstance().register(accountMoneyListener);
        EventBus.getInstance().register(groupChangedListener);
        EventBus.getInstance().register(testResultListener);
        EventBus.getInstance().register(starEnableListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getInstance().unregister(userInfoChangedListener);
        EventBus.getInstance().unregister(finishQuestionListener);
        EventBus.getInstance().unregister(refreshSuccessListener);
        EventBus.getInstance().unregister(unreadMessageListener);
        EventBus.getInstance().unregister(accountMoneyListener);
        EventBus.getInstance().unregister(groupChangedListener);
        EventBus.getInstance().unregister(testResultListener);
        EventBus.getInstance().unregister(starEnableListener);
    }

    /**
     * Reloads evaluation only when the first argument is an AoGroup whose status equals
     * TeacherStatus.完成's status; other objects and statuses are ignored.
     */
    private EventListener groupChangedListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            if (event == null || event.getArgs().length <= 0) {
                return;
            }
            Object obj = event.getArgs()[0];
            if (obj instanceof AoGroup) {
                if (((AoGroup) obj).getStatus() == TeacherStatus.完成.getStatus()) {
                    ((TeacherInfoPresenter) dataBinder).loadEvaluation();
                }
            }
        }

        @Override
        public String getEventName() {
            return "group_changed";
        }
    };

    /**
     * On "finish_question", clears the presenter's statistical field and then reloads both
     * evaluation and achievement; a null event is ignored.
     */
    private EventListener finishQuestionListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            if (event == null) {
                return;
            }
            ((TeacherInfoPresenter) dataBinder).statistical = null;
            ((TeacherInfoPresenter) dataBinder).loadEvaluation();
            ((TeacherInfoPresenter) dataBinder).loadAchievement();
        }

        @Override
        public String getEventName() {
            return "finish_question";
        }
    };

    /**
     * Unlike the other listeners, this one has no null check and reloads evaluation for any event
     * of this name.
     */
    private EventListener refreshSuccessListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            ((TeacherInfoPresenter) dataBinder).loadEvaluation();
        }

        @Override
        public String getEventName() {
            return "event_refresh_my_success";
        }
    };

    private final EventListener unreadMessageListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            // Needs at least two arguments, a Boolean and an Integer; only type 0 applies the
            // Boolean to VIP visibility. For example, (true, 0) shows the marker while (true, 1)
            // changes nothing.
            if (event == null || event.getArgs() == null || event.getArgs().length <= 1) {
                return;
            }

            Object obj = event.getArgs()[0];
            Object type = event.getArgs()[1];
            if (obj instanceof Boolean && type instanceof Integer) {
                if ((Integer) type == 0) {
                    viewDelegate.setVipVisible((Boolean) obj);
                }
            }
        }

        @Override
        public String getEventName() {
            return "home_item_message_unread";
        }
    };

    /**
     * Any "account_money_change" event reloads achievement, whatever its arguments.
     */
    private final EventListener accountMoneyListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            ((TeacherInfoPresenter) dataBinder).loadAchievement();
        }

        @Override
        public String getEventName() {
            return "account_money_change";
        }
    };

    /**
     * Ignores the event's arguments and reads the shared NewTeacherMainActivity.sStarTabHelper at
     * event time, so both star views are always shown or hidden together.
     */
    public EventListener starEnableListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            if (NewTeacherMainActivity.sStarTabHelper.isEnabled()) {
                viewDelegate.findView(R.id.home_item_star).setVisibility(View.VISIBLE);
                viewDelegate.findView(R.id.home_item_star_tv).setVisibility(View.VISIBLE);
            } else {
                viewDelegate.findView(R.id.home_item_star).setVisibility(View.GONE);
                viewDelegate.findView(R.id.home_item_star_tv).setVisibility(View.GONE);
            }
        }

        @Override
        public String getEventName() {
            return "event_star_enable_change";
        }
    };

    /**
     * Acts only on an event with exactly one argument that is Boolean true. It clears statistical,
     * reloads user info, and re-runs the certification check for the current identity, mirroring
     * initData.
     */
    class UserInfoChangedListener implements EventListener {
        @Override
        public void onEvent(Event event) {
            // 判断数据是否有效
            if (event == null || event.getArgs().length != 1 || !((Boolean) event.getArgs()[0])) {
                return;
            }
            ((TeacherInfoPresenter) dataBinder).statistical = null;
            ((TeacherInfoPresenter) dataBinder).loadUserInfo(false);
            if (!LoginSettings.isRealTeacher()) {
                //更新 公共信息
                ((TeacherInfoPresenter) dataBinder).checkCollegeCertification();
            } else {
                //更新 公共信息
                ((TeacherInfoPresenter) dataBinder).checkCareerCertification();
            }
        }

        @Override
        public String getEventName() {
            return "user_info_has_changed";
        }
    }
}
