/*
 * Wish-list presenter, with the shared TenClock list actions unchanged.
 */
package com.shopping.discount.ui.presenter;

import com.shopping.discount.model.data.TenClock;

public interface WishListPresenter extends IListPresenter<TenClock> {
    
}
