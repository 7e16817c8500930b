/*
 * Settings presenter; SetViewImpl calls onLogout after the SDK logout succeeds and the session is
 * cleared.
 */
package com.shopping.discount.ui.presenter;

import com.shopping.discount.mvp.BasePresenter;

public interface SetPresenter extends BasePresenter {
    void onLogout();
}
