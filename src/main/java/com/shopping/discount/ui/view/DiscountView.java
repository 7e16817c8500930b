/*
 * Discount list view over TenClock items, adding nothing to IListView.
 */
package com.shopping.discount.ui.view;

import com.shopping.discount.model.data.TenClock;

public interface DiscountView extends IListView<TenClock> {
}
