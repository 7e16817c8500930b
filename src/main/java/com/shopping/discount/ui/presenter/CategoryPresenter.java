package com.shopping.discount.ui.presenter;

import com.shopping.discount.mvp.BasePresenter;

/**
 * Category presenter: search by keyword, refresh, and item clicks by position.
 */
public interface CategoryPresenter extends BasePresenter {
    void searchData(String keyword);

    void refresh();

    void onClickItem(int position);
}
