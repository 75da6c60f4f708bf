/*
 * Syncs many groups at once. Both "batchgroupevent" and "batchanswerevent" carry a JSON array in
 * the first argument. The array is parsed into a list of AoGroup and handed to the group manager
 * in a single updateGroups call. Groups whose type is not 0 are flagged as having a new message
 * before the update, and type 0 groups pass on unchanged.
 */
package com.zero.xbzx.module.socket.handler;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.module.im.provider.IMProvider;
import com.zero.xbzx.module.socket.SocketEventListener;

import io.socket.client.Socket;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class BatchGroupEventHandler extends SocketEventListener {

    @Override
    public String[] getEventNames() {
        return new String[]{"batchgroupevent", "batchanswerevent"};
    }

    @Override
    public void onEvent(String eventName, Socket callback, Object... data) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        Logger.debug("SocketServerEvent", "收到服务端socket分组状态同步消息相关事件====", eventName);
        if (data != null) {
            JSONArray objs = (JSONArray) data[0];
            Logger.debug("SocketServerEvent", "group batch  data==\n", Logger.formatJson(objs.toString()));

            Gson gson = GsonCreator.getGson();

            // The anonymous TypeToken subclass keeps the generic List<AoGroup> type, which Gson
            // needs in order to build AoGroup elements rather than plain maps.
            Type type = new TypeToken<List<AoGroup>>() {
            }.getType();
            List<AoGroup> groups = gson.fromJson(objs.toString(), type);

            // A null or empty list, for example one parsed from the array "[]", skips the update
            // call entirely.
            if (groups != null && !groups.isEmpty()) {
                List<AoGroup> aoGroups = new ArrayList<>();
                for (int i = 0; i < groups.size(); i++) {
                    AoGroup group = groups.get(i);
                    if (groups.get(i).getType() != 0) {
                        group.setNewMessage(true);
                        aoGroups.add(group);
                    } else {
                        aoGroups.add(group);
                    }
                    // The logging is wrapped so that a failure while serializing one group for the
                    // log cannot stop the loop or the batch update.
                    try {
                        Logger.info("SocketServerEvent", "onEvent: 活动通知：" + group.toJson());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                IMProvider.getInstance().getGroupManager().updateGroups(aoGroups, true);
            }
        }
    }
}
