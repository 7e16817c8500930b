/*
 * Walks the list screens against the stub server: home, category and discount tabs, module lists
 * and search results. Each test checks item counts, titles, paging, sorting, refresh and the empty
 * or offline views. Static helpers read the TenCLockAdapter behind the R.id.rv list of any root
 * view: data returns its items, titles their short titles, ids the number of distinct item ids,
 * and waitSize polls for an exact count. open launches an activity and waits for its first page,
 * assertOpens checks the next started activity, and scrollEnd scrolls past the end to load the
 * next page.
 */
package com.shopping.discount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.shopping.discount.model.DatabaseModel;
import com.shopping.discount.model.data.TenClock;
import com.shopping.discount.stub.StubServer;
import com.shopping.discount.ui.activity.HelpActivity;
import com.shopping.discount.ui.activity.IndexActivity;
import com.shopping.discount.ui.activity.ModuleListActivity;
import com.shopping.discount.ui.activity.ResultActivity;
import com.shopping.discount.ui.activity.SearchActivity;
import com.shopping.discount.ui.adapter.TenCLockAdapter;
import com.shopping.discount.ui.fragment.CategoryFragment;
import com.shopping.discount.ui.fragment.DiscountFragment;
import com.shopping.discount.ui.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** Home, Category, Discount, module lists and search results. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    // Deals, header links, load-more and pull-to-refresh.
    @Test
    public void homeShowsDealsPagesRefreshesAndLinks() throws Exception {
        IndexActivity app = TestSupport.startApp();
        View home = TestSupport.tab(app, 0, HomeFragment.class);
        // Home's first page holds 10 deals.
        waitSize(home, 10);
        assertEquals("男士纯棉T恤", titles(home).get(0));
        assertOpens(app, R.id.module_99, ModuleListActivity.class);
        assertOpens(app, R.id.btn_how_to_search, HelpActivity.class);
        assertOpens(app, R.id.search_layout, SearchActivity.class);
        // The 20 module gets "module20" as its module extra.
        assertEquals("module20", assertOpens(app, R.id.module_20, ModuleListActivity.class).getStringExtra("module"));
        scrollEnd(home, 20);
        // Index 10 is the first item of the second page of 10.
        assertEquals("印花T恤", titles(home).get(10));
        TestSupport.pull(home);
        // Pull-to-refresh replaces the list with the first page rather than appending to it.
        waitSize(home, 10);
    }

    // Groups, children per group, keyword per child, search bar, pull-to-refresh.
    @Test
    public void categoryShowsGroupsChildrenAndOpensResults() throws Exception {
        IndexActivity app = TestSupport.startApp();
        View cat = TestSupport.tab(app, 1, CategoryFragment.class);
        // rv holds the groups and rv_sub the children of the selected group.
        RecyclerView groups = cat.findViewById(R.id.rv), children = cat.findViewById(R.id.rv_sub);
        // On start the first group is selected and shows three children.
        TestSupport.waitUntil(() -> TestSupport.itemCount(cat, R.id.rv_sub) == 3);
        assertEquals("[女装, 男装, 数码, 食品, 家居]", TestSupport.texts(groups).toString());
        assertEquals(View.VISIBLE, row(groups, 0).findViewById(R.id.item_indicator).getVisibility());
        assertEquals("[T恤, 连衣裙, 衬衫]", TestSupport.texts(children).toString());
        row(children, 0).performClick();
        // viewId 0 skips the click because the row tap already started the activity. For the first
        // two groups the keyword is the child name, a space and a group word; the third group uses
        // the child name alone.
        assertEquals("T恤 女", assertOpens(app, 0, ResultActivity.class).getStringExtra("keyword"));
        row(groups, 1).performClick();
        TestSupport.waitUntil(() -> TestSupport.texts(children).toString().equals("[T恤, 衬衫, 休闲裤]"));
        row(children, 0).performClick();
        assertEquals("T恤 男", assertOpens(app, 0, ResultActivity.class).getStringExtra("keyword"));
        row(groups, 2).performClick();
        TestSupport.waitUntil(() -> TestSupport.texts(children).contains("耳机"));
        row(children, 0).performClick();
        assertEquals("耳机", assertOpens(app, 0, ResultActivity.class).getStringExtra("keyword"));
        assertOpens(app, R.id.ll_search, SearchActivity.class);
        TestSupport.pull(cat);
        // After a refresh the children of the first group show again, so the selection returns to
        // the first group.
        TestSupport.waitUntil(() -> TestSupport.texts(children).contains("连衣裙"));
    }

    // Coupon items 20 a page, load-more, pull-to-refresh.
    @Test
    public void discountShowsCouponItemsPagesAndRefreshes() throws Exception {
        IndexActivity app = TestSupport.startApp();
        View discount = TestSupport.tab(app, 2, DiscountFragment.class);
        waitSize(discount, 20);
        scrollEnd(discount, 40);
        for (TenClock item : data(discount)) {
            assertFalse(item.getCouponInfo().isEmpty());
        }
        // 40 distinct ids across two pages of 20 means the second page repeated nothing.
        assertEquals(40, ids(discount));
        TestSupport.pull(discount);
        waitSize(discount, 20);
    }

    // The 20 module from Home: title, price range, load-more, back.
    @Test
    public void moduleListShowsItsRangeLoadsMoreAndGoesBack() throws Exception {
        IndexActivity app = TestSupport.startApp();
        waitSize(TestSupport.tab(app, 0, HomeFragment.class), 10);
        // The 20 module shows 20 items on its first page.
        Activity module = open(assertOpens(app, R.id.module_20, ModuleListActivity.class), 20);
        assertEquals("20元封顶", ((TextView) module.findViewById(R.id.tv_title)).getText().toString());
        // The second page adds just one item, for 21 in all; every item is at most 20 in final
        // price and has a coupon.
        scrollEnd(root(module), 21);
        assertEquals(21, ids(root(module)));
        for (TenClock item : data(root(module))) {
            assertTrue(Float.parseFloat(item.getZkFinalPrice()) <= 20 && !item.getCouponInfo().isEmpty());
        }
        module.findViewById(R.id.btn_back).performClick();
        assertTrue(module.isFinishing());
    }

    // Results from a category child, price sort, a new search and an empty one, back.
    @Test
    public void resultsSortSearchAgainAndGoBack() throws Exception {
        IndexActivity app = TestSupport.startApp();
        View cat = TestSupport.tab(app, 1, CategoryFragment.class);
        TestSupport.waitUntil(() -> TestSupport.itemCount(cat, R.id.rv_sub) == 3);
        row(cat.findViewById(R.id.rv_sub), 0).performClick();
        // The keyword from the first child of the first group yields two results.
        Activity results = open(assertOpens(app, 0, ResultActivity.class), 2);
        assertEquals("[女款纯棉T恤, 印花T恤]", titles(root(results)).toString());
        sortBy(results, R.id.price_indicator, 0, "印花T恤");
        // A second tap on the price tab reverses the order.
        sortBy(results, R.id.price_indicator, 0, "女款纯棉T恤");
        EditText box = results.findViewById(R.id.edit_query);
        // Leading and trailing spaces are trimmed from the keyword.
        search(box, " 数码 ");
        assertEquals("数码", assertOpens(results, 0, ResultActivity.class).getStringExtra("keyword"));
        List<String> history = new ArrayList<>();
        new DatabaseModel(results).queryData("", history::addAll);
        // Only the typed search was saved; the keyword opened from a category child is not in
        // history.
        assertEquals("[数码]", history.toString());
        search(box, " ");
        assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
        // Blank input starts no activity.
        assertEquals(null, shadowOf(results).getNextStartedActivity());
        results.findViewById(R.id.btn_back).performClick();
        assertTrue(results.isFinishing());
    }

    // Results ask page size/20+1, Home skips what it holds, to the end of the deals.
    @Test
    public void nextPageFollowsWhatIsLoaded() throws Exception {
        // The "热门" results start at 20 items and reach 32 after one load-more.
        View hot = root(open(keyword("热门"), 20));
        scrollEnd(hot, 32);
        assertEquals(32, ids(hot));
        IndexActivity app = TestSupport.startApp();
        View home = TestSupport.tab(app, 0, HomeFragment.class);
        waitSize(home, 10);
        // Sizes 20, 30, 40 and 50 each add a page of 10, and the last pass wants min(60, 55) = 55
        // because only five deals remain.
        for (int size = 20; size <= 60; size += 10) {
            scrollEnd(home, Math.min(size, 55));
        }
        // 55 distinct ids means each later page started after the deals already held.
        assertEquals(55, ids(home));
        assertEquals("洗碗海绵", titles(home).get(54));
    }

    // The sort of each tab (price keeps its direction on return) and the 9.9 module filters.
    @Test
    public void sortTabsAndModulesFilterWhatIsShown() throws Exception {
        ActivityController<ResultActivity> controller = Robolectric.buildActivity(ResultActivity.class, keyword("数码"));
        // The "数码" results hold nine items.
        Activity results = open(controller, 9);
        sortBy(results, R.id.sale_indicator, 2, "编织数据线");
        sortBy(results, R.id.popularity_indicator, 2, "降噪蓝牙耳机");
        sortBy(results, R.id.price_indicator, 3, "Type-C耳机");
        sortBy(results, R.id.price_indicator, 0, "电竞耳机");
        // Tapping price again turns the order back, with Type-C耳机 again at index 3.
        sortBy(results, R.id.price_indicator, 3, "Type-C耳机");
        sortBy(results, R.id.sale_indicator, 3, "大容量充电宝");
        // Coming back to price after sales shows the same direction price had before, not a
        // flipped one.
        sortBy(results, R.id.price_indicator, 3, "Type-C耳机");
        float last = 0;
        for (TenClock item : data(root(results))) {
            // The left operand reads the previous price before the assignment stores the current
            // one, so each price is compared with the one before it, starting from 0.
            assertTrue(last <= (last = Float.parseFloat(item.getZkFinalPrice())));
        }
        controller.newIntent(keyword("数码")); // a new keyword on this screen starts unsorted, on "all"
        TestSupport.waitUntil(() -> titles(root(results)).get(0).equals("降噪蓝牙耳机"));
        assertTrue(results.findViewById(R.id.all_indicator).isSelected());
        sortBy(results, R.id.all_indicator, 0, "降噪蓝牙耳机");
        IndexActivity app = TestSupport.startApp();
        waitSize(TestSupport.tab(app, 0, HomeFragment.class), 10);
        // The 9.9 module shows seven items, all at most 10 in final price, without 强力粘钩.
        Activity module = open(assertOpens(app, R.id.module_99, ModuleListActivity.class), 7);
        assertEquals("9.9元包邮", ((TextView) module.findViewById(R.id.tv_title)).getText().toString());
        assertFalse(titles(root(module)).contains("强力粘钩"));
        for (TenClock item : data(root(module))) {
            assertTrue(Float.parseFloat(item.getZkFinalPrice()) <= 10);
        }
    }

    // Empty or failed answers show the not-found or offline view; its retry refreshes.
    @Test
    public void emptyAnswersShowTheEmptyViewAndRetryRefreshes() throws Exception {
        // A keyword with no matches yields an empty list and the not-found view.
        Activity results = open(keyword("找不到的东西"), 0);
        TestSupport.waitUntil(() -> TestSupport.texts(root(results)).contains("没有找到相关优惠券"));
        ConnectivityManager cm = (ConnectivityManager) results.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, tapping the empty view's picture shows the offline text instead.
        shadowOf(cm).setActiveNetworkInfo(null);
        results.findViewById(R.id.empty_pic).performClick();
        TestSupport.waitUntil(() -> TestSupport.texts(root(results)).contains("网络不给力,点击重试"));
        // setDown is static, so the finally block restores the server even if an assertion fails
        // and later tests get a working backend.
        StubServer.setDown(true);
        try {
            IndexActivity app = TestSupport.startApp();
            View home = TestSupport.tab(app, 0, HomeFragment.class);
            TestSupport.waitUntil(() -> TestSupport.texts(home).contains("网络不给力,点击重试"));
            StubServer.setDown(false);
            home.findViewById(R.id.empty_pic).performClick();
            // Once the server is back, tapping the offline view's picture reloads the first 10
            // deals.
            waitSize(home, 10);
        } finally {
            StubServer.setDown(false);
        }
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }


    /**
     * Explicit intent to ResultActivity carrying the keyword extra, the same extra the category
     * and search screens pass.
     */
    private static Intent keyword(String keyword) {
        return new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class).putExtra("keyword", keyword);
    }

    /**
     * Loads the class named in the intent's component so the same helper can launch any started
     * activity, then waits for its first page.
     */
    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent, int size) throws Exception {
        Activity activity = TestSupport.launch((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        waitSize(root(activity), size);
        return activity;
    }

    /**
     * Starts the stub server before setup. The caller keeps the controller, so it can later send
     * newIntent.
     */
    private static Activity open(ActivityController<? extends Activity> controller, int size) throws Exception {
        StubServer.start();
        Activity activity = controller.setup().get();
        waitSize(root(activity), size);
        return activity;
    }

    /**
     * viewId 0 skips the click for when a row tap already started the activity. Each call consumes
     * one started intent.
     */
    private static Intent assertOpens(Activity from, int viewId, Class<?> target) {
        if (viewId != 0) {
            from.findViewById(viewId).performClick();
        }
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(target.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * The position must already be laid out; findViewHolderForAdapterPosition returns null for
     * rows not bound.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<TenClock> data(View root) {
        return ((TenCLockAdapter) ((RecyclerView) root.findViewById(R.id.rv)).getAdapter()).getData();
    }

    private static List<String> titles(View root) {
        List<String> titles = new ArrayList<>();
        for (TenClock item : data(root)) {
            titles.add(item.getShortTitle());
        }
        return titles;
    }

    /**
     * Counts distinct numIid values; this equals the list size only when no item appears twice.
     */
    private static int ids(View root) {
        HashSet<Long> ids = new HashSet<>();
        for (TenClock item : data(root)) {
            ids.add(item.getNumIid());
        }
        return ids.size();
    }

    /**
     * The match is exact, so a list that grows past size never satisfies it.
     */
    private static void waitSize(View root, int size) throws Exception {
        TestSupport.waitUntil(() -> data(root).size() == size);
    }

    /**
     * Taps a sort tab, then waits until the item at index has the expected short title.
     */
    private static void sortBy(Activity results, int tab, int index, String title) throws Exception {
        results.findViewById(tab).performClick();
        TestSupport.waitUntil(() -> titles(root(results)).get(index).equals(title));
    }

    /**
     * Dispatches an Enter key down to the box itself, rather than calling its editor-action
     * listener.
     */
    private static void search(EditText box, String text) {
        box.setText(text);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /**
     * A million pixels is far past any loaded content, so the list reaches its end and asks for
     * the next page; the caller passes the total expected afterwards.
     */
    private static void scrollEnd(View root, int size) throws Exception {
        ((RecyclerView) root.findViewById(R.id.rv)).scrollBy(0, 1000000);
        waitSize(root, size);
    }

}
