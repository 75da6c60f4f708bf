/*
 * Sets the contact screen title and writes a fixed number string into the service number view.
 * qqTextView is assigned only here, so initView must run before it is used.
 */
package com.zero.xbzx.module.security;

import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.view.BaseFragment2;

public class ClientServiceActivity2 extends BaseFragment2 {

    private TextView qqTextView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_client_service;
    }

    public void initView() {
        TextView tvTitle = findView(R.id.tv_title);
        qqTextView = findView(R.id.tv_service_qq_number);
        TextView serviceQqView = findView(R.id.service_qq_tv);
        tvTitle.setText("联系我们");
        qqTextView.setText("100000000");
    }
}
