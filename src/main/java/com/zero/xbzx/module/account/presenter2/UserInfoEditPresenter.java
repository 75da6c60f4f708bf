/*
 * Saves profile edits through the user-info API and gives each kind of edit its own toast or
 * events. It also builds the province, city and area lists for a district picker from a bundled
 * JSON asset. District loading runs on a separate thread: the asset is read, parsed into
 * DistrictBean objects and flattened into nested name lists. The three volatile fields are
 * replaced at the end, so the getters return the old lists, initially empty, until a build
 * finishes. loadUserInfoDetails separately refreshes the stored profile from the server and binds
 * it to the edit screen.
 */
package com.zero.xbzx.module.account.presenter2;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zero.xbzx.api.user.UserInfoApi;
import com.zero.xbzx.api.user.model.enums.Grade;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.databind.BasePresenter;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.utils.LoadingDialogUtils;
import com.zero.xbzx.common.utils.LoadingUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.login.model.UserInfo;
import com.zero.xbzx.module.security.UserInfoEditActivity;
import com.zero.xbzx.module.usercenter.model.DistrictBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoEditPresenter extends BasePresenter<UserInfoEditActivity, UserInfoApi> {

    private volatile ArrayList<DistrictBean> districts = new ArrayList<>();
    private volatile ArrayList<ArrayList<String>> cityNames = new ArrayList<>();
    private volatile ArrayList<ArrayList<ArrayList<String>>> areaNames = new ArrayList<>();

    @NonNull
    private String readDistrictJson(Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        String path = "district_list.json";
        try {
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(path)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            Logger.e("EditInvoice", e.getMessage());
        }
        return stringBuilder.toString();
    }

    /**
     * Synchronized so that builds started by repeated async calls run one at a time.
     */
    private synchronized void buildDistrictLists(Context context) {

        ArrayList<DistrictBean> district = parseDistricts(readDistrictJson(context));
        // The new lists start as copies of the current ones, so rows from this build are appended
        // after any rows already present.
        ArrayList<ArrayList<String>> newCityNames = new ArrayList<>(cityNames);
        ArrayList<ArrayList<ArrayList<String>>> newAreaNames = new ArrayList<>(areaNames);

        for (int i = 0; i < district.size(); i++) {
            ArrayList<String> list = new ArrayList<>();
            ArrayList<ArrayList<String>> listAreas = new ArrayList<>();

            DistrictBean districtBean = district.get(i);
            for (int j = 0; j < district.get(i).getCityList().size(); j++) {
                String content = district.get(i).getCityList().get(j).getName();
                // A city whose name equals its province's name adds its areas directly to the
                // province's city row and adds nothing to listAreas. For example, province "A"
                // with one city "A" having areas x and y gives city row [x, y] and area row [].
                // Province "B" with one city "C" that has no areas gives [C] and [[""]].
                if (TextUtils.equals(content, districtBean.getName())) {
                    ArrayList<String> area = new ArrayList<>();
                    // A missing or empty area list is replaced by a single empty string, so each
                    // city keeps one entry to pick.
                    if (district.get(i).getCityList().get(j).getArea() == null ||
                            district.get(i).getCityList().get(j).getArea().size() == 0) {
                        area.add("");
                    } else {
                        area.addAll(district.get(i).getCityList().get(j).getArea());
                    }
                    list.addAll(area);
                } else {
                    list.add(content);
                    ArrayList<String> area = new ArrayList<>();
                    if (district.get(i).getCityList().get(j).getArea() == null ||
                            district.get(i).getCityList().get(j).getArea().size() == 0) {
                        area.add("");
                    } else {
                        area.addAll(district.get(i).getCityList().get(j).getArea());
                    }
                    listAreas.add(area);
                }
            }
            newCityNames.add(list);
            newAreaNames.add(listAreas);
        }
        // All three lists are swapped in at the end, after the build is complete.
        districts = district;
        cityNames = newCityNames;
        areaNames = newAreaNames;
    }


    private void loadDistricts(Context context) {
        buildDistrictLists(context);
    }

    private void onUserInfoUpdated(UserInfo userInfo, int type, ResultResponse<Boolean> response)
            throws JSONException {
        // Only when the server reports true are the subclass hook and the type-specific feedback
        // run. Otherwise the server message is toasted. Both loading indicators are dismissed in
        // either case.
        if (response.getResult()) {
            onUserInfoSaved(userInfo);
            // Type 0 shows a toast and posts "update_nick_name_or_head". Type 1 posts the
            // study-group and grade events, and type 2 posts "update_nick_name_or_head" and shows
            // a toast. Types 3 and 7 only show a toast, and any other type gives no feedback.
            switch (type) {
                case 0:
                    ToastUtils.show("设置成功");
                    EventBus.getInstance().post(new Event("update_nick_name_or_head"));
                    break;
                case 1:
                    EventBus.getInstance().post(new Event("student_study_group_list"));
                    EventBus.getInstance().post(new Event("update_GRADE"));
                    break;
                case 2:
                    EventBus.getInstance()
                            .post(new Event("update_nick_name_or_head"));
                    ToastUtils.show("更新头像");
                    break;
                case 3:
                    ToastUtils.show("性别修改成功");
                    break;
                case 7:
                    ToastUtils.show("设置成功");
                    break;
                default:
                    break;
            }
        } else {
            ToastUtils.show(response.getMessage());
        }
        LoadingUtils.dismiss();
        LoadingDialogUtils.dismiss();
    }

    @Override
    protected UserInfoApi createApi() {
        return RetrofitHelper.create(UserInfoApi.class);
    }

    public void editUserInfo2(UserInfo userInfo, int type) {
        request(api.editUserInfo(userInfo), result -> onUserInfoUpdated(userInfo, type, result),
                (msg, code) -> {
                    LoadingDialogUtils.dismiss();
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.show(msg);
                    }
                    LoadingUtils.dismiss();
                });
    }

    /**
     * Each array element is turned back into JSON text and mapped with Gson. Any exception stops
     * parsing and keeps the districts read so far, so malformed input gives a shorter or empty
     * list.
     */
    private ArrayList<DistrictBean> parseDistricts(String json) {
        ArrayList<DistrictBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(json);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                DistrictBean districtBean = gson.fromJson(data.optJSONObject(i).toString(), DistrictBean.class);
                detail.add(districtBean);
            }
        } catch (Exception e) {

        }

        return detail;
    }

    /**
     * Starts a new thread on every call.
     */
    public void loadDistrictsAsync(Context context) {
        new Thread(() -> loadDistricts(context)).start();
    }

    public ArrayList<DistrictBean> getDistricts() {
        return districts;
    }

    public ArrayList<ArrayList<String>> getCityNames() {
        return cityNames;
    }

    public ArrayList<ArrayList<ArrayList<String>>> getAreaNames() {
        return areaNames;
    }

    /**
     * Empty hook run after a successful update. Subclasses may override it.
     */
    protected void onUserInfoSaved(UserInfo userInfo){
    }

    public void loadUserInfoDetails(UserInfoEditActivity activity) {
        // Does nothing when the user is not logged in, and request failures are ignored.
        if (LoginSettings.isLogin()) {
            request(api.queryUserInfoDetails(), result -> {
                JsonObject body = result.getResult();
                Logger.d("userInfo", "userObj:" + body.toString());
                JSONObject userObj = new JSONObject(body.toString()).getJSONObject("sysUser");
                if (userObj != null) {
                    Gson gson = new Gson();
                    UserInfo userInfo = gson.fromJson(userObj.toString(), UserInfo.class);
                    //学生年级
                    userInfo.setGrade(Grade.getGradeName(userInfo.getEducation()));
                    LoginSettings.saveUserInfo(userInfo);
                    activity.bindUserInfo(userInfo);
                }
            }, (msg, code) -> {
            });
        }
    }
}
