/*
 * A singleton for the whole process that holds the state of one video call and turns socket room
 * events from the event bus into that state and into CallSignalListener calls. The usual order:
 * call sends createRoom; onRoomCreated posts launch_video; the screen calls setUsers; onUserJoined
 * starts the timer that ticks every second; then hangUp or a userLeft event leads to
 * handleCallEnd, which resets every field. Every room event is checked against selfUser's roomId,
 * so events that arrive while no call is held are ignored. The attach methods pick streams from
 * the same flags, so screens never track video state themselves.
 */
package com.zero.xbzx.module.rtc;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zero.xbzx.api.chat.model.RoomUser;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventListener;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.module.im.provider.IMProvider;
import com.zero.xbzx.module.socket.ChatSocket;

import org.webrtc.EglBase;
import org.webrtc.SurfaceViewRenderer;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The video call, kept apart from its screen (CallActivity or the floating window): who is in it,
 * whose video is on, how long it runs, and the room events of the socket ("createRoomEvent",
 * "userJoinedEvent", "userLeftEvent", "broadcastEvent"). The room is the session's groupId.
 */
public class CallManager {
    /**
     * Created when the class is first used, which also registers the bus listeners for the life of
     * the process.
     */
    private static final CallManager instance = new CallManager();
    /**
     * The main looper makes the tick and its listener calls run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final EglBase eglBase = EglBase.create();
    /**
     * volatile, so a write from another thread is seen by the next attach.
     */
    private volatile boolean mirror;
    private RoomUser selfUser;
    private RoomUser otherUser;
    /**
     * Starts true, is reset to true when a call ends, and is changed only by switchLocalVideo.
     */
    private boolean localVideoOn = true;
    /**
     * Set true when the other user joins; each msgType 6 broadcast from the other user flips it.
     */
    private boolean remoteVideoOn;
    /**
     * Epoch millis of the other user's join. 0 means not connected, and the tick stops reposting
     * at 0.
     */
    private long connectedAt;
    private CallSignalListener listener;

    /** What the call's screen hears: the running time, a signal of the other side, the end, a state. */
    public interface CallSignalListener {
        void onCallTime(String content);

        void onSignalReceived(RoomUser user);

        void onCallEnded(RoomUser user);

        void onCallStatus(String content);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Once handleCallEnd sets connectedAt to 0, the next run does not repost, so the loop
            // also ends by itself.
            if (connectedAt > 0) {
                if (listener != null) {
                    // For example, a join 65000 ms ago gives 65 seconds, shown as 01:05.
                    listener.onCallTime(formatTime((System.currentTimeMillis() - connectedAt) / 1000));
                }
                handler.postDelayed(this, 1000);
            }
        }
    };

    private CallManager() {
        // Each handler is wrapped by listen, which passes on only RoomUser parameters.
        EventBus.getInstance().register(listen("createRoomEvent", this::onRoomCreated));
        EventBus.getInstance().register(listen("userJoinedEvent", this::onUserJoined));
        EventBus.getInstance().register(listen("userLeftEvent", this::onUserLeft));
        EventBus.getInstance().register(listen("broadcastEvent", this::onBroadcast));
    }

    public static CallManager getInstance() {
        return instance;
    }

    private static EventListener listen(String name, java.util.function.Consumer<RoomUser> handler) {
        return new EventListener() {
            @Override
            public String getEventName() {
                return name;
            }

            @Override
            public void onEvent(Event event) {
                // Events whose first parameter is not a RoomUser are dropped, so the handlers
                // always get a non-null user.
                if (event.getParams().length > 0 && event.getParams()[0] instanceof RoomUser) {
                    handler.accept((RoomUser) event.getParams()[0]);
                }
            }
        };
    }

    /** Opens the room of the user's session ("createRoom"); the server's answer starts the call screen. */
    public boolean call(RoomUser user) {
        // selfUser is set before sending so that the createRoom answer passes onRoomCreated's room
        // check. A failed send clears it again and returns false.
        selfUser = user;
        Map<String, Object> room = new HashMap<>();
        room.put("roomId", user.getRoomId());
        room.put("userId", user.getUserId());
        if (!ChatSocket.getInstance().sendEvent("createRoom", GsonCreator.getGson().toJson(room))) {
            selfUser = null;
            return false;
        }
        return true;
    }

    /** The room is open: the chat of its session starts the call screen ("launch_video"). */
    private void onRoomCreated(RoomUser room) {
        // Answers for other rooms, or answers that arrive after the call has ended, are ignored.
        if (selfUser == null || !TextUtils.equals(room.getRoomId(), selfUser.getRoomId())) {
            return;
        }
        // The room id is used as the group id. If no group is known, no screen starts, but
        // selfUser stays set.
        AoGroup group = IMProvider.getInstance().getGroupManager().getGroup(room.getRoomId());
        if (group != null) {
            EventBus.getInstance().post(new Event("launch_video", group));
        }
    }

    /** The call screen's users (this side and the other). */
    public void setUsers(RoomUser self, RoomUser other) {
        this.selfUser = self;
        this.otherUser = other;
        // Waiting is announced only while not connected, so reopening the screen during a call
        // keeps the connected status.
        if (listener != null && connectedAt == 0) {
            listener.onCallStatus("等待对方接听...");
        }
    }

    private void onUserJoined(RoomUser user) {
        if (selfUser == null || !TextUtils.equals(user.getRoomId(), selfUser.getRoomId())
                || TextUtils.equals(user.getUserId(), selfUser.getUserId())) {
            return;
        }
        remoteVideoOn = true;
        connectedAt = System.currentTimeMillis();
        // Removing the tick first keeps a repeated join event from running two tick loops.
        handler.removeCallbacks(tick);
        handler.post(tick);
        if (listener != null) {
            listener.onCallStatus("通话中");
        }
    }

    /** Someone left the room: the call is over for both sides. */
    private void onUserLeft(RoomUser user) {
        if (selfUser == null || !TextUtils.equals(user.getRoomId(), selfUser.getRoomId())) {
            return;
        }
        // With a screen listening, the screen ends the call (CallActivity calls handleCallEnd and
        // then finishes); otherwise the state is cleared here.
        if (listener != null) {
            listener.onCallEnded(user);
        } else {
            handleCallEnd(user);
        }
    }

    private void onBroadcast(RoomUser user) {
        // Only msgType 6 from the other user toggles remoteVideoOn, but every broadcast still
        // reaches the listener, which refreshes the renderers.
        if (user.getMsgType() == 6 && otherUser != null && TextUtils.equals(user.getUserId(), otherUser.getUserId())) {
            remoteVideoOn = !remoteVideoOn;
        }
        if (listener != null) {
            listener.onSignalReceived(user);
        }
    }

    /** Hangs up: the server ends the room ("leaveRoom") and answers "userLeft"; offline it ends here. */
    public void hangUp() {
        if (selfUser == null) {
            return;
        }
        Map<String, Object> room = new HashMap<>();
        room.put("roomId", selfUser.getRoomId());
        room.put("userId", selfUser.getUserId());
        // When the socket cannot send, the leave is run locally with selfUser, so the same end
        // path is taken.
        if (!ChatSocket.getInstance().sendEvent("leaveRoom", GsonCreator.getGson().toJson(room))) {
            onUserLeft(selfUser);
        }
    }

    /** The call ended: its state is dropped. */
    public void handleCallEnd(RoomUser user) {
        // Also drops the listener, so a screen must register again for the next call.
        handler.removeCallbacks(tick);
        connectedAt = 0;
        selfUser = null;
        otherUser = null;
        remoteVideoOn = false;
        localVideoOn = true;
        listener = null;
    }

    /** Turns this side's camera on or off; the other side hears it as a broadcast (msgType 6). */
    public void switchLocalVideo() {
        // The flag flips even with no call; the broadcast is sent only when selfUser is set.
        localVideoOn = !localVideoOn;
        if (selfUser != null) {
            Map<String, Object> signal = new HashMap<>();
            signal.put("roomId", selfUser.getRoomId());
            signal.put("userId", selfUser.getUserId());
            signal.put("msgType", 6);
            ChatSocket.getInstance().sendEvent("broadcast", GsonCreator.getGson().toJson(signal));
        }
    }

    /** Shows the call in the view: the other side's video while it is on, else this side's. */
    public void attachRenderer(SurfaceViewRenderer renderer) {
        if (renderer == null) {
            return;
        }
        // Mirroring is applied on every attach, so a setMirror change shows at the next attach.
        renderer.setMirror(mirror);
        // With remote video on and otherUser set, the other user's userId stream is shown. With
        // remote video off and the camera on, "local" is shown. With both off, null is shown.
        if (remoteVideoOn && otherUser != null) {
            renderer.setStream(otherUser.getUserId());
        } else {
            renderer.setStream(localVideoOn ? "local" : null);
        }
    }

    /** Shows this side's camera in the view. */
    public void attachLocalRenderer(SurfaceViewRenderer renderer) {
        if (renderer != null) {
            renderer.setMirror(mirror);
            renderer.setStream(localVideoOn ? "local" : null);
        }
    }

    public void detachRenderer(SurfaceViewRenderer renderer) {
        if (renderer != null) {
            renderer.clearImage();
        }
    }

    public void setOnSignalEventListener(CallSignalListener listener) {
        this.listener = listener;
    }

    public EglBase getEglBase() {
        return eglBase;
    }

    public boolean isLocalVideoOn() {
        return localVideoOn;
    }

    public boolean isRemoteVideoOn() {
        return remoteVideoOn;
    }

    /** Whether a call runs (a room was opened and not left). */
    public boolean isInCall() {
        return selfUser != null;
    }

    public boolean isConnected() {
        return connectedAt > 0;
    }

    public RoomUser getSelfUser() {
        return selfUser;
    }

    public RoomUser getUserInfo() {
        // Returns the same value as getSelfUser.
        return selfUser;
    }

    public RoomUser getOtherUser() {
        return otherUser;
    }

    public RoomUser getOtherUserInfo() {
        // Returns the same value as getOtherUser.
        return otherUser;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public boolean isMirror() {
        return mirror;
    }

    /** 65 seconds as "01:05". */
    static String formatTime(long seconds) {
        // Minutes are not wrapped into hours: 3725 seconds gives 62:05.
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
