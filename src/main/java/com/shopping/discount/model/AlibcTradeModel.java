/*
 * Opens Taobao item and coupon pages in the in-app web activity. Both public methods build a URL
 * and a title and pass them to open, which launches AlibcWebActivity from the held Activity. After
 * destroy, every call does nothing.
 */
package com.shopping.discount.model;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.shopping.discount.model.data.TenClock;
import com.shopping.discount.ui.activity.AlibcWebActivity;

/**
 * 打开淘宝商品详情页和领券页
 */
public class AlibcTradeModel {

    private Activity mActivity;

    public AlibcTradeModel(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 商品详情
     */
    public void showTaobaoDetail(long numIid) {
        open("https://item.taobao.com/item.htm?id=" + numIid, "商品详情");
    }

    /**
     * 领券页, 没有领券地址时打开商品详情
     */
    public void showCouponDetail(@NonNull TenClock tenClock) {
        String url = tenClock.getCouponShareUrl();
        if (TextUtils.isEmpty(url)) {
            showTaobaoDetail(tenClock.getNumIid());
            return;
        }
        if (url.startsWith("//")) {
            url = "https:" + url;
        }
        open(url, "领取优惠券");
    }

    public void destroy() {
        mActivity = null;
    }

    private void open(String url, String title) {
        // Guards calls made after destroy, when no Activity is held.
        if (mActivity == null) {
            return;
        }
        AlibcWebActivity.WebIntentBuilder.create()
                .withUrl(url)
                .withTitle(title)
                .launch(mActivity);
    }
}
