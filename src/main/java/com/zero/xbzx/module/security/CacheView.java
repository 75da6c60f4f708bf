/*
 * Backs the settings screen. initView finds the title and the cache-size label, and must run
 * before the other methods, which write to that label. The size text lives on the App instance, so
 * refreshViews can show it again when the view is rebuilt. showCacheSize both stores and shows a
 * new size, and setCacheSize only forwards to it.
 */
package com.zero.xbzx.module.security;

import android.widget.TextView;

import com.zero.xbzx.App;
import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.view.ViewDelegate;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventCenter;
import com.zero.xbzx.module.account.LoginSettings;

/** The settings screen (SettingActivity): its rows, the cache size, and the end of a logout. */
public class CacheView extends ViewDelegate {
    public TextView cacheSizeView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    public void initView() {
        ((TextView) findView(R.id.tv_title)).setText("设置");
        cacheSizeView = findView(R.id.tv_cache_size);
    }

    /** Shows the cache size last measured, if there is one. */
    public void refreshViews() {
        String size = App.getInstance().cacheSize;
        // Null means no size has been measured yet in this process, so the label keeps its layout
        // text.
        if (size != null) {
            cacheSizeView.setText(size);
        }
    }

    public void showCacheSize(String size) {
        App.getInstance().cacheSize = size;
        cacheSizeView.setText(size);
    }

    public void setCacheSize(String size) {
        showCacheSize(size);
    }

    /** The server has ended the session: the login store is wiped (tokens, login flag, user). */
    public void onLoggedOut() {
        LoginSettings.clear();
        // The store is cleared before the event is posted, so a listener that reads LoginSettings
        // already sees the user logged out.
        EventCenter.getInstance().post(new Event("login_state_change", false));
    }
}
