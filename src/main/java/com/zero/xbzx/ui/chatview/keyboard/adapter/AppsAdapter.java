package com.zero.xbzx.ui.chatview.keyboard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zero.hyzx.teacher.R;

import java.util.ArrayList;
import java.util.List;

/** The functions of a chat's "+" panel (an icon and a name each), in a grid; a tap reports the function's id. */
public class AppsAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<AppBean> apps = new ArrayList<>();
    private final OnFunctionItemClickListener listener;

    public AppsAdapter(Context context, List<AppBean> apps, OnFunctionItemClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.apps.addAll(apps);
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public AppBean getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return apps.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_chat_app, parent, false);
        AppBean app = apps.get(position);
        ((ImageView) view.findViewById(R.id.chat_app_icon)).setImageResource(app.icon);
        ((TextView) view.findViewById(R.id.chat_app_name)).setText(app.name);
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onFunctionItemClick(app.id);
            }
        });
        return view;
    }

    /** A function: its id, icon and name. */
    public static class AppBean {
        public final int id;
        public final int icon;
        public final String name;

        public AppBean(int id, int icon, String name) {
            this.id = id;
            this.icon = icon;
            this.name = name;
        }
    }

    public interface OnFunctionItemClickListener {
        void onFunctionItemClick(int functionId);
    }
}
