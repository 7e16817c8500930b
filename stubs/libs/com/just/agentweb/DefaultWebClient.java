// Stand-in for AgentWeb's DefaultWebClient (com.just.agentweb): drives the indicator and error view, forwards to the app's client.
package com.just.agentweb;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class DefaultWebClient extends WebViewClient {

    public enum OpenOtherPageWays {
        DISALLOW
    }

    private final AgentWeb agentWeb;
    private final WebViewClient delegate;
    private final boolean refuseOtherSchemes;

    DefaultWebClient(AgentWeb agentWeb, WebViewClient delegate, boolean refuseOtherSchemes) {
        this.agentWeb = agentWeb;
        this.delegate = delegate == null ? new WebViewClient() : delegate;
        this.refuseOtherSchemes = refuseOtherSchemes;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Other schemes are dropped when refused and otherwise left to the WebView. The app's
        // client is never asked, and nothing opens another app as the library can.
        if (url.startsWith("http://") || url.startsWith("https://")) return false; // stays in the WebView
        return refuseOtherSchemes;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        agentWeb.showIndicator(true);
        delegate.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        agentWeb.showIndicator(false);
        delegate.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame()) agentWeb.showErrorView();
        delegate.onReceivedError(view, request, error);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        agentWeb.showErrorView();
        delegate.onReceivedError(view, errorCode, description, failingUrl);
    }
}
