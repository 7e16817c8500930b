/*
 * Starts the app through TestSupport and checks the main screen: four bottom tabs over a ViewPager
 * with Home first. It checks that deals load, that tab taps and page swipes stay in step, and that
 * the push client is running and tagged with the app's version name.
 */
package com.shopping.discount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import cn.jpush.android.api.JPushInterface;

import com.shopping.discount.ui.activity.IndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start and the main screen. */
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
        // More than one item in the first page's list means the home deals have loaded.
        TestSupport.waitUntil(() -> TestSupport.itemCount(pager.getChildAt(0), R.id.rv) > 1);
        assertTrue(TestSupport.texts(pager).contains("男士纯棉T恤"));
    }

    @Test
    public void tabTapSwitchesPageSwipeMovesTabAndPushIsTagged() throws Exception {
        Activity activity = TestSupport.startApp();
        ViewPager pager = activity.findViewById(R.id.mViewPager);
        ViewGroup tabs = activity.findViewById(R.id.alphaIndicator);
        tabs.getChildAt(2).performClick();
        TestSupport.idle();
        assertEquals(2, pager.getCurrentItem());
        // Changing the page directly stands in for a swipe; the tab bar must follow, selecting tab
        // 1 and clearing tab 2.
        pager.setCurrentItem(1);
        TestSupport.idle();
        assertTrue(tabs.getChildAt(1).isSelected());
        assertFalse(tabs.getChildAt(2).isSelected());
        Context app = activity.getApplicationContext();
        // The version name comes from package info; the push tags must include it, and push must
        // not be stopped.
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertTrue(JPushInterface.currentTags().contains(version));
        assertFalse(JPushInterface.isPushStopped(app));
    }
}
