/*
 * Extends the GSY standard player with two hooks: a rest-play flag that makes every start begin at
 * position 0, and its own mobile-network confirmation dialog. Agreeing in that dialog sets the
 * shared VideoPlayer.mobileNetwork flag, turns off the player's Wi-Fi tip and calls the optional
 * continue listener. Cancelling only closes the dialog, so playback stays where it was.
 */
package com.zero.xbzx.video.videoplayer.view;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.zero.xbzx.video.player.VideoPlayer;

/**
 * The course player: asks once before playing over the mobile network and then lets the screen
 * go on playing; after "rest play" is set a start begins at 0 instead of the saved position.
 */
public class LandLayoutVideo extends StandardGSYVideoPlayer {
    private boolean restPlay;
    private ContinuePlayListener continuePlayListener;

    public interface ContinuePlayListener {
        void onContinuePlay();
    }

    public LandLayoutVideo(Context context) {
        super(context);
    }

    public LandLayoutVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRestPlay(boolean restPlay) {
        this.restPlay = restPlay;
    }

    public void setContinuePlayListener(ContinuePlayListener listener) {
        continuePlayListener = listener;
    }

    @Override
    public void startPlayLogic() {
        // The seek position is set before super.startPlayLogic runs, so it is in place when
        // playing begins; with restPlay false, whatever seek position was set earlier stays.
        if (restPlay) {
            setSeekOnStart(0);
        }
        super.startPlayLogic();
    }

    /** Once the user agrees, playing over the mobile network is allowed and the screen goes on. */
    @Override
    public void showWifiDialog() {
        new AlertDialog.Builder(getContext())
                .setMessage("当前为非WiFi网络，播放将消耗流量，是否继续播放？")
                .setPositiveButton("继续播放", (dialog, which) -> {
                    dialog.dismiss();
                    VideoPlayer.mobileNetwork = true;
                    // Clearing the tip flag keeps the player from asking again for this view.
                    setNeedShowWifiTip(false);
                    if (continuePlayListener != null) {
                        continuePlayListener.onContinuePlay();
                    }
                })
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .show();
    }
}
