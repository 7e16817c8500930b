/*
 * Shared list presenter: item click, swipe and coupon callbacks pass a position with its non-null
 * bean, alongside refresh and loadMore for paging.
 */
package com.shopping.discount.ui.presenter;

import android.support.annotation.NonNull;

import com.shopping.discount.mvp.BasePresenter;

public interface IListPresenter<T> extends BasePresenter {

    void onItemClick(int position, @NonNull T bean);
    void onItemSwipe(int position, @NonNull T bean);
    void onCouponClick(int position, @NonNull T bean);

    void refresh();

    void loadMore();
}
