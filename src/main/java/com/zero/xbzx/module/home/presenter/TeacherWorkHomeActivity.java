/*
 * Teacher-side homework square: shows recommended homework as a swipeable card stack, loaded page
 * by page, plus a card for the teacher's one homework in progress. Recommend loading goes through
 * loadRecommend and handleRecommendResult/handleRecommendError, with loadDisposable as the single
 * in-flight guard and pageIndex as the shared page cursor. Grabbing a homework and querying the
 * ongoing one share respondWork, which routes the reply on its type argument. A first-time guide
 * runs the stack guide and then the help-icon guide, each after a 300 ms delay. A status-change
 * popup is raised by a bus event or on window focus, and closing it clears the cache flag.
 */
package com.zero.xbzx.module.home.presenter;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fashare.stack_layout.StackLayout;
import com.fashare.stack_layout.transformer.AlphaTransformer;
import com.fashare.stack_layout.transformer.AngleTransformer;
import com.fashare.stack_layout.transformer.StackPageTransformer;
import com.zero.xbzx.App;
import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.activityapi.TeacherActivityApi;
import com.zero.xbzx.api.chat.model.RemarksGroup;
import com.zero.xbzx.common.ImageLoader;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventListener;
import com.zero.xbzx.common.exception.ApiException;
import com.zero.xbzx.common.guideview.Guide;
import com.zero.xbzx.common.guideview.GuideBuilder;
import com.zero.xbzx.common.guideview.GuideStyle;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.mvp.view.ViewDelegate;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.common.utils.CustomPopup;
import com.zero.xbzx.common.utils.DensityUtils;
import com.zero.xbzx.common.utils.LoadingDialogUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.common.presenter.ImagePreviewActivity;
import com.zero.xbzx.module.home.adapter.RemarksAdapter;
import com.zero.xbzx.module.questionspace.presenter.TeacherWorkHistoryListActivity;
import com.zero.xbzx.module.studygroup.presenter.TeacherHomeWorkDetailActivity;
import com.zero.xbzx.module.account.TeacherInfoCache;
import com.zero.xbzx.module.settings.UserAuthPrefs;
import com.zero.xbzx.ui.RoundImageView;
import com.zero.xbzx.ui.SimulateSlide;
import com.zero.xbzx.ui.dialog.CommDialog;

import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.HttpException;

public class TeacherWorkHomeActivity extends BaseActivity<ViewDelegate, BaseDataBinder> {

    private StackLayout stackLayout;
    private RelativeLayout emptyLayout;
    private TextView emptyText;
    private RelativeLayout teacherCardLayout;
    private TextView descriptionText;
    private RoundImageView avatarImage;
    private TextView nicknameText;
    private ImageView helpIcon;
    private RemarksAdapter adapter;
    /**
     * Next page to request; starts at 1, is reset to 1 by a refresh, and only moves on after a
     * non-empty page arrives.
     */
    private int pageIndex = 1;
    /**
     * Non-null while a recommend request is pending; loadRecommend reads it as the busy flag, so
     * both result handlers must set it back to null.
     */
    private Disposable loadDisposable;
    /**
     * Pending grab or ongoing-homework request; a new respondWork call disposes it first, so only
     * the latest of the two kinds stays live.
     */
    private Disposable respondDisposable;
    /**
     * Holds the most recently built status popup so dismissPopup can close it; each
     * showStatusPopup call replaces it.
     */
    private CustomPopup popupHelper;
    // 作业状态变更时弹出提示
    private EventListener workChangeListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            showStatusPopup();
        }

        @Override
        public String getEventName() {
            return "teacher_home_work_change";
        }
    };

    private void scheduleSwipeHint() {
        // Runs the swipe hint after 300 ms through the app-wide handler, which gives the stack
        // time to get its layout first.
        App.getInstance().getHandler().postDelayed(TeacherWorkHomeActivity.this::playSwipeHint, 300);
    }

    private void bindRotateButton() {
        ImageView rotateButton = this.findViewById(R.id.rotate_image_btn);
        // With a single value the animator turns the button to 720 degrees, two full turns, over
        // 800 ms.
        ObjectAnimator rotateAnimation = ObjectAnimator.ofFloat(rotateButton, "rotation", 720);
        rotateAnimation.setDuration(800);
        rotateButton.setOnClickListener(v -> resetAdapter(rotateAnimation, v));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loading dialog opens before any request; only handleRecommendResult and
        // handleRecommendError dismiss it.
        LoadingDialogUtils.show(this, R.string.square_loading);
        setContentView(R.layout.activity_teacher_work_home_view);
        stackLayout = this.findViewById(R.id.stack_layout);
        emptyLayout = this.findViewById(R.id.empty_layout);
        emptyText = this.findViewById(R.id.empty_text);
        teacherCardLayout = this.findViewById(R.id.teacher_card_layout);
        descriptionText = this.findViewById(R.id.text_description);
        avatarImage = this.findViewById(R.id.image_avatar);
        nicknameText = this.findViewById(R.id.text_nickname);
        helpIcon = this.findViewById(R.id.help_icon);
        helpIcon.setImageResource(R.mipmap.icon_teacher_work_history_list);
        helpIcon.setVisibility(View.VISIBLE);
        // The help icon is repurposed as the entry to the history list, with the history icon set
        // above.
        helpIcon.setOnClickListener(this::openWorkHistory);
        // 注册作业变更通知
        EventBus.getInstance().register(workChangeListener);

        TextView title = this.findViewById(R.id.tv_title);
        title.setText("作业广场");
        this.findViewById(R.id.back_rl).setOnClickListener(this::onBackClicked);
        // 设置卡片堆叠的切换效果
        stackLayout.addPageTransformer(new StackPageTransformer(),
            new AlphaTransformer(),
            new AngleTransformer());
        stackLayout.setOnSwipeListener(new StackLayout.OnSwipeListener() {
            @Override
            public void onSwiped(View itemView, int index, boolean left, int remain) {
                // When the last card is swiped away (remain 0), the next page is requested without
                // a refresh; if a load is still pending, the call does nothing.
                if (remain < 1) {
                    loadRecommend(false);
                }
            }
        });
        // The click listener is attached to this adapter instance, so resetAdapter must attach it
        // again to any new adapter.
        adapter = new RemarksAdapter(new ArrayList());
        stackLayout.setAdapter(adapter);
        adapter.setOnRemarksClickListener(this::onWorkItemClick);
        // Both the delayed hint and the rotate button are set up only after the adapter is
        // attached, so the hint has a stack to scroll.
        scheduleSwipeHint();
        bindRotateButton();
    }

    private void playSwipeHint() {
        SimulateSlide.analogUserScroll(stackLayout, 0, 20, 100, 200, 100);
    }

    @Override
    protected void onDestroy() {
        // Disposing both requests stops their handlers from touching views after the screen is
        // gone; the listener registered in onCreate is removed here as well.
        super.onDestroy();
        if (loadDisposable != null) {
            loadDisposable.dispose();
            loadDisposable = null;
        }
        if (respondDisposable != null) {
            respondDisposable.dispose();
            respondDisposable = null;
        }
        EventBus.getInstance().unregister(workChangeListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 刷新推荐作业
        loadRecommend(true);
        // 查询进行中的作业
        respondWork(null, 1);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Covers a change flagged in TeacherInfoCache before this window had focus; because
        // dismissing the popup clears the flag, each flagged change shows the popup once.
        if (hasFocus && TeacherInfoCache.isTeacherHomeWorkChange()) {
            showStatusPopup();
        }
    }

    /**
     * 分页加载推荐作业
     *
     * @param isRefresh 为 true 时从第一页重新加载
     */
    public void loadRecommend(boolean isRefresh) {
        // Example: after pages 1 and 2 have loaded, pageIndex is 3; a refresh sets it to 1 and
        // drops any pending page-3 request before page 1 is asked for.
        if (isRefresh) {
            pageIndex = 1;
            if (loadDisposable != null) {
                loadDisposable.dispose();
                loadDisposable = null;
            }
        }
        // Only one recommend request runs at a time. A call while one is pending does nothing,
        // except a refresh, which cancels the pending request and loads page 1.
        if (loadDisposable == null) {
            loadDisposable = RetrofitHelper.create(TeacherActivityApi.class)
                .squareRecommend(pageIndex)
                .subscribeOn(Schedulers.io())
                .flatMap(ResultUtils::processorResult)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleRecommendResult, this::handleRecommendError);
        }
    }

    private void handleRecommendResult(ResultResponse<ArrayList<RemarksGroup>> resp) throws
        Exception {
        // Cleared first so that a swipe made while this result is handled can start the next load.
        loadDisposable = null;
        ArrayList<RemarksGroup> data = resp.getResult();
        // A null list and an empty list are treated the same.
        boolean empty = data == null || data.isEmpty();
        // Page 1 replaces the deck, while later pages are appended; pageIndex only grows on a
        // non-empty page, so an empty reply leaves the same page to be asked for again.
        if (pageIndex == 1) {
            // The empty text is not set on this path, so it keeps whatever it last showed.
            if (empty) {
                emptyLayout.setVisibility(View.VISIBLE);
                stackLayout.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                stackLayout.setVisibility(View.VISIBLE);
                adapter.setRemarks(data);
                pageIndex++;
                // The stack guide only runs while the pref is false; the pref is set only when the
                // help guide that follows it is dismissed.
                if (!UserAuthPrefs.isKeyTeacherWorkCard()) {
                    scheduleStackGuide();
                }
            }
        } else if (empty) {
            // Example: pages 1 and 2 had cards and page 3 comes back empty; the stack is hidden
            // and the end-of-list text is shown, while pageIndex stays 3.
            emptyLayout.setVisibility(View.VISIBLE);
            stackLayout.setVisibility(View.GONE);
            emptyText.setText("没有更多作业啦~");
        } else {
            adapter.addRemarks(data);
            pageIndex++;
        }
        LoadingDialogUtils.dismiss();
    }

    private void handleRecommendError(Throwable throwable) throws Exception {
        LoadingDialogUtils.dismiss();
        ToastUtils.show("发生错误：" + throwable.getMessage());
        // Cleared so the next swipe or refresh can send a new request; pageIndex is not changed,
        // so the failed page is the one asked for again.
        loadDisposable = null;
    }

    /**
     * type 为 0 时抢答作业，否则查询进行中的作业
     *
     * @param id   作业 id
     * @param type 请求类型
     */
    public void respondWork(String id, int type) {
        if (respondDisposable != null) {
            respondDisposable.dispose();
            respondDisposable = null;
        }
        TeacherActivityApi api = RetrofitHelper.create(TeacherActivityApi.class);
        // Type 0 sends a grab request for the given id; any other type asks for the ongoing
        // homework and does not use id, which is why onResume passes null.
        respondDisposable = (type == 0 ? api.respondWorkApi(id) : api.ongoingOneApi())
            .subscribeOn(Schedulers.io())
            .flatMap(ResultUtils::processorResult)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(res -> handleRespondResult(type, res), this::handleRespondError);
    }

    private void handleRespondResult(int type, ResultResponse<RemarksGroup> resp) throws
        Exception {
        if (type == 0) {
            // A grab counts as successful only with a non-null result and code 200; anything else
            // shows the server message in a dialog.
            if (resp.getResult() != null && resp.getCode().code() == 200) {
                final RemarksGroup data = resp.getResult();
                Intent intent = new Intent(this, TeacherHomeWorkDetailActivity.class);
                // The detail screen is opened with the id returned by the server, not the id that
                // was sent.
                intent.putExtra("groupId", data.getId());
                startActivity(intent);
                ToastUtils.show("抢答成功!");
            } else {
                CommDialog dialog = new CommDialog(TeacherWorkHomeActivity.this);
                dialog.setContentTitle("提示").hideClose().setMessage(resp.getMessage())
                    .setPositiveButton("好的", v -> {
                        dialog.dismiss();
                    }).setPositiveButtonWidth(110, 35).show();
            }
        } else {
            // A null result means no homework is in progress, so the card is hidden; otherwise it
            // is filled with the homework's data and its listener is set again.
            if (resp.getResult() != null) {
                teacherCardLayout.setVisibility(View.VISIBLE);
                final RemarksGroup data = resp.getResult();
                ImageLoader.loadImage(data.getAvatar(), avatarImage);
                nicknameText.setText(data.getNickname());
                if (!TextUtils.isEmpty(data.getDescription())) {
                    descriptionText.setText(data.getDescription());
                } else {
                    // A fixed prompt is used when the description is null or empty.
                    descriptionText.setText("请学霸批改一下我的作业");
                }
                teacherCardLayout.setOnClickListener(v -> {
                    openWorkDetail(data, v);
                });
            } else {
                teacherCardLayout.setVisibility(View.GONE);
            }
        }
        // Cleared on both branches so the request no longer counts as pending.
        respondDisposable = null;
    }

    private void handleRespondError(Throwable throwable) throws Exception {
        String msg = "";
        // ApiException is reported with the same no-network text as a refused connection.
        if (throwable instanceof ApiException || throwable instanceof ConnectException) {
            msg = "糟糕，没有网络了";
        } else if (throwable instanceof HttpException) {
            // Only the listed 5xx codes produce a retry message; any other HTTP code leaves msg
            // empty, and no toast is shown.
            switch (((HttpException) throwable).code()) {
                case HttpURLConnection.HTTP_INTERNAL_ERROR:
                case HttpURLConnection.HTTP_NOT_IMPLEMENTED:
                case HttpURLConnection.HTTP_BAD_GATEWAY:
                case HttpURLConnection.HTTP_UNAVAILABLE:
                case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
                case HttpURLConnection.HTTP_VERSION:
                    msg = "加载失败，请稍后重试";
                    break;
                default:
            }
        } else if (throwable instanceof SocketTimeoutException) {
            msg = "访问网络超时";
        }
        // Errors that match none of the cases above, such as an HttpException with code 404, are
        // dropped without a message.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showError(msg);
        }
        respondDisposable = null;
    }

    private void resetAdapter(ObjectAnimator rotateAnimation, View v) {
        // A new adapter with an empty list clears the deck at once, before the refreshed page 1
        // arrives.
        stackLayout.setAdapter(adapter = new RemarksAdapter(new ArrayList()));
        adapter.setOnRemarksClickListener(this::onWorkItemClick);
        rotateAnimation.start();
        loadRecommend(true);
    }

    private void openWorkDetail(RemarksGroup data, View v) {
        Intent intent = new Intent(this, TeacherHomeWorkDetailActivity.class);
        intent.putExtra("groupId", data.getId());
        startActivity(intent);
    }

    private void showStatusPopup() {

        // Built with the application context, not this activity, and anchored below the help icon.
        CustomPopup.Builder builder = new CustomPopup.Builder(App.getInstance().getContext());
        builder.setLayoutRes(R.layout.popwindow_remind_user_head);
        builder.setStyle(R.style.ChatRulesDialog);
        builder.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupHelper = builder.build();
        TextView textView = (TextView) popupHelper.findViewById(R.id.menu_item);
        ((LinearLayout) popupHelper.findViewById(R.id.more_menu)).setBackgroundResource(R.color.transparent);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup
            .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The right margin is given in raw pixels, not converted from dp.
        params.setMargins(0, 0, 15, 0);
        textView.setLayoutParams(params);
        textView.setBackgroundResource(R.drawable.square_tip_bg);
        textView.setText("你批改的作业有状态变更哦");
        textView.setOnClickListener(v -> dismissPopup(v));
        popupHelper.popupWindow.setOutsideTouchable(true);
        popupHelper.showAsDropDown(helpIcon, 0, 0, Gravity.TOP | Gravity.START);
        // Closing the popup in any way, by a tap on the text or a touch outside, clears the cache
        // flag, so onWindowFocusChanged won't show it again.
        popupHelper.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                TeacherInfoCache.setTeacherHomeWorkChange(false);
            }
        });
    }

    private void dismissPopup(View v) {
        popupHelper.dismiss();
    }

    private void scheduleStackGuide() {
        // The 300 ms delay runs after the first page is bound, so the highlighted stack has its
        // final position.
        App.getInstance().getHandler().postDelayed(TeacherWorkHomeActivity.this::showStackGuide, 300);
    }

    private void scheduleHelpGuide() {
        App.getInstance().getHandler().postDelayed(TeacherWorkHomeActivity.this::showHelpGuide, 300);
    }

    private void showStackGuide() {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetViewId(R.id.stack_layout);
        builder.setAlpha(160);
        builder.setTargetView(stackLayout);
        builder.setHighlightPadding(DensityUtils.dp2px(20));
        builder.setHighlightPaddingLeft(DensityUtils.dp2px(-5));
        builder.setHighlightPaddingTop(DensityUtils.dp2px(-5));
        // The negative paddings pull the highlight inside the stack's bounds on the left, top and
        // bottom, while the others use the 20 dp padding.
        builder.setHighlightPaddingBottom(DensityUtils.dp2px(-12));
        builder.setEnterAnimationId(android.R.anim.fade_in);
        builder.setExitAnimationId(android.R.anim.fade_out);
        builder.setOverlayTarget(false);
        builder.setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.GuideListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
                // Dismissing the stack guide chains into the help-icon guide 300 ms later.
                scheduleHelpGuide();
            }
        });
        builder.addComponent(new GuideStyle(true));
        Guide guide = builder.createGuide();
        guide.setCheckLocationInWindow(true);
        // Shown on whatever activity is on top of ActivityStack when the delayed call runs.
        guide.show(ActivityStack.getInstance().getTopActivity());
    }

    private void showHelpGuide() {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetViewId(R.id.help_icon);
        builder.setAlpha(160);
        builder.setTargetView(helpIcon);
        builder.setHighlightPadding(DensityUtils.dp2px(10));
        builder.setEnterAnimationId(android.R.anim.fade_in);
        builder.setExitAnimationId(android.R.anim.fade_out);
        builder.setOverlayTarget(false);
        builder.setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.GuideListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
                // Only this last step marks the guide as seen; leaving before it is dismissed lets
                // the whole chain run again on a later first-page load.
                UserAuthPrefs.setKeyTeacherWorkCard(true);
            }
        });
        builder.addComponent(new GuideStyle(false));
        Guide guide = builder.createGuide();
        guide.setCheckLocationInWindow(true);
        guide.show(ActivityStack.getInstance().getTopActivity());
    }

    private void openWorkHistory(View v) {
        startActivity(new Intent(this, TeacherWorkHistoryListActivity.class));
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void onWorkItemClick(RemarksGroup remarksGroup, int position) {
        // position 为 99 时抢答该作业，否则预览图片
        if (position == 99) {
            respondWork(remarksGroup.getId(), 0);
        } else {
            List<String> images = remarksGroup.getImageUrls();
            Intent intent = new Intent(this, ImagePreviewActivity.class);
            intent.putExtra("image_urls", new ArrayList<>(images));
            // The index is found by looking up the URL at that position, so a URL that appears
            // twice selects its first copy.
            intent.putExtra("select_index", images.indexOf(remarksGroup
                .getImageUrls().get(position)));
            startActivity(intent);
            overridePendingTransition(2130772018, 2130772017);
        }
    }
}
