package com.shopping.discount.ui.view;

import com.shopping.discount.model.data.TenClock;

/**
 * Result list view that also shows the keyword and changes the sort.
 */
public interface ResultView extends IListView<TenClock> {
    void showKeyword(String keyword);

    void changeSort(String sort);
}
