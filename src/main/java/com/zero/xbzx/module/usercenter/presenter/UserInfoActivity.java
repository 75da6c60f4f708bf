/*
 * Lets the user edit their own profile and sends each change as soon as it is made. onCreate shows
 * any UserInfo passed in the intent, then asks UserInfoEditPresenter for the full details and for
 * the district lists. Each handler takes the profile from currentUserInfo, changes one field,
 * passes it to editUserInfo2 with a type constant and rebinds the view. finish is overridden so
 * that leaving the screen posts the reload event.
 */
package com.zero.xbzx.module.usercenter.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.zero.xbzx.R;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.account.presenter2.UserInfoEditPresenter;
import com.zero.xbzx.module.login.model.UserInfo;
import com.zero.xbzx.module.security.UserInfoEditActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The profile screen (view UserInfoEditActivity): nickname and signature through
 * EditUserNameDialog, gender, and the district picked from the presenter's district lists. Each
 * change is sent at once (UserInfoEditPresenter.editUserInfo2) and shown; leaving the screen tells the user
 * centre to reload the profile ("user_info_has_changed").
 */
public class UserInfoActivity extends BaseActivity<UserInfoEditActivity, UserInfoEditPresenter> {
    /** editUserInfo2's types: what changed, which decides the feedback. */
    private static final int TYPE_NICKNAME = 0;
    private static final int TYPE_GENDER = 3;
    private static final int TYPE_DISTRICT = 4;
    private static final int TYPE_SIGNATURE = 7;

    @Override
    protected Class<UserInfoEditActivity> getViewDelegateClass() {
        return UserInfoEditActivity.class;
    }

    @Override
    public UserInfoEditPresenter getDataBinder() {
        return new UserInfoEditPresenter();
    }

    @Override
    protected void bindEventListener() {
        // One listener for all of the delegate's ids; onClick tells them apart by view id.
        mViewDelegate.setOnClickListener(this::onClick, mViewDelegate.getViewIds());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewDelegate.initView();
        // The intent's profile is only a quick first display. It is skipped when missing or
        // nameless, and loadUserInfoDetails runs either way.
        UserInfo userInfo = (UserInfo) getIntent().getSerializableExtra("intent_key_user_info");
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUsername())) {
            mViewDelegate.bindUserInfo(userInfo);
        }
        mBinder.loadUserInfoDetails(mViewDelegate);
        // District lists load in the background; until they arrive, pickProvince finds nothing and
        // returns without showing a dialog.
        mBinder.loadDistrictsAsync(this);
    }

    /** The profile to change: the one last saved, with the user's name and nickname at least. */
    private UserInfo currentUserInfo() {
        UserInfo userInfo = LoginSettings.getUserInfo();
        // Without a saved profile, a blank UserInfo is edited, so only the changed field is set on
        // it.
        return userInfo != null ? userInfo : new UserInfo();
    }

    private void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_navigate_icon) {
            finish();
        } else if (id == R.id.rl_edit_nickname) {
            UserInfo userInfo = currentUserInfo();
            // The dialog opens with the current nickname, or with empty text when there is none,
            // so null never reaches it.
            String nickname = TextUtils.isEmpty(userInfo.getNickname()) ? "" : userInfo.getNickname();
            // The true flag marks this call; the signature dialog below passes false.
            new EditUserNameDialog(this, content -> {
                // The edit goes onto the object fetched before the dialog opened, which is then
                // sent and shown.
                userInfo.setNickname(content);
                mBinder.editUserInfo2(userInfo, TYPE_NICKNAME);
                mViewDelegate.bindUserInfo(userInfo);
            }, true, nickname).show();
        } else if (id == R.id.rl_teacher_user_mark) {
            UserInfo userInfo = currentUserInfo();
            String signature = TextUtils.isEmpty(userInfo.getSignature()) ? "" : userInfo.getSignature();
            new EditUserNameDialog(this, content -> {
                userInfo.setSignature(content);
                mBinder.editUserInfo2(userInfo, TYPE_SIGNATURE);
                mViewDelegate.bindUserInfo(userInfo);
            }, false, signature).show();
        } else if (id == R.id.rl_edit_user_gender) {
            new AlertDialog.Builder(this).setTitle("性别")
                    .setItems(new String[]{"男生", "女生"}, (dialog, which) -> {
                        UserInfo userInfo = currentUserInfo();
                        // List index 0 becomes gender 1 and index 1 becomes 2, so 0 is never sent
                        // from here.
                        userInfo.setGender(which == 0 ? 1 : 2);
                        mBinder.editUserInfo2(userInfo, TYPE_GENDER);
                        mViewDelegate.bindUserInfo(userInfo);
                    }).show();
        } else if (id == R.id.rl_edit_user_district) {
            pickProvince();
        }
    }

    /** The district picker: a province, then one of its cities (or areas, for a city-province). */
    private void pickProvince() {
        List<String> provinces = new ArrayList<>();
        // Bounded by both lists so that every province index is also a valid index into
        // getCityNames. With 34 districts and 33 name lists, for example, 33 provinces are shown.
        for (int i = 0; i < mBinder.getDistricts().size() && i < mBinder.getCityNames().size(); i++) {
            provinces.add(mBinder.getDistricts().get(i).getName());
        }
        // Nothing to show yet, for instance before loadDistrictsAsync has finished.
        if (provinces.isEmpty()) {
            return;
        }
        new AlertDialog.Builder(this).setTitle("所在地区")
                .setItems(provinces.toArray(new String[0]), (dialog, which) -> {
                    // The second list is taken by the same index as the tapped province.
                    List<String> cities = mBinder.getCityNames().get(which);
                    new AlertDialog.Builder(this).setTitle(provinces.get(which))
                            .setItems(cities.toArray(new String[0]), (dialog2, city) -> {
                                UserInfo userInfo = currentUserInfo();
                                // Province and region are set together from the two taps: tapping
                                // the third province and then its first entry stores provinces[2]
                                // and cities[0].
                                userInfo.setProvince(provinces.get(which));
                                userInfo.setRegion(cities.get(city));
                                mBinder.editUserInfo2(userInfo, TYPE_DISTRICT);
                                mViewDelegate.bindUserInfo(userInfo);
                            }).show();
                }).show();
    }

    @Override
    public void finish() {
        // Posted whenever finish runs, including from the back icon, whether or not anything was
        // changed.
        EventBus.getInstance().post(new Event("user_info_has_changed", true));
        super.finish();
    }
}
