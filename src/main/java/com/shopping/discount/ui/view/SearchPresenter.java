/*
 * Search presenter driven by SearchViewImpl: cancel, delete, keyword search, opening results, and
 * loading history and hot words.
 */
package com.shopping.discount.ui.view;

import com.shopping.discount.mvp.BasePresenter;

public interface SearchPresenter extends BasePresenter {
    void clickCancel();

    void startSearchResult(String query);

    void clickDelete();

    void actionSearch(String query);

    void queryHistoryData();

    void queryHotData();
}
