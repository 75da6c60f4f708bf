/*
 * Backs a notice screen with wallet and refund data. It pages through purse entries and refund
 * appeals from the server, opens a teacher's group chat, and reads the local GreenDao tables for
 * payment orders and appeals to build badge summaries. Each operation holds its own Disposable,
 * which is non-null while in flight and blocks a repeated call until a callback clears it. Network
 * calls run on the IO scheduler and the appeal query on DbScheduler, and results reach the given
 * NoticeView on the main thread.
 */
package com.zero.xbzx.module.money.model;

import com.zero.xbzx.api.chat.UserChatApi;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.entities.PayOrder;
import com.zero.xbzx.api.pay.PayApi;
import com.zero.xbzx.api.refunk.AoStudentAppeal;
import com.zero.xbzx.api.refunk.RefundApi;
import com.zero.xbzx.common.db.DbScheduler;
import com.zero.xbzx.common.db.GreenDaoManager;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.greendao.gen.AoStudentAppealDao;
import com.zero.xbzx.greendao.gen.PayOrderDao;
import com.zero.xbzx.module.system.message.SystemMessageInfo;
import com.zero.xbzx.module.notice.view.NoticeView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class WalletPresenter implements BaseDataBinder {

    private Disposable purseSubscription;
    private Disposable refundListSubscription;
    private Disposable teacherGroupSubscription;

    /**
     * Next page to request for each list; both start at 1 and are reset by a refresh.
     */
    private int pursePage = 1;
    private int refundPage = 1;

    private Disposable orderMessageSubscription;
    private Disposable appealMessageSubscription;
    /**
     * Both DAOs are fetched once in the constructor from the shared GreenDao session, so
     * GreenDaoManager must be ready before this presenter is built.
     */
    private AoStudentAppealDao appealDao;
    private PayOrderDao payOrderDao;

    public WalletPresenter() {
        appealDao = GreenDaoManager.getInstance().getDaoSession().getAoStudentAppealDao();
        payOrderDao = GreenDaoManager.getInstance().getDaoSession().getPayOrderDao();
    }

    /**
     * Disposes pending work and nulls each field, so the matching load method can start again
     * afterwards and disposed requests no longer call back into the view.
     */
    public void dispose() {
        if (refundListSubscription != null) {
            refundListSubscription.dispose();
            refundListSubscription = null;
        }

        if (purseSubscription != null) {
            purseSubscription.dispose();
            purseSubscription = null;
        }

        if (teacherGroupSubscription != null) {
            teacherGroupSubscription.dispose();
            teacherGroupSubscription = null;
        }

        if (appealMessageSubscription != null){
            appealMessageSubscription.dispose();
            appealMessageSubscription = null;
        }
    }

    /**
     * Looks up the group for a receiver and opens its chat; a null group shows a warning toast
     * instead.
     */
    public void loadTeacherGroup(final NoticeView noticeView, String receiver) {
        if (teacherGroupSubscription == null) {
            teacherGroupSubscription = RetrofitHelper.create(UserChatApi.class).getTeacherGroupInfo(receiver)
                    .subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> onTeacherGroupLoaded(noticeView, response),
                            e -> onTeacherGroupError(e));
        }
    }

    private void onTeacherGroupLoaded(NoticeView noticeView, ResultResponse<AoGroup> response) throws Exception {
        AoGroup ao = response.getResult();
        if (ao != null) {
            noticeView.openGroupChat(ao);
        } else {
            ToastUtils.showWarning("退款信息已失效");
        }
        teacherGroupSubscription = null;
        Logger.info("VerifyResult", "获取退款信息成功==");
    }

    private void onTeacherGroupError(Throwable e) throws Exception {
        // Only the guard is cleared and the error logged; the view gets no feedback on failure.
        teacherGroupSubscription = null;
        Logger.error("VerifyResult", "获取退款信息失败==", e.getMessage());
    }

    /**
     * refresh resets pursePage before the request is built, so the page is fixed at call time; a
     * call made while one is pending is dropped, refresh included.
     */
    public void loadPurse(final NoticeView noticeView, boolean refresh) {
        if (purseSubscription == null) {
            if (refresh) {
                pursePage = 1;
            }
            purseSubscription = RetrofitHelper.create(PayApi.class).queryPurseDetail(pursePage)
                    .subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult)
                    .map(a->{
                        if (!refresh){
                        }
                        return a.getResult();
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(list -> onPurseLoaded(noticeView, list),
                            e -> onPurseError(noticeView, e));
        }
    }

    /**
     * Page 1 replaces or clears the list, later pages append or stop the load-more state, and
     * pursePage moves on only after a non-empty page. Example: pages 1 and 2 return data and page
     * 3 is empty, so pursePage stays 3 and the next load asks for page 3 again.
     */
    private void onPurseLoaded(NoticeView noticeView, ArrayList list) throws Exception {
        boolean empty = list.isEmpty();
        if (noticeView != null) {
            if (pursePage == 1) {
                if (empty) {
                    noticeView.clearPayOrders();
                } else {
                    noticeView.setPayOrders(list);
                    pursePage++;
                }
            } else {
                if (empty) {
                    noticeView.stopLoadingMore();
                } else {
                    noticeView.appendPayOrders(list);
                    pursePage++;
                }
            }
        }
        purseSubscription = null;
        Logger.info("VerifyResult", "获取云雀钱包列表成功==");
    }

    /**
     * On failure the page number is kept, so the next load retries the same page; on page 1 the
     * list is cleared rather than showing an error state.
     */
    private void onPurseError(NoticeView noticeView, Throwable e) throws Exception {
        if (noticeView != null) {
            if (pursePage == 1) {
                noticeView.clearPayOrders();
            } else {
                noticeView.stopLoadingMore();
            }
        }
        purseSubscription = null;
        Logger.error("VerifyResult", "获取云雀钱包列表失败==", e.getMessage());
    }

    /**
     * Mirrors loadPurse with its own page counter, so the purse and refund lists page
     * independently.
     */
    public void loadRefunds(final NoticeView noticeView, boolean refresh) {
        if (refundListSubscription == null) {
            if (refresh) {
                refundPage = 1;
            }
            refundListSubscription = RetrofitHelper.create(RefundApi.class).getRefundList(refundPage)
                    .subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult)
                    .map(a->{
                        if (!refresh){
                        }
                        return a.getResult();
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(list -> onRefundLoaded(noticeView, list),
                            e -> onRefundError(noticeView, e));
        }
    }

    /**
     * An empty list on page 1 clears the appeals, while an empty later page only stops load-more
     * and leaves earlier pages on screen.
     */
    private void onRefundLoaded(NoticeView noticeView, List<AoStudentAppeal> list) throws Exception {
        boolean empty = list.isEmpty();
        if (noticeView != null) {
            if (refundPage == 1) {
                if (empty) {
                    noticeView.clearAppeals();
                } else {
                    noticeView.setAppeals(list);
                    refundPage++;
                }
            } else {
                if (empty) {
                    noticeView.stopLoadingMore();
                } else {
                    noticeView.appendAppeals(list);
                    refundPage++;
                }
            }
        }
        refundListSubscription = null;
        Logger.info("VerifyResult", "获取退款列表成功==");
    }

    private void onRefundError(NoticeView noticeView, Throwable e) throws Exception {
        if (noticeView != null) {
            if (refundPage == 1) {
                noticeView.clearAppeals();
            } else {
                noticeView.stopLoadingMore();
            }
        }
        refundListSubscription = null;
        Logger.error("VerifyResult", "获取退款列表失败==", e.getMessage());
    }

    //加载消息
    public void loadOrderMessage(NoticeView noticeView){
        if (orderMessageSubscription == null){
            // The local order query runs on the IO scheduler, and its summary is delivered on the
            // main thread to update the right badge.
            orderMessageSubscription = Observable.create((ObservableEmitter<SystemMessageInfo> sub)->{
                queryOrderMessage(sub);
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(a-> onOrderMessage(noticeView, a),
                            e->onOrderMessageError(noticeView, e));
        }
    }

    /**
     * Builds a badge summary from local pay orders. If some orders have IsNewMessage true, it
     * reports their count and the newest one's message and time; otherwise it reports the newest
     * order with a count of 0. Example: three unread orders give count 3 and the text of the one
     * with the latest CreateTime. With no orders at all it emits an error, unless the stream is
     * already disposed.
     */
    private void queryOrderMessage(ObservableEmitter<SystemMessageInfo> sub) throws Exception {
        List<PayOrder> list = payOrderDao.queryBuilder()
                .where(PayOrderDao.Properties.IsNewMessage.eq(true))
                .orderDesc(PayOrderDao.Properties.CreateTime)
                .build()
                .list();
        // Results are sorted by CreateTime descending, so index 0 is the latest order.
        if (list != null && !list.isEmpty()) {
            //有 IsNewMessage 为 true 的新消息
            SystemMessageInfo info = new SystemMessageInfo();
            info.setLatestMessageInfo(list.get(0).getTypeMessage());
            info.setNewMessageCount(list.size());
            info.setLatestMessageTime(list.get(0).getCreateTime());
            sub.onNext(info);
        } else {//没有新消息时取最近一条记录
            List<PayOrder> messages = payOrderDao.queryBuilder().orderDesc(PayOrderDao.Properties.CreateTime).limit(1).build().list();
            if (messages != null && !messages.isEmpty()) {
                SystemMessageInfo info = new SystemMessageInfo();
                info.setLatestMessageInfo(messages.get(0).getTypeMessage());
                info.setNewMessageCount(0);
                info.setLatestMessageTime(messages.get(0).getCreateTime());
                sub.onNext(info);
            } else if (!sub.isDisposed()) {
                sub.onError(new Exception("没有支付记录！"));
            }
        }
    }

    private void onOrderMessage(NoticeView noticeView, SystemMessageInfo messageInfo){
        // The guard is cleared before the view is touched, so a new load can start even when the
        // view is null.
        orderMessageSubscription = null;
        if (null != noticeView)
            noticeView.updateRightBadge(messageInfo);
    }

    /**
     * Errors, including the no-records case, pass null to updateRightBadge.
     */
    private void onOrderMessageError(NoticeView noticeView, Throwable e){
        orderMessageSubscription = null;
        if (null != noticeView)
            noticeView.updateRightBadge(null);
    }


    //加载消息
    public void loadAppealMessage(NoticeView noticeView){
        if (appealMessageSubscription == null){
            // Runs the query on DbScheduler rather than the IO pool; results update the left
            // badge.
            appealMessageSubscription = Observable.create(this::queryAppealMessage)
                    .subscribeOn(DbScheduler.get())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(a-> onAppealMessage(noticeView, a),
                            e->onAppealMessageError(noticeView, e));
        }
    }

    /**
     * Same logic as queryOrderMessage, but over refund appeals, using the reason text and
     * UpdateTime; with no appeals stored it emits an error.
     */
    private void queryAppealMessage(ObservableEmitter<SystemMessageInfo> sub) throws Exception {
        QueryBuilder<AoStudentAppeal> qb = appealDao.queryBuilder();
        List<AoStudentAppeal> list = qb.where(AoStudentAppealDao.Properties.IsNewMessage.eq(true))
                .orderDesc(AoStudentAppealDao.Properties.UpdateTime)
                .build()
                .list();
        if (list != null && !list.isEmpty()) {
            //有 IsNewMessage 为 true 的新消息
            SystemMessageInfo info = new SystemMessageInfo();
            info.setLatestMessageInfo(list.get(0).getReason());
            info.setNewMessageCount(list.size());
            info.setLatestMessageTime(list.get(0).getUpdateTime());
            sub.onNext(info);
        } else {//没有新消息时取最近一条记录
            List<AoStudentAppeal> messages = appealDao.queryBuilder().orderDesc(AoStudentAppealDao.Properties.UpdateTime).limit(1).build().list();
            if (messages != null && !messages.isEmpty()) {
                SystemMessageInfo info = new SystemMessageInfo();
                info.setLatestMessageInfo(messages.get(0).getReason());
                info.setNewMessageCount(0);
                info.setLatestMessageTime(messages.get(0).getUpdateTime());
                sub.onNext(info);
            } else if (!sub.isDisposed()) {
                sub.onError(new Throwable("没有退款记录！"));
            }
        }
    }

    private void onAppealMessage(NoticeView noticeView, SystemMessageInfo messageInfo){
        appealMessageSubscription = null;
        if (null != noticeView)
            noticeView.updateLeftBadge(messageInfo);
    }

    /**
     * As with orders, any error, including an empty table, passes null to updateLeftBadge.
     */
    private void onAppealMessageError(NoticeView noticeView, Throwable e){
        appealMessageSubscription = null;
        if (null != noticeView)
            noticeView.updateLeftBadge(null);
    }
}
