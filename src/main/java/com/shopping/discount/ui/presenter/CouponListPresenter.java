/*
 * Presenter for the coupon list, with the shared TenClock list actions unchanged.
 */
package com.shopping.discount.ui.presenter;

import com.shopping.discount.model.data.TenClock;

public interface CouponListPresenter extends IListPresenter<TenClock> {

}
