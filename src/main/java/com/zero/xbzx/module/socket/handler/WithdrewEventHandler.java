/*
 * Applies message withdrawals. A "withdrew" payload is parsed as a WithdrewMessage, and the stored
 * AoMessage with the same message id and group id is looked up. That message is turned into a
 * Notice with flag 2, saved back and announced through notifyMessageChanged. If no stored message
 * matches, nothing changes.
 */
package com.zero.xbzx.module.socket.handler;

import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.api.chat.model.message.WithdrewMessage;
import com.zero.xbzx.common.db.GreenDaoManager;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.greendao.gen.AoMessageDao;
import com.zero.xbzx.module.im.provider.IMProvider;
import com.zero.xbzx.module.socket.SocketEventListener;

import io.socket.client.Socket;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;
import org.json.JSONObject;

public class WithdrewEventHandler extends SocketEventListener {


    @Override
    public String[] getEventNames() {
        return new String[]{"withdrew"};
    }

    @Override
    public void onEvent(String eventName, Socket callback, Object... data) {
        if (data != null && data.length > 0) {
            JSONObject obj1 = (JSONObject) data[0];
            Logger.info("ChatWithdrewEventHandler", "onEvent: " + eventName);
            Logger.info("ChatWithdrewEventHandler", "onEvent: " + obj1.toString());

            WithdrewMessage withdrewMessage = GsonCreator.getGson().fromJson(obj1.toString(), WithdrewMessage.class);
            if (withdrewMessage != null) {
                AoMessageDao messageDao = GreenDaoManager.getInstance().getDaoSession().getAoMessageDao();
                WhereCondition condition1 = AoMessageDao.Properties.Id.eq(withdrewMessage.getMessageId());
                WhereCondition condition2 = AoMessageDao.Properties.GroupId.eq(withdrewMessage.getGroupId());
                // Matching on both the message id and the group id means a withdrawal only touches
                // a message in the group it names. unique() gives null when no row matches, and
                // the null check below handles that case.
                QueryBuilder<AoMessage> qb = messageDao.queryBuilder()
                        .where(messageDao.queryBuilder().and(condition1, condition2))
                        .orderAsc(AoMessageDao.Properties.CreateTime);
                AoMessage message = qb.build().unique();
                if (message != null) {
                    // The row is updated in place rather than deleted, so its id and createTime
                    // stay the same. insertOrReplace then overwrites the existing row by its key.
                    message.setFlag(2);
                    message.setType(ImContentType.Notice);
                    messageDao.insertOrReplace(message);
                    IMProvider.getInstance().notifyMessageChanged(message);
                }
            }
        }
    }
}
