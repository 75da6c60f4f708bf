/*
 * A centred vertical icon-and-text view whose content is switched by a result code. Connection
 * errors and timeouts show the network icon, service errors show the service-error icon, and
 * anything else shows the no-data state, which is also what the view shows when created.
 */
package com.zero.xbzx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.common.okhttp.result.ResultCode;

/** What stands in for an empty list: no data yet, or why loading failed (by result code). */
public class EmptyLayoutView extends LinearLayout {
    private final ImageView iconView;
    private final TextView textView;

    public EmptyLayoutView(Context context) {
        this(context, null);
    }

    public EmptyLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        addView(iconView);
        textView = new TextView(context);
        // Opaque grey text.
        textView.setTextColor(0xFF888888);
        textView.setGravity(Gravity.CENTER);
        addView(textView);
        showEmpty();
    }

    public void showEmpty() {
        iconView.setImageResource(R.mipmap.icon_no_have_data);
        textView.setText("暂无数据");
    }

    /** The state of a failed load: network errors, server errors, else no data. */
    public void setStateCode(int code) {
        if (code == ResultCode.ConnectError.code() || code == ResultCode.ConnectTimeOut.code()) {
            iconView.setImageResource(R.mipmap.icon_not_network);
            // Both network codes share one icon; only the timeout code picks the timeout message.
            textView.setText(code == ResultCode.ConnectTimeOut.code() ? "糟糕，访问网络超时" : "网络连接失败，请检查网络");
        } else if (code == ResultCode.ServiceError.code()) {
            iconView.setImageResource(R.mipmap.icon_service_error);
            textView.setText("加载失败，请稍后重试");
        } else {
            // Any other code, success codes included, falls back to the no-data state.
            showEmpty();
        }
    }
}
