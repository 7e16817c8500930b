/*
 * Draws each TenClock as a product row showing the title, the price after the coupon, the original
 * price and a coupon badge, with all amounts in a custom font. The coupon amount is the last digit
 * run in the coupon text, and it is subtracted from the discounted price. Amounts switch to units
 * of 万 once the original price reaches 10000. Taps on the content, the swipe menu and the coupon
 * badge close the menu and reach the OnItemSwipeListener as data-list indexes.
 */
package com.shopping.discount.ui.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;
import com.shopping.discount.R;
import com.shopping.discount.model.data.TenClock;
import com.shopping.discount.ui.OnItemSwipeListener;
import com.shopping.discount.ui.widget.CustomTypefaceSpan;
import com.shopping.discount.utils.DecimalUtils;
import com.shopping.discount.utils.DensityUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TenCLockAdapter extends BaseQuickAdapter<TenClock, BaseViewHolder> {

    /**
     * When true the item_tag view is visible; when false it is gone, as BaseViewHolder.setGone
     * does.
     */
    private boolean showTag;

    private OnItemSwipeListener onItemSwipeListener;

    /**
     * The caller chooses the layout, and it must contain every view id that convert looks up.
     */
    public TenCLockAdapter(int layoutResId, @Nullable List<TenClock> data, boolean showTag) {
        super(layoutResId, data);
        this.showTag = showTag;
    }

    public void setOnItemSwipeListener(OnItemSwipeListener onItemSwipeListener) {
        this.onItemSwipeListener = onItemSwipeListener;
    }

    @SuppressLint("DefaultLocale")
    @Override
    protected void convert(final BaseViewHolder helper, TenClock item) {
        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "DIN-Regular.otf");
        Pattern pattern = Pattern.compile("[\\u4e00-\\u9fa5]+|\\d+");
        Matcher matcher = pattern.matcher(item.getCouponInfo());
        float coupon = 0;
        // the last number found in the coupon info is taken as the coupon amount
        while (matcher.find()) {
            String result = matcher.group();
            try {
                // Chinese-character runs fail to parse and only digit runs set coupon, so the last
                // number wins and 0 means none was found.
                coupon = Float.parseFloat(result);
            } catch (NumberFormatException ignore) {
            }
        }
        float price = Float.parseFloat(item.getZkFinalPrice());
        float finalPrice = price - coupon;
        String finalPriceString;
        // The switch to 万 depends on the original price, not the price after the coupon: price
        // 12000 with coupon 500 gives 11500, shown as "1.15万".
        if(price >= 10000){
            BigDecimal bigDecimal = new BigDecimal(finalPrice).divide(new BigDecimal("10000"));
            DecimalFormat df = new DecimalFormat("0.00");
            df.setRoundingMode(RoundingMode.HALF_UP);
            finalPriceString = "券后 ¥" + df.format(bigDecimal)+"万";
        }else{
            finalPriceString = "券后 ¥" + DecimalUtils.floatToSting(finalPrice);
        }
        Spannable spannable = new SpannableString(finalPriceString);
        int length = finalPriceString.length();
        int dot = finalPriceString.lastIndexOf(".");
        int yuan = finalPriceString.lastIndexOf("¥");
        // The 21sp size covers only the integer digits between ¥ and the last dot, so a string
        // ending "¥12.5" enlarges just "12".
        spannable.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(mContext, 21f)), yuan + 1, dot, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The font runs from after ¥ to the end, stopping before a trailing 万.
        spannable.setSpan(new CustomTypefaceSpan(finalPriceString, typeface), yuan + 1, price >= 10000 ? length - 1 : length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String originPriceString;
        if(price >= 10000){
            BigDecimal bigDecimal = new BigDecimal(price).divide(new BigDecimal("10000"));
            DecimalFormat df = new DecimalFormat("0.00");
            df.setRoundingMode(RoundingMode.HALF_UP);
            originPriceString = "原价 ¥" + df.format(bigDecimal)+"万";
        }else{
            originPriceString = "原价 ¥" + DecimalUtils.floatToSting(price);
        }

        Spannable originPriceSpannable = new SpannableString(originPriceString);
        yuan = originPriceString.lastIndexOf("¥");
        originPriceSpannable.setSpan(new CustomTypefaceSpan(originPriceString, typeface), yuan + 1,  price >= 10000 ? originPriceString.length() - 1 : originPriceString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The coupon is written as an integer, so 20 gives "抢20元券". The font span below runs from
        // after 抢 up to 元, which covers indices 1 to 3, just the digits.
        String discountString = String.format("抢%d元券",((int)coupon));
        Spannable discountSpannable = new SpannableString(discountString);
        int qiang = discountString.lastIndexOf("抢");
        int yuanquan = discountString.lastIndexOf("元");
        discountSpannable.setSpan(new CustomTypefaceSpan(discountString, typeface), qiang +1, yuanquan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The short title is preferred, and the full title is used when the short one is null or
        // empty.
        helper.setText(R.id.item_origin_price, originPriceSpannable)
                .setText(R.id.item_title, TextUtils.isEmpty(item.getShortTitle())?item.getTitle():item.getShortTitle())
                .setText(R.id.item_discount, discountSpannable)
                .setText(R.id.item_final_price, spannable)
                .setGone(R.id.item_tag,showTag);

        ColorDrawable placeHolderDrawable = new ColorDrawable(Color.parseColor("#f2f2f2"));
        Glide.with(mContext).load(item.getPictUrl())
                .apply(new RequestOptions()
                        .dontAnimate()
                        .placeholder(placeHolderDrawable)
                        .override(300))
                .into((ImageView) helper.getView(R.id.item_image));

        final EasySwipeMenuLayout swipeMenuLayout = helper.getView(R.id.es);
        View contentView = helper.getView(R.id.ll_content);
        View rightView = helper.getView(R.id.ll_right);
        View discountView = helper.getView(R.id.fl_discount);
        // Each of the three targets closes the swipe menu first and reports its position minus the
        // header count, so the listener gets an index into the data list.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        discountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeMenuLayout.resetStatus();
                if(onItemSwipeListener != null) {
                    onItemSwipeListener.onCouponClick(helper.getAdapterPosition()-getHeaderLayoutCount());
                }
            }
        });
    }
}
