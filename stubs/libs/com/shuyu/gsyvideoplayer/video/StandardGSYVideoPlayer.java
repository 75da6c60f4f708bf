/*
 * Stand-in for GSYVideoPlayer's video.StandardGSYVideoPlayer (GSYVideoPlayer is not served): a
 * frame with the thumbnail, a surface, the start, back, lock and full-screen buttons and the title,
 * that plays its URL with android.media.MediaPlayer and reports to its callbacks. States as in
 * GSYVideoPlayer: 0 normal, 1 preparing, 2 playing, 5 paused, 6 played to the end, 7 error.
 */
package com.shuyu.gsyvideoplayer.video;

import android.app.AlertDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class StandardGSYVideoPlayer extends FrameLayout implements SurfaceHolder.Callback {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected String mUrl;
    protected Map<String, String> mMapHeadData = new HashMap<>();
    protected long mSeekOnStart;
    protected boolean mIfCurrentIsFullscreen;
    protected boolean mNeedShowWifiTip = true;
    protected boolean mNeedLockFull;
    protected boolean mLockCurScreen;
    protected VideoAllCallBack mVideoAllCallBack;
    protected GSYVideoProgressListener mProgressListener;
    protected LockClickListener mLockClickListener;

    private final FrameLayout thumbContainer;
    private final SurfaceView surfaceView;
    private final ImageView startButton;
    private final ImageView backButton;
    private final ImageView fullscreenButton;
    private final ImageView lockButton;
    private final TextView titleView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mCurrentState == CURRENT_STATE_PLAYING) {
                int position = mediaPlayer.getCurrentPosition();
                int duration = mediaPlayer.getDuration();
                if (mProgressListener != null) {
                    // The second value is always 0 here. In GSYVideoPlayer it carries the buffered
                    // percentage.
                    mProgressListener.onProgress(duration > 0 ? position * 100 / duration : 0, 0, position, duration);
                }
                handler.postDelayed(this, 1000);
            }
        }
    };

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF000000);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        thumbContainer = new FrameLayout(context);
        addView(thumbContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleView = new TextView(context);
        titleView.setTextColor(0xFFFFFFFF);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        backButton = button(android.R.drawable.ic_menu_revert, Gravity.TOP | Gravity.START);
        startButton = button(android.R.drawable.ic_media_play, Gravity.CENTER);
        fullscreenButton = button(android.R.drawable.ic_menu_crop, Gravity.BOTTOM | Gravity.END);
        lockButton = button(android.R.drawable.ic_lock_lock, Gravity.CENTER_VERTICAL | Gravity.START);
        lockButton.setVisibility(GONE);
        startButton.setOnClickListener(v -> clickStartIcon());
        lockButton.setOnClickListener(v -> {
            mLockCurScreen = !mLockCurScreen;
            if (mLockClickListener != null) {
                mLockClickListener.onClick(v, mLockCurScreen);
            }
        });
    }

    private ImageView button(int icon, int gravity) {
        ImageView view = new ImageView(getContext());
        view.setImageResource(icon);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    /** Sets the video to play (headers go with each request); stops what played before. */
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        // The cacheWithPlay and cachePath arguments are ignored in this stub, so nothing is
        // cached. In GSYVideoPlayer, cacheWithPlay true caches the video while it plays.
        release();
        mUrl = url;
        mMapHeadData = mapHeadData == null ? new HashMap<>() : new HashMap<>(mapHeadData);
        titleView.setText(title);
        return true;
    }

    public void startPlayLogic() {
        if (mUrl == null) {
            return;
        }
        release();
        GSYVideoManager.setCurrent(this);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this::onPrepared);
        mediaPlayer.setOnCompletionListener(mp -> {
            handler.removeCallbacks(progressTicker);
            setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onAutoComplete(mUrl);
            }
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            onPlayError();
            return true;
        });
        if (surfaceHolder != null) {
            mediaPlayer.setDisplay(surfaceHolder);
        }
        setStateAndUi(CURRENT_STATE_PREPAREING);
        try {
            mediaPlayer.setDataSource(getContext(), Uri.parse(mUrl), mMapHeadData);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            onPlayError();
        }
    }

    private void onPrepared(MediaPlayer mp) {
        if (mSeekOnStart > 0) {
            mp.seekTo((int) mSeekOnStart);
        }
        mp.start();
        setStateAndUi(CURRENT_STATE_PLAYING);
        handler.post(progressTicker);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPrepared(mUrl, titleView.getText());
        }
    }

    private void onPlayError() {
        release();
        setStateAndUi(CURRENT_STATE_ERROR);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPlayError(mUrl);
        }
    }

    /** Stops playing and frees the player; back to the normal state. */
    public void release() {
        handler.removeCallbacks(progressTicker);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    public void onVideoPause() {
        if (mediaPlayer != null && mCurrentState == CURRENT_STATE_PLAYING) {
            mediaPlayer.pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        if (mediaPlayer != null && mCurrentState == CURRENT_STATE_PAUSE) {
            mediaPlayer.start();
            setStateAndUi(CURRENT_STATE_PLAYING);
            handler.post(progressTicker);
        }
    }

    /** What a tap on the start button does in the current state. */
    public void clickStartIcon() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            onVideoResume();
        } else if (mCurrentState != CURRENT_STATE_PREPAREING) {
            startPlayLogic();
        }
    }

    public void setStateAndUi(int state) {
        mCurrentState = state;
        startButton.setImageResource(state == CURRENT_STATE_PLAYING ? android.R.drawable.ic_media_pause
                : android.R.drawable.ic_media_play);
        thumbContainer.setVisibility(state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PAUSE ? GONE : VISIBLE);
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    /** The video's length in ms, once it is known (0 before). */
    public int getDuration() {
        return mediaPlayer != null && (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE)
                ? mediaPlayer.getDuration() : 0;
    }

    public long getSeekOnStart() {
        return mSeekOnStart;
    }

    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    /** Clears the shown progress. */
    public void resetProgressAndTime() {
        if (mProgressListener != null) {
            mProgressListener.onProgress(0, 0, 0, getDuration());
        }
    }

    public String getUrl() {
        return mUrl;
    }

    /** Whether playing needs the user's consent to use the mobile network (no Wi-Fi). */
    public boolean isShowNetConfirm() {
        if (mUrl == null || mUrl.startsWith("file") || mUrl.startsWith("android.resource") || !mNeedShowWifiTip) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info == null || info.getType() != ConnectivityManager.TYPE_WIFI;
    }

    public void setNeedShowWifiTip(boolean needShowWifiTip) {
        mNeedShowWifiTip = needShowWifiTip;
    }

    /** Asks whether to play over the mobile network; yes plays. */
    public void showWifiDialog() {
        new AlertDialog.Builder(getContext())
                .setMessage("当前为非WiFi网络，播放将消耗流量，是否继续播放？")
                .setPositiveButton("继续播放", (dialog, which) -> {
                    dialog.dismiss();
                    mNeedShowWifiTip = false;
                    startPlayLogic();
                })
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .show();
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        mProgressListener = listener;
    }

    public void setLockClickListener(LockClickListener listener) {
        mLockClickListener = listener;
    }

    public void setThumbImageView(View view) {
        thumbContainer.removeAllViews();
        thumbContainer.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getStartButton() {
        return startButton;
    }

    public TextView getTitleTextView() {
        return titleView;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    /**
     * Ignored in this stub. In GSYVideoPlayer it turns the swipe gestures for seeking, volume and
     * brightness on or off.
     */
    public void setIsTouchWiget(boolean isTouchWiget) {
    }

    /**
     * Ignored in this stub. In GSYVideoPlayer it lets the full-screen player turn with the device.
     */
    public void setRotateViewAuto(boolean rotateViewAuto) {
    }

    /**
     * Ignored in this stub. In GSYVideoPlayer it keeps the full-screen player in landscape.
     */
    public void setLockLand(boolean lockLand) {
    }

    /**
     * Ignored in this stub. In GSYVideoPlayer it animates the change into and out of full screen.
     */
    public void setShowFullAnimation(boolean showFullAnimation) {
    }

    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    /** Shows the player full screen (with the lock button, if wanted). */
    public StandardGSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // This stub keeps this same view, only sets the flags and hides the system bars, and
        // returns this. The actionBar and statusBar arguments are ignored. GSYVideoPlayer instead
        // builds a new player over the window's content and returns that one.
        mIfCurrentIsFullscreen = true;
        lockButton.setVisibility(mNeedLockFull ? VISIBLE : GONE);
        setSystemUiVisibility(SYSTEM_UI_FLAG_FULLSCREEN | SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onEnterFullscreen(mUrl);
        }
        return this;
    }

    public void exitWindowFullscreen() {
        mIfCurrentIsFullscreen = false;
        mLockCurScreen = false;
        lockButton.setVisibility(GONE);
        setSystemUiVisibility(SYSTEM_UI_FLAG_VISIBLE);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onQuitFullscreen(mUrl);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }
}
