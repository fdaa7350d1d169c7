package com.alsadex.common.ui.views.topbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.alsadex.models.TopBarItem;

/**
 * The stored top bar: its item views side by side.
 */
public class TopBarView extends LinearLayout {

    public TopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Removes every item view. */
    public void reset() {
        removeAllViews();
    }

    /** Adds the view of an item; the blank filler item, which has no type, takes the rest of the width. */
    public void addView(TopBarItemView view, TopBarItem item) {
        addView(view, item.getTp() == null
                ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }
}
