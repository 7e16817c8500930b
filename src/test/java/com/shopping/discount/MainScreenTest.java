package com.shopping.discount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.shopping.discount.ui.activity.IndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the start and the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void startShowsTabsAndHomeDeals() throws Exception {
        Activity activity = TestSupport.startApp();
        assertTrue(activity instanceof IndexActivity);
        final ViewPager pager = activity.findViewById(R.id.mViewPager);
        ViewGroup tabs = activity.findViewById(R.id.alphaIndicator);
        assertEquals(4, tabs.getChildCount());
        assertEquals(0, pager.getCurrentItem());
        TestSupport.waitUntil(() -> TestSupport.itemCount(pager.getChildAt(0), R.id.rv) > 1);
        assertTrue(TestSupport.texts(pager).contains("男士纯棉T恤"));
    }
}
