// Stand-in for AlphaTabsIndicator (com.yinglan.alphatabs): each direct child is a tab; the selected one is opaque.
package com.yinglan.alphatabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class AlphaTabsIndicator extends LinearLayout {

    private OnTabChangedListner listener;

    public AlphaTabsIndicator(Context context) {
        this(context, null);
    }

    public AlphaTabsIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = indexOfChild(v);
                setTabCurrenItem(index);
                if (listener != null) listener.onTabSelected(index);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setTabCurrenItem(0);
    }

    public void setOnTabChangedListner(OnTabChangedListner listener) {
        this.listener = listener;
    }

    /** Marks tab {@code index} selected; the listener is not called. */
    public void setTabCurrenItem(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setSelected(i == index);
            // Unselected tabs are only dimmed to 0.6 alpha. The library instead fades between each
            // tab's two icons, also while a linked ViewPager scrolls.
            tab.setAlpha(i == index ? 1f : 0.6f);
        }
    }
}
