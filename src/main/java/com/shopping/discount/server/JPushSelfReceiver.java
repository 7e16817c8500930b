/*
 * Reacts to push-notification broadcasts. Only the notification-opened action is handled. For it,
 * the code first reports the open back to the JPush SDK with the message id. It then reads a
 * webURL field from the JSON extra and, if one is present, launches the in-app web screen on it.
 */
package com.shopping.discount.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.quarivik.uikit.webview.WebActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 处理极光推送通知被打开的事件，附带webURL时打开网页界面
 */
public class JPushSelfReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // A broadcast without extras carries neither a message id nor the JSON extra, so it is
        // dropped before the action is even checked.
        if (bundle == null) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.equals(action, "cn.jpush.android.intent.NOTIFICATION_OPENED")) {
            // 打开通知
            JPushInterface.reportNotificationOpened(context, bundle.getString("cn.jpush.android.MSG_ID"));
            String url = getUrl(bundle);
            // An empty url means there is no page to open, but the report above has already run,
            // so the open is counted even when nothing is launched.
            if (!TextUtils.isEmpty(url)) {
                WebActivity.WebIntentBuilder.create()
                        .withUrl(url)
                        .withIndicatorColor("#ff3957")
                        .withShowController(true)
                        .launch(context);
            }
        }
    }

    private String getUrl(@Nullable Bundle bundle) {
        String url = "";
        if (bundle != null) {
            // Walks every key instead of fetching one key directly. Only the JPush extra key
            // matches.
            for (String key : bundle.keySet()) {
                if (TextUtils.equals(key, "cn.jpush.android.EXTRA")) {
                    Object object = bundle.get(key);
                    try {
                        JSONObject jsonObject = new JSONObject(object.toString());
                        // optString returns an empty string when webURL is absent, which onReceive
                        // treats as nothing to open.
                        url = jsonObject.optString("webURL");
                    } catch (JSONException e) {
                        // Malformed JSON is printed and swallowed, so url keeps its previous value
                        // and no page opens.
                        e.printStackTrace();
                    }
                }
            }
        }
        return url;
    }
}
