/*
 * Shows the ongoing call as a draggable floating overlay window, with one shared instance.
 * createWindow builds the view tree, the renderer and the layout parameters once, and keeps them
 * until clearViews drops them. show builds the window if needed, wires the renderer and the
 * avatar, and adds the view to the WindowManager. It then listens to CallManager for timer text,
 * video state changes and call end. A short tap on the video or the placeholder reopens
 * CallActivity and removes the overlay, while longer or wider gestures drag it by changing
 * layoutParams, and the attached flag makes add and remove each happen once.
 */
package com.zero.xbzx.module.rtc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zero.xbzx.App;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.RoomUser;
import com.zero.xbzx.common.ImageLoader;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.utils.DensityUtils;
import com.zero.xbzx.module.account.LoginSettings;

import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

public class FloatingVideoWindow {

    /**
     * Created lazily by getInstance; the views it holds survive each show and remove cycle.
     */
    private static FloatingVideoWindow instance;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private View windowView;
    private SurfaceViewRenderer videoView;
    private LinearLayout noVideoLayout;
    private TextView timeView;

    private ImageView headImage;

    /**
     * 浮窗是否显示中
     */
    private boolean attached;

    @SuppressLint("ClickableViewAccessibility")
    private FloatingVideoWindow() {

    }

    public static FloatingVideoWindow getInstance() {
        // Locking on the class object means concurrent first calls still create only one instance.
        synchronized (FloatingVideoWindow.class) {
            if (instance == null) {
                instance = new FloatingVideoWindow();
            }
            return instance;
        }
    }

    /**
     * Click target for both the video surface and the placeholder, reached through callOnClick
     * from the touch listener. FLAG_ACTIVITY_NEW_TASK is needed because the activity is started
     * from the application context rather than from an activity, and the overlay is removed as the
     * full call screen opens.
     */
    private void launchCall(View v) {
        Intent intent = new Intent(App.getInstance().getContext(), CallActivity.class);
        intent.putExtra("user_info", CallManager.getInstance().getUserInfo());
        intent.putExtra("user_other_info", CallManager.getInstance().getOtherUserInfo());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        App.getInstance().getContext().startActivity(intent);
        removeWindow();
    }

    /**
     * Drops every view reference, so the next createWindow inflates and initialises a fresh layout
     * and renderer; it does not detach an attached window itself.
     */
    public void clearViews() {
        windowView = null;
        videoView = null;
        noVideoLayout = null;
        headImage = null;
        timeView = null;
    }

    /**
     * 移除浮窗
     */
    public void removeWindow() {
        // WindowManager.removeView throws for a view that was never added, so it is called only
        // while attached.
        if (attached) {
            windowManager.removeView(windowView);
        }
        attached = false;
    }

    /**
     * 创建新的弹窗
     */
    public void createWindow() {
        // A SurfaceViewRenderer must be initialised with the shared EGL context before it can
        // render frames; the null check keeps this and the rest of the setup to once per inflated
        // layout.
        if (windowView == null) {
            windowView = LayoutInflater.from(App.getInstance().getContext()).inflate(R.layout.video_zoom_window_layout, null);
            videoView = windowView.findViewById(R.id.surfaceView);
            noVideoLayout = windowView.findViewById(R.id.noVideoLayout);
            headImage = windowView.findViewById(R.id.headIv);
            timeView = windowView.findViewById(R.id.timeTv);
            videoView.init(CallManager.getInstance().getEglBase().getEglBaseContext(), null);
            videoView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
            videoView.setEnableHardwareScaler(true);
            videoView.setOnClickListener(this::launchCall);
            noVideoLayout.setOnClickListener(this::launchCall);
            windowManager = (WindowManager) App.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
            layoutParams = new WindowManager.LayoutParams();

            // From Android 8.0, app overlays must use TYPE_APPLICATION_OVERLAY, and older releases
            // use TYPE_SYSTEM_ALERT; both need the draw-over-other-apps permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//android8.0
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            layoutParams.format = PixelFormat.RGBA_8888;
            // NOT_FOCUSABLE leaves key input with the app underneath, and NOT_TOUCH_MODAL lets
            // touches outside the small window reach the windows behind it.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Initial position: x is the screen width minus 120dp, so a 1080 px wide screen where
            // 120dp is 360 px gives 720; y is minus half the screen height.
            layoutParams.x = DensityUtils.getScreenWidth() - DensityUtils.dp2px(120);
            layoutParams.y = -(DensityUtils.getScreenHeight()/2);
            // Both child views share one drag listener that edits the same layoutParams, so
            // dragging either one moves the whole overlay.
            videoView.setOnTouchListener(touchListener);
            noVideoLayout.setOnTouchListener(touchListener);
        }
    }

    public boolean isShowing() {
        return attached;
    }

    /**
     * 触摸事件类
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        //屏幕坐标
        int downX, downY;
        //浮窗坐标
        int startX, startY;
        long downTime;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Gesture state is kept in the listener fields across events. DOWN records the raw
            // touch point and the window position, MOVE sets the window to that start position
            // plus the finger's offset, and UP or CANCEL decides whether the gesture was a tap.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downTime = System.currentTimeMillis();
                    downX = (int) event.getRawX();
                    downY = (int) event.getRawY();
                    startX = layoutParams.x;
                    startY = layoutParams.y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float x = event.getRawY();
                    int moveX = (int) event.getRawX() - downX;
                    int moveY = (int) event.getRawY() - downY;
                    // Example: the window starts at x=720 and the finger goes down at raw x=900;
                    // with the finger now at 850, x becomes 670.
                    layoutParams.x = startX + moveX;
                    layoutParams.y = startY + moveY;
                    Logger.log("TAG", "onTouch: x=" + layoutParams.x);
                    Logger.log("TAG", "onTouch: y=" + layoutParams.y);
                    try {
                        windowManager.updateViewLayout(windowView, layoutParams);
                    } catch (IllegalArgumentException ie) {
                        // 浮窗未添加到窗口时忽略
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:{
                    int mX = (int) event.getRawX() - downX;
                    int mY = (int) event.getRawY() - downY;
                    int x1 = (int) event.getRawY();
                    int x2 = (int) event.getRawX();
                    Logger.log("TAG", "onTouch: " + (System.currentTimeMillis() - downTime));
                    // A tap moves at most 20 px on each axis and lasts at most 200 ms; anything
                    // else counts as a drag and is only consumed.
                    if (Math.abs(mX) > 20 || Math.abs(mY) > 20) {//移动距离较大，移动悬浮窗
                        break;
                    } else if (System.currentTimeMillis() - downTime > 200) {
                        break;
                    } else {
                        // This listener returns true for every other event, so the view's own
                        // click handling never sees the gesture; the click, which runs launchCall,
                        // is fired here by hand.
                        v.callOnClick();
                        return false;//移动距离很小，作为点击事件
                    }
                }
            }
            return true;
        }
    };

    public void show() {
        createWindow();

        // The renderer is attached before visibility is chosen; when neither side has video, the
        // placeholder with the avatar is shown and the surface is hidden.
        CallManager.getInstance().attachRenderer(videoView);
        if (!CallManager.getInstance().isLocalVideoOn() && !CallManager.getInstance().isRemoteVideoOn()) {
            noVideoLayout.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
        } else {
            noVideoLayout.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
        }

        ImageLoader.loadImage(LoginSettings.getAvatar(), headImage, R.mipmap.user_main_top_logo);

        // If addView throws, the method returns early, so no CallManager listener is set for this
        // show.
        try {
            if (!attached) {
                windowManager.addView(windowView, layoutParams);
                attached = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The callbacks update timeView and the video state through this instance's view fields.
        CallManager.getInstance().setOnSignalEventListener(new CallManager.CallSignalListener() {
            @Override
            public void onCallTime(String content) {
                timeView.setText(content);
            }

            @Override
            public void onSignalReceived(RoomUser user) {

                // For message type 6, the renderer is detached and the video or placeholder choice
                // is made again; the renderer is reattached only when some video is on.
                if (user.getMsgType() == 6) {

                    CallManager.getInstance().detachRenderer(videoView);
                    if (!CallManager.getInstance().isLocalVideoOn() && !CallManager.getInstance().isRemoteVideoOn()) {
                        noVideoLayout.setVisibility(View.VISIBLE);
                        videoView.setVisibility(View.GONE);
                    } else {
                        noVideoLayout.setVisibility(View.GONE);
                        videoView.setVisibility(View.VISIBLE);
                        CallManager.getInstance().attachRenderer(videoView);
                    }
                }

            }

            @Override
            public void onCallEnded(RoomUser user) {
                // The overlay is removed before CallManager handles the end of the call.
                removeWindow();
                CallManager.getInstance().handleCallEnd(user);
            }

            @Override
            public void onCallStatus(String content) {
                timeView.setText(content);
            }
        });
    }

}
