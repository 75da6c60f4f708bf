/*
 * Stand-in for SmartRefreshHorizontal (com.scwang.smartrefresh.horizontal; only on JCenter): a
 * SmartRefreshLayout for a horizontal list. It loads more when its list is scrolled to the right
 * end, as the real one does on a pull to the left.
 */
package com.scwang.smartrefresh.horizontal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class SmartRefreshHorizontal extends SmartRefreshLayout {
    public SmartRefreshHorizontal(Context context) {
        this(context, null);
    }

    public SmartRefreshHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Refresh is switched off in this stub. SmartRefreshHorizontal also refreshes on a pull to
        // the right.
        setEnableRefresh(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RecyclerView) {
                ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                        if (dx > 0 && !view.canScrollHorizontally(1) && !isLoading()
                                && mEnableLoadMore && !mFooterNoMoreData) {
                            autoLoadMore();
                        }
                    }
                });
            }
        }
    }
}
