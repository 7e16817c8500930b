/*
 * Draws each TenClock as a coupon card. It takes the coupon amount out of the coupon text and
 * subtracts it from the discounted price. It then formats both amounts and the validity dates with
 * a custom font and size spans, and colours the card by how many days the coupon has left. Taps on
 * the apply button and on the right-hand swipe menu close the menu and reach the
 * OnItemSwipeListener as data-list indexes.
 */
package com.shopping.discount.ui.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;
import com.shopping.discount.R;
import com.shopping.discount.model.data.TenClock;
import com.shopping.discount.ui.OnItemSwipeListener;
import com.shopping.discount.ui.widget.CustomTypefaceSpan;
import com.shopping.discount.utils.AppUtils;
import com.shopping.discount.utils.DecimalUtils;
import com.shopping.discount.utils.DensityUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CouponAdapter extends BaseQuickAdapter<TenClock, BaseViewHolder> {

    /**
     * Receives apply and swipe-menu taps; while it is null, those taps only close the swipe menu.
     */
    private OnItemSwipeListener onItemSwipeListener;

    public CouponAdapter(@Nullable List<TenClock> data) {
        super(R.layout.item_rv_coupon, data);
    }

    public void setOnItemSwipeListener(OnItemSwipeListener onItemSwipeListener) {
        this.onItemSwipeListener = onItemSwipeListener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, TenClock item) {
        // The font is loaded from assets again on each bind.
        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "DIN-Regular.otf");
        Pattern pattern = Pattern.compile("[\\u4e00-\\u9fa5]+|\\d+");
        Matcher matcher = pattern.matcher(item.getCouponInfo());
        float coupon = 0;
        // the last number found in the coupon info is taken as the coupon amount
        while (matcher.find()) {
            String result = matcher.group();
            try {
                // Runs of Chinese characters fail to parse and are skipped, so coupon ends as the
                // last digit run, or 0 when there is none. Digit runs never include a decimal
                // point, so "5.5" yields 5.
                coupon = Float.parseFloat(result);
            } catch (NumberFormatException ignore) {
            }
        }
        // Example: a discounted price of 59.9 with a coupon of 20 gives about 39.9.
        float finalPrice = Float.parseFloat(item.getZkFinalPrice()) - coupon;
        String finalPriceString;
        // From 10000 up, the amount is shown in units of 万 with two decimals rounded half up, so
        // 12345 becomes "1.23万". Dividing by 10000 only shifts the decimal point, so the exact
        // BigDecimal division does not throw.
        if(finalPrice >= 10000){
            BigDecimal bigDecimal = new BigDecimal(finalPrice).divide(new BigDecimal("10000"));
            DecimalFormat df = new DecimalFormat("0.00");
            df.setRoundingMode(RoundingMode.HALF_UP);
            finalPriceString = "券后 ¥" + df.format(bigDecimal)+"万";
        }else{
            finalPriceString = "券后 ¥" + DecimalUtils.floatToSting(finalPrice);
        }
        String couponString;
        if(coupon >= 10000){
            BigDecimal bigDecimal = new BigDecimal(coupon).divide(new BigDecimal("10000"));
            DecimalFormat df = new DecimalFormat("0.00");
            df.setRoundingMode(RoundingMode.HALF_UP);
            couponString = "¥" + df.format(bigDecimal)+"万";
        }else{
            // Below 10000 the coupon is shown as a whole number, which loses nothing because it
            // was parsed from digits only.
            couponString = "¥" + (int)coupon;
        }

        String dateString = String.format("%1$s~%2$s",item.getCouponStartTime(),item.getCouponEndTime());
        Spannable couponSpannable = new SpannableString(couponString);
        // The size span starts at index 1 so the ¥ sign keeps its normal size, and it stops before
        // a trailing 万; "¥20" enlarges "20".
        couponSpannable.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(mContext, 24f)), 1,
                coupon>=10000 ? couponString.length()-1 : couponString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        couponSpannable.setSpan(new CustomTypefaceSpan(couponString, typeface), 1, couponString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        Spannable dateSpannable = new SpannableString(dateString);
        // The whole date range is set in the custom font.
        dateSpannable.setSpan(new CustomTypefaceSpan(couponString, typeface), 0, dateString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        Spannable finalPriceSpannable = new SpannableString(finalPriceString);
        // Index 4 skips the four-character prefix "券后 ¥", so only the amount takes the font, again
        // stopping before a trailing 万.
        finalPriceSpannable.setSpan(new CustomTypefaceSpan(couponString, typeface), 4, finalPrice>=10000 ? finalPriceString.length() - 1 : finalPriceString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        helper.setText(R.id.item_coupon, couponSpannable)
                .setText(R.id.item_final_price,finalPriceSpannable)
                .setText(R.id.item_date,dateSpannable);

        ColorDrawable placeHolderDrawable = new ColorDrawable(Color.parseColor("#f2f2f2"));
        Glide.with(mContext).load(item.getPictUrl())
                .apply(new RequestOptions()
                        .dontAnimate()
                        .placeholder(placeHolderDrawable)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .override(300))
                .into((ImageView) helper.getView(R.id.item_image));

        final EasySwipeMenuLayout swipeMenuLayout = helper.getView(R.id.es);
        View contentView = helper.getView(R.id.ll_content);
        View rightView = helper.getView(R.id.ll_right);
        TextView tvApply = helper.getView(R.id.btn_apply);
        tvApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is closed before the callback. The position has the header count
                // subtracted, so with one header, adapter position 3 reports index 2.
                swipeMenuLayout.resetStatus();
                if (onItemSwipeListener != null) {
                    onItemSwipeListener.onItemClick(helper.getAdapterPosition()-getHeaderLayoutCount());
                }
            }
        });
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeMenuLayout.resetStatus();
                if(onItemSwipeListener != null) {
                    onItemSwipeListener.onItemSwiped(helper.getAdapterPosition()-getHeaderLayoutCount());
                }
            }
        });

        int days = AppUtils.getDayLast(item.getCouponEndTime());
        // Colours, background and label are reset to the active style on every bind, since a
        // recycled view may still hold the expired style from an earlier row.
        tvApply.setBackgroundResource(R.drawable.bgr_coupon_apply_red);
        tvApply.setTextColor(Color.parseColor("#ffffff"));
        helper.setTextColor(R.id.item_coupon,Color.parseColor("#ff2957"))
                .setTextColor(R.id.item_final_price,Color.parseColor("#ff2957"));
        tvApply.setText("去使用");

        // A negative day count draws the card greyed out as expired, 0 to 7 days draws it as
        // expiring, and anything more draws it normally.
        if (days < 0) {
            tvApply.setBackground(null);
            tvApply.setText("已失效");
            helper.setTextColor(R.id.item_coupon,Color.parseColor("#a0a0a0"))
                    .setTextColor(R.id.item_final_price,Color.parseColor("#a0a0a0"));
            tvApply.setTextColor(Color.parseColor("#a0a0a0"));
            contentView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bgr_coupon_expired));
        } else if (days <= 7) {
            contentView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bgr_coupon_expiring));
        } else {
            contentView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bgr_coupon_normal));
        }
    }
}
