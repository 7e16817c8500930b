/*
 * Wish-list screen built on BaseListViewImpl. It supplies the item layout and empty view, turns
 * tags off and gives no per-item URL. Deleting a row removes it from the adapter and checks again
 * for an empty list.
 */
package com.shopping.discount.ui.impl;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.shopping.discount.R;
import com.shopping.discount.ui.presenter.WishListPresenter;
import com.shopping.discount.ui.view.WishListView;

public class WishListViewImpl extends BaseListViewImpl<WishListPresenter> implements WishListView {

    public WishListViewImpl(Activity activity, WishListPresenter presenter) {
        super(activity, presenter);
    }


    @Override
    public int currentPage() {
        // Returns the number of loaded items rather than a page index; with 20 items loaded it
        // returns 20, and 0 before the adapter exists.
        return mAdapter == null ? 0 : mAdapter.getData().size();
    }

    @Override
    public void onItemDel(int position) {
        mAdapter.remove(position);
        // Checking the remaining data after the removal lets the empty view appear once the last
        // item is deleted.
        checkEmpty(mAdapter.getData());
    }

    @Override
    protected boolean showTag() {
        return false;
    }

    @Override
    protected void setUpView() {

    }

    @Override
    public String getUrl(int position) {
        // Items here have no URL, so every position gives null.
        return null;
    }

    @Override
    protected View getEmptyView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.empty_view_wish_list, null);
    }

    @Override
    protected int getRecyclerViewItemLayoutId() {
        return R.layout.item_rv_tenclock_wish;
    }

}
