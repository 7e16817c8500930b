/*
 * Shows one web page inside the app, with a toolbar and back arrow above a container that holds an
 * AgentWeb view loaded with the URL from the launching intent. The nested builder fills the same
 * extra keys that onCreate reads. The screen closes itself when there are no extras or the URL is
 * empty. Pause, resume, destroy and back-key events are forwarded to AgentWeb so the page follows
 * the activity lifecycle.
 */
package com.shopping.discount.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.gyf.barlibrary.ImmersionBar;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.shopping.discount.R;
import com.shopping.discount.ui.base.BaseActivity;

public class AlibcWebActivity extends BaseActivity {

    /**
     * These keys are shared by the builder and onCreate; changing one without the other makes
     * every launch arrive without a URL.
     */
    private static String INTENT_EXTRA_WEB_URL = "web_url";
    private static String INTENT_EXTRA_WEB_TITLE = "web_title";

    private LinearLayout mLayout;
    private Toolbar toolbar;

    private AgentWeb mAgentWeb;

    private void setUpView() {
        toolbar = findViewById(R.id.toolbar);
        mLayout = findViewById(R.id.web_container);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar arrow closes the screen outright, unlike the hardware back key,
                // which first steps back through the page history.
                finish();
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_alibcwebview);

        setUpView();

        // Needs the toolbar that setUpView has just assigned.
        ImmersionBar.setTitleBar(this, toolbar);

        Bundle data = getIntent() != null ? getIntent().getExtras() : null;
        // Extras are absent when the activity is started with a bare intent. Returning here skips
        // the rest of the setup.
        if (data == null) {
            finish();
            return;
        }

        String loadUrl = data.getString(INTENT_EXTRA_WEB_URL, "");
        String title = data.getString(INTENT_EXTRA_WEB_TITLE, "");

        if (TextUtils.isEmpty(loadUrl)) {
            Toast.makeText(this, "地址失效", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Without withTitle the extra defaults to an empty string, so the toolbar shows no title.
        setTitle(title);
        setUpWebView(mLayout, "#ff3957", loadUrl);
    }

    private void setUpWebView(LinearLayout parent, String color, String loadUrl) {
        Log.i("logger", "url-->" + loadUrl);
        // The colour goes through Color.parseColor, so it must be a valid colour string such as
        // "#ff3957". The second argument to useDefaultIndicator is the indicator height.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(parent, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(Color.parseColor(color), 2)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setMainFrameErrorView(R.layout.empty_view_error_network, R.id.empty_pic)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)//禁止打开其他应用
                .interceptUnkownUrl() //拦截找不到相关页面的Scheme
                .createAgentWeb()//創建AgentWeb
                .ready()
                .go(loadUrl);
    }


    @Override
    protected void onPause() {
        // mAgentWeb stays null when onCreate returned early, so each lifecycle forward checks for
        // null first.
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb sees the key first, so back navigates within the page history. Only when
        // AgentWeb declines does the activity handle the key itself.
        if (mAgentWeb != null && mAgentWeb.handleKeyEvent(keyCode, event)) { // 拦截返回事件
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    /**
     * Collects the extras in a Bundle. If withUrl is never called, onCreate shows a toast and
     * closes.
     */
    public static class WebIntentBuilder {

        private Bundle mExtras = new Bundle();

        private WebIntentBuilder() {

        }

        @NonNull
        public static WebIntentBuilder create() {
            return new WebIntentBuilder();
        }

        @NonNull
        public WebIntentBuilder withUrl(@NonNull String loadUrl) {
            mExtras.putString(INTENT_EXTRA_WEB_URL, loadUrl);
            return this;
        }

        @NonNull
        public WebIntentBuilder withTitle(@NonNull String title) {
            mExtras.putString(INTENT_EXTRA_WEB_TITLE, title);
            return this;
        }

        public void launch(@NonNull Context context) {
            Intent intent = new Intent(context, AlibcWebActivity.class);
            intent.putExtras(mExtras);
            context.startActivity(intent);
        }

        /**
         * Passes the same extras but starts with startActivityForResult, tagging the launch with
         * requestCode.
         */
        public void launch(@NonNull Activity activity, int requestCode) {
            Intent intent = new Intent(activity, AlibcWebActivity.class);
            intent.putExtras(mExtras);
            activity.startActivityForResult(intent, requestCode);
        }

    }
}
