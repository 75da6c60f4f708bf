/*
 * Shows a two-tab wallet notice screen whose lists are built by NoticeView and filled by
 * WalletPresenter. The opening page and left tab load through loadPurse, the right tab through
 * loadRefunds, and tapping a refund row calls loadTeacherGroup. Every shown/hidden callback passes
 * true when its list is shown and false when it is hidden. Between onCreate and onDestroy the
 * activity is a sticky subscriber on the greenrobot EventBus, and two string messages trigger the
 * appeal or order message loads.
 */
package com.zero.xbzx.module.money.presenter;

import android.os.Bundle;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.money.model.WalletPresenter;
import com.zero.xbzx.module.notice.view.NoticeView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WalletInformActivity extends BaseActivity<NoticeView, WalletPresenter> {

    @Override
    public WalletPresenter getDataBinder() {
        return new WalletPresenter();
    }

    @Override
    protected Class<NoticeView> getViewDelegateClass() {
        return NoticeView.class;
    }

    @Override
    protected void bindEventListener() {
        mViewDelegate.setClickListeners(
                this::onTabClick,
                R.id.back_btn,
                R.id.left_tab,
                R.id.right_tab);
    }

    /**
     * Each tab click colours the tapped label btn_right_color and the other text_color_1, and
     * swaps the two indicators. It then rebuilds that tab's list with its own shown and hidden
     * callbacks, loads it with true and marks that tab's items read.
     */
    private void onTabClick(View v) {
        if (v.getId() == R.id.back_btn) {
            mViewDelegate.markPayOrdersRead();
            finish();
        } else if (v.getId() == R.id.left_tab) {
            mViewDelegate.leftTabText.setTextColor(getResources().getColor(R.color.btn_right_color));
            mViewDelegate.rightTabText.setTextColor(getResources().getColor(R.color.text_color_1));
            mViewDelegate.rightTabIndicator.setVisibility(View.VISIBLE);
            mViewDelegate.leftTabIndicator.setVisibility(View.INVISIBLE);
            mViewDelegate.initViews(this::onRefundTabShown, this::onRefundTabHidden);
            mBinder.loadPurse(mViewDelegate, true);
            mViewDelegate.markPayOrdersRead();
        } else if (v.getId() == R.id.right_tab) {
            mViewDelegate.leftTabText.setTextColor(getResources().getColor(R.color.text_color_1));
            mViewDelegate.rightTabText.setTextColor(getResources().getColor(R.color.btn_right_color));
            mViewDelegate.rightTabIndicator.setVisibility(View.INVISIBLE);
            mViewDelegate.leftTabIndicator.setVisibility(View.VISIBLE);
            mViewDelegate.initRefundList(this::onAboutTabShown, this::onAboutTabHidden);
            mBinder.loadRefunds(mViewDelegate, true);
            // The row callback is attached after initRefundList has rebuilt the list, and again on
            // every switch to this tab.
            setRefundItemCallback();
            mViewDelegate.markAppealsRead();
        }
    }

    private void onRefundTabShown() {
        mBinder.loadPurse(mViewDelegate, true);
    }

    private void onRefundTabHidden() {
        mBinder.loadPurse(mViewDelegate, false);
    }

    private void onAboutTabShown() {
        mBinder.loadRefunds(mViewDelegate, true);
    }

    private void onAboutTabHidden() {
        mBinder.loadRefunds(mViewDelegate, false);
    }

    private void setRefundItemCallback() {
        mViewDelegate.setItemClickCallbackRefund(this::onRefundItemClick);
    }

    private void onRefundItemClick(AoGroup group) {
        // Rows without a group id are ignored; for the others the lookup uses the answer id.
        if (group.getGroupId() != null) {
            mBinder.loadTeacherGroup(mViewDelegate, group.getAnswerId());
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The greenrobot EventBus throws when an object registers twice, so registration is
        // guarded. The subscriber is sticky and this runs on the main thread, so a stored message
        // is handled during this call, before initViews below.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        mViewDelegate.initViews(this::onPageShown, this::onPageHidden);
        mBinder.loadPurse(mViewDelegate, true);
    }

    @Override
    public void finish() {
        // The flag is cleared and RESULT_OK returned only when the teacher-notifications flag is
        // set, so the caller can tell the flag was consumed.
        if(LoginSettings.isTeacherNotifications()){
            LoginSettings.setTeacherNotifications(false);
            setResult(RESULT_OK);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        mBinder.dispose();
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }

    }

    /**
     * Handles sticky refund and money inform messages
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void getMessage(String str) {
        // Any other string, or null, is ignored. A sticky message stays stored after delivery, so
        // it is handled again on each later registration.
        if (str != null && str.equals("refund_about_inform")){
            mBinder.loadAppealMessage(mViewDelegate);
        }else if (str != null && str.equals("about_money_inform")){
            mBinder.loadOrderMessage(mViewDelegate);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mViewDelegate.markPayOrdersRead();
    }

    private void onPageShown() {
        mBinder.loadPurse(mViewDelegate, true);
    }

    private void onPageHidden() {
        mBinder.loadPurse(mViewDelegate, false);
    }
}
