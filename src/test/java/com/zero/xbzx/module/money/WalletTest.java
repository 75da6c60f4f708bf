/*
 * Checks the wallet balance, bill lists and withdrawal flow against the stub server's purse.
 * logInTeacher logs in and records a 50-yuan sale, and it sets the teacher field every test reads.
 * openPurse and openWithdraw walk the screens in that order: main screen, wallet, withdraw screen
 * with 20 yuan entered. The withdrawal tests show two things. Without a pay password the user is
 * sent to set one. With one, payout also needs Alipay authorisation, and the purse is charged only
 * after the password dialog accepts.
 */
package com.zero.xbzx.module.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.AuthTask;
import com.zero.hyzx.teacher.R;
import com.zero.xbzx.AppTestBase;
import com.zero.xbzx.common.utils.CryptoUtils;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.home.presenter.NewTeacherMainActivity;
import com.zero.xbzx.module.money.presenter.BillDetailActivity;
import com.zero.xbzx.module.money.presenter.MyPurseActivity;
import com.zero.xbzx.module.money.presenter.SetPayPasswordActivity;
import com.zero.xbzx.module.money.presenter.TradeDetailActivity;
import com.zero.xbzx.module.money.presenter.WithdrawActivity;
import com.zero.xbzx.widget.IEmptyRecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import stubserver.Accounts;
import stubserver.Wallet;

/** The wallet's balance and bills, and withdrawals, against the server's records. */
public class WalletTest extends AppTestBase {
    private static final String PHONE = "13800138002";
    /**
     * Set only by logInTeacher, so a test must go through it, directly or by openPurse, before
     * using the server's purse.
     */
    private Accounts.Account teacher;

    /** A logged-in teacher who sold a course for 50 yuan. */
    private Intent logInTeacher() {
        Intent main = logIn(PHONE);
        teacher = server.accounts.account(PHONE);
        // 5000 fen, which the wallet shows as 50.
        server.wallet.courseSold(teacher, "高中物理", 5000);
        return main;
    }

    /** 我的 → the wallet, from the main screen. */
    private MyPurseActivity openPurse(String balance) {
        NewTeacherMainActivity main = start(logInTeacher(), NewTeacherMainActivity.class);
        tap(main.findViewById(R.id.myLayout));
        tap(main.findViewById(R.id.view_wallet));
        MyPurseActivity purse = follow(MyPurseActivity.class);
        // The balance arrives from the server after the screen opens, so the caller's expected
        // text is awaited rather than asserted.
        waitUntil(() -> balance.contentEquals(((TextView) purse.findViewById(R.id.tv_balance)).getText()));
        return purse;
    }

    /** The withdraw screen of a certified teacher (check state 2, as the user centre keeps it), account read. */
    private WithdrawActivity openWithdraw(MyPurseActivity purse) {
        // The withdraw button checks the stored certification state. It is set to 2 before the tap
        // so the withdraw screen opens.
        LoginSettings.setCheckState(2);
        purse.findViewById(R.id.bt_withdraw_deposit2).performClick();
        WithdrawActivity withdraw = follow(WithdrawActivity.class);
        // The withdraw screen shows a dialog while it loads. The wait assumes one exists and lasts
        // until it is dismissed.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        ((EditText) withdraw.findViewById(R.id.et_amount_input)).setText("20");
        return withdraw;
    }

    private static String rowText(RecyclerView list, int position, int id) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void balanceAndBillsMatchTheServersRecords() {
        MyPurseActivity purse = openPurse("50");
        // Adds 888 fen and subtracts 2000 fen from the 5000 sale: 50 + 8.88 - 20 gives the 38.88
        // checked below.
        server.wallet.redPacket(teacher, "小明", 888);
        server.wallet.refund(teacher, "g1", "a1", "答非所问", 2000);
        server.wallet.stars(teacher, 2, 3);
        // The open screen does not pick up records added after it loaded, so it is finished and
        // started again to read the server afresh.
        purse.finish();
        purse = start(new Intent(app, MyPurseActivity.class), MyPurseActivity.class);
        TextView balance = purse.findViewById(R.id.tv_balance);
        waitUntil(() -> "38.88".contentEquals(balance.getText()));
        assertEquals("2", ((TextView) purse.findViewById(R.id.tv_gstar_count)).getText().toString());
        assertEquals("3", ((TextView) purse.findViewById(R.id.tv_sstar_count)).getText().toString());

        purse.findViewById(R.id.tv_change_money_bill).performClick();
        BillDetailActivity bills = follow(BillDetailActivity.class);
        RecyclerView list = ((IEmptyRecyclerView) bills.findViewById(R.id.recyclerView)).getRecycler();
        waitUntil(() -> {
            // Advances the main looper 100 ms per poll, so loads posted with a delay can run
            // before the list is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return list.getAdapter() != null && list.getAdapter().getItemCount() == 3
                    && list.findViewHolderForAdapterPosition(2) != null;
        });
        // Newest first: the refund, then the red packet, then the sale. The list shows amounts
        // without trailing zeros, such as -20 and +50.
        assertEquals("退款：答非所问", rowText(list, 0, R.id.tv_bill_title));
        assertEquals("-20", rowText(list, 0, R.id.tv_bill_amount));
        assertEquals("收到小明的红包", rowText(list, 1, R.id.tv_bill_title));
        assertEquals("+8.88", rowText(list, 1, R.id.tv_bill_amount));
        assertEquals("课程《高中物理》售出", rowText(list, 2, R.id.tv_bill_title));
        assertEquals("+50", rowText(list, 2, R.id.tv_bill_amount));
    }

    @Test
    public void paymentsReceivedAreTheSalesAndRedPackets() {
        logInTeacher();
        server.wallet.redPacket(teacher, "小明", 888);
        server.wallet.refund(teacher, "g1", "a1", "答非所问", 2000);
        TradeDetailActivity trade = start(new Intent(app, TradeDetailActivity.class), TradeDetailActivity.class);
        assertEquals("收款记录", ((TextView) trade.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView list = ((IEmptyRecyclerView) trade.findViewById(R.id.recyclerView)).getRecycler();
        // The received-payments screen lists only sales and red packets, so of three records only
        // two rows appear.
        waitUntil(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("收到小明的红包", rowText(list, 0, R.id.tv_bill_title));
        assertEquals("课程《高中物理》售出", rowText(list, 1, R.id.tv_bill_title));
    }

    @Test
    public void withdrawalRefusedWithoutAPayPassword() {
        WithdrawActivity withdraw = openWithdraw(openPurse("50"));
        withdraw.findViewById(R.id.confirm_withdraw_btn).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals(app.getString(R.string.set_pay_password_hint),
                ((TextView) ask.findViewById(R.id.comm_dialog_message)).getText().toString());
        ask.findViewById(R.id.comm_dialog_ok).performClick();
        // Declining to withdraw leaves the purse untouched: still 5000 fen and only the sale
        // record.
        assertEquals(5000, server.wallet.purse(teacher).amount);
        assertEquals(1, server.wallet.purse(teacher).records.size());

        // the pay password set from there, while the withdraw screen waits below
        SetPayPasswordActivity set = follow(SetPayPasswordActivity.class);
        set.findViewById(R.id.tv_check_phone_ok).performClick();
        waitUntil(() -> server.accounts.smsCode(PHONE) != null);
        ((EditText) set.findViewById(R.id.et_sms_code)).setText(server.accounts.smsCode(PHONE));
        set.findViewById(R.id.tv_retrieve_password_next).performClick();
        waitUntil(() -> set.findViewById(R.id.et_pay_password) != null);
        ((EditText) set.findViewById(R.id.et_pay_password)).setText("135790");
        set.findViewById(R.id.tv_set_pay_password_finish).performClick();
        // Setting the password from this path also finishes the withdraw screen waiting
        // underneath, not just the set screen.
        waitUntil(() -> withdraw.isFinishing() && set.isFinishing());
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withdrawalNeedsAlipaysAuthorisationAndThePayPassword() {
        MyPurseActivity purse = openPurse("50");
        server.wallet.purse(teacher).password = CryptoUtils.encrypt("135790");
        WithdrawActivity withdraw = openWithdraw(purse);
        // 支付宝, selected as the screen opens: Alipay answers "not authorised", nothing is paid out
        withdraw.findViewById(R.id.confirm_withdraw_btn).performClick();
        waitUntil(() -> "支付宝授权失败".equals(ShadowToast.getTextOfLatestToast()));
        // A failed authorisation pays nothing out, so the purse keeps its 5000 fen.
        assertEquals(5000, server.wallet.purse(teacher).amount);
        // 微信 asks WeChat, which isn't installed here
        withdraw.findViewById(R.id.wechat_select).performClick();
        withdraw.findViewById(R.id.confirm_withdraw_btn).performClick();
        // No wait is needed because the missing-client toast comes synchronously with the tap.
        assertEquals("请安装微信客户端！", ShadowToast.getTextOfLatestToast());
        // Switches back to Alipay, because the successful run below goes through Alipay.
        withdraw.findViewById(R.id.alipay_select).performClick();

        // Supplies the result the next Alipay authorisation returns, carrying an auth code the
        // stub server issued for this teacher.
        AuthTask.supplyResult(Map.of("resultStatus", "9000",
                "result", "success=true&result_code=200&auth_code=" + server.wallet.authCode(teacher, 1)));
        withdraw.findViewById(R.id.confirm_withdraw_btn).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.password_dialog_view) != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog password = ShadowDialog.getLatestDialog();
        assertEquals("￥ 20", ((TextView) password.findViewById(R.id.metting_room_fee_view_tv)).getText().toString());
        ((EditText) password.findViewById(R.id.password_dialog_view)).setText("135790");
        waitUntil(withdraw::isFinishing);
        assertFalse(password.isShowing());

        Wallet.Purse serverPurse = server.wallet.purse(teacher);
        // 5000 - 2000 fen leaves 3000. The withdrawal is the newest record, so it is at index 0
        // with -2000.
        assertEquals(3000, serverPurse.amount);
        assertEquals("提现到支付宝", serverPurse.records.get(0).typeMessage);
        assertEquals(-2000, serverPurse.records.get(0).money);
        TextView balance = purse.findViewById(R.id.tv_balance);
        // The wallet screen still open underneath refreshes to 30 after the withdrawal.
        waitUntil(() -> "30".contentEquals(balance.getText()));
    }
}
