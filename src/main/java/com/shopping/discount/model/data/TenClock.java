/*
 * Item record that Gson decodes for every product list shown: the ten o'clock sale, material
 * search, coupon items, and UserModel's types 6 and 9. Annotations map snake_case JSON keys to the
 * fields. Prices and coupon times stay strings as sent.
 */
package com.shopping.discount.model.data;

import com.google.gson.annotations.SerializedName;

/**
 * 商品(含优惠券信息), 字段名与接口 JSON 一致
 */
public class TenClock {

    /**
     * Primitive fields such as this one and couponRemainCount stay 0 when the JSON omits them.
     */
    @SerializedName("num_iid")
    private long numIid;
    @SerializedName("title")
    private String title;
    @SerializedName("short_title")
    private String shortTitle;
    @SerializedName("pict_url")
    private String pictUrl;
    /**
     * Kept as text, so any arithmetic on the price needs parsing by the caller.
     */
    @SerializedName("zk_final_price")
    private String zkFinalPrice;
    @SerializedName("coupon_info")
    private String couponInfo;
    @SerializedName("coupon_start_time")
    private String couponStartTime;
    @SerializedName("coupon_end_time")
    private String couponEndTime;
    @SerializedName("coupon_share_url")
    private String couponShareUrl;
    @SerializedName("coupon_remain_count")
    private int couponRemainCount;
    @SerializedName("activity_id")
    private String activityId;

    public long getNumIid() {
        return numIid;
    }

    public String getTitle() {
        return title;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public String getPictUrl() {
        return pictUrl;
    }

    public String getZkFinalPrice() {
        return zkFinalPrice;
    }

    /**
     * 没有优惠券时为 "", 适配器会对它做正则匹配
     */
    public String getCouponInfo() {
        return couponInfo == null ? "" : couponInfo;
    }

    public String getCouponStartTime() {
        return couponStartTime;
    }

    public String getCouponEndTime() {
        return couponEndTime;
    }

    public String getCouponShareUrl() {
        // May be empty or protocol-relative; AlibcTradeModel.showCouponDetail handles both cases.
        return couponShareUrl;
    }

    public int getCouponRemainCount() {
        return couponRemainCount;
    }

    public String getActivityId() {
        return activityId;
    }
}
