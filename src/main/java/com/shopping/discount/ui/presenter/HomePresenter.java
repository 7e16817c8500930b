/*
 * Home presenter: TenClock list actions plus search, search help and two module entries.
 */
package com.shopping.discount.ui.presenter;

import com.shopping.discount.model.data.TenClock;

public interface HomePresenter extends IListPresenter<TenClock> {

    void clickSearch();

    void clickHowToSearch();

    void clickModule99();

    void clickModule20();
}
