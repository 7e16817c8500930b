/*
 * Wish-list view that adds removing the row at a position, which WishListViewImpl implements.
 */
package com.shopping.discount.ui.view;

import com.shopping.discount.model.data.TenClock;

public interface WishListView extends IListView<TenClock> {
    void onItemDel(int position);
}
