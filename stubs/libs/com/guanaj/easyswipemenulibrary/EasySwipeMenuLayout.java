// Stand-in for EasySwipeMenuLayout (com.guanaj.easyswipemenulibrary): child 0 content, child 1 right menu shown by a left swipe.
package com.guanaj.easyswipemenulibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class EasySwipeMenuLayout extends FrameLayout {

    private final int touchSlop;
    private float downX, downY;

    public EasySwipeMenuLayout(Context context) {
        this(context, null);
    }

    public EasySwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        resetStatus();
    }

    public void resetStatus() {
        if (getChildCount() > 1) getChildAt(1).setVisibility(View.GONE);
    }

    /** true (and the menu shown) once the touch has become a horizontal drag to the left. */
    private boolean swipedLeft(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (-dx > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY) && getChildCount() > 1) {
                    // In this stub the menu only turns visible over the content and stays so until
                    // resetStatus runs, whereas the library slides the content aside and a swipe
                    // back closes the menu.
                    getChildAt(1).setVisibility(View.VISIBLE);
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swipedLeft(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        swipedLeft(ev);
        super.onTouchEvent(ev);
        return true;
    }
}
