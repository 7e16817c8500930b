/*
 * Main screen presenter for tab clicks, handling clipboard text and checking that the session is
 * still valid.
 */
package com.shopping.discount.ui.presenter;

import com.shopping.discount.mvp.BasePresenter;

public interface IndexPresenter extends BasePresenter{

    void onTabClick(int position);

    void showClipMsg(String clipText);

    void checkSessionValid();
}
