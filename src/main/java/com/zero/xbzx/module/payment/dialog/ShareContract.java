/*
 * A dialog anchored to the bottom of the screen, whose constructor fixes which share rows are
 * visible and routes each row through choice. choice dismisses the panel first and only then calls
 * the callback set with setActivity. Because the callback is read when a row is tapped, it can be
 * set after construction. Without a callback, a tap only closes the panel.
 */
package com.zero.xbzx.module.payment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zero.xbzx.R;

/**
 * The share panel at the bottom of the screen: WeChat friends, Moments, QQ and Qzone (withQq), and
 * copying the link (withLink); each choice closes the panel and goes to the Callback.
 */
public class ShareContract extends Dialog {
    public interface Callback {
        void copyLink();

        void shareWechatSession();

        void shareWechatTimeline();

        void shareQq();

        void shareQzone();
    }

    /**
     * May stay null; it is read at tap time, not when the rows are wired.
     */
    private Callback callback;
    private final TextView titleTv;

    public ShareContract(Context context, boolean withQq, boolean withLink) {
        super(context, R.style.common_dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_share_contract);
        // Guarded because getWindow may return null; the default gravity is then kept.
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
        }
        titleTv = findViewById(R.id.share_title);
        // QQ and Qzone share one flag. Rows that are hidden still get listeners below but cannot
        // be tapped while GONE.
        findViewById(R.id.share_qq).setVisibility(withQq ? View.VISIBLE : View.GONE);
        findViewById(R.id.share_qzone).setVisibility(withQq ? View.VISIBLE : View.GONE);
        findViewById(R.id.share_link).setVisibility(withLink ? View.VISIBLE : View.GONE);
        findViewById(R.id.share_cancel).setOnClickListener(v -> dismiss());
        // Each lambda reads the callback field when it runs, not its value now, which is still
        // null.
        choice(R.id.share_wechat, () -> callback.shareWechatSession());
        choice(R.id.share_moments, () -> callback.shareWechatTimeline());
        choice(R.id.share_qq, () -> callback.shareQq());
        choice(R.id.share_qzone, () -> callback.shareQzone());
        choice(R.id.share_link, () -> callback.copyLink());
    }

    private void choice(int id, Runnable action) {
        findViewById(id).setOnClickListener(v -> {
            // Dismissing first closes the panel even when no callback is set.
            dismiss();
            if (callback != null) {
                action.run();
            }
        });
    }

    /** A timing result is shared: the panel says so. */
    public void setTimingMode(boolean timing) {
        titleTv.setText(timing ? "分享学习成果" : "分享到");
    }

    public void setActivity(Callback callback) {
        this.callback = callback;
    }
}
