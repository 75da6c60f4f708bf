/*
 * Loads a group's members from TeacherActivityApi into a five-column grid of heads and retitles
 * the screen with their count. For an owner, a long press on a member whose role is not 8 asks for
 * confirmation and then deletes that member on the server. A successful delete marks the result OK
 * and reloads the list from the server rather than changing it locally. All requests share one
 * CompositeDisposable, which is cleared when the screen is destroyed.
 */
package com.zero.xbzx.module.grouptaskcenter.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.api.activity.activityapi.TeacherActivityApi;
import com.zero.xbzx.api.activity.mode.TeacherStudayGroupListBean;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.questionspace.adapter.GroupMemberHeadAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * All the members of a group (EXTRA_STUDY_ID). The group's owner may remove a member by a long
 * press; a visitor ("is_sneak_in") only looks. A removal ends the screen with RESULT_OK when it
 * closes, so the page that opened it reloads its members.
 */
public class GroupMemberListctivity extends AppCompatActivity {
    public static final String EXTRA_STUDY_ID = "study_id";
    private final CompositeDisposable disposables = new CompositeDisposable();
    private GroupMemberHeadAdapter adapter;
    private String studyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member_list);
        studyId = getIntent().getStringExtra(EXTRA_STUDY_ID);
        // A missing extra means owner mode; only true turns removal off.
        boolean visitor = getIntent().getBooleanExtra("is_sneak_in", false);
        findViewById(R.id.member_list_back).setOnClickListener(v -> finish());
        RecyclerView list = findViewById(R.id.member_list_rv);
        list.setLayoutManager(new GridLayoutManager(this, 5));
        adapter = new GroupMemberHeadAdapter(this);
        list.setAdapter(adapter);
        adapter.setListener(new GroupMemberHeadAdapter.GroupMemberListener() {
            @Override
            public void onMemberLongClick(TeacherStudayGroupListBean member) {
                // Visitors never get the prompt, and members with role 8 cannot be removed from
                // here.
                if (!visitor && member.getRole() != 8) {
                    confirmRemove(member);
                }
            }

            @Override
            public void onMemberClick(TeacherStudayGroupListBean member) {
            }
        });
        load();
    }

    private void load() {
        // The request runs on the IO scheduler and its result arrives on the main thread, where
        // the adapter and title updates must happen.
        disposables.add(RetrofitHelper.create(TeacherActivityApi.class).teacherStudentList(studyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getCode() == ResultCode.Success) {
                        // The whole list is replaced with the server's result, and the title's
                        // count is read from the adapter afterwards, e.g. 23 members give a title
                        // formatted with 23.
                        adapter.setDataList(response.getResult());
                        ((TextView) findViewById(R.id.member_list_title))
                                .setText(getString(R.string.groups_member_list_title, adapter.getItemCount()));
                    } else {
                        // A non-success code shows the server's message; any thrown error is
                        // turned into a message by ResultUtils.
                        ToastUtils.show(response.getMessage());
                    }
                }, t -> ToastUtils.show(ResultUtils.messageOf(t))));
    }

    private void confirmRemove(TeacherStudayGroupListBean member) {
        new AlertDialog.Builder(this)
                .setTitle("删除成员")
                .setMessage("确定要删除组成员" + member.getNickname() + "吗")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> disposables.add(
                        RetrofitHelper.create(TeacherActivityApi.class).deleteStuduyUser(studyId, member.getId())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(response -> {
                                    if (response.getCode() == ResultCode.Success) {
                                        // Once set, RESULT_OK stays set for later removals too, so
                                        // the opener sees OK whenever at least one removal
                                        // succeeded.
                                        setResult(Activity.RESULT_OK);
                                        // Fetching again makes the grid and the count reflect the
                                        // removal.
                                        load();
                                    } else if (!TextUtils.isEmpty(response.getMessage())) {
                                        ToastUtils.show(response.getMessage());
                                    }
                                }, t -> ToastUtils.show(ResultUtils.messageOf(t)))))
                .show();
    }

    @Override
    protected void onDestroy() {
        // Clearing disposes pending requests so no callback touches the views of a destroyed
        // screen; unlike dispose, clear leaves the container usable.
        disposables.clear();
        super.onDestroy();
    }
}
