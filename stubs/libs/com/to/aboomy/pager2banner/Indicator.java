// Stand-in for pager2banner (com.to.aboomy:pager2banner, not served): the indicator a Banner shows.
package com.to.aboomy.pager2banner;

import android.view.View;
import android.widget.RelativeLayout;

/** Shows which page of a Banner is on: told the page count and each page change. */
public interface Indicator {
    void initIndicatorCount(int pagerCount);

    View getView();

    /** Where the indicator goes in the banner. */
    RelativeLayout.LayoutParams getParams();

    void onPageSelected(int position);
}
