/*
 * Shows the call held by the CallManager singleton. onCreate sets up both renderers on the
 * manager's shared EGL context, registers this screen as the manager's signal listener, passes on
 * the two users from the intent, and polls TrafficMonitor every second for the speed line. What
 * each renderer shows is decided by CallManager through showVideos, which runs again on every
 * signal and camera toggle. The minimized flag tells onDestroy whether to hang up: minimizing or
 * pressing back moves the call to FloatingVideoWindow, while any other close during a call ends
 * it.
 */
package com.zero.xbzx.module.rtc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.api.chat.model.RoomUser;

import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

import java.util.List;

/**
 * The video call of a 1:1 answer chat ("user_info" this side, "user_other_info" the student): the
 * other side's video with this side's small over it, the state and running time, the network's
 * speed; hang up, camera on/off, or go on in the floating window.
 */
public class CallActivity extends AppCompatActivity {
    /**
     * Runs only the speed poll; onDestroy clears it so the poll stops with the activity.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TrafficMonitor trafficMonitor = new TrafficMonitor();
    private SurfaceViewRenderer remoteView;
    private SurfaceViewRenderer localView;
    private TextView statusView;
    private TextView timeView;
    private TextView speedView;
    /**
     * Set before finishing when the call moves to the floating window, and read in onDestroy.
     */
    private boolean minimized;
    private int uid;
    private final Runnable showSpeed = new Runnable() {
        @Override
        public void run() {
            List<Long> speeds = trafficMonitor.getSpeeds(uid);
            // Both speeds use integer division by 1024, so 5000 gives 4. Index 0 and index 1 fill
            // the two slots of call_speed.
            speedView.setText(getString(R.string.call_speed, speeds.get(0) / 1024, speeds.get(1) / 1024));
            // Reposts itself every second until onDestroy removes all callbacks.
            handler.postDelayed(this, 1000);
        }
    };

    private final CallManager.CallSignalListener signalListener = new CallManager.CallSignalListener() {
        @Override
        public void onCallTime(String content) {
            timeView.setText(content);
        }

        @Override
        public void onSignalReceived(RoomUser user) {
            showVideos();
        }

        @Override
        public void onCallEnded(RoomUser user) {
            // State is cleared before finish, so onDestroy sees isInCall as false and sends no
            // second leaveRoom.
            CallManager.getInstance().handleCallEnd(user);
            finish();
        }

        @Override
        public void onCallStatus(String content) {
            statusView.setText(content);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        remoteView = findViewById(R.id.call_remote_video);
        localView = findViewById(R.id.call_local_video);
        statusView = findViewById(R.id.call_status);
        timeView = findViewById(R.id.call_time);
        speedView = findViewById(R.id.call_speed);
        RoomUser self = (RoomUser) getIntent().getSerializableExtra("user_info");
        RoomUser other = (RoomUser) getIntent().getSerializableExtra("user_other_info");
        ((TextView) findViewById(R.id.call_name)).setText(other == null ? "" : other.getNickname());
        // Both renderers must be initialised on the manager's EGL context before showVideos
        // attaches any stream.
        remoteView.init(CallManager.getInstance().getEglBase().getEglBaseContext(), null);
        remoteView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        localView.init(CallManager.getInstance().getEglBase().getEglBaseContext(), null);
        // Registered before setUsers so that the waiting status setUsers announces reaches this
        // screen.
        CallManager.getInstance().setOnSignalEventListener(signalListener);
        statusView.setText(CallManager.getInstance().isConnected() ? "通话中" : "等待对方接听...");
        CallManager.getInstance().setUsers(self, other);
        showVideos();
        findViewById(R.id.call_hang_up).setOnClickListener(v -> CallManager.getInstance().hangUp());
        findViewById(R.id.call_camera).setOnClickListener(v -> {
            // The views are refreshed right away after the toggle.
            CallManager.getInstance().switchLocalVideo();
            showVideos();
        });
        findViewById(R.id.call_minimize).setOnClickListener(v -> {
            minimized = true;
            FloatingVideoWindow.getInstance().show();
            finish();
        });
        // The first getSpeeds result is discarded; the first value appears after the one-second
        // delay.
        uid = trafficMonitor.getAppUid();
        trafficMonitor.getSpeeds(uid);
        handler.postDelayed(showSpeed, 1000);
    }

    private void showVideos() {
        CallManager.getInstance().attachRenderer(remoteView);
        // When remote video is off, attachRenderer already shows this side's camera in the large
        // view, so the small view is cleared to avoid showing it twice.
        if (CallManager.getInstance().isRemoteVideoOn()) {
            CallManager.getInstance().attachLocalRenderer(localView);
        } else {
            CallManager.getInstance().detachRenderer(localView);
        }
    }

    @Override
    public void onBackPressed() {
        // Back keeps the call going in the floating window.
        minimized = true;
        FloatingVideoWindow.getInstance().show();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Stops the speed poll before the renderers are released.
        handler.removeCallbacksAndMessages(null);
        remoteView.release();
        localView.release();
        // Only a screen closed without minimizing ends the call. For example, the finish that
        // follows onCallEnded sees isInCall as false and sends nothing.
        if (!minimized && CallManager.getInstance().isInCall()) {
            CallManager.getInstance().hangUp();
        }
        super.onDestroy();
    }
}
