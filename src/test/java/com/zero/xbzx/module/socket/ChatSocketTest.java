/*
 * Exercises the real-time layer after a login: the chat socket's connection to the stub server,
 * the events it posts on the app's EventBus, and what lands in the IM group and message stores and
 * the greenDAO tables. heard subscribes a list to one event name, and its listeners are
 * unregistered after each test. logInConnected waits for the server to see one live connection
 * before anything is sent. Later tests cover network loss, logout and pushed questions that arrive
 * without the socket.
 */
package com.zero.xbzx.module.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zero.xbzx.AppTestBase;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.enums.TeacherStatus;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.common.db.GreenDaoManager;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventListener;
import com.zero.xbzx.greendao.gen.AoMessageDao;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.im.provider.IMProvider;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/** The real-time layer from a logged-in start: the socket, its events into the IM store, push. */
public class ChatSocketTest extends AppTestBase {
    private static final String PHONE = "13800000007";
    /**
     * Every listener heard registers is kept here so unregister can remove it from the singleton
     * bus. Otherwise listeners would outlive the test that made them.
     */
    private final List<EventListener> listeners = new ArrayList<>();
    private String teacher;

    @After
    public void unregister() {
        for (EventListener listener : listeners) {
            EventBus.getInstance().unregister(listener);
        }
    }

    /** The events of that name posted on the app's event bus from now on. */
    private List<Event> heard(String name) {
        List<Event> events = new ArrayList<>();
        EventListener listener = new EventListener() {
            @Override
            public String getEventName() {
                return name;
            }

            @Override
            public void onEvent(Event event) {
                events.add(event);
            }
        };
        listeners.add(listener);
        EventBus.getInstance().register(listener);
        return events;
    }

    private void logInConnected() {
        logIn(PHONE);
        teacher = server.accounts.account(PHONE).username;
        // Login alone does not mean the socket is up, so tests start only once the server counts
        // exactly one online connection.
        waitUntil(() -> server.realtime.online(teacher) == 1);
    }

    private AoMessageDao messages() {
        return GreenDaoManager.getInstance().getDaoSession().getAoMessageDao();
    }

    private String offeredQuestion() {
        String groupId = server.realtime.askQuestion("s2001", teacher, "这道三角函数题怎么做？");
        // Waits for the app to store the offered group, so callers can look it up straight away.
        waitUntil(() -> IMProvider.getInstance().getGroupManager().getGroup(groupId) != null);
        return groupId;
    }

    @Test
    public void questionReachesStoreAndGrabPanel() {
        logInConnected();
        // Subscribed before askQuestion, because an event posted earlier would be missed.
        List<Event> questions = heard("teacher_receive_question");
        String groupId = server.realtime.askQuestion("s2001", teacher, "这道三角函数题怎么做？");
        waitUntil(() -> !questions.isEmpty());

        // The event's first parameter is the stored AoGroup for the question the server offered.
        assertEquals(groupId, ((AoGroup) questions.get(0).getParams()[0]).getGroupId());
        AoGroup stored = IMProvider.getInstance().getGroupManager().getGroup(groupId);
        assertEquals("这道三角函数题怎么做？", stored.getGroupName());
        assertEquals(TeacherStatus.开始抢答.getStatus(), stored.getStatus());
        // The app answers the offer over the socket, and the server records that reply under the
        // group's answerId.
        waitUntil(() -> server.realtime.answerReplies().contains(stored.getAnswerId()));
    }

    @Test
    public void withdrawnMessageIsRewrittenInStore() {
        logInConnected();
        String groupId = offeredQuestion();
        List<Event> received = heard("receive_chat_message");
        String messageId = server.realtime.sendMessage(groupId, "老师，第二问不会");
        waitUntil(() -> !received.isEmpty());
        // One incoming message gives the group an unread count of 1.
        assertEquals(1, IMProvider.getInstance().getMessageManager().getUnreadCount(groupId));

        server.realtime.withdrawMessage(groupId, messageId);
        // The withdraw notice rewrites the stored message in place under the same id, setting flag
        // 2 and turning it into a Notice.
        waitUntil(() -> messages().load(messageId).getFlag() == 2);
        assertEquals(ImContentType.Notice, messages().load(messageId).getType());
    }

    @Test
    public void sentMessageIsDeliveredWhileConnectedAndFailsWhenNot() {
        logInConnected();
        String groupId = offeredQuestion();
        AoGroup group = IMProvider.getInstance().getGroupManager().getGroup(groupId);
        AoMessage reply = message("m1", group, "先画出单位圆");
        IMProvider.getInstance().getMessageSender().send(reply, false);
        // sendState becomes 0 once the server has the message; the server keeps it as the group's
        // first message.
        waitUntil(() -> messages().load("m1").getSendState() == 0);
        Map<String, Object> kept = server.realtime.messages(groupId).get(0);
        assertEquals("先画出单位圆", kept.get("message"));

        // close(false) drops the connection, so the next send cannot go out.
        ChatSocket.getInstance().close(false);
        IMProvider.getInstance().getMessageSender().send(message("m2", group, "再看第二问"), false);
        // No wait: with the socket closed the message is marked with sendState 2 at once, and one
        // row is queued in the unsent-message table.
        assertEquals(2, messages().load("m2").getSendState());
        assertEquals(1, GreenDaoManager.getInstance().getDaoSession().getUnSendMessageInfoDao().count());
    }

    private static AoMessage message(String id, AoGroup group, String text) {
        AoMessage message = new AoMessage();
        message.setId(id);
        message.setGroupId(group.getGroupId());
        // The sender and receiver are taken from the group as the app stored it.
        message.setSender(group.getUsername());
        message.setRecevier(group.getRecevier());
        message.setType(ImContentType.Text);
        message.setMessage(text);
        message.setOrderNum(2);
        message.setCreateTime(System.currentTimeMillis());
        return message;
    }

    @Test
    public void socketReconnectsWhenNetworkComesBack() {
        logInConnected();
        List<Event> changes = heard("network_change");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connectivity.getActiveNetworkInfo();
        // Removing the active network and broadcasting the change makes the app see the connection
        // lost before the network is restored.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Two connects in total, the one at login and one after the network came back, with a
        // single connection online.
        waitUntil(() -> server.realtime.connects(teacher) == 2 && server.realtime.online(teacher) == 1);
        assertEquals(1, changes.get(0).getParams()[0]);

        offeredQuestion();
        // A network info in the disconnected state, rather than none, posts a second
        // network_change event but starts no connect: the count stays at 2.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(2, changes.get(1).getParams()[0]);
        assertEquals(2, server.realtime.connects(teacher));
    }

    @Test
    public void logoutClosesSocketAndPush() {
        logInConnected();
        // The logout event closes the socket on both ends and clears the login flag.
        EventBus.getInstance().post(new Event("login_state_change", false));
        waitUntil(() -> server.realtime.online(teacher) == 0);
        assertFalse(ChatSocket.getInstance().isConnected());
        assertFalse(LoginSettings.isLogin());

        // Once logged out, connect is refused, so the server still counts only the login
        // connection.
        ChatSocket.getInstance().connect(true);
        assertFalse(ChatSocket.getInstance().isConnected());
        assertEquals(1, server.realtime.connects(teacher));
    }

    @Test
    public void pushedQuestionIsCachedAndNotifiedWhileFresh() {
        logInConnected();
        // This question was created 200 s ago and the other one just now. Only the fresh one is
        // cached and notified, so the cutoff lies below 200 s.
        push("{\"groupId\":\"g-old\",\"status\":0,\"createTime\":" + (System.currentTimeMillis() - 200_000) + "}");
        push("{\"groupId\":\"g-new\",\"status\":0,\"createTime\":" + System.currentTimeMillis() + "}");

        assertNull(IMProvider.getInstance().getGroupManager().getGroup("g-old"));
        AoGroup cached = IMProvider.getInstance().getGroupManager().getGroup("g-new");
        // A pushed question is stored marked as an invitation cache, and one notification is
        // posted for it.
        assertTrue(cached.isTeacherInvitedCache());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }

    /** What JPush does with a pass-through message of type 3 from the app's server. */
    private void push(String group) {
        // The package is set so the broadcast reaches the app's JPush receiver. idle then runs
        // that receiver before the test asserts.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, group)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"3\"}"));
        idle();
    }
}
