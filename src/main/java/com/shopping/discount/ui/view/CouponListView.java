/*
 * Coupon list view that adds removing the row at a position.
 */
package com.shopping.discount.ui.view;

import com.shopping.discount.model.data.TenClock;

public interface CouponListView extends IListView<TenClock> {
    void onItemDel(int position);
}
