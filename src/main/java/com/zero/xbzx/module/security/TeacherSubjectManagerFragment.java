/*
 * Shows a teacher's tutoring subjects in a pull-to-refresh vertical list, with a separate layout
 * for when there are none. initView finds the title, the edit, header and footer labels, the list
 * and the empty layout, and builds the adapter. Its last step hooks the refresh listener: a pull
 * runs the caller's startLoading callback and scrolls the list back to the top. The caller then
 * reports the outcome through showSubjects or showEmpty, and both first end the refresh. Neither
 * may run before initView, because refreshLayout is assigned only there. The public button,
 * empty-view and adapter fields are left for outside code to wire up.
 */
package com.zero.xbzx.module.security;

import com.zero.xbzx.R;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.zero.xbzx.common.mvp.view.BaseSimpleView;
import com.zero.xbzx.module.chat.adapter.TeacherSubjectManagerAdapter;
import com.zero.xbzx.module.usercenter.model.TutorSubject;

import java.util.List;

public class TeacherSubjectManagerFragment extends BaseSimpleView {

    private SmartRefreshLayout refreshLayout;
    public TextView editButton;
    public TextView footerButton;
    public TextView headerButton;
    private RecyclerView recyclerView;
    public LinearLayout emptyView;
    public TeacherSubjectManagerAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_teacher_subject_manager;
    }

    /**
     * The listener captures startLoading once, so each later pull reruns the same callback.
     */
    private void setupRefresh(final Runnable startLoading){
        refreshLayout = (SmartRefreshLayout) findView(R.id.layout_refresh);
        refreshLayout.setOnRefreshListener(layout -> onRefresh(startLoading, layout));
    }

    private void onRefresh(Runnable startLoading,RefreshLayout refreshLayout) {
        // With a null callback a pull only scrolls. recyclerView is null only before initView has
        // assigned it.
        if (startLoading != null) {
            startLoading.run();
        }
        if (recyclerView != null){
            recyclerView.scrollToPosition(0);
        }
    }

    public void initView(Runnable startLoading) {
        TextView tvTitle = (TextView) findView(R.id.tv_title);
        tvTitle.setText("能力测试");

        editButton = (TextView) findView(R.id.tv_auxiliary_tool);
        editButton.setText("编辑");

        recyclerView = (RecyclerView) findView(R.id.rv_tutor_subject_list);
        emptyView = (LinearLayout) findView(R.id.layout_add_subject);
        headerButton = (TextView) findView(R.id.tv_tutor_subject_title);
        footerButton = (TextView) findView(R.id.tv_tips_text_one);

        // The adapter gets the application context taken from the list view, while the layout
        // manager uses getContext().
        adapter = new TeacherSubjectManagerAdapter(recyclerView.getContext().getApplicationContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        // Runs last, after recyclerView is assigned, so the scroll in onRefresh has a list to act
        // on.
        setupRefresh(startLoading);
    }

    public void showSubjects(List<TutorSubject> list) {
        refreshLayout.finishRefresh();
        refreshLayout.setNoMoreData(false);
        // Makes the list visible again after showEmpty hid it; emptyView is not touched here.
        recyclerView.setVisibility(View.VISIBLE);
        adapter.setDataList(list);
    }

    public void showEmpty() {
        refreshLayout.finishRefresh();
        refreshLayout.setNoMoreData(true);
        // The list is hidden and the add-subject layout shown. The no-more-data flag stays set
        // until showSubjects clears it.
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }
}
