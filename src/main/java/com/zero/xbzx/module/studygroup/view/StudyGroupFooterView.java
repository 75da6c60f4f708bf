/*
 * Shows the study-group footer screen with a fixed title and two action rows, contact and join.
 * After initView binds the views, setFooterVisible shows or hides both rows together.
 */
package com.zero.xbzx.module.studygroup.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.view.BaseFragment2;

public class StudyGroupFooterView extends BaseFragment2 {

    private TextView titleView;
    private LinearLayout leftLayout;
    private LinearLayout rightLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_studygroup_footer;
    }

    public void initView() {
        titleView = findView(R.id.toolbar_title);
        TextView infoTv = findView(R.id.tv_info);
        leftLayout = findView(R.id.ll_contact);
        rightLayout = findView(R.id.ll_join);

        titleView.setText("创建小组");
    }

    /**
     * Both rows use GONE when hidden, so they also give up their layout space. initView must run
     * before this is called.
     */
    public void setFooterVisible(boolean isLogin) {
        if(isLogin){
            leftLayout.setVisibility(View.VISIBLE);
            rightLayout.setVisibility(View.VISIBLE);
        }else {
            leftLayout.setVisibility(View.GONE);
            rightLayout.setVisibility(View.GONE);
        }
    }

}
