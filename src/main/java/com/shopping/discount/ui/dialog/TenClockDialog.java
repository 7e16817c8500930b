/*
 * Shows one item in a new Dialog each time buildTenClock runs, filling the image, title, price and
 * coupon text from the TenClock. hasCoupon picks the labels and where the main button leads. That
 * button dismisses the dialog and, through AlibcTradeModel, opens either the coupon page for the
 * whole item or the detail page for its numIid. The close button only dismisses the dialog.
 */
package com.shopping.discount.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.shopping.discount.R;
import com.shopping.discount.model.AlibcTradeModel;
import com.shopping.discount.model.data.TenClock;
import com.shopping.discount.utils.DecimalUtils;

/**
 * 描述: 剪贴板查到的商品弹框, 按钮打开优惠券页(有券)或商品详情页
 */
public class TenClockDialog {

    private final Activity mActivity;
    private boolean hasCoupon;

    public TenClockDialog(Activity activity) {
        mActivity = activity;
    }

    /**
     * Returns this for chaining, as in new
     * TenClockDialog(activity).setHasCoupon(true).buildTenClock(item). Set it before
     * buildTenClock: the labels use the value at build time, while the click reads the field when
     * tapped.
     */
    public TenClockDialog setHasCoupon(boolean hasCoupon) {
        this.hasCoupon = hasCoupon;
        return this;
    }

    public void buildTenClock(@NonNull final TenClock tenClock) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.setContentView(R.layout.dialog_tenclock);
        // Glide loads the image asynchronously. The title falls back to the full title when the
        // short one is empty, and the price string must parse as a float, so "9.9" shows as ¥9.90.
        Glide.with(mActivity).load(tenClock.getPictUrl()).into((ImageView) dialog.findViewById(R.id.iv_image));
        ((TextView) dialog.findViewById(R.id.tv_title)).setText(
                TextUtils.isEmpty(tenClock.getShortTitle()) ? tenClock.getTitle() : tenClock.getShortTitle());
        ((TextView) dialog.findViewById(R.id.tv_price)).setText(
                "¥" + DecimalUtils.floatToSting(Float.parseFloat(tenClock.getZkFinalPrice())));
        TextView tvCoupon = dialog.findViewById(R.id.tv_coupon);
        tvCoupon.setText(tenClock.getCouponInfo());
        tvCoupon.setVisibility(hasCoupon ? View.VISIBLE : View.GONE);
        TextView btnGet = dialog.findViewById(R.id.btn_get);
        btnGet.setText(hasCoupon ? "领券购买" : "查看商品");
        btnGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AlibcTradeModel tradeModel = new AlibcTradeModel(mActivity);
                if (hasCoupon) {
                    tradeModel.showCouponDetail(tenClock);
                } else {
                    tradeModel.showTaobaoDetail(tenClock.getNumIid());
                }
            }
        });
        dialog.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
