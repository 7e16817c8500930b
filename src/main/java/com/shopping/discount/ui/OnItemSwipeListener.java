package com.shopping.discount.ui;

/**
 * 描述: item的侧滑接口
 */
public interface OnItemSwipeListener {

    /**
     * 当item点击的时候
     * @param position
     */
    void onItemClick(int position);

    /**
     * item侧滑事件
     * @param position
     */
    void onItemSwiped(int position);

    /**
     * 优惠券点击
     * @param position
     */
    void onCouponClick(int position);
}
