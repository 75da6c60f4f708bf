/*
 * Binds a list of RemarksGroup entries to cards in a StackLayout. onCreateViewHolder inflates a
 * card, and RemarksViewHolder looks up its views once. onBindViewHolder then fills in the time,
 * nickname, description, grade and subject, price, avatar and up to three images for the entry at
 * each position. The adapter keeps the list it was given by reference: addRemarks appends to it,
 * and setRemarks replaces it and notifies. Taps on the three images and the action button all go
 * to one optional OnRemarksClickListener, which receives the entry and an index telling which
 * control was tapped.
 */
package com.zero.xbzx.module.home.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fashare.stack_layout.StackLayout;
import com.zero.xbzx.App;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.RemarksGroup;
import com.zero.xbzx.api.user.model.enums.Grade;
import com.zero.xbzx.api.workcard.model.enums.Subjects;
import com.zero.xbzx.common.glide.GlideApp;
import com.zero.xbzx.common.glide.GlideRequestBuilder;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.config.AppConfig;
import com.zero.xbzx.format.MoneyFormatter;
import com.zero.xbzx.ui.RoundImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RemarksAdapter extends StackLayout.Adapter<RemarksAdapter.RemarksViewHolder> {

    /**
     * This is the caller's list itself, as stored by the constructor or setRemarks, so outside
     * changes to it show up on the next bind.
     */
    private List<RemarksGroup> remarks;
    /**
     * Null until setOnRemarksClickListener is called; each click handler checks for null and does
     * nothing in that case.
     */
    private OnRemarksClickListener listener;

    public RemarksAdapter(ArrayList<RemarksGroup> remarks) {
        this.remarks = remarks;
    }

    @Override
    public int getItemCount() {
        return remarks.size();
    }

    /**
     * Appends in place without calling notifyDataSetChanged, so new cards appear only after the
     * caller or a later setRemarks notifies. Null or empty input is ignored.
     */
    public void addRemarks(List<RemarksGroup> remarksGroups) {
        if (remarksGroups != null && remarksGroups.size() > 0) {
            remarks.addAll(remarksGroups);
        }
    }

    @Override
    public void onBindViewHolder(RemarksViewHolder holder, int position) {
        // Declared final so the click lambdas at the end capture this entry; it shadows the
        // remarks field for the rest of the method.
        final RemarksGroup remarks = this.remarks.get(position);
        Context context = App.getInstance().getContext();
        // The first three characters of subjectvalue are dropped before the lookup, so a value
        // shorter than three characters throws StringIndexOutOfBoundsException.
        String subject = Subjects.getSubject(remarks.getSubjectvalue().substring(3)).name();
        holder.timeText.setText(DateUtils.formatTime(remarks.getCreateTime()));
        holder.nicknameText.setText(remarks.getNickname());
        // Stays empty when education is empty, so subjectText then starts with the separator.
        String grade = "";
        if (!TextUtils.isEmpty(remarks.getEducation())) {
            grade = Grade.getGrade(remarks.getEducation()).getName();
        }
        if (!TextUtils.isEmpty(remarks.getDescription())) {
            holder.descriptionText.setText(remarks.getDescription());
        } else {
            holder.descriptionText.setText("请学霸批改一下我的作业");
        }
        holder.subjectText.setText(grade + " — " + subject);
        DecimalFormat df = new DecimalFormat("0.00");
        // The 1.0 factor makes the division floating-point: a stored 1250 becomes 12.5, which the
        // 0.00 pattern prints as 12.50 before MoneyFormatter formats it for the price string.
        String money = df.format(remarks.getMoney() * 1.0 / 100);
        holder.priceText.setText(App.getInstance().getContext().getString(
                R.string.price_market_format_show, MoneyFormatter.formatMoney(money)));
        // Avatar and images load through Glide with the app-wide context from App, and the
        // placeholder shows until the image arrives.
        GlideRequestBuilder<Drawable> avatarRequest = GlideApp.with(context).load(remarks.getAvatar());
        avatarRequest.placeholder(R.mipmap.user_main_top_logo);
        avatarRequest.into(holder.avatarView);

        // Counts above three show the first three images. With no images, all image views are
        // hidden.
        int imageSize = remarks.getImageUrls().size();
        if (imageSize == 1) {
            holder.imageView1.setVisibility(View.VISIBLE);
            holder.imageView2.setVisibility(View.GONE);
            holder.imageView3.setVisibility(View.GONE);
            holder.bottomDivider.setVisibility(View.GONE);
            holder.topDivider.setVisibility(View.GONE);
            holder.imageContainer.setVisibility(View.GONE);

            loadImage(context, remarks, holder.imageView1, 0);

        } else if (imageSize == 2) {
            holder.imageView1.setVisibility(View.VISIBLE);
            holder.imageView2.setVisibility(View.VISIBLE);
            holder.imageView3.setVisibility(View.GONE);
            holder.bottomDivider.setVisibility(View.GONE);
            holder.imageContainer.setVisibility(View.VISIBLE);
            holder.topDivider.setVisibility(View.VISIBLE);

            loadImage(context, remarks, holder.imageView1, 0);
            loadImage(context, remarks, holder.imageView2, 1);
        } else if (imageSize >= 3) {
            holder.imageView1.setVisibility(View.VISIBLE);
            holder.imageView2.setVisibility(View.VISIBLE);
            holder.imageView3.setVisibility(View.VISIBLE);
            holder.bottomDivider.setVisibility(View.VISIBLE);
            holder.imageContainer.setVisibility(View.VISIBLE);
            holder.topDivider.setVisibility(View.VISIBLE);

            loadImage(context, remarks, holder.imageView1, 0);
            loadImage(context, remarks, holder.imageView2, 1);
            loadImage(context, remarks, holder.imageView3, 2);
        } else {
            holder.imageView1.setVisibility(View.GONE);
            holder.imageView2.setVisibility(View.GONE);
            holder.imageView3.setVisibility(View.GONE);
            holder.bottomDivider.setVisibility(View.GONE);
            holder.imageContainer.setVisibility(View.GONE);
            holder.topDivider.setVisibility(View.GONE);
        }

        // Listeners are set on every bind, so a recycled holder always reports the entry now bound
        // to it, even for image views that are hidden.
        holder.imageView1.setOnClickListener(view -> onFirstImageClick(remarks, view));
        holder.imageView2.setOnClickListener(view -> onSecondImageClick(remarks, view));
        holder.imageView3.setOnClickListener(view -> onThirdImageClick(remarks, view));
        holder.actionButton.setOnClickListener(view -> onOpenAllClick(remarks, view));
    }

    @Override
    public RemarksViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // attachToRoot is false because the StackLayout adds the inflated card itself.
        return new RemarksViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_work_home_layout, parent, false));
    }

    /**
     * index must be below getImageUrls().size(), or get throws. The calls in onBindViewHolder only pass indexes
     * below the count checked there.
     */
    private static void loadImage(Context context, RemarksGroup remarksGroup, RoundImageView imageView1, int index) {
        GlideRequestBuilder<Drawable> request = GlideApp.with(context).load(remarksGroup.getImageUrls().get(index));
        request.placeholder(AppConfig.getImagePlaceholder());
        request.into(imageView1);
    }

    private void onFirstImageClick(RemarksGroup remarks, View view) {
        if (listener != null)
            listener.onClick(remarks, 0);
    }

    private void onSecondImageClick(RemarksGroup remarks, View view) {
        if (listener != null)
            listener.onClick(remarks, 1);
    }

    private void onThirdImageClick(RemarksGroup remarks, View view) {
        if (listener != null)
            listener.onClick(remarks, 2);
    }

    private void onOpenAllClick(RemarksGroup remarks, View view) {
        if (listener != null)
            listener.onClick(remarks, 99);
    }

    public void setRemarks(List<RemarksGroup> remarks) {
        // Unless the same list is passed, the old list is cleared before being replaced. A caller
        // still holding it sees it emptied. With null, the cleared list stays in use.
        if (this.remarks != remarks)
            this.remarks.clear();
        if (remarks != null)
            this.remarks = remarks;
        // Always notifies, so both a replacement list and, after null, the cleared old list are
        // redrawn.
        notifyDataSetChanged();
    }

    public void setOnRemarksClickListener(OnRemarksClickListener listener) {
        this.listener = listener;
    }

    /**
     * Index is 0, 1 or 2 for the tapped image and 99 for the action button, so 99 never collides
     * with an image index.
     */
    public interface OnRemarksClickListener {
        void onClick(RemarksGroup remarks, int index);
    }

    static class RemarksViewHolder extends StackLayout.ViewHolder {

        TextView timeText;
        TextView nicknameText;
        TextView descriptionText;
        TextView subjectText;
        TextView priceText;
        RoundImageView imageView1;
        RoundImageView imageView2;
        RoundImageView imageView3;
        RoundImageView avatarView;
        LinearLayout imageContainer;
        View bottomDivider;
        View topDivider;
        TextView actionButton;

        /**
         * Every child view is found once here, so binding needs no findViewById calls.
         */
        RemarksViewHolder(View view) {
            super(view);
            imageContainer = view.findViewById(R.id.layout_images);
            topDivider = view.findViewById(R.id.divider_1);
            bottomDivider = view.findViewById(R.id.divider_2);
            actionButton = view.findViewById(R.id.btn_open_all);
            descriptionText = view.findViewById(R.id.tv_description);
            nicknameText = view.findViewById(R.id.tv_nickname);
            timeText = view.findViewById(R.id.tv_time);
            subjectText = view.findViewById(R.id.tv_subject);
            priceText = view.findViewById(R.id.tv_price);
            imageView1 = view.findViewById(R.id.image_1);
            imageView2 = view.findViewById(R.id.image_2);
            imageView3 = view.findViewById(R.id.image_3);
            avatarView = view.findViewById(R.id.iv_avatar);
        }
    }
}
