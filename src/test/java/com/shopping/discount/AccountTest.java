/*
 * Robolectric tests that drive the app from its launcher activity through sign-in, item actions,
 * wish list, coupon list and settings against the stub server. They check the UI, toasts, started
 * activities and what the backend stored. Each test calls start() first; helpers then find list
 * rows, swipe or tap them, fill the sign-in dialog and query the backend with the session token.
 * Started activities are taken from the shadow queue one at a time, so each check consumes the
 * launch it inspects.
 */
package com.shopping.discount;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.login.LoginService;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.shopping.discount.session.SessionManager;
import com.shopping.discount.session.SessionToken;
import com.shopping.discount.session.SessionUserInfo;
import com.shopping.discount.stub.StubServer;
import com.shopping.discount.ui.activity.AlibcWebActivity;
import com.shopping.discount.ui.activity.CouponListActivity;
import com.shopping.discount.ui.activity.IndexActivity;
import com.shopping.discount.ui.activity.ModuleListActivity;
import com.shopping.discount.ui.activity.ResultActivity;
import com.shopping.discount.ui.activity.SetActivity;
import com.shopping.discount.ui.activity.WishListActivity;
import com.shopping.discount.ui.fragment.DiscountFragment;
import com.shopping.discount.ui.fragment.HomeFragment;
import com.shopping.discount.ui.fragment.ProfileFragment;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** Login, item actions, profile, wish list, coupon list, settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Controller for the IndexActivity from the latest start(). Tests that restart the app pause,
     * stop and destroy it first, so the next start builds a new activity.
     */
    private ActivityController<IndexActivity> app;

    /**
     * Launches with the package's launch intent, as a tap on the app icon would. setup() takes the
     * activity through create, start and resume.
     */
    private IndexActivity start() {
        StubServer.start();
        Application a = RuntimeEnvironment.getApplication();
        app = Robolectric.buildActivity(IndexActivity.class,
                a.getPackageManager().getLaunchIntentForPackage(a.getPackageName())).setup();
        TestSupport.idle();
        return app.get();
    }


    /**
     * Intent of the last activity opened through open(), kept so tests can hand a result back to
     * IndexActivity with receiveResult.
     */
    private Intent opened;

    private <A extends Activity> A open(Activity from, Class<A> type) {
        // Only launches made for a result are taken here, and the class check fails the test if
        // the wrong screen opened.
        opened = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), opened.getComponent().getClassName());
        return TestSupport.launch(type, opened);
    }

    private static void settle(long ms) {
        // Advances the main looper's clock by ms and runs whatever falls due, so delayed posts
        // fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static View row(View root, int pos) throws Exception {
        RecyclerView rv = root.findViewById(R.id.rv);
        // Adapter positions count header views, so pos is shifted past them; with one header, row
        // 10 is adapter position 11.
        int at = pos + ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getHeaderLayoutCount();
        TestSupport.waitUntil(() -> {
            int n = rv.getAdapter().getItemCount();
            // While the wanted row is not loaded yet, scrolling to the last item lets the list ask
            // for its next page; n > 1 skips this while the list holds at most one item.
            if (n <= at && n > 1) rv.scrollToPosition(n - 1);
            return n > at;
        });
        // Scrolling the row into view makes the RecyclerView bind a holder for it, and the short
        // settle lets layout finish before the holder is looked up.
        rv.scrollToPosition(at);
        settle(100);
        return rv.findViewHolderForAdapterPosition(at).itemView;
    }

    private static void swipe(View row) {
        long t = SystemClock.uptimeMillis();
        // A 150 px leftward drag near the top of the row over 40 ms opens the swipe menu; the
        // right-hand action is then clicked directly.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 20, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, 22, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 150, 22, 0));
        row.findViewById(R.id.ll_right).performClick();
    }


    private static void signIn(String nick, boolean ok) {
        // The sign-in prompt is taken to be the most recent dialog: an AlertDialog with a text
        // field for the nick.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(android.R.id.edit)).setText(nick);
        ((AlertDialog) d).getButton(ok ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
    }

    /**
     * Signs in from the Profile tab (index 3) with a unique nick and waits until the session holds
     * a token. Returns the Profile root for later checks.
     */
    private static View login(IndexActivity a) throws Exception {
        View p = TestSupport.tab(a, 3, ProfileFragment.class);
        p.findViewById(R.id.btnlogin).performClick();
        signIn("u" + System.nanoTime(), true);
        TestSupport.waitUntil(() -> SessionManager.getDefault().getUserToken() != null);
        return p;
    }

    private static void toast(String text) throws Exception {
        // Passes once the text has been shown at any point, not only as the latest toast.
        TestSupport.waitUntil(() -> ShadowToast.showedToast(text));
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String backend(String kind) throws Exception {
        // Needs a signed-in session, since with no token getAccessToken throws
        // NullPointerException. limit=99 lets the substring checks see the whole list.
        SessionToken t = SessionManager.getDefault().getUserToken();
        try (InputStream in = new URL("https://api.example/v1/" + kind + "?limit=99&token=" + t.getAccessToken()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String started(Activity a) {
        // getNextStartedActivity removes the launch from the queue, so a second call sees the next
        // one.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(AlibcWebActivity.class.getName(), i.getComponent().getClassName());
        // Returns the title and URL joined by a space, so callers can match either end.
        return i.getStringExtra("web_title") + " " + i.getStringExtra("web_url");
    }

    private static void claim(Activity a, View list, int pos, String id) throws Exception {
        // Tapping the coupon area opens the coupon page in the web activity and stores the claim;
        // the wait covers a backend write that ends after the page opens.
        row(list, pos).findViewById(R.id.fl_discount).performClick();
        assertTrue(started(a).endsWith(id));
        TestSupport.waitUntil(() -> backend("coupon").contains(id));
    }

    // Profile sign-in once, user and token kept across restarts until the sign-in ends.
    @Test
    public void profileLoginKeepsSessionUntilSignInEnds() throws Exception {
        IndexActivity a = start();
        View p = TestSupport.tab(a, 3, ProfileFragment.class);
        assertEquals(View.VISIBLE, p.findViewById(R.id.btnlogin).getVisibility());
        p.findViewById(R.id.btnlogin).performClick();
        // Cancelling the dialog is reported as a failed login.
        signIn("u" + System.nanoTime(), false);
        assertEquals("登录失败,服务器开小差了", ShadowToast.getTextOfLatestToast());
        p.findViewById(R.id.btnlogin).performClick();
        String nick = "u" + System.nanoTime();
        signIn(nick, true);
        // The user block appears only after the stub answers, so the test waits for it.
        TestSupport.waitUntil(() -> p.findViewById(R.id.lluser).getVisibility() == View.VISIBLE);
        assertEquals(nick, text(p, R.id.nickname));
        assertEquals(View.GONE, p.findViewById(R.id.btnlogin).getVisibility());
        // Exactly two sign-in dialogs were shown, one per attempt, so signing in raised no further
        // prompt.
        assertEquals(2, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(android.R.id.edit) != null).count());
        String token = ((SessionToken) SessionManager.getDefault().getUserToken()).getAccessToken();
        // The backend accepts the new token: its wish list reply starts with code 0.
        assertTrue(backend("wish").startsWith("{\"code\":0"));

        // Restarting must restore the nick and the token without another sign-in.
        app.pause().stop().destroy();
        a = start();
        View again = TestSupport.tab(a, 3, ProfileFragment.class);
        assertEquals(nick, text(again, R.id.nickname));
        assertEquals(token, ((SessionToken) SessionManager.getDefault().getUserToken()).getAccessToken());
        again.findViewById(R.id.llsettings).performClick();
        SetActivity set = open(a, SetActivity.class);
        set.findViewById(R.id.lllogout).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(set.isFinishing());
        app.pause().stop().destroy();
        start(); // a cancelled logout leaves the sign-in, so the next start keeps the session
        assertEquals(token, ((SessionToken) SessionManager.getDefault().getUserToken()).getAccessToken());
        // Ending the sign-in through the login service rather than the app must clear the saved
        // user on the next start.
        MemberSDK.getService(LoginService.class).logout(); // the sign-in ends outside the app
        app.pause().stop().destroy();
        a = start();
        assertNull(SessionManager.getDefault().getUser());
        assertEquals(View.VISIBLE, TestSupport.tab(a, 3, ProfileFragment.class).findViewById(R.id.btnlogin).getVisibility());
    }

    // Home item actions: swipe logs in first then adds to the wish list; tap opens the detail page; coupon claims and opens.
    @Test
    public void homeItemActionsLoginFirst() throws Exception {
        IndexActivity a = start();
        View home = TestSupport.tab(a, 0, HomeFragment.class);
        // Swiping row 1 while logged out first asks for sign-in, then finishes the add with the
        // new session.
        swipe(row(home, 1));
        assertEquals("登录后加入心愿单", ShadowToast.getTextOfLatestToast());
        signIn("u" + System.nanoTime(), true);
        toast("已加入心愿单");
        assertTrue(backend("wish").contains("610000000102"));
        row(home, 2).findViewById(R.id.ll_content).performClick();
        assertEquals("商品详情 https://item.taobao.com/item.htm?id=610000000103", started(a));
        // A loading dialog covers the hand-off to the detail page and is gone after the activity
        // pauses and resumes.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        app.pause().resume();
        assertFalse(loading.isShowing());
        // Claiming row 0 raises the coupon count on Profile to one.
        claim(a, home, 0, "610000000101");
        View p = TestSupport.tab(a, 3, ProfileFragment.class);
        TestSupport.waitUntil(() -> text(p, R.id.tv_num).equals("1张"));
    }

    // Profile entries that need login, sharing (picked and cancelled) and the user agreement.
    @Test
    public void profileShareAgreementAndLoginGates() throws Exception {
        IndexActivity a = start();
        View p = TestSupport.tab(a, 3, ProfileFragment.class);
        for (int id : new int[]{R.id.llwishlist, R.id.llcoupon, R.id.llsettings}) {
            // Reset so each entry is judged only by its own toast.
            ShadowToast.reset();
            p.findViewById(id).performClick();
            assertEquals("您还没有登录", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(a).getNextStartedActivity());
        }
        // A registered text/plain share target gives the chooser an item at position 0.
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = "com.example.chat";
        target.activityInfo.name = "com.example.chat.Share";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), target);
        p.findViewById(R.id.llshare).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        // Picking that item records the share_app event and launches the target's package.
        assertTrue(MobclickAgent.recordedEvents().contains("share_app"));
        assertEquals("com.example.chat", shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
        // The second share is cancelled from the chooser, which shows a cancel toast.
        p.findViewById(R.id.llshare).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertEquals("分享已取消", ShadowToast.getTextOfLatestToast());
        p.findViewById(R.id.lluserprotocol).performClick();
        assertTrue(started(a).startsWith("用户协议 http"));
    }

    // The wish list from the backend, load-more, pull to refresh, tap, coupon, swipe to delete.
    @Test
    public void wishListLoadsMoreOpensAndDeletes() throws Exception {
        IndexActivity a = start();
        View p = login(a);
        View discount = TestSupport.tab(a, 2, DiscountFragment.class);
        ShadowToast.reset();
        // Adds eleven discount rows to the wish list, waiting for each toast so every add is done
        // before the next swipe.
        for (int i = 0; i < 11; i++) {
            swipe(row(discount, i));
            int n = i + 1;
            TestSupport.waitUntil(() -> ShadowToast.shownToastCount() == n);
        }
        TestSupport.tab(a, 3, ProfileFragment.class);
        p.findViewById(R.id.llwishlist).performClick();
        WishListActivity wish = open(a, WishListActivity.class);
        View root = wish.getWindow().getDecorView();
        // The first page shows 10 items; asking for row 10 loads the next page, bringing the total
        // to 11.
        TestSupport.waitUntil(() -> TestSupport.itemCount(root, R.id.rv) == 10);
        row(root, 10);
        assertEquals(11, TestSupport.itemCount(root, R.id.rv));
        // Pull to refresh drops back to the first page of 10.
        TestSupport.pull(root);
        TestSupport.waitUntil(() -> TestSupport.itemCount(root, R.id.rv) == 10);
        // Row 0 holds item 610000000112 and row 1 item 610000000111; the detail tap opens by id,
        // the coupon tap by itemId.
        row(root, 0).findViewById(R.id.ll_content).performClick();
        assertTrue(started(wish).endsWith("id=610000000112"));
        row(root, 1).findViewById(R.id.fl_discount).performClick();
        assertTrue(started(wish).contains("itemId=610000000111"));
        // Swiping row 0 deletes it from the list, leaving 9, and from the backend.
        swipe(row(root, 0));
        toast("删除成功");
        assertEquals(9, TestSupport.itemCount(root, R.id.rv));
        assertFalse(backend("wish").contains("610000000112"));
    }

    // The coupon list: amounts and dates, "去使用" opens the detail, swipe deletes and the count drops.
    @Test
    public void couponListShowsUsesAndDeletes() throws Exception {
        IndexActivity a = start();
        login(a);
        View home = TestSupport.tab(a, 0, HomeFragment.class);
        // Two claims from the home list set the Profile count to two.
        claim(a, home, 0, "610000000101");
        claim(a, home, 1, "610000000102");
        View p = TestSupport.tab(a, 3, ProfileFragment.class);
        TestSupport.waitUntil(() -> text(p, R.id.tv_num).equals("2张"));
        p.findViewById(R.id.llcoupon).performClick();
        CouponListActivity list = open(a, CouponListActivity.class);
        View root = list.getWindow().getDecorView();
        // Row 0 holds the later claim, item 610000000102, as the detail check below shows.
        View first = row(root, 0);
        assertEquals("¥15", text(first, R.id.item_coupon));
        assertEquals("券后 ¥24.00", text(first, R.id.item_final_price));
        // Dates show as a start~end range in yyyy-MM-dd form.
        assertTrue(text(first, R.id.item_date).matches("\\d{4}-\\d\\d-\\d\\d~\\d{4}-\\d\\d-\\d\\d"));
        first.findViewById(R.id.btn_apply).performClick();
        assertTrue(started(list).endsWith("id=610000000102"));
        swipe(row(root, 0));
        toast("删除成功");
        assertEquals(1, TestSupport.itemCount(root, R.id.rv));
        list.findViewById(R.id.btn_back).performClick();
        assertTrue(list.isFinishing());
        // After the cancelled result reaches IndexActivity, Profile shows the one remaining
        // coupon.
        shadowOf(a).receiveResult(opened, Activity.RESULT_CANCELED, null);
        assertEquals("1张", text(p, R.id.tv_num));
    }

    // Settings: version toast on five fast taps, clean cache, logout back to the logged-out Profile.
    @Test
    public void settingsVersionCleanAndLogout() throws Exception {
        IndexActivity a = start();
        View p = login(a);
        p.findViewById(R.id.llsettings).performClick();
        SetActivity set = open(a, SetActivity.class);
        // Lets four seconds of pending looper work run before the taps are counted.
        settle(4000);
        ShadowToast.reset();
        // Four quick taps on the title show no toast; the fifth shows the version name.
        for (int i = 0; i < 4; i++) set.findViewById(R.id.tv_title).performClick();
        assertEquals(0, ShadowToast.shownToastCount());
        set.findViewById(R.id.tv_title).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("versionName:1.0"));
        set.findViewById(R.id.llclean).performClick();
        // Cleaning shows a loading dialog that closes within one second of looper time, followed
        // by a done toast.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        settle(1000);
        assertFalse(loading.isShowing());
        assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
        // Confirming logout with the positive button shows a success toast, finishes settings and
        // clears the token.
        set.findViewById(R.id.lllogout).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertTrue(set.isFinishing());
        assertNull(SessionManager.getDefault().getUserToken());
        // Passing the settings result code back to IndexActivity returns Profile to its logged-out
        // state, and the login button opens the sign-in dialog again.
        shadowOf(a).receiveResult(opened, shadowOf(set).getResultCode(), null);
        assertEquals(View.VISIBLE, p.findViewById(R.id.btnlogin).getVisibility());
        p.findViewById(R.id.btnlogin).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(android.R.id.edit));
    }

    // Without a token an action waits for login and then runs with the new token; a cancelled login reaches the user.
    @Test
    public void actionWithoutTokenWaitsForLogin() throws Exception {
        IndexActivity a = start();
        View home = TestSupport.tab(a, 0, HomeFragment.class);
        // Loading row 0 first makes sure the home page and its module entries are in place before
        // module_99 is tapped.
        row(home, 0);
        home.findViewById(R.id.module_99).performClick();
        // The module list is opened with a plain start, not for a result, so it is taken with
        // getNextStartedActivity.
        ModuleListActivity module = TestSupport.launch(ModuleListActivity.class, shadowOf(a).getNextStartedActivity());
        View root = module.getWindow().getDecorView();
        row(root, 0).findViewById(R.id.fl_discount).performClick();
        // Cancelling the sign-in raised by the coupon tap shows the cancel reason and opens
        // nothing.
        signIn("u" + System.nanoTime(), false);
        assertEquals("登录授权失败:取消登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(module).getNextStartedActivity());
        View discount = TestSupport.tab(a, 2, DiscountFragment.class);
        row(discount, 1).findViewById(R.id.fl_discount).performClick();
        // On the discount tab the same tap shows a prompt and holds the action; nothing starts and
        // no token exists yet.
        assertEquals("登录后领取优惠券", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(SessionManager.getDefault().getUserToken());
        // Signing in resumes the held claim with the new token: the coupon page opens and the
        // backend records item 610000000102.
        signIn("u" + System.nanoTime(), true);
        TestSupport.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertTrue(started(a).contains("itemId=610000000102"));
        TestSupport.waitUntil(() -> backend("coupon").contains("610000000102"));
    }

    // A token the backend no longer knows reaches the user as the server's message.
    @Test
    public void backendTokenErrorIsToasted() throws Exception {
        start();
        // Sets a user and a token the stub does not know, without signing in, so the next backend
        // call is rejected.
        SessionUserInfo user = new SessionUserInfo();
        user.setNick("stale");
        SessionManager.getDefault().setUser(user);
        SessionManager.getDefault().setUserToken(new Gson().fromJson("{\"access_token\":\"forgotten\"}", SessionToken.class));
        ResultActivity result = TestSupport.launch(ResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class).putExtra("keyword", "T恤"));
        // Swiping a search result tries a wish-list add, and its rejection is shown as the
        // server's message.
        swipe(row(result.getWindow().getDecorView(), 0));
        toast("登录已失效,请重新登录");
    }

    // Coupon looks by days left: 7 or fewer expiring, past expired ("已失效"), more normal.
    @Test
    public void couponDayBands() throws Exception {
        IndexActivity a = start();
        login(a);
        View discount = TestSupport.tab(a, 2, DiscountFragment.class);
        // Claims three discount rows whose coupons fall into the three day bands.
        claim(a, discount, 15, "610000000118");
        claim(a, discount, 20, "610000000124");
        claim(a, discount, 23, "610000000127");
        TestSupport.tab(a, 3, ProfileFragment.class).findViewById(R.id.llcoupon).performClick();
        CouponListActivity list = open(a, CouponListActivity.class);
        View root = list.getWindow().getDecorView();
        // Expected background and button text for rows 0 to 2 of the coupon list.
        int[] looks = {R.drawable.bgr_coupon_expiring, R.drawable.bgr_coupon_normal, R.drawable.bgr_coupon_expired};
        String[] labels = {"去使用", "去使用", "已失效"};
        for (int i = 0; i < 3; i++) {
            View r = row(root, i);
            assertEquals(labels[i], text(r, R.id.btn_apply));
            // Each getDrawable call returns a new Drawable, so the test compares their constant
            // state instead.
            assertSame(ContextCompat.getDrawable(list, looks[i]).getConstantState(),
                    r.findViewById(R.id.ll_content).getBackground().getConstantState());
        }
    }

    // Deleting the last wish or coupon shows the list's empty view.
    @Test
    public void deletingLastItemShowsEmptyView() throws Exception {
        IndexActivity a = start();
        View p = login(a);
        View home = TestSupport.tab(a, 0, HomeFragment.class);
        // One wish and one claimed coupon give each list exactly one row to delete.
        swipe(row(home, 0));
        toast("已加入心愿单");
        claim(a, home, 0, "610000000101");
        TestSupport.tab(a, 3, ProfileFragment.class);
        for (int id : new int[]{R.id.llwishlist, R.id.llcoupon}) {
            p.findViewById(id).performClick();
            Activity list = id == R.id.llwishlist ? open(a, WishListActivity.class) : open(a, CouponListActivity.class);
            View root = list.getWindow().getDecorView();
            swipe(row(root, 0));
            // The empty view's image appears once the list has no rows left.
            TestSupport.waitUntil(() -> root.findViewById(R.id.empty_pic) != null);
        }
    }
}
