/*
 * Buys the published course through the payment dialog. The first test tries WeChat with no client
 * installed, which creates no order, then the QR code, then a cancelled Alipay payment. Two unpaid
 * orders exist afterwards and the course stays locked. The second test feeds the Alipay client a
 * success result and has the server mark the order paid. It waits for the purchase event and
 * checks that the paid chapter plays and the course appears under "my courses".
 */
package com.zero.xbzx.module.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.alipay.sdk.app.PayTask;
import com.zero.hyzx.teacher.R;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventListener;
import com.zero.xbzx.module.course.presenter.CourseDetailActivity;
import com.zero.xbzx.module.course.presenter.MyCourseActivity;
import com.zero.xbzx.module.payment.dialog.PaymentDialog;
import com.zero.xbzx.ui.dialog.CommDialog;
import com.zero.xbzx.video.videoplayer.view.LandLayoutVideo;
import com.zero.xbzx.widget.IEmptyRecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Payments;

/** Buying a course in the payment dialog; only a paid order unlocks its chapters. */
public class PaymentTest extends CourseTestBase {

    /**
     * Opens the payment dialog from the buy button, picks the given method's button, and taps pay.
     * The dialog is returned so the caller can inspect it.
     */
    private PaymentDialog pay(CourseDetailActivity detail, int method) {
        tap(detail.findViewById(R.id.action_buy));
        PaymentDialog dialog = (PaymentDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        tap(dialog.findViewById(method));
        tap(dialog.findViewById(R.id.button_pay));
        return dialog;
    }

    /**
     * A locked course answers a tap on the paid chapter with the purchase `CommDialog` and keeps
     * its buy bar visible. The dialog is dismissed so it does not stay on top of the screen.
     */
    private void assertLocked(CourseDetailActivity detail) {
        tap(chapters(detail).getChildAt(1));
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommDialog);
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_buy).getVisibility());
    }

    @Test
    public void unpaidOrdersLeaveTheCourseLocked() {
        logIn(PHONE);
        CourseDetailActivity detail = openCourse();

        pay(detail, R.id.rb_wxpay);
        assertEquals("请安装微信客户端！", ShadowToast.getTextOfLatestToast());
        // The WeChat check fails before any order is placed, so the server has no orders.
        assertTrue(server.payments.orders().isEmpty());

        PaymentDialog dialog = pay(detail, R.id.rb_wx_er);
        ImageView qr = dialog.findViewById(R.id.qr_image);
        settle(() -> qr.getVisibility() == View.VISIBLE);
        assertNotNull(qr.getDrawable());
        tap(dialog.findViewById(R.id.btn_close_pay));

        pay(detail, R.id.rb_alipay);
        settle(() -> "取消支付！".equals(ShadowToast.getTextOfLatestToast()));
        List<Payments.Order> orders = server.payments.orders();
        // Two orders exist: the QR one first, then Alipay at the full 990. Neither is paid.
        assertEquals(2, orders.size());
        assertEquals("wxqr", orders.get(0).channel);
        assertEquals("alipay", orders.get(1).channel);
        assertEquals(990, orders.get(1).amount);
        assertFalse(orders.get(0).paid || orders.get(1).paid);
        assertLocked(detail);
    }

    @Test
    public void paidOrderUnlocksTheCourse() {
        logIn(PHONE);
        CourseDetailActivity detail = openCourse();
        List<Object> bought = new ArrayList<>();
        // Records the first parameter of each "buy_course_suc" event, which is how the test learns
        // the app has seen the purchase.
        EventListener listener = new EventListener() {
            @Override
            public String getEventName() {
                return "buy_course_suc";
            }

            @Override
            public void onEvent(Event event) {
                bought.add(event.getParams()[0]);
            }
        };
        EventBus.getInstance().register(listener);
        // the user pays in the Alipay client: Alipay tells the pay server and answers the app
        PayTask.supplyResult(Map.of("resultStatus", "9000", "result", "{}", "memo", ""));
        pay(detail, R.id.rb_alipay);
        settle(() -> !server.payments.orders().isEmpty());
        // The payment is confirmed on the server by order number. Only then may the app raise the
        // purchase event.
        server.payments.pay(server.payments.orders().get(0).orderNo);
        settle(() -> !bought.isEmpty());
        // The listener is removed so it does not outlive this test on the shared event bus.
        EventBus.getInstance().unregister(listener);
        assertEquals(View.GONE, detail.findViewById(R.id.ll_buy).getVisibility());

        tap(chapters(detail).getChildAt(1));
        LandLayoutVideo player = detail.findViewById(R.id.video_player);
        tap(player.getStartButton());
        settle(() -> player.getCurrentState() == LandLayoutVideo.CURRENT_STATE_PLAYING);
        // Tapping the second chapter after purchase selects it, and the start button then plays it
        // rather than the first.
        assertEquals(1, course.chapters.get(1).playCount);
        assertTrue(course.boughtBy(server.accounts.account(PHONE).username));

        // and it is among "my courses", bought
        MyCourseActivity mine = start(new Intent(app, MyCourseActivity.class), MyCourseActivity.class);
        IEmptyRecyclerView boughtList = mine.findViewById(R.id.recyclerView);
        settle(() -> boughtList.getRecycler().getChildCount() == 1);
        assertText("函数入门", boughtList.getRecycler().getChildAt(0).findViewById(R.id.tv_course_title));
    }
}
