/*
 * Drives the home, web, search and help screens under Robolectric against the stub server. It
 * covers the first-run guide and permission prompt, the clipboard coupon lookup, push-opened web
 * pages, search history and the help page. Private helpers wrap repeated steps: start launches the
 * app as the launcher would, lookup seeds the clipboard and forces a resume, push broadcasts a
 * notification-opened intent and returns what it started, and web launches that activity. Results
 * are read from Robolectric shadows: started intents, shown dialogs, toasts, popup windows, and
 * the web view's history and call counts.
 */
package com.shopping.discount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.just.agentweb.AgentWeb;
import com.quarivik.uikit.webview.WebActivity;
import com.shopping.discount.model.DatabaseModel;
import com.shopping.discount.stub.StubServer;
import com.shopping.discount.ui.activity.AlibcWebActivity;
import com.shopping.discount.ui.activity.HelpActivity;
import com.shopping.discount.ui.activity.IndexActivity;
import com.shopping.discount.ui.activity.ResultActivity;
import com.shopping.discount.ui.activity.SearchActivity;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** First-run guide, clipboard lookup, push, web page, search and help, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ExtrasTest {

    /**
     * Application built by Robolectric for this test. Clipboard, package manager and broadcasts
     * all go through it, and shadowOf(app) collects activities started outside an activity, such
     * as those from a push.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Starts the stub backend before the activity so the home screen's first requests are
     * answered. It launches IndexActivity with the package's launch intent through create, start
     * and resume, then idles so posted work such as the guide and prompt has run.
     */
    private ActivityController<IndexActivity> start() {
        StubServer.start();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<IndexActivity> c = Robolectric.buildActivity(IndexActivity.class, launch).setup();
        TestSupport.idle();
        return c;
    }

    /**
     * The last child of the decor view is the view added on top most recently. It counts as the
     * guide only if its texts include the guide's close hint, so null means no guide is on top.
     */
    private View guide(Activity a) {
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        View top = decor.getChildAt(decor.getChildCount() - 1);
        return TestSupport.texts(top).contains("点击任意处关闭") ? top : null;
    }

    /**
     * Dismissed dialogs stay in Robolectric's shown-dialog list, so isShowing picks out the one
     * still open; returns null if none is.
     */
    private AlertDialog prompt() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    /**
     * The home screen reads the clipboard on resume, so the clip is set first and then the
     * activity is paused and resumed. It waits for either a dialog with a get button (a hit) or
     * any toast (a miss), then checks the clip was overwritten with empty text and a new dialog
     * appeared. The latest dialog is returned in both cases; on a miss the caller checks it is no
     * longer showing.
     */
    private Dialog lookup(ActivityController<IndexActivity> c, String copied) throws Exception {
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(null, copied));
        // Counted before the resume so a dialog left by an earlier lookup in the same test is not
        // taken for the new one.
        int shown = ShadowDialog.getShownDialogs().size();
        c.pause().resume();
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_get) != null
                || ShadowToast.getTextOfLatestToast() != null);
        assertEquals("", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(ShadowDialog.getShownDialogs().size() > shown);
        return ShadowDialog.getLatestDialog();
    }

    private String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * The broadcast is limited to this package, and the JSON extra is added only when given.
     * Returns the next activity started through the application, or null when the receiver started
     * none.
     */
    private Intent push(String extra) {
        Intent i = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").setPackage(app.getPackageName());
        if (extra != null) {
            i.putExtra("cn.jpush.android.EXTRA", extra);
        }
        app.sendBroadcast(i);
        TestSupport.idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Builds a push whose JSON carries webURL and checks it targets WebActivity. It then launches
     * WebActivity with that same intent, so the page gets exactly the extras the push receiver
     * set.
     */
    private ActivityController<WebActivity> web(String url) {
        Intent i = push("{\"webURL\":\"" + url + "\"}");
        assertEquals(WebActivity.class.getName(), i.getComponent().getClassName());
        ActivityController<WebActivity> c = Robolectric.buildActivity(WebActivity.class, i).setup();
        TestSupport.idle();
        return c;
    }

    /**
     * Found by position: first child of web_container, then that child's first child.
     * webPageControls reads the progress bar as the second child of the same wrapper, so any
     * change to the container's layout breaks both lookups.
     */
    private WebView webView(Activity a) {
        return (WebView) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.web_container)).getChildAt(0)).getChildAt(0);
    }

    /**
     * Opens the overflow menu, taps one item in the latest popup, and requires the popup to close
     * on that tap. Returns the intent the item started.
     */
    private Intent more(Activity a, int item) {
        a.findViewById(R.id.web_more).performClick();
        PopupWindow p = shadowOf(app).getLatestPopupWindow();
        p.getContentView().findViewById(item).performClick();
        assertFalse(p.isShowing());
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Calls the editor-action listener directly with the search action and an Enter down event,
     * without going through an input method.
     */
    private void type(Activity a, String s) {
        EditText e = a.findViewById(R.id.edit_query);
        e.setText(s);
        shadowOf(e).getOnEditorActionListener().onEditorAction(e, EditorInfo.IME_ACTION_SEARCH,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /**
     * While the history block is hidden this returns an empty list, so after a delete it compares
     * equal to an empty list.
     */
    private List<String> history(Activity a) {
        return a.findViewById(R.id.fl_history).getVisibility() == View.VISIBLE
                ? TestSupport.texts(a.findViewById(R.id.flow_history)) : Arrays.<String>asList();
    }

    /**
     * Consumes one started intent per call and requires it to target ResultActivity.
     */
    private String result(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), i.getComponent().getClassName());
        return i.getStringExtra("keyword");
    }

    /**
     * On a fresh install the guide comes first and the prompt waits. Closing the guide stores
     * guide_show as true in the "app" store and then shows the prompt, whose message names three
     * permission groups.
     */
    @Test
    public void firstRunGuideThenPermissionPrompt() {
        IndexActivity a = start().get();
        assertNull(prompt());
        guide(a).performClick();
        assertNull(guide(a));
        assertTrue(MMKV.mmkvWithID("app").decodeBool("guide_show", false));
        AlertDialog d = prompt();
        String msg = ((TextView) d.findViewById(android.R.id.message)).getText().toString();
        assertTrue(msg.contains("存储权限") && msg.contains("定位权限") && msg.contains("手机状态"));
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        assertEquals(3, r.requestedPermissions.length);
        // 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED, so the middle permission is
        // refused. That partial answer must still leave no HiPermission fragment behind.
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{0, -1, 0});
        TestSupport.idle();
        assertNull(a.getSupportFragmentManager().findFragmentByTag("HiPermission"));
    }

    /**
     * The guide flag stored by the first start survives into the second activity instance, which
     * goes straight to the prompt.
     */
    @Test
    public void guideShownOnceLaterStartsPromptAtOnce() {
        guide(start().get()).performClick();
        prompt().dismiss();
        IndexActivity again = start().get();
        assertNull(guide(again));
        assertTrue(prompt().isShowing());
        prompt().dismiss();
        // Grants the three permissions the prompt asks for; with all of them held, a later start
        // shows no prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        start();
        assertNull(prompt());
    }

    /**
     * "降噪蓝牙耳机" matches a stub item that has a coupon. The dialog shows its title, price and coupon
     * line, and the button opens AlibcWebActivity with a URL carrying that item's id.
     */
    @Test
    public void clipboardHitShowsCouponDialogThatOpensCouponPage() throws Exception {
        ActivityController<IndexActivity> c = start();
        Dialog d = lookup(c, "降噪蓝牙耳机");
        assertEquals("降噪蓝牙耳机", text(d, R.id.tv_title));
        assertEquals("¥199.00", text(d, R.id.tv_price));
        assertEquals("满199元减70元", text(d, R.id.tv_coupon));
        assertTrue(d.findViewById(R.id.tv_coupon).isShown());
        d.findViewById(R.id.btn_get).performClick();
        Intent i = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(AlibcWebActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(i.getStringExtra("web_url").contains("itemId=610000000119"));
    }

    /**
     * Because the first lookup blanked the clipboard, the second pause/resume must add no dialog.
     */
    @Test
    public void clipboardEmptiedAfterReadSoNextResumeDoesNothing() throws Exception {
        ActivityController<IndexActivity> c = start();
        lookup(c, "奶油碧根果").dismiss();
        int shown = ShadowDialog.getShownDialogs().size();
        c.pause().resume();
        TestSupport.idle();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    /**
     * An item without a coupon still gets a dialog, with the coupon line hidden, and its button
     * opens the plain item page URL. Text with no match ends in a toast, and the returned dialog
     * is not showing.
     */
    @Test
    public void lookupFallsBackToSearchWithoutCouponThenToast() throws Exception {
        ActivityController<IndexActivity> c = start();
        Dialog d = lookup(c, "牛津纺衬衫");
        assertEquals("牛津纺衬衫", text(d, R.id.tv_title));
        assertFalse(d.findViewById(R.id.tv_coupon).isShown());
        d.findViewById(R.id.btn_get).performClick();
        assertEquals("https://item.taobao.com/item.htm?id=610000000104",
                shadowOf(c.get()).getNextStartedActivity().getStringExtra("web_url"));
        // The nanoTime suffix keeps this text from matching any stub item.
        d = lookup(c, "不存在的商品" + System.nanoTime());
        assertFalse(d.isShowing());
        assertEquals("该商品还没有优惠券", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The URL from the push is loaded into the web view, and the bottom menu bar is visible.
     */
    @Test
    public void pushOpensItsPageInWebActivity() {
        WebActivity a = web("https://m.deals.example/push/1").get();
        assertEquals("https://m.deals.example/push/1", shadowOf(webView(a)).getLastLoadedUrl());
        assertTrue(a.findViewById(R.id.web_menu_layout).isShown());
    }

    /**
     * Neither a push with no extra nor one whose JSON lacks webURL starts anything. A WebActivity
     * given an empty URL shows a toast and finishes during setup.
     */
    @Test
    public void pushWithoutUrlOpensNothingAndEmptyUrlCloses() {
        assertNull(push(null));
        assertNull(push("{\"title\":\"x\"}"));
        WebActivity.WebIntentBuilder.create().withUrl("").launch(app);
        WebActivity a = Robolectric.buildActivity(WebActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("地址失效", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    /**
     * Covers the progress bar tint, lifecycle forwarding to the WebView, back and forward state,
     * the toolbar buttons, the error view's retry, the overflow menu's view and share items, and
     * close.
     */
    @Test
    public void webPageControls() {
        ActivityController<WebActivity> c = web("https://m.deals.example/a");
        WebActivity a = c.get();
        WebView v = webView(a);
        ShadowWebView s = shadowOf(v);
        ProgressBar bar = (ProgressBar) ((ViewGroup) v.getParent()).getChildAt(1);
        assertEquals(Color.parseColor("#ff3957"), bar.getProgressTintList().getDefaultColor());
        assertTrue(s.wasOnResumeCalled());
        // With two history entries and the second current, back is possible and forward is not.
        // The button states only change once onPageFinished runs.
        s.pushEntryToHistory("https://m.deals.example/a");
        s.pushEntryToHistory("https://m.deals.example/b");
        s.getWebViewClient().onPageFinished(v, "https://m.deals.example/b");
        assertTrue(a.findViewById(R.id.web_goback_btn).isEnabled());
        assertFalse(a.findViewById(R.id.web_goforward_btn).isEnabled());
        a.findViewById(R.id.web_goback).performClick();
        a.findViewById(R.id.web_goforward).performClick();
        a.findViewById(R.id.web_refresh).performClick();
        assertEquals(1, s.getGoBackInvocations());
        assertEquals(1, s.getGoForwardInvocations());
        assertEquals(1, s.getReloadInvocations());
        // -2 is WebViewClient.ERROR_HOST_LOOKUP; the page shows its failure view inside the
        // container.
        s.getWebViewClient().onReceivedError(v, -2, "down", "https://m.deals.example/b");
        assertTrue(TestSupport.texts(a.findViewById(R.id.web_container)).contains("页面加载失败"));
        a.findViewById(R.id.btn_reload).performClick();
        // The count is two: one reload from the refresh button, one from the error view's retry.
        assertEquals(2, s.getReloadInvocations());
        Intent view = more(a, R.id.web_menu_item1);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(v.getUrl(), view.getDataString());
        // The share item starts a chooser that wraps the real send intent in EXTRA_INTENT. That
        // intent's text ends with ":" followed by the page URL.
        Intent share = more(a, R.id.web_menu_item2).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(":" + v.getUrl()));
        c.pause();
        assertTrue(s.wasOnPauseCalled());
        a.findViewById(R.id.web_close).performClick();
        assertTrue(a.isFinishing());
        c.stop().destroy();
        assertTrue(s.wasDestroyCalled());
    }

    // A lifecycle controller serves the page launched with it, not a later page opened without one.
    @Test
    public void lifecycleControllerStaysWithItsOwnPage() {
        // Records each controller callback in order. The controller is passed through the builder,
        // not the push.
        List<String> calls = new ArrayList<>();
        WebActivity.WebIntentBuilder.create().withUrl("https://m.deals.example/c")
                .withLifecycleController(new WebActivity.OnLifecycleController() {
                    public void onResume(AgentWeb agentWeb) { calls.add("resume"); }
                    public void onPause(AgentWeb agentWeb) { calls.add("pause"); }
                    public void onDestroy(AgentWeb agentWeb) { calls.add("destroy"); }
                }).launch(app);
        Robolectric.buildActivity(WebActivity.class, shadowOf(app).getNextStartedActivity()).setup().pause().stop().destroy();
        assertEquals(Arrays.asList("resume", "pause", "destroy"), calls);
        // This page is opened by push with no controller. Three calls still means the earlier
        // controller received nothing from it.
        web("https://m.deals.example/d").pause().stop().destroy();
        assertEquals(3, calls.size());
    }

    /**
     * Blank input shows a toast and starts nothing, and the first real word opens results and
     * becomes the only history entry.
     */
    @Test
    public void searchBoxSavesWordAndOpensResults() {
        ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class).setup();
        SearchActivity a = c.get();
        assertEquals(View.GONE, a.findViewById(R.id.fl_history).getVisibility());
        type(a, "  ");
        assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        type(a, "耳机");
        assertEquals("耳机", result(a));
        assertEquals(Arrays.asList("耳机"), history(a));
        c.windowFocusChanged(true);
        int toasts = ShadowToast.shownToastCount();
        EditText box = a.findViewById(R.id.edit_query);
        box.setText("零食");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH); // the soft keyboard's action, then its Enter key
        TestSupport.idle();
        assertEquals("零食", result(a));
        // The word was valid, so neither the action nor the Enter that follows may raise the
        // empty-input toast.
        assertEquals(toasts, ShadowToast.shownToastCount());
        a.findViewById(R.id.tv_cancel).performClick();
        assertTrue(a.isFinishing());
    }

    /**
     * Searching 耳机, 零食, 耳机 leaves two entries, newest first, with the repeat merged. Tapping an
     * entry searches it and moves it to the front, and delete empties the list.
     */
    @Test
    public void historyNewestFirstTapDeleteAndReReadOnReturn() {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        for (String w : new String[]{"耳机", "零食", "耳机"}) {
            type(a, w);
            result(a);
        }
        assertEquals(Arrays.asList("耳机", "零食"), history(a));
        ((ViewGroup) a.findViewById(R.id.flow_history)).getChildAt(1).performClick();
        assertEquals("零食", result(a));
        assertEquals(Arrays.asList("零食", "耳机"), history(a));
        a.findViewById(R.id.btn_del).performClick();
        assertEquals(Arrays.asList(), history(a));
        new DatabaseModel(a).insertData("茶叶");
        // A word written straight to DatabaseModel shows up once ResultActivity returns, here with
        // RESULT_CANCELED, so the list is re-read on return.
        shadowOf(a).receiveResult(new Intent(a, ResultActivity.class), Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("茶叶"), history(a));
    }

    @Test
    public void howToSearchOpensHelpWithBack() throws Exception {
        IndexActivity home = start().get();
        // The button is not present right after start, so the test waits for it before clicking.
        TestSupport.waitUntil(() -> home.findViewById(R.id.btn_how_to_search) != null);
        home.findViewById(R.id.btn_how_to_search).performClick();
        Intent i = shadowOf(home).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), i.getComponent().getClassName());
        HelpActivity help = TestSupport.launch(HelpActivity.class, i);
        assertTrue(TestSupport.texts(help.getWindow().getDecorView()).contains("如何查找优惠券"));
        help.findViewById(R.id.btn_back).performClick();
        assertTrue(help.isFinishing());
    }
}
