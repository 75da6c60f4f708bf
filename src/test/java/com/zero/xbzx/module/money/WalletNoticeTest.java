/*
 * Checks the wallet notices screen reached from the system notices against records placed on the
 * stub server. One course sale and one refund are added. The list shows both with signed amounts
 * in yuan, newest first. The right tab then reuses the same RecyclerView to show only the refund.
 */
package com.zero.xbzx.module.money;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.AppTestBase;
import com.zero.xbzx.module.messagecenter.presenter.SystemNoticeActivity;
import com.zero.xbzx.module.money.presenter.WalletInformActivity;
import com.zero.xbzx.widget.IEmptyRecyclerView;

import org.junit.Test;

import stubserver.Accounts;

/** The wallet notices (from the system notices), the purse's records and the refunds, from the server's records. */
public class WalletNoticeTest extends AppTestBase {

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not yet laid out, so callers
     * wait for the item count and, where needed, for the holder before reading.
     */
    private static String rowText(RecyclerView list, int position, int id) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void purseAndRefundNoticesFromTheServer() {
        logIn("13800138001");
        Accounts.Account teacher = server.accounts.account("13800138001");
        // Server amounts are in fen: 6800 shows as +68元 and the 500 refund as -5元.
        server.wallet.courseSold(teacher, "初中几何", 6800);
        server.wallet.refund(teacher, "g1", "a1", "答非所问", 500);

        start(new Intent(app, SystemNoticeActivity.class), SystemNoticeActivity.class).findViewById(R.id.rl_inform).performClick();
        WalletInformActivity inform = follow(WalletInformActivity.class);
        RecyclerView list = ((IEmptyRecyclerView) inform.findViewById(R.id.recyclerView)).getRecycler();
        // The refund was recorded after the sale but sits at position 0, so the list is newest
        // first.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("退款：答非所问", rowText(list, 0, R.id.tv_purse_message));
        assertEquals("-5元", rowText(list, 0, R.id.tv_purse_money));
        assertEquals("课程《初中几何》售出", rowText(list, 1, R.id.tv_purse_message));
        assertEquals("+68元", rowText(list, 1, R.id.tv_purse_money));

        // The right tab reloads the same list with refunds only, so the count drops to 1 and row 0
        // is bound with the refund layout's ids.
        inform.findViewById(R.id.right_tab).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("答非所问", rowText(list, 0, R.id.tv_refund_reason));
        assertEquals("-5元", rowText(list, 0, R.id.tv_refund_money));
    }
}
