/*
 * Shows a URL in an embedded AgentWeb browser with an optional bottom bar for close, back,
 * forward, refresh and a menu to open or share the page. Callers build the launch through
 * WebIntentBuilder. It writes the URL, indicator color and bar flag into Intent extras, while a
 * lifecycle controller travels separately through a static slot that onCreate takes and clears.
 * onCreate reads the extras, finishes early when they or the URL are missing, and otherwise
 * creates the AgentWeb. Pause, resume and destroy then go first to the controller and then to
 * AgentWeb's web lifecycle, and each finished page load updates the back and forward buttons.
 */
package com.quarivik.uikit.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;

public class WebActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Extra keys written by WebIntentBuilder and read by onCreate; both sides use these same
     * fields, so changing a value here changes both.
     */
    private static String INTENT_EXTRA_WEB_URL = "web_url";
    private static String INTENT_EXTRA_INDICATOR_COLOR = "indicator_color";
    private static String INTENT_EXTRA_SHOW_CONTROLLER = "show_ontroller";

    private AgentWeb mAgentWeb;
    private LinearLayout mLayout;

    /**
     * Bottom bar holding the controls; it is visible only when the show-controller extra is true,
     * otherwise GONE.
     */
    private ViewGroup mController;

    /**
     * Clickable wrapper views that carry this activity's click listener; onClick dispatches on
     * their ids.
     */
    private View mWebClose;

    private View mWebGoBack;
    private View mWebGoForward;
    private View mWebRefresh;
    private View mWebMore;

    /**
     * Buttons inside the wrappers; only back and forward are used, and refreshState sets their
     * enabled state from the WebView history.
     */
    private Button mCloseBtn;
    private Button mGoBackBtn;
    private Button mGoForwardBtn;
    private Button mRefreshBtn;
    private Button mMoreBtn;

    private PopupWindow mPopupWindow;

    /**
     * The controller a builder passed for its launch. onCreate takes it for that WebActivity alone
     * and clears it, so a later launch without one gets none.
     */
    @Nullable
    private static OnLifecycleController pendingLifecycleController;
    /**
     * Controller taken from the static slot for this instance only; when null, lifecycle events
     * reach only AgentWeb.
     */
    @Nullable
    private OnLifecycleController onLifecycleController;

    /**
     * Hooks called with the live AgentWeb just before this activity forwards the same event to
     * AgentWeb's web lifecycle, and only when the AgentWeb was created.
     */
    public interface OnLifecycleController {
        void onResume(@NonNull AgentWeb agentWeb);

        void onPause(@NonNull AgentWeb agentWeb);

        void onDestroy(@NonNull AgentWeb agentWeb);
    }

    /**
     * Must run after setContentView, since every lookup reads views inflated from
     * uilayout_web_activity.
     */
    private void setUpView() {
        mController = this.findViewById(R.id.web_menu_layout);

        mWebClose = this.findViewById(R.id.web_close);
        mWebGoBack = this.findViewById(R.id.web_goback);
        mWebGoForward = this.findViewById(R.id.web_goforward);
        mWebRefresh = this.findViewById(R.id.web_refresh);
        mWebMore = this.findViewById(R.id.web_more);

        mCloseBtn = this.findViewById(R.id.web_close_btn);
        mGoBackBtn = this.findViewById(R.id.web_goback_btn);
        mGoForwardBtn = this.findViewById(R.id.web_goforward_btn);
        mRefreshBtn = this.findViewById(R.id.web_refresh_btn);
        mMoreBtn = this.findViewById(R.id.web_more_btn);

        mLayout = this.findViewById(R.id.web_container);
    }

    /**
     * Needs setUpView first, because the wrapper fields are null before it runs.
     */
    private void setUpListener() {
        mWebClose.setOnClickListener(this);
        mWebGoBack.setOnClickListener(this);
        mWebGoForward.setOnClickListener(this);
        mWebRefresh.setOnClickListener(this);
        mWebMore.setOnClickListener(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken before any early finish, so the static slot is cleared even when the launch is
        // rejected and cannot carry over to the next WebActivity.
        onLifecycleController = pendingLifecycleController;
        pendingLifecycleController = null;
        setContentView(R.layout.uilayout_web_activity);
        setUpView();
        setUpListener();
        // With no extras there is no URL to load, so the activity closes before mAgentWeb is made,
        // and the lifecycle overrides skip their work through their null checks.
        Bundle bundle = null;
        if (getIntent() != null) {
            bundle = getIntent().getExtras();
        }
        if (bundle == null) {
            finish();
            return;
        }
        // Defaults: a missing URL becomes empty and is rejected below, a missing color becomes
        // #fb4d4c, and a missing flag hides the bar.
        String url = bundle.getString(INTENT_EXTRA_WEB_URL, "");
        String indicatorColor = bundle.getString(INTENT_EXTRA_INDICATOR_COLOR, "#fb4d4c");
        boolean showController = bundle.getBoolean(INTENT_EXTRA_SHOW_CONTROLLER, false);
        // An empty URL shows a short toast and finishes, again leaving mAgentWeb null.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, "地址失效", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        mController.setVisibility(showController ? View.VISIBLE : View.GONE);
        setUpWebView(mLayout, indicatorColor, url);
    }

    /**
     * Builds AgentWeb inside parent, filling it in both directions, and loads url at once;
     * Color.parseColor throws IllegalArgumentException when indicatorColor is neither a hex color
     * nor a color name it supports.
     */
    private void setUpWebView(LinearLayout parent, String indicatorColor, String url) {
        // Opening other pages is disallowed, so navigation stays inside this WebView.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(parent, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(Color.parseColor(indicatorColor), 2)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setMainFrameErrorView(R.layout.uilayout_error_webview, R.id.btn_reload)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)
                .setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // Runs after each main page finishes loading, so the back and forward
                        // buttons follow the WebView history as the user navigates.
                        refreshState(view);
                    }
                })
                .interceptUnkownUrl()
                .createAgentWeb()
                .ready()
                .go(url);
    }

    @Override
    protected void onPause() {
        // Order is controller hook, then AgentWeb's pause, then super; the null check covers an
        // activity that finished in onCreate before AgentWeb existed.
        if (mAgentWeb != null) {
            if (onLifecycleController != null) {
                onLifecycleController.onPause(mAgentWeb);
            }
            mAgentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mAgentWeb != null) {
            if (onLifecycleController != null) {
                onLifecycleController.onResume(mAgentWeb);
            }
            mAgentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The hook runs before AgentWeb's destroy, so the AgentWeb it receives has not yet been
        // torn down.
        if (mAgentWeb != null) {
            if (onLifecycleController != null) {
                onLifecycleController.onDestroy(mAgentWeb);
            }
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Only sets enabled state; onClick checks the history again on its own before moving.
     */
    private void refreshState(WebView view) {
        mGoForwardBtn.setEnabled(view.canGoForward());
        mGoBackBtn.setEnabled(view.canGoBack());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Fetched once for all branches; the more branch reads the current URL and title when the
        // menu opens, so the menu acts on the page shown at that moment.
        WebView webView = mAgentWeb.getWebCreator().getWebView();
        if (id == R.id.web_close) {
            finish();
        } else if (id == R.id.web_goback) {
            if (webView.canGoBack()) {
                // Back goes through AgentWeb while forward calls the WebView directly; both are
                // guarded by the history check, so a tap with no history does nothing.
                mAgentWeb.back();
            }
        } else if (id == R.id.web_goforward) {
            if (webView.canGoForward()) {
                webView.goForward();
            }
        } else if (id == R.id.web_refresh) {
            mAgentWeb.getWebCreator().getWebView().reload();
        } else if (id == R.id.web_more) {
            // The menu callback fires on every menu tap, including its background, and dismisses
            // the popup through mPopupWindow, which is assigned just below before any tap can
            // arrive.
            View popMenuView = WebViewUtils.createPopMenuView(this, webView.getUrl(), webView.getTitle(),
                    new WebViewUtils.OnPopClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                                mPopupWindow.dismiss();
                            }
                        }
                    });
            // A new popup is built on each tap of more, and the field then points to it.
            mPopupWindow = new PopupWindow(popMenuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            // Anchored to the window bottom and lifted by the bar's height, so with a 48px bar the
            // popup's bottom edge sits 48px up, just above the bar.
            mPopupWindow.showAtLocation(mWebMore, Gravity.BOTTOM, 0, findViewById(R.id.web_menu_layout).getHeight());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb sees the key first; returning true when it consumes the key skips the
        // activity's default handling, otherwise that default runs.
        if (mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Collects launch extras in its own Bundle; each setter returns this for chaining, and each
     * launch copies the Bundle into a fresh Intent, so one builder can launch more than once.
     */
    public static class WebIntentBuilder {

        private Bundle mExtras;

        /**
         * Private, so instances come only from create().
         */
        private WebIntentBuilder() {
            mExtras = new Bundle();
        }

        public static WebIntentBuilder create() {
            return new WebIntentBuilder();
        }

        public WebIntentBuilder withIndicatorColor(@NonNull String color) {
            mExtras.putString(INTENT_EXTRA_INDICATOR_COLOR, color);
            return this;
        }

        public WebIntentBuilder withUrl(@NonNull String url) {
            mExtras.putString(INTENT_EXTRA_WEB_URL, url);
            return this;
        }

        /**
         * Sets the flag onCreate reads; leaving it unset means false and a hidden bar.
         */
        public WebIntentBuilder withShowController(boolean showController) {
            mExtras.putBoolean(INTENT_EXTRA_SHOW_CONTROLLER, showController);
            return this;
        }

        /**
         * This is not put into the Intent. It is held for the next WebActivity created, which
         * takes it in onCreate.
         */
        public WebIntentBuilder withLifecycleController(@NonNull OnLifecycleController controller) {
            // The slot is static and shared by every builder, so the last call before a
            // WebActivity's onCreate wins, whichever builder then launches.
            pendingLifecycleController = controller;
            return this;
        }

        /**
         * When context is an Activity, the new screen joins that activity's task.
         */
        public void launch(@NonNull Context context) {
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtras(mExtras);
            if (!(context instanceof Activity)) {
                // a receiver's context has no task of its own
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }

        /**
         * Same extras, but started for a result that comes back to the caller under requestCode;
         * no task flag is needed since an Activity is passed.
         */
        public void launch(@NonNull Activity activity, int requestCode) {
            Intent intent = new Intent(activity, WebActivity.class);
            intent.putExtras(mExtras);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
