/*
 * Shows one course's detail screen: it plays the current chapter's video, handles likes, comments,
 * sharing and purchase, and loads chapters and comments. onCreate reads the course from the
 * intent, sets up the player and its orientation helper, and asks the binder for course data,
 * using either the logged-in or the anonymous request. The delegate (mViewDelegate) holds the
 * current course, the chapter and the paging state that the click handlers read. The binder
 * (mBinder) makes the requests. Player callbacks, the favour Handler and the pay event listener
 * feed results back into the delegate. onDestroy undoes the registrations made in onCreate.
 */
package com.zero.xbzx.module.course.presenter;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zero.xbzx.App;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.VideoPlayRecord;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.api.home.model.Chapter;
import com.zero.xbzx.api.home.model.ChapterComment;
import com.zero.xbzx.api.home.model.Course;
import com.zero.xbzx.common.ImageLoader;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventListener;
import com.zero.xbzx.common.filter.SensitiveWordFilter;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.common.utils.ThreadUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.courselist.presenter.CourseDetailBinder;
import com.zero.xbzx.module.coursedetail.CourseDetailPresenter;
import com.zero.xbzx.module.grouptaskcenter.dialog.KeyMapDailog;
import com.zero.xbzx.module.interact.LikeHelper;
import com.zero.xbzx.module.login.presenter.TeacherLoginActivity;
import com.zero.xbzx.module.payment.dialog.PaymentDialog;
import com.zero.xbzx.module.usercenter.h5.ShareDialog;
import com.zero.xbzx.video.player.VideoPlayer;
import com.zero.xbzx.video.videoplayer.view.LandLayoutVideo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 视频详情
 */

public class CourseDetailActivity extends AppBaseActivity<CourseDetailPresenter, CourseDetailBinder> {
    /**
     * Set when the user taps the like button; finish() then posts an update event even if the
     * counts end up unchanged.
     */
    public boolean favourChanged;
    public boolean playCountChanged;
    /**
     * The login state read once in onCreate; the comment, chapter and favour requests pick their
     * logged-in or anonymous variant from this value.
     */
    public boolean loggedIn;
    /** The title bar's right action; none on this screen. */
    public String rightAction;
    private LandLayoutVideo landVideo;
    private RelativeLayout coverLayout;
    private LinearLayout playLayout;
    /**
     * Becomes true in onPrepared; before that, rotation does not switch to fullscreen.
     */
    private boolean videoStarted;
    /**
     * The course as passed in the intent; finish() compares it with the delegate's current course
     * to detect changes.
     */
    private Course course;
    private ImageView thumbImage;
    /**
     * Tracks onPause/onResume so that onConfigurationChanged ignores rotation while the screen is
     * in the background.
     */
    private boolean paused;
    private LinearLayout seekLayout;
    private KeyMapDailog commentDialog;
    private OrientationUtils orientationUtils;
    /**
     * Mirrors the player's fullscreen lock; while true, the back button is swallowed and
     * orientation following is off.
     */
    private boolean screenLocked;
    private TextView seekHintText;
    private TextView continueButton;
    /**
     * Keeps the resume hint to one showing per playCourse call; playCourse resets it to false.
     */
    private boolean seekHintShown;
    private PaymentDialog payDialog;
    private String courseId;
    private SensitiveWordFilter validator;
    public String shareBaseUrl;
    private IUiListener shareListener;
    /**
     * Listens for the pay-success event on the app EventBus; it is registered in onCreate and
     * unregistered in onDestroy.
     */
    private EventListener payListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            // Closes and drops the open payment dialog, if any, before the delegate refreshes for
            // the purchased state.
            if (payDialog != null) {
                payDialog.dismiss();
                payDialog = null;
            }
            mViewDelegate.onPurchaseSuccess();
        }

        @Override
        public String getEventName() {
            return "receive_pay_sucess";
        }
    };

    private void bindSeekViews() {
        seekLayout = (LinearLayout) findViewById(R.id.layout_seek_hint);
        seekHintText = (TextView) findViewById(R.id.text_seek_hint);
        continueButton = (TextView) findViewById(R.id.btn_continue_play);
    }

    /**
     * On API 21 and above, the player gets the shared-element transition name "IMG_TRANSITION"
     * between postponing and resuming the enter transition; on older APIs it simply starts.
     */
    private void startVideo() {
        if (Build.VERSION.SDK_INT >= 21) {
            postponeEnterTransition();
            ViewCompat.setTransitionName(landVideo, "IMG_TRANSITION");
            startPostponedEnterTransition();
            landVideo.startPlayLogic();
        } else {
            landVideo.startPlayLogic();
        }
    }

    private void onClick(View v) {
        int id = v.getId();
        // Updates the like count and flag optimistically. Example: favoured with count 5 gives
        // count 4 and not favoured; not favoured with count 5 gives count 6 and favoured. The
        // server call is deferred by 500 ms.
        if (id == R.id.img_favour) {
            // Drops any pending favour message, so several taps within 500 ms send only the last
            // state to favourHandler.
            favourHandler.removeMessages(0);
            Course course = mViewDelegate.currentCourse;
            if (course.isFavour() && (course.getFavour() > 0)) {
                course.setFavour(course.getFavour() - 1);
            } else {
                course.setFavour(course.getFavour() + 1);
            }
            course.setFavour(!course.isFavour());
            Message message = Message.obtain();
            message.what = 0;
            message.obj = course;
            favourHandler.sendMessageDelayed(message, 500);
            mViewDelegate.showFavour(course);
            favourChanged = true;
        } else if (id == R.id.back) {
            finish();
        } else if (id == R.id.action_buy) {
            // Buying requires login; without it, the login screen opens instead of the payment
            // dialog.
            if (LoginSettings.isLogin()) {
                showPayDialog();
            } else {
                startActivity(new Intent(this, TeacherLoginActivity.class));
            }
        } else if (id == R.id.img_comment
                || id == R.id.text_comment) {
            showCommentDialog(getString(R.string.hint_input_comment));
        } else if (id == R.id.text_continue) {
            // Continue starts from the first chapter in the adapter; with an empty list, nothing
            // happens.
            if (mViewDelegate.chapterAdapter.getItemCount() > 0) {
                Chapter chapter = mViewDelegate.chapterAdapter.getData(0);
                mViewDelegate.playChapter(chapter, 0);
            }
        } else if (id == R.id.text_confirm) {
            // Hides the hint panel and its dark overlay together.
            mViewDelegate.findView(R.id.layout_weixin_hint).setVisibility(View.GONE);
            mViewDelegate.findView(R.id.img_overlay).setVisibility(View.GONE);
        } else if (id == R.id.img_share) {
            // The share link is shareBaseUrl with courseId appended; shareListener reports the
            // outcome as a toast.
            if (mViewDelegate.currentCourse != null) {
                ShareDialog dialog = new ShareDialog(this, shareListener);
                dialog.setContent(mViewDelegate.currentCourse.getTitle(), mViewDelegate.currentCourse.getSubtitle(), shareBaseUrl + courseId, null);
                dialog.show();
            }
        }
    }

    @Override
    public CourseDetailBinder getDataBinder() {
        return new CourseDetailBinder();
    }

    @Override
    protected void bindEventListener() {
        // Routes all listed view ids to onClick, which branches on the id.
        mViewDelegate.setClickListeners(this::onClick,
                R.id.img_favour,
                R.id.back,
                R.id.action_buy,
                R.id.img_comment, R.id.text_comment, R.id.text_continue, R.id.text_confirm, R.id.img_share);
    }

    @Override
    public void finish() {
        // Notifies list screens through "course_item_update" only when the like was touched or the
        // play or like count differs from the course the screen opened with.
        if (favourChanged || course.getPlayCount() != mViewDelegate.currentCourse.getPlayCount()
                || course.getFavour() != mViewDelegate.currentCourse.getFavour()) {
            EventBus.getInstance().post(new Event("course_item_update", mViewDelegate.currentCourse));
        }
        super.finish();
    }

    @Override
    protected Class<CourseDetailPresenter> getViewDelegateClass() {
        return CourseDetailPresenter.class;
    }

    /**
     * Requests the page given by commentPage for the current chapter; passed to the delegate as
     * its load-more callback in onCreate.
     */
    private void loadComments() {
        if (loggedIn) {
            mBinder.fetchComments(mViewDelegate.currentChapterId, mViewDelegate.commentPage);
        } else {
            mBinder.fetchCommentsAnonymous(mViewDelegate.currentChapterId, mViewDelegate.commentPage);
        }
    }

    /**
     * Requests chapters page by page, using the delegate's chapterPage counter; also given to
     * initViews as a callback.
     */
    private void loadChapters() {
        if (loggedIn) {
            mBinder.fetchChapters(courseId, mViewDelegate.chapterPage);
        } else {
            mBinder.fetchChaptersAnonymous(courseId, mViewDelegate.chapterPage);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to the Tencent SDK so that a share started from ShareDialog reaches
        // shareListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
    }

    @Override
    public void onBackPressed() {
        // While the fullscreen lock is on, back does nothing.
        if (screenLocked) return;
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }

        // If the player was in window fullscreen, this call leaves it and consumes the back press;
        // otherwise the activity closes.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation only drives fullscreen once a video is prepared and the screen is in the
        // foreground.
        if (!videoStarted || paused) return;
        //如果旋转了就全屏
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!landVideo.isIfCurrentIsFullscreen()) {
                landVideo.startWindowFullscreen(this, true, true);
            }
        } else {
            // Back in portrait, the player leaves fullscreen and orientation following is switched
            // on again.
            if (landVideo.isIfCurrentIsFullscreen()) {
                GSYVideoManager.backFromWindowFull(this);
            }
            if (orientationUtils != null) {
                orientationUtils.setEnable(true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loggedIn = LoginSettings.isLogin();
        // The intent must carry a Course under "info"; courseId and the change check in finish()
        // both depend on it.
        course = getIntent().getParcelableExtra("info");
        courseId = course.getId();
        shareBaseUrl = getString(R.string.course_share_url);
        // "is_my_record" enables preview mode, which onStartClick uses to skip the purchase check.
        mViewDelegate.previewEnabled = getIntent().getBooleanExtra("is_my_record", false);

        // The delegate's views must exist before the player and play box below are looked up
        // through it.
        mViewDelegate.initViews(this::loadComments, this::loadChapters);
        thumbImage = new ImageView(this);
        thumbImage.setScaleType(ImageView.ScaleType.FIT_XY);
        landVideo = (LandLayoutVideo) findViewById(R.id.video_player);
        landVideo.setThumbImageView(thumbImage);
        // setupVideo creates orientationUtils here, before the player callbacks are attached;
        // onPrepared uses it without a null check.
        setupVideo();

        playLayout = (LinearLayout) mViewDelegate.findView(R.id.box_play);
        coverLayout = (RelativeLayout) mViewDelegate.findView(R.id.layout_cover);
        playLayout.setOnClickListener(this::onPlayClick);
        // The player's continue action and the play box both lead to playCourse.
        landVideo.setContinuePlayListener(this::playCourse);
        // The player's own start button stays hidden, and its clicks go through onStartClick's
        // login and purchase checks.
        landVideo.getStartButton().setVisibility(View.GONE);
        landVideo.getStartButton().setOnClickListener(this::onStartClick);
        if (LoginSettings.isLogin()) {
            mBinder.fetchCourse(courseId);
        } else {
            mBinder.fetchCourseAnonymous(courseId);
        }

        EventBus.getInstance().register(payListener);
        bindSeekViews();
        landVideo.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
                // When the current chapter's video plays to its end, its saved progress is
                // deleted, so the next play starts from 0.
                if (mViewDelegate != null && mViewDelegate.currentChapter != null
                        && TextUtils.equals(url, mViewDelegate.currentChapter.getVideoUrl())) {
                    mViewDelegate.deletePlayRecord(mViewDelegate.currentChapter.getId());
                }
                landVideo.setRestPlay(true);
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                super.onQuitFullscreen(url, objects);
                if (orientationUtils != null) {
                    orientationUtils.backToProtVideo();
                }
            }

            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                // Orientation following is off from setupVideo until the first video is prepared.
                orientationUtils.setEnable(true);
                videoStarted = true;
                showSeekHint();
            }
        });
        validator = new SensitiveWordFilter();

        if (loggedIn) {
            mBinder.fetchFavourState(courseId);
        } else {
            mBinder.fetchFavourStateAnonymous(courseId);
        }
        // Created last in onCreate; onClick and onActivityResult use it only after the screen is
        // set up.
        shareListener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                ToastUtils.show("分享成功");
            }

            @Override
            public void onError(UiError uiError) {
                ToastUtils.show("分享失败");
            }

            @Override
            public void onCancel() {
                ToastUtils.show("分享取消");
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration, releases the player and clears pending like messages, so
        // favourHandler does not run after destruction.
        EventBus.getInstance().unregister(payListener);

        GSYVideoManager.releaseAllVideos();
        // Passing null removes every pending message and callback on this handler.
        favourHandler.removeCallbacksAndMessages(null);
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        landVideo.onVideoPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        landVideo.onVideoResume();
    }

    private void onPlayClick(View v) {
        playCourse();
    }

    public void playCourse() {
        // Does nothing until the delegate has a current chapter.
        if (mViewDelegate == null || mViewDelegate.currentChapter == null) return;

        VideoPlayRecord record = mViewDelegate.findPlayRecord(mViewDelegate.currentChapter.getId());
        // A saved progress at or past the video's duration counts as finished; the record is
        // removed so playback starts at the beginning.
        if (record != null) {
            int length = landVideo.getDuration();
            if (record.getProgress() >= length) {
                mViewDelegate.deletePlayRecord(mViewDelegate.currentChapter.getId());
            }
        }
        // Plays right away when the player does not need network confirmation, or when the
        // mobile-data flag is off and Wi-Fi is connected. Otherwise it shows a no-network toast or
        // asks for permission in the Wi-Fi dialog.
        if (!landVideo.isShowNetConfirm() || (!VideoPlayer.mobileNetwork && ThreadUtils.isWifiConnected())) {
            seekHintShown = false;
            coverLayout.setVisibility(View.GONE);
            // The cover is hidden, the player state set, the cover image reloaded and a play
            // counted for the chapter.
            landVideo.setStateAndUi(1);
            loadCover(mViewDelegate.currentChapter.getCover());
            landVideo.setRestPlay(false);
            mBinder.countPlay(mViewDelegate.currentChapterId);
        } else {
            if (!ThreadUtils.isNetworkAvailable()) {
                mViewDelegate.showToast(getString(R.string.no_network));
            } else {
                landVideo.showWifiDialog();
            }
        }
    }

    public void setChapterVideo(Chapter chapter, boolean play) {
        String url = chapter.getVideoUrl();

        // A URL without ".com/" is replaced by a fixed fallback address.
        if (url == null || !url.contains(".com/")) {
            url = "http://www.videohost.example";
        } else {
            int offset = url.indexOf(".com/");
            // Adds 5, the length of ".com/", so that the domain part keeps the trailing slash.
            int index = offset + 5;
            String domain = url.substring(0, index);
            String key = null;
            String rest = null;

            // Only the path after the domain is encoded; the query string is added back unencoded.
            if (url.contains("?")) {
                key = url.substring(index, url.indexOf("?"));
                rest = url.substring(url.indexOf("?"));
            } else {
                key = url.substring(index);
            }
            try {
                // A saved position above 0 makes the player seek there on start; showSeekHint
                // later tells the user.
                VideoPlayRecord record = mViewDelegate.findPlayRecord(mViewDelegate.currentChapter.getId());
                if (record != null && record.getProgress() > 0) {
                    landVideo.setSeekOnStart(record.getProgress());
                }
                key = URLEncoder.encode(key, "utf-8");
                key = key.replaceAll("\\+", "%20");
                url = domain + key;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(rest)) {
                url += rest;
            }
        }
        Map<String, String> headers = new HashMap<>();
        // Every request carries the same fixed Referer header.
        headers.put("Referer", "http://www.videohost.example");

        landVideo.setUp(url, false, null, headers, chapter.getTitle());
        // With play false, the player is only set up and waits for a tap.
        if (play) startVideo();
    }

    public void showCover(String url) {
        loadCover(url);
    }

    public void loadChapterVideo(Chapter chapter, boolean play) {
        setChapterVideo(chapter, play);
    }

    public void loadComments(String chapterId) {
        loadCommentsForChapter(chapterId);
    }

    public void buyCourse() {
        showPayDialog();
    }

    /** Stops what plays and shows the cover again, for another chapter. */
    public void resetVideo() {
        // Releasing every player stops playback through the shared video manager.
        GSYVideoManager.releaseAllVideos();
        coverLayout.setVisibility(View.VISIBLE);
    }

    public void loadCover(String url) {
        ImageLoader.load(url, thumbImage);
    }

    /**
     * Same request as loadComments, but for a chapter id given by the caller.
     */
    public void loadCommentsForChapter(String chapterId) {
        if (loggedIn) {
            mBinder.fetchComments(chapterId, mViewDelegate.commentPage);
        } else {
            mBinder.fetchCommentsAnonymous(chapterId, mViewDelegate.commentPage);
        }
    }

    public void showCommentDialog(String hint) {
        // Each call creates a new dialog, which replaces the previous one stored in commentDialog.
        commentDialog = new KeyMapDailog(hint, this::submitComment);
        commentDialog.show(getSupportFragmentManager(), "dialog");
    }

    private void submitComment(String comment) {
        // Comments the filter flags are rejected with a toast, and the dialog stays open.
        if (validator.containsSensitiveWord(comment)) {
            mViewDelegate.showToast(getString(R.string.hint_comment_screen));
            return;
        }
        // Author fields come from the stored login; the chapter is the one selected in the
        // delegate.
        ChapterComment chapComment = new ChapterComment();
        chapComment.setAvatar(LoginSettings.getAvatar());
        chapComment.setClient(1);
        chapComment.setNickname(LoginSettings.getNickname());
        chapComment.setChapterId(mViewDelegate.currentChapterId);
        chapComment.setContent(comment);
        chapComment.setUsername(LoginSettings.getUsername());
        mBinder.postComment(chapComment);
        // reset
        commentDialog.reset();
        // The dialog is cleared and closed right after posting, without waiting for the server's
        // answer.
        commentDialog.dismiss();
    }

    private void onStartClick(View view) {
        // Logged out, only a free chapter of a loaded course plays; any other tap does nothing.
        if (!loggedIn) {
            if (mViewDelegate.currentCourse != null && mViewDelegate.currentChapter != null
                    && mViewDelegate.currentChapter.isFree()) {
                playCourse();
            }
            return;
        }

        if (mViewDelegate.currentCourse != null) {
            // In preview mode, the purchase check is skipped.
            if (!mViewDelegate.previewEnabled) {
                if (!mViewDelegate.currentCourse.isPurchased()) {
                    // An unpurchased course still plays free chapters. Any other chapter opens the
                    // buy dialog and stops.
                    if (mViewDelegate.currentChapter != null && mViewDelegate.currentChapter.isFree()) { // free chapter plays without purchase
                    } else {
                        mViewDelegate.showBuyDialog();
                        mViewDelegate.refreshCurrentChapterInfo();
                        return;
                    }
                }
            }
            // In player states 0 or 7, a full playCourse runs; any other state goes to the
            // player's own start-icon handling.
            if (landVideo.getCurrentState() == 0 || landVideo.getCurrentState() == 7) {
                playCourse();
            } else landVideo.clickStartIcon();
        } else {
            mViewDelegate.showBuyDialog();
        }
        mViewDelegate.refreshCurrentChapterInfo();
    }

    public void showPayDialog() {
        // The price is sent as a string; currentCourse must be loaded before this is called.
        payDialog = new PaymentDialog(this, courseId,
                "" + mViewDelegate.currentCourse.getPrice());
        payDialog.setChannel(1);
        payDialog.show();
    }

    private void onSeekContinue(View view) {
        // Clears the resume position and restarts from the beginning, then hides the hint.
        landVideo.setSeekOnStart(0);
        landVideo.startPlayLogic();
        landVideo.setRestPlay(true);
        landVideo.resetProgressAndTime();
        seekLayout.setVisibility(View.GONE);
    }

    private void hideSeekHint() {
        seekLayout.setVisibility(View.GONE);
    }

    /**
     * Runs the delayed like message from onClick. It sends the state to LikeHelper, and when that
     * call completes, updateFavour adjusts the count again from the flag and redraws.
     */
    private Handler favourHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Course data = (Course) msg.obj;

            LikeHelper.getInstance().toggleThumbsUp(courseId, ImContentType.Course.code(), !data.isFavour(),
                    () -> updateFavour(data));
            return false;
        }

        private void updateFavour(Course data) {
            if (data.isFavour()) {
                data.setFavour(data.getFavour() + 1);
            } else {
                // The count never drops below 0.
                if (data.getFavour() > 0) data.setFavour(data.getFavour() - 1);
            }
            mViewDelegate.showFavour(data);
        }
    });

    private void setupVideo() {
        landVideo.getTitleTextView().setVisibility(View.GONE);
        landVideo.getTitleTextView().setText("测试视频");
        landVideo.getBackButton().setVisibility(View.GONE);
        orientationUtils = new OrientationUtils(this, landVideo);
        // Kept off until onPrepared, so rotation cannot turn the screen before a video is ready.
        orientationUtils.setEnable(false);
        landVideo.setIsTouchWiget(true);
        //关闭自动旋转
        landVideo.setRotateViewAuto(false);
        landVideo.setLockLand(false);
        landVideo.setShowFullAnimation(false);
        //是否需要全屏锁定屏幕功能
        landVideo.setNeedLockFull(true);
        landVideo.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接横屏
                if (landVideo.getCurrentState() == 0 || landVideo.getCurrentState() == 7) {
                    return;
                }
                // Rotates to landscape first, then opens the player's window fullscreen with the
                // action bar and status bar hidden.
                orientationUtils.resolveByClick();
                landVideo.startWindowFullscreen(CourseDetailActivity.this, true, true);
            }
        });
        landVideo.setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                // The lock state is copied for onBackPressed, and orientation following is turned
                // off while locked.
                CourseDetailActivity.this.screenLocked = lock;
                if (orientationUtils != null) {
                    orientationUtils.setEnable(!lock);
                }
            }
        });
    }

    private void showSeekHint() {
        // Does nothing if bindSeekViews has not found the hint views.
        if (seekLayout == null || seekHintText == null || continueButton == null)
            return;
        // Shown only when a resume position was set and the hint has not yet been shown for this
        // play; the position is formatted by CommonUtil.stringForTime.
        if (landVideo.getSeekOnStart() > 0 && !seekHintShown) {
            seekHintShown = true;
            seekLayout.setVisibility(View.VISIBLE);
            seekHintText.setText("已为您跳至 " + CommonUtil.stringForTime((int) landVideo.getSeekOnStart()));
            continueButton.setOnClickListener(this::onSeekContinue);
            // The hint hides itself after 3000 ms through the app-wide handler.
            App.getInstance().getHandler().postDelayed(this::hideSeekHint, 3000);
        }
    }
}
