/*
 * Bottom-anchored dialog that shows the user's nickname, avatar, solved problem count and income,
 * and shares that rendered layout as a picture through ShareHelper. Share results come back two
 * ways: a QQ IUiListener handed to ShareHelper, and an EventBus listener for the share_pic_result
 * key that is registered only between onStart and onStop. Either success path shows a toast and
 * dismisses the dialog. Views are wired in onCreate, so the text and avatar are filled when the
 * dialog is first shown.
 */
package com.zero.xbzx.module.share;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.zero.xbzx.App;
import com.zero.xbzx.R;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventListener;
import com.zero.xbzx.common.glide.GlideApp;
import com.zero.xbzx.common.glide.GlideRequestBuilder;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.format.ShareHelper;
import com.zero.xbzx.format.TextHighlightUtils;
import com.zero.xbzx.module.account.LoginSettings;

public class ShareResultDialog extends Dialog implements View.OnClickListener {

    /**
     * Built once in the constructor from the application context, the image file name and
     * qqListener.
     */
    private ShareHelper shareHelper;
    /**
     * Root of the dialog layout and the view handed to every share call, so what is shared is what
     * is on screen.
     */
    private View pictureView;
    private final String answerText;
    private final long problemCount;
    /**
     * EventBus listener, registered in onStart and removed in onStop, so it only acts while the
     * dialog is shown.
     */
    private ShareCallback shareCallback = new ShareCallback();
    private QqShareListener qqListener;

    public ShareResultDialog(@NonNull Context context, String answerText, long problemCount) {
        super(context, R.style.Theme_NoBackgroundDialog);
        this.answerText = answerText;
        this.problemCount = problemCount;
        View view = getLayoutInflater().inflate(R.layout.dialog_share_result, null);
        // The content is set here, before onCreate runs, so findViewById in initViews can find the
        // layout's views.
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        // The window is anchored to the bottom and widened to full width; getWindow can return
        // null, so it is checked.
        if(window != null){
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        qqListener = new QqShareListener();
        shareHelper = new ShareHelper(this.getContext().getApplicationContext(),"answer_result.jpg",qqListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getInstance().register(shareCallback);
    }

    @Override
    protected void onStop() {
        // Each registration in onStart is paired with this removal, so a dismissed dialog stops
        // receiving share events.
        EventBus.getInstance().unregister(shareCallback);
        super.onStop();
    }

    private void initViews() {
        findViewById(R.id.btnCancel).setOnClickListener(this);
        findViewById(R.id.btnToWeChatSession).setOnClickListener(this);
        findViewById(R.id.btnToWeChatTimeline).setOnClickListener(this);
        findViewById(R.id.btnQq).setOnClickListener(this);
        findViewById(R.id.btnQzone).setOnClickListener(this);
        TextView userName = findViewById(R.id.tvUserNickname);
        userName.setText("我是" + LoginSettings.getNickname());
        TextView problemCountTV = findViewById(R.id.tvProblemNumber);
        ImageView icon = findViewById(R.id.ivIcon);
        TextView incomeCount = findViewById(R.id.tvIncomeNumber);
        pictureView = findViewById(R.id.root);
        // The avatar is loaded at 80x80 with a 90 px corner radius, and the placeholder is shown
        // until it arrives.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(90))
                .override(80, 80);
        GlideRequestBuilder<Drawable> requestBuilder = GlideApp.with(App.getInstance().getContext()).load(LoginSettings.getAvatar()).apply(options);
        requestBuilder.placeholder(R.mipmap.question_default_photo);
        requestBuilder.into(icon);
        String content1 = "我一共解决了" + problemCount + "道难题";
        int color = Color.parseColor("#FFF180");
        String content2 = "累计收入" + answerText + "学豆";
        // TextHighlightUtils receives the full sentence, the colour and the substring; with
        // problemCount 12 the substring passed is "12".
        TextHighlightUtils.highlight(problemCountTV,content1,color,problemCount+"");
        TextHighlightUtils.highlight(incomeCount,content2,color,answerText);
    }

    public void shareToWechat() {
        shareHelper.shareViewToQqZone(pictureView);
    }

    public void shareToMoments() {
        shareHelper.shareViewToQq(pictureView);
    }

    public void shareToQq() {
        shareHelper.shareViewToWeChatTimeline(pictureView);
    }

    public void shareToQzone() {
        shareHelper.shareViewToWeChatSession(pictureView);
    }

    @Override
    public void onClick(View v) {
        // Cancel only closes the dialog, while each of the four share buttons calls its share
        // method and then dismisses at once.
        int id = v.getId();
        if (id == R.id.btnCancel) {
            dismiss();
        } else if (id == R.id.btnToWeChatSession) {
            shareToWechat();
            dismiss();
        }else if (id == R.id.btnQzone) {
            shareToQzone();
            dismiss();
        }else if (id == R.id.btnQq) {
            shareToQq();
            dismiss();
        }else if (id == R.id.btnToWeChatTimeline) {
            shareToMoments();
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }
    @Override
    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }

    private class ShareCallback implements EventListener {
        @Override
        public String getEventKey() {
            // Key under which this listener is registered on the EventBus.
            return "share_pic_result";
        }

        @Override
        public void onEvent(Event event) {
            // Any event under this key counts as success; no payload is read.
            ToastUtils.show("分享成功");
            ShareResultDialog.this.dismiss();
        }

    }

    private class QqShareListener implements IUiListener{

        @Override
        public void onComplete(Object o) {
            // On QQ completion it shows a short toast and dismisses; errors and cancel do nothing.
            ToastUtils.showShort("分享成功");
            ShareResultDialog.this.dismiss();
        }

        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {

        }
    }

}
