/*
 * Stand-in for the city picker library (liji.library.dev:citypickerview): instead of wheels, a list
 * of provinces, then a list of the chosen province's cities, each in a dialog; backing out of
 * either cancels. Its data set is a small list of provinces and their cities.
 */
package com.lljjcoder.style.citypickerview;

import android.app.AlertDialog;
import android.content.Context;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;

public class CityPickerView {
    static final String[][] PROVINCES = {
            {"北京市", "北京市"},
            {"上海市", "上海市"},
            {"天津市", "天津市"},
            {"重庆市", "重庆市"},
            {"广东省", "广州市", "深圳市", "珠海市", "佛山市"},
            {"浙江省", "杭州市", "宁波市", "温州市"},
            {"江苏省", "南京市", "苏州市", "无锡市"},
            {"四川省", "成都市", "绵阳市"},
            {"湖北省", "武汉市", "宜昌市"},
            {"山东省", "济南市", "青岛市"}};
    private Context context;
    private CityConfig config = new CityConfig.Builder().build();
    private OnCityItemClickListener listener;

    public void init(Context context) {
        this.context = context;
    }

    public void setConfig(CityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The config's wheel type is never read here, so every type shows the province list, then the
     * city list, and never a district. The library shows one, two or three wheels to match the
     * type.
     */
    public void showCityPicker() {
        String[] names = new String[PROVINCES.length];
        int checked = 0;
        for (int i = 0; i < PROVINCES.length; i++) {
            names[i] = PROVINCES[i][0];
            if (names[i].equals(config.getDefaultProvinceName())) {
                checked = i;
            }
        }
        new AlertDialog.Builder(context)
                .setTitle("选择省份")
                .setSingleChoiceItems(names, checked, (dialog, which) -> {
                    dialog.dismiss();
                    showCities(PROVINCES[which]);
                })
                .setOnCancelListener(dialog -> cancel())
                .show();
    }

    private void showCities(String[] province) {
        String[] cities = new String[province.length - 1];
        System.arraycopy(province, 1, cities, 0, cities.length);
        new AlertDialog.Builder(context)
                .setTitle(province[0])
                .setItems(cities, (dialog, which) -> {
                    if (listener != null) {
                        listener.onSelected(new ProvinceBean(province[0]), new CityBean(cities[which]), null);
                    }
                })
                .setOnCancelListener(dialog -> cancel())
                .show();
    }

    private void cancel() {
        if (listener != null) {
            listener.onCancel();
        }
    }
}
