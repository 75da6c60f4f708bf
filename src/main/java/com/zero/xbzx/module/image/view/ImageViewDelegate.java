package com.zero.xbzx.module.image.view;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.common.mvp.view.ViewDelegate;
import com.zero.xbzx.module.base.view.ImageUrlPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat's picture viewer (layout activity_teacher_image): the pictures to swipe through; save,
 * forward as the explaining picture or video, record a voice note on it, draw on it.
 */
public class ImageViewDelegate extends ViewDelegate {
    private final List<String> urls = new ArrayList<>();
    private ViewPager pager;
    private TextView recordText;
    /** Whether a voice note is being recorded. */
    public boolean isRecording;
    public PagerAdapter imageAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teacher_image;
    }

    public void initData(boolean showRecord, List<String> imageUrls, int position, AoGroup group) {
        urls.clear();
        if (imageUrls != null) {
            urls.addAll(imageUrls);
        }
        recordText = findView(R.id.tv_record_time);
        findView(R.id.iv_record_layout).setVisibility(showRecord ? View.VISIBLE : View.GONE);
        findView(R.id.iv_rotate).setVisibility(group != null ? View.VISIBLE : View.GONE);
        pager = findView(R.id.image_view_pager);
        imageAdapter = new ImageUrlPagerAdapter(urls);
        pager.setAdapter(imageAdapter);
        pager.setCurrentItem(Math.max(0, Math.min(position, urls.size() - 1)));
    }

    /** The picture shown now, or null. */
    public String getCurrentImage() {
        return urls.isEmpty() || pager == null ? null : urls.get(pager.getCurrentItem());
    }

    /** A homework correction's pictures: no drawing, no voice note. */
    public void hideEditAndRecord() {
        findView(R.id.editPicTv).setVisibility(View.GONE);
        findView(R.id.iv_record_layout).setVisibility(View.GONE);
    }

    public void updateRecordTime(String time) {
        isRecording = true;
        recordText.setText(time);
    }

    public void onRecordStopped() {
        isRecording = false;
    }

    public void resetRecordView() {
        isRecording = false;
        recordText.setText(R.string.image_record);
    }

    public void onBack() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /** The screen went to the background. */
    public void onHostStop() {
    }
}
