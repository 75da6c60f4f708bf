/*
 * Wraps a PopupWindow around a layout resource. The Builder collects the context, layout,
 * animation style and size, and build inflates the layout at once. After that, findViewById
 * reaches the inflated views, and showAsDropDown and dismiss drive the window. The window takes
 * focus and closes on a touch outside it.
 */
package com.zero.xbzx.common.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/** A popup window over a layout, made by its Builder and shown below an anchor view. */
public class CustomPopup {
    public final PopupWindow popupWindow;
    private final View contentView;

    private CustomPopup(Builder builder) {
        // With a null parent, the layout root's own size attributes are not applied; the window's
        // size comes from the Builder's width and height.
        contentView = LayoutInflater.from(builder.context).inflate(builder.layoutRes, null);
        popupWindow = new PopupWindow(contentView, builder.width, builder.height, true);
        // On older Android versions, PopupWindow only dismisses on outside touches when a
        // background is set, so a transparent one is given.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        // A style of 0 means none was chosen, and the window keeps its default animation.
        if (builder.style != 0) {
            popupWindow.setAnimationStyle(builder.style);
        }
    }

    public <T extends View> T findViewById(int id) {
        return contentView.findViewById(id);
    }

    public void showAsDropDown(View anchor, int xOff, int yOff, int gravity) {
        popupWindow.showAsDropDown(anchor, xOff, yOff, gravity);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public static class Builder {
        private final Context context;
        /**
         * Must be set before build, because the constructor inflates it and 0 names no layout.
         */
        private int layoutRes;
        private int style;
        /**
         * Both sizes default to wrapping the content.
         */
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setLayoutRes(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public CustomPopup build() {
            return new CustomPopup(this);
        }
    }
}
