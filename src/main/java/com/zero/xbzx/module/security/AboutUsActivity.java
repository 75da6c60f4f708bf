package com.zero.xbzx.module.security;

import android.widget.ImageView;
import android.widget.TextView;

import com.zero.xbzx.App;
import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.view.BaseFragment2;
import com.zero.xbzx.common.utils.TimeUtils;
import com.zero.xbzx.config.AppConfig;

public class AboutUsActivity extends BaseFragment2 {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    public void initView() {
        ((TextView) findView(R.id.tv_title)).setText("版本信息");
        TextView appVersion = findView(R.id.tv_app_version);
        ImageView appLogo = findView(R.id.iv_app_logo);
        appVersion.setText("版本号 " + AppConfig.getVersionName());
        // The year comes from the device clock each time initView runs.
        appLogo.setImageResource(AppConfig.getLogoResId());
        ((TextView) findView(R.id.tv_year)).setText(App.getInstance().getAppContext()
                .getResources().getString(R.string.
                        about_company_copyright, TimeUtils.format(TimeUtils.Format.yyyy, System.currentTimeMillis())));
    }
}
