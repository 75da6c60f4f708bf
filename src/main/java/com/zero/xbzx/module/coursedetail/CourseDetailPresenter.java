/*
 * Drives the course detail screen for its host activity: it binds the views, fills them with a
 * course and its chapters, and routes chapter clicks, tab switches, comment paging and purchases
 * back to the activity. initViews must run first, because it looks up every view, builds both
 * adapters and opens the play-record DAO. Once course data arrives, showCourseDetail selects the
 * first chapter and asks the activity to load its video and comments. The activity then hands
 * results back through showComments, appendChapters, showCommentError and onPurchaseSuccess. Those
 * calls share currentCourse, currentChapter and the two page counters, and playChapter keeps that
 * state in step when the user switches chapters.
 */
package com.zero.xbzx.module.coursedetail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.scwang.smartrefresh.horizontal.SmartRefreshHorizontal;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.VideoPlayRecord;
import com.zero.xbzx.api.home.model.Chapter;
import com.zero.xbzx.api.home.model.ChapterComment;
import com.zero.xbzx.api.home.model.Course;
import com.zero.xbzx.api.home.model.CourseIntroduction;
import com.zero.xbzx.common.db.GreenDaoManager;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.mvp.base.BasePresenter;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.common.utils.DensityUtils;
import com.zero.xbzx.common.utils.ThreadUtils;
import com.zero.xbzx.format.MoneyFormatter;
import com.zero.xbzx.greendao.gen.VideoPlayRecordDao;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.course.adapter.CourseChapterAdapter;
import com.zero.xbzx.module.course.adapter.CourseCommendAdapter;
import com.zero.xbzx.module.course.presenter.CourseDetailActivity;
import com.zero.xbzx.module.grouptaskcenter.presenter.ReportGroupActivity;
import com.zero.xbzx.module.login.presenter.TeacherLoginActivity;
import com.zero.xbzx.ui.TitleBarLayout;
import com.zero.xbzx.ui.dialog.CommDialog;
import com.zero.xbzx.video.videoplayer.view.LandLayoutVideo;
import com.zero.xbzx.widget.EmptyLayoutView;
import com.zero.xbzx.widget.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc : 课程详情
 */
public class CourseDetailPresenter extends BasePresenter<CourseDetailActivity> {
    private TitleBarLayout titleBar;
    private TextView chapterTitleView;
    public RecyclerView chapterRecycler;
    private TextView introView;
    private TextView updateCountView;
    private LinearLayout trialLayout;
    private TextView playCountView;
    private ImageView favourIcon;
    private TextView favourCountView;
    private SmartRefreshLayout commentRefresh;
    private EmptyLayoutView emptyView;
    private LandLayoutVideo videoPlayer;
    private TextView commentCountView;
    private TextView expireView;

    private View introContainer;
    private View catalogContainer;
    private CommonTabLayout tabLayout;

    public CourseChapterAdapter chapterAdapter;
    private CourseCommendAdapter commentAdapter;
    private SmartRefreshHorizontal chapterRefresh;

    public Course currentCourse;
    /**
     * When true, playChapter lets locked chapters play even though the course is not purchased.
     */
    public boolean previewEnabled;  //预览
    /**
     * Next comment page to request. showComments replaces the list when this is 1 and appends
     * otherwise, and it increments only after a non-empty page; playChapter resets it to 1 on a
     * chapter change.
     */
    public int commentPage = 1;
    /**
     * Starts at 2 and is incremented by appendChapters only when a non-empty chapter page arrives.
     */
    public int chapterPage = 2;
    private RecyclerView commentRecycler;
    private View buyBar;
    private TextView priceView;
    private RelativeLayout purchaseLayout;
    /**
     * The chapter whose info and comments are on screen; addComment and the progress listener read
     * it, so it must be set before either runs.
     */
    public Chapter currentChapter;
    /**
     * Id used to decide whether loading more comments can go to the activity; empty means there is
     * no chapter to load for.
     */
    public String currentChapterId;
    /**
     * Set in initViews; findPlayRecord, deletePlayRecord and the progress listener all need it, so
     * they must not run before initViews.
     */
    public VideoPlayRecordDao playRecordDao = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_course_detail;
    }

    /**
     * The two callbacks are the activity's loaders for the next comment page and the next chapter
     * page; either may be null, in which case its load-more gesture does nothing beyond the local
     * checks.
     */
    public void initViews(Runnable onCommentRefresh, Runnable onChapterRefresh) {
        final CourseDetailActivity host = activity;
        playRecordDao = GreenDaoManager.getInstance().getDaoSession().getVideoPlayRecordDao();

        titleBar = findViewById(R.id.titleBar);
        // With a right action, padding must wait for layout (posted) because icon widths read as 0
        // before measurement; without one, fixed asymmetric dp padding is used.
        if (!TextUtils.isEmpty(host.rightAction)) {
            titleBar.getRightIconView().setVisibility(View.VISIBLE);
            titleBar.getRightIconView().post(() -> adjustTitlePadding());
        } else {
            titleBar.getCenterTitleView().setPadding(DensityUtils.dip2px(host.getApplicationContext(), 30), 0, DensityUtils.dip2px(host.getApplicationContext(), 10), 0);
            titleBar.getRightIconView().setVisibility(View.GONE);
        }
        chapterTitleView = findViewById(R.id.tv_chapter_title);
        chapterRecycler = findViewById(R.id.rv_chapter);
        introView = findViewById(R.id.tv_course_intro);
        updateCountView = findViewById(R.id.tv_course_chapter_count);
        playCountView = findViewById(R.id.tv_video_played_count);
        trialLayout = findViewById(R.id.ll_trial);
        favourIcon = findViewById(R.id.iv_favour);
        favourCountView = findViewById(R.id.tv_favour);
        commentRefresh = findViewById(R.id.smartRefreshLayout);
        emptyView = findViewById(R.id.emptyView);
        videoPlayer = findViewById(R.id.video_player);
        commentCountView = findViewById(R.id.tv_comment_count);
        expireView = findViewById(R.id.tv_expire);
        tabLayout = findViewById(R.id.tablayout);
        catalogContainer = findViewById(R.id.catalogContainer);
        introContainer = findViewById(R.id.introContainer);
        chapterRefresh = findViewById(R.id.smartRefreshHorizontal);
        // Comment load-more goes through onCommentRefresh so that a missing chapter id ends the
        // gesture instead of calling the loader.
        commentRefresh.setOnLoadMoreListener((refreshLayout) -> onCommentRefresh(onCommentRefresh, refreshLayout));
        commentRecycler = findViewById(R.id.comment_recycler);
        priceView = findViewById(R.id.tv_price);
        buyBar = findViewById(R.id.ll_buy);
        purchaseLayout = findViewById(R.id.rl_purchase);

        LinearLayoutManager chapterLayoutManager = new LinearLayoutManager(host);
        chapterLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        chapterRecycler.setLayoutManager(chapterLayoutManager);
        // Adds 10dp spacing between the horizontally scrolling chapter cards.
        RecycleViewDivider divider = new RecycleViewDivider(
                LinearLayoutManager.VERTICAL, 0, DensityUtils.dpToPx(10), 0, 0);
        chapterRecycler.addItemDecoration(divider);
        chapterAdapter = new CourseChapterAdapter(host.getApplicationContext());
        // Clicking a chapter card goes through the same login, purchase and network checks as any
        // other playChapter call.
        chapterAdapter.setOnItemClickListener((chapter, index) -> onChapterClick(chapter, index));
        chapterRecycler.setAdapter(chapterAdapter);

        commentAdapter = new CourseCommendAdapter(host.getApplicationContext());
        commentAdapter.setFragmentManager(host.getSupportFragmentManager());
        commentAdapter.setOnReportClickListener(new CourseCommendAdapter.OnReportClickListener() {
            @Override
            public void onReportClick(ChapterComment teacherChapterComment, ImageView view) {
                // Opens the report popup anchored on the tapped icon, keyed by the comment id.
                showReportPopup(teacherChapterComment.getId(), view);
            }
        });
        commentRecycler.setLayoutManager(new LinearLayoutManager(host));
        commentRecycler.setAdapter(commentAdapter);
        chapterRefresh.setOnLoadMoreListener((refreshLayout) -> {
            if (onChapterRefresh != null) {
                onChapterRefresh.run();
            }
        });
        // The listener always passes 0 as lastPosition, so a record is written on every progress
        // tick once playback passes 1000 ms.
        videoPlayer.setGSYVideoProgressListener((progress, secProgress, currentPosition, duration) -> onVideoProgress(0,
                progress, secProgress, currentPosition, duration));
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {

                // Tab 1 is the catalog and tab 0 the details, matching the order in which
                // showCourseDetail adds the tabs. This handler reads currentCourse, so it relies
                // on showCourseDetail having run.
                if (position == 1) {
                    catalogContainer.setVisibility(View.VISIBLE);
                    introContainer.setVisibility(View.GONE);
                    // An unpurchased paid course shows the buy bar; otherwise the purchase layout
                    // is shown. Comment load-more is enabled only while the catalog tab is
                    // visible.
                    if (!currentCourse.isPurchased() && currentCourse.getPrice() > 0) {
                        buyBar.setVisibility(View.VISIBLE);
                    } else {
                        purchaseLayout.setVisibility(View.VISIBLE);
                    }
                    commentRefresh.setEnableLoadMore(true);
                } else if (position == 0) {
                    catalogContainer.setVisibility(View.GONE);
                    introContainer.setVisibility(View.VISIBLE);
                    purchaseLayout.setVisibility(View.GONE);
                    commentRefresh.setEnableLoadMore(false);
                }
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

    }

    /**
     * With no current chapter, showComments(null) marks no more data and finishes the load-more
     * spinner, so the gesture ends without a request.
     */
    private void onCommentRefresh(Runnable onRefresh, RefreshLayout refreshLayout) {
        if (TextUtils.isEmpty(currentChapterId)) {
            showComments(null);
        } else if (onRefresh != null) {
            onRefresh.run();
        }
    }

    private void onChapterClick(Chapter chapter, int index) {
        playChapter(chapter, index);
    }

    /**
     * Saves the playback position in milliseconds for the current chapter, keyed by chapter id. A
     * chapter with an empty video URL is skipped, so no record is kept for it.
     */
    private void onVideoProgress(long lastPosition, int progress, int secProgress, int currentPosition, int duration) {
        if (currentChapter != null) {
            if (currentPosition - lastPosition >= 1000) {
                if (!TextUtils.isEmpty(currentChapter.getVideoUrl())) {
                    //记录视频播放位置
                    VideoPlayRecord record = new VideoPlayRecord();
                    String videoUrl = currentChapter.getId();
                    record.setKey(videoUrl);
                    record.setProgress(currentPosition);
                    playRecordDao.insertOrReplace(record);
                }

            }
        }
    }

    //吊起popwindow
    private void showReportPopup(String teacherCommentReviewId, ImageView view) {
        // Builds a small popup with one report action; the 100x100 size given to the constructor
        // is replaced at once by a 160dp width and wrap-content height.
        @SuppressLint("WrongConstant") View popupWindow = LayoutInflater.from(getContext()).inflate(R.layout.report_pop_layout, null,
                false);
        final PopupWindow popup = new PopupWindow(popupWindow, 100, 100, true);
        popupWindow.findViewById(R.id.tv_report).setOnClickListener(v -> openReport(teacherCommentReviewId, popup, v));
        popup.setWidth(DensityUtils.dpToPx(160));
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background plus setOutsideTouchable lets a tap outside the popup dismiss
        // it.
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(true);
        popup.setTouchable(true);
        // Offsets are raw pixels from the anchor: 310 to the right and 20 up.
        popup.showAsDropDown(view, 310, -20);
    }

    /**
     * Opens the report screen with the comment id in the "groupId" extra and report type 3, then
     * closes the popup.
     */
    private void openReport(String teacherCommentReviewId, PopupWindow popup, View v) {
        Intent intent = new Intent(activity, ReportGroupActivity.class);
        intent.putExtra("groupId", teacherCommentReviewId);
        intent.putExtra("report_type", 3);
        activity.startActivity(intent);
        popup.dismiss();
    }

    /**
     * Pads both sides of the title by the wider of the two icons so the text stays centred; for
     * example, a 96px left icon and 120px right icon give 120px padding on each side.
     */
    private void adjustTitlePadding() {
        int leftIconWidth = titleBar.getLeftIconView().getWidth();
        int rightIconWidth = titleBar.getRightIconView().getWidth();
        int minSize = Math.max(leftIconWidth, rightIconWidth);
        titleBar.getCenterTitleView().setPadding(minSize, 0, minSize, 0);
    }

    /**
     * Decides whether a chapter may play: a null or locked chapter requires login first, then a
     * locked chapter in an unpurchased course without preview shows the buy dialog. Otherwise,
     * with a network connection, it switches to the chapter or resets the same one.
     */
    public void playChapter(Chapter chapter, int position) {
        //没有登录
        if ((chapter == null || !chapter.isFree()) && !LoginSettings.isLogin()) {
            Intent loginIntent = new Intent(activity, TeacherLoginActivity.class);
            activity.startActivity(loginIntent);
            return;
        }

        // Nothing can be checked for purchase before showCourseDetail has set the course.
        if (currentCourse == null) {
            return;
        }
        if (!currentCourse.isPurchased() && !chapter.isFree() && !previewEnabled) {
            showBuyDialog();
        } else if (ThreadUtils.isNetworkAvailable()) {
            // A new chapter resets the player, shows its cover and info, restarts comment paging
            // at page 1 and asks the activity for its comments.
            if (chapter != currentChapter) {
                currentChapterId = chapter.getId();
                currentChapter = chapter;
                showChapterInfo(chapter);
                activity.resetVideo();
                activity.showCover(chapter.getCover());

                trialLayout.setVisibility(View.GONE);
                commentPage = 1;

                activity.loadComments(chapter.getId());

                showPlayCount(chapter.getPlayCount());
                // Marks the new chapter as playing in the adapter and redraws both the clicked row
                // and the row the adapter reports as playing.
                if (position != chapterAdapter.getPlayingPosition()) {
                    chapterAdapter.setPlayingUrl(chapter.getVideoUrl());
                    chapterAdapter.notifyItemChanged(position, "");
                    chapterAdapter.notifyItemChanged(chapterAdapter.getPlayingPosition(), "");
                }
            } else if (videoPlayer.getCurrentState() == 0 || videoPlayer.getCurrentState() == 7 || videoPlayer.getCurrentState()
                    == -1) {
                activity.resetVideo();
                if (position == 0) {
                    activity.showCover(chapter.getCover());
                    showChapterInfo(chapter);
                    showPlayCount(chapter.getPlayCount());
                    if (position != chapterAdapter.getPlayingPosition()) {
                        chapterAdapter.setPlayingUrl(chapter.getVideoUrl());
                        chapterAdapter.notifyItemChanged(position, "");
                        chapterAdapter.notifyItemChanged(chapterAdapter.getPlayingPosition(), "");
                    }
                }
            }
        } else {
            showToast(activity.getString(R.string.network_error));
        }
    }

    /**
     * Shows the chapter title in both the title bar and the header, its introduction, and its
     * comment count.
     */
    private void showChapterInfo(Chapter chapter) {
        titleBar.getCenterTitleView().setText(chapter.getTitle());
        chapterTitleView.setText(chapter.getTitle());
        introView.setText(chapter.getIntroduction());
        commentCountView.setText("" + chapter.getCommentCount());
    }

    /**
     * Called after a chapter starts playing with updated chapter data. The course play count is
     * bumped locally, and the matching chapter (first id match) is replaced in the adapter list.
     * The activity is told to load the video with true and that play counts changed.
     */
    public void onChapterPlayed(Chapter chapter) {
        currentCourse.setPlayCount(currentCourse.getPlayCount() + 1);
        currentChapter = chapter;
        showPlayCount(chapter.getPlayCount());
        if (chapterAdapter != null && chapterAdapter.getItemCount() > 0) {
            //更新章节播放数
            for (int i = 0; i < chapterAdapter.getItemCount(); i++) {
                if (TextUtils.equals(chapterAdapter.getData(i).getId(), chapter.getId())) {
                    chapterAdapter.getDataList().set(i, chapter);
                    break;
                }
            }
        }
        activity.loadChapterVideo(chapter, true);
        activity.playCountChanged = true;
    }

    /**
     * Inserts the new comment at the top, hides the empty view and increments the on-screen
     * comment count; currentChapter must be set.
     */
    public void addComment(ChapterComment comment) {
        commentAdapter.addData(comment, 0);
        emptyView.setVisibility(View.GONE);
        currentChapter.setCommentCount(currentChapter.getCommentCount() + 1);
        commentCountView.setText("" + currentChapter.getCommentCount());
    }

    /**
     * Shows the filled or empty favour icon and the course's favour count.
     */
    public void showFavour(Course course) {
        if (course.isFavour()) {
            favourIcon.setImageResource(R.drawable.ic_favor_sel);
        } else {
            favourIcon.setImageResource(R.drawable.ic_favor_no);
        }
        favourCountView.setText("" + course.getFavour());
    }

    /**
     * Re-shows info only when the current chapter is the first in the list, for example after that
     * chapter's data has been refreshed.
     */
    public void refreshCurrentChapterInfo() {
        if (!chapterAdapter.getDataList().isEmpty()) {
            Chapter first = chapterAdapter.getDataList().get(0);
            if (first.equals(currentChapter)) {
                showChapterInfo(currentChapter);
                showPlayCount(currentChapter.getPlayCount());
            }
        }
    }

    /**
     * Ends the load-more spinner; the error state code is shown only when no comments are on
     * screen, so a failed later page keeps the existing list visible.
     */
    public void showCommentError(ResultCode resultCode) {
        commentRefresh.finishLoadMore(0);
        if (commentAdapter.getDataList().isEmpty()) {
            emptyView.setStateCode(resultCode.code());
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * With a null introduction the four fields keep whatever text they had.
     */
    public void showIntroduction(CourseIntroduction introduction) {
        TextView teacherView = findViewById(R.id.tv_teacher_name);
        TextView descView = findViewById(R.id.tv_course_desc);
        TextView gainView = findViewById(R.id.tv_course_gain);
        TextView contentView = findViewById(R.id.tv_course_content);
        if (introduction != null) {
            teacherView.setText(introduction.getTeacher());
            descView.setText(introduction.getIntroduction());
            gainView.setText(introduction.getGain());
            contentView.setText(introduction.getContent());
        }
    }

    @SuppressLint("SetTextI18n")
    public void showCourseDetail(Course course, List<Chapter> chapters) {
        if (course == null) {
            return;
        }
        int chapterCount = chapters == null ? 0 : chapters.size();
        ArrayList<CustomTabEntity> tabs = new ArrayList<>();
        tabs.add(new TabEntry("详情"));
        tabs.add(new TabEntry("目录(" + chapterCount + ")"));
        tabLayout.setTabData(tabs);
        tabLayout.setCurrentTab(1);
        introContainer.setVisibility(View.GONE);
        catalogContainer.setVisibility(View.VISIBLE);
        chapterAdapter.setPurchased(course.isPurchased());
        chapterAdapter.setDataList(chapters);
        // currentCourse is assigned before showExpireTime, which reads it and does nothing while
        // it is null.
        currentCourse = course;
        showExpireTime();
        activity.showCover(currentCourse.getCover());

        titleBar.getCenterTitleView().setText(currentCourse.getTitle());
        chapterTitleView.setText(currentCourse.getTitle());
        introView.setText(currentCourse.getSubtitle());

        if (chapters != null && !chapters.isEmpty()) {
            // The first chapter becomes current without going through playChapter, so no login or
            // purchase check is made here; the activity is asked to load its video with false and
            // its comments.
            Chapter selected = chapters.get(0);
            chapterAdapter.setPlayingUrl(selected.getVideoUrl());
            chapterAdapter.notifyDataSetChanged();
            currentChapterId = selected.getId();
            currentChapter = selected;
            commentCountView.setText("" + selected.getCommentCount());

            activity.loadChapterVideo(selected, false);

            activity.loadComments(selected.getId());

            LandLayoutVideo view = findViewById(R.id.video_player);
            // The start button and hidden trial layout apply to purchased courses or a free first
            // chapter; other cases leave those views as the layout set them.
            if (course.isPurchased()) {
                trialLayout.setVisibility(View.GONE);
                view.getStartButton().setVisibility(View.VISIBLE);
            } else {
                if (selected.isFree()) {
                    trialLayout.setVisibility(View.GONE);
                    view.getStartButton().setVisibility(View.VISIBLE);
                }
            }

        }

        updateCountView.setText("已更新" + course.getChapterCount() + "期");

        showPlayCount(course.getPlayCount());
        showFavour(course);

        // Paid, unpurchased courses show the buy bar with the formatted price; the trial bar hides
        // when the course does not allow try-and-see.
        if (!currentCourse.isPurchased() && currentCourse.getPrice() > 0) {
            buyBar.setVisibility(View.VISIBLE);
            priceView.setText("购买：￥" + MoneyFormatter.formatPrice(currentCourse.getPrice()));
            purchaseLayout.setVisibility(View.GONE);
            View trialBar = findViewById(R.id.layTrial);
            if (!course.isTryAndSee()) {
                trialBar.setVisibility(View.GONE);
            }

            // Per-chapter price is the course price divided by the chapter count, rounded up: 1000
            // over 3 chapters gives ceil(333.33) = 334.
            if (chapters != null && !chapters.isEmpty()) {
                findViewById(R.id.ll_buy_chapter).setVisibility(View.VISIBLE);
                findViewById(R.id.view_line).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_chapter_price)).setText("￥" + MoneyFormatter.formatPrice((int) Math.ceil((double) course.getPrice() / chapters.size())));
            }
        } else {
            buyBar.setVisibility(View.GONE);
            purchaseLayout.setVisibility(View.VISIBLE);
        }

    }

    @SuppressLint("SetTextI18n")
    private void showExpireTime() {
        if (currentCourse != null) {
            if (currentCourse.getExpireTime() > 0) {
                expireView.setVisibility(View.VISIBLE);
                expireView.setText("有效期至：" + DateUtils.formatDate(currentCourse.getExpireTime()));
            } else {
                expireView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Formats a count with 万 or 亿 units and up to two truncated decimals. Counts below 1 show
     * "1次播放量". For example, 123456 gives 12 and digits 3 and 4, so "12.34万次播放量"; 125000 gives
     * "12.5万"; 120000 gives "12万".
     */
    private void showPlayCount(long playCount) {
        if (playCount < 1) {
            playCountView.setText("1次播放量");
            return;
        }
        // Strictly greater than 100000000, so exactly 100000000 falls into the 万 branch as
        // "10000万"; 250000000 gives 2, 5 and 0, so "2.5亿次播放量".
        if (playCount > 100000000) {
            //亿
            long ten = playCount / 10000 / 10000;
            long hundred_million = playCount % 100000000 / 10000000;
            long million = playCount % 10000000 / 1000000;
            String format = "" + ten;
            if (million > 0) {
                format += "." + hundred_million + million;
            } else if (hundred_million > 0) {
                format += "." + hundred_million;
            }
            playCountView.setText(format + "亿次播放量");
        } else if (playCount > 10000) {
            //万
            long ten = playCount / 10000;
            long hundred = playCount % 10000 / 1000;
            long thousand = playCount % 1000 / 100;
            String format = "" + ten;
            if (thousand > 0) {
                format += "." + hundred + thousand;
            } else if (hundred > 0) {
                format += "." + hundred;
            }
            playCountView.setText(format + "万次播放量");
        } else {
            playCountView.setText(playCount + "次播放量");
        }
    }

    /**
     * Appends a chapter page and ends the spinner; an empty or null page marks no more data and
     * leaves chapterPage unchanged.
     */
    public void appendChapters(List<Chapter> result) {
        chapterAdapter.addDataList(result);
        chapterRefresh.finishLoadMore(0);
        if (result == null || result.isEmpty()) {
            chapterRefresh.setNoMoreData(true);
        } else {
            chapterPage++;
            chapterRefresh.setNoMoreData(false);
        }
    }

    /**
     * Ends the chapter load-more spinner without changing data, for a failed request.
     */
    public void finishChapterRefresh() {
        chapterRefresh.finishLoadMore(0);
    }

    /**
     * Ignored until a course is shown. An empty or null result marks no more data; page 1 replaces
     * the list, later pages append. The empty view shows when the list ends up empty, and the page
     * advances only on a non-empty result.
     */
    public void showComments(List<ChapterComment> result) {
        if (currentCourse == null) {
            return;
        }
        boolean noMoreData = result == null || result.isEmpty();
        commentRefresh.setNoMoreData(noMoreData);
        if (commentPage == 1) {
            commentAdapter.setDataList(result);
        } else {
            commentAdapter.addDataList(result);
        }
        // Comments are re-rendered according to purchase state on every page.
        commentAdapter.setPurchased(currentCourse.isPurchased());
        commentRefresh.finishLoadMore(0);
        if (commentAdapter.getDataList().isEmpty()) {
            emptyView.showEmpty();
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        if (result != null && !result.isEmpty()) {
            commentPage++;
        }
    }

    /**
     * Confirmation dialog without a close icon; cancel just dismisses, confirm asks the activity
     * to buy the course.
     */
    public void showBuyDialog() {
        CommDialog dialog = new CommDialog(activity);
        dialog.setContentTitle("提示")
                .setMessage("您还未购买该课程,购买后即可学习该课程")
                .hideClose()
                .setCancleButton("取消", (view) -> dialog.dismiss())
                .setPositiveButton("购买课程", (view) -> onBuyConfirm(dialog, view))
                .show();
    }

    private void onBuyConfirm(CommDialog dialog, View view) {
        activity.buyCourse();
        dialog.dismiss();
    }

    /**
     * Updates the screen after a purchase: hides the per-chapter buy row and buy bar, and unlocks
     * chapters and comments in both adapters. It then posts a "buy_course_suc" event carrying the
     * course to other subscribers.
     */
    public void onPurchaseSuccess() {
        if (currentCourse == null) {
            return;
        }
        ((View) findViewById(R.id.ll_buy_chapter)).setVisibility(View.GONE);
        ((View) findViewById(R.id.view_line)).setVisibility(View.GONE);
        currentCourse.setPurchased(true);
        chapterAdapter.setPurchased(true);
        chapterAdapter.notifyDataSetChanged();
        buyBar.setVisibility(View.GONE);
        purchaseLayout.setVisibility(View.VISIBLE);
        commentAdapter.setPurchased(currentCourse.isPurchased());
        commentAdapter.notifyDataSetChanged();
        EventBus.getInstance().post(new Event("buy_course_suc", currentCourse));
    }

    /**
     * Looks up the play record whose key matches; greenDAO's unique() returns null when none
     * exists and throws if more than one matches.
     */
    public VideoPlayRecord findPlayRecord(String key) {
        return playRecordDao.queryBuilder().where(VideoPlayRecordDao.Properties.Key.eq(key)).unique();
    }

    /**
     * Bulk-deletes matching records; entities already loaded in the DAO session are not detached
     * by this call.
     */
    public void deletePlayRecord(String key) {
        playRecordDao.queryBuilder().where(VideoPlayRecordDao.Properties.Key.eq(key)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Text-only tab entry for the tab layout; both icon getters return 0, meaning no icon
     * resource.
     */
    private static class TabEntry implements CustomTabEntity {
        String title;

        public TabEntry(String title) {
            this.title = title;
        }

        @Override
        public String getTabTitle() {
            return this.title;
        }

        @Override
        public int getTabSelectedIcon() {
            return 0;
        }

        @Override
        public int getTabUnselectedIcon() {
            return 0;
        }
    }
}
