package com.shopping.discount.ui.presenter;

import android.support.annotation.NonNull;

import com.shopping.discount.mvp.BasePresenter;

/**
 * Profile presenter; login needs a non-null open id, nick and avatar URL.
 */
public interface ProfilePresenter extends BasePresenter {
    void startWishList();

    void startCouponList();

    void startSet();

    void startLogin(@NonNull String openId, @NonNull String nick, @NonNull String img);

    void loadCouponSize();
}
