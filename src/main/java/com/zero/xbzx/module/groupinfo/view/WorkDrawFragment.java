/*
 * Fragment that downloads an image over HTTP on a background thread and hands the bitmap to a
 * DrawingView through a Handler. It offers buttons to toggle pen size, toggle pen color and clear
 * the drawing. init must be called first: it finds the submit and loading views, binds the drawing
 * controls and only then starts the download, and the Handler callback relies on those views.
 */
package com.zero.xbzx.module.groupinfo.view;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zero.xbzx.App;
import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.view.BaseFragment2;
import com.zero.xbzx.common.utils.DrawingView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class WorkDrawFragment extends BaseFragment2 implements View.OnClickListener {

    /**
     * Static, so the size and color toggles are shared by all instances and persist when the
     * fragment is recreated. Each index flips between 0 and 1.
     */
    private static int sizeIndex = 0;

    private static int colorIndex = 0;

    private ImageButton sizeBtn;

    private ImageButton colorBtn;

    private ImageButton eraserBtn;

    public DrawingView drawingView;

    private LinearLayout loadLayout;

    private TextView submitBtn;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_face;
    }

    public void init(String urlPath) {
        TextView typeTitle = (TextView) findView(R.id.tv_title);
        submitBtn = (TextView) findView(R.id.bt_scan_submit);
        loadLayout = (LinearLayout) findView(R.id.layout_load);
        typeTitle.setText("");
        submitBtn.setText("发送批阅");
        setSubmitEnabled(true);
        bindViews();
        loadImageAsync(urlPath);
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showLoading(false);
            // msg.obj holds the downloaded bitmap, or null when the download failed; the loading
            // layer is hidden in both cases.
            Bitmap listener = (Bitmap) msg.obj;
            drawingView.setBitmap(listener);
        }
    };

    public void loadImageAsync(final String imageUrl) {
        showLoading(true);
        // A plain thread does the blocking network read, and its result always reaches the view
        // through the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmaps = downloadBitmap(imageUrl);
                Message message = new Message();
                message.obj = bitmaps;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * 从指定的服务器读取图片
     *
     * @param urlString url
     */
    public Bitmap downloadBitmap(String urlString) {
        URL url = null;
        // A malformed address returns null at once, and an IOException while connecting or reading
        // also yields null.
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
        Bitmap bitmap = null;
        try {
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setDoInput(true);
            con.connect();
            InputStream in = con.getInputStream();
            // BitmapFactory returns null for data it cannot decode.
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    public void showLoading(boolean loading) {
        if (loading) {
            loadLayout.setVisibility(View.VISIBLE);
        } else {
            loadLayout.setVisibility(View.GONE);
        }
    }

    private void initDraw() {
        drawingView.reset();
        // Starting state: a reset canvas, pen size 10 and the color_FF5D40 color.
        drawingView.setPenSize(10);

        drawingView.setPenColor(App.getInstance().getContext().getResources()
                .getColor(R.color.color_FF5D40));
    }

    private void bindViews() {
        drawingView = (DrawingView) findView(R.id.dv_shot);

        sizeBtn = (ImageButton) findView(R.id.setting_button_size);
        colorBtn = (ImageButton) findView(R.id.setting_button_color);
        eraserBtn = (ImageButton) findView(R.id.setting_button_eraser);
        sizeBtn.setOnClickListener(this);
        colorBtn.setOnClickListener(this);
        eraserBtn.setOnClickListener(this);
        initDraw();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_button_size:
                sizeBtn.setImageResource(sizeIndex == 0 ? R.drawable.cursor_pen : R.drawable.cursor_eraser);
                // With sizeIndex 0 the pen becomes 40 and the index flips to 1; the next tap sets
                // 10 and flips it back.
                drawingView.setPenSize(sizeIndex == 0 ? 40: 10);
                sizeIndex = 1-sizeIndex;
                break;
            case R.id.setting_button_color:
                colorBtn.setImageResource(colorIndex == 0 ? R.drawable.icn_colorselect_red : R.drawable.icn_colorselect_green);
                // Same toggle for color: index 0 picks color_30B233, and index 1 returns to
                // color_FF5D40.
                drawingView.setPenColor(colorIndex == 0 ? App.getInstance()
                        .getContext().getResources()
                        .getColor(R.color.color_30B233): App.getInstance()
                        .getContext().getResources()
                        .getColor(R.color.color_FF5D40));
                colorIndex = 1-colorIndex;
                break;
            case R.id.setting_button_eraser:
                // Clears the whole drawing; pen size and color stay as they are.
                drawingView.clear();
                break;
        }
    }

    public void setSubmitEnabled(boolean b) {
        submitBtn.setEnabled(b);
    }

}
