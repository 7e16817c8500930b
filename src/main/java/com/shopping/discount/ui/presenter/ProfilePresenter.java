package com.shopping.discount.ui.presenter;

import android.support.annotation.NonNull;

import com.shopping.discount.mvp.BasePresenter;

/**
 * Profile presenter; login needs a non-null phone, password and pid.
 */
public interface ProfilePresenter extends BasePresenter {
    void startWishList();

    void startCouponList();

    void startSet();

    void startLogin(@NonNull String phone, @NonNull String password, @NonNull String pid);

    void loadCouponSize();
}
