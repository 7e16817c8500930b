/*
 * Discount list page on the shared list base. It requests coupon-bearing items page by page
 * through AlibcUrl, shows items without the platform tag, and uses the network-error layout as its
 * empty view in every case.
 */
package com.shopping.discount.ui.impl;

import android.view.LayoutInflater;
import android.view.View;

import com.shopping.discount.R;
import com.shopping.discount.ui.presenter.DiscountPresenter;
import com.shopping.discount.ui.view.DiscountView;
import com.shopping.discount.utils.AlibcUrl;

public class DiscountViewImpl extends BaseListViewImpl<DiscountPresenter> implements DiscountView {

    public DiscountViewImpl(View root, DiscountPresenter presenter) {
        super(root, presenter);
    }

    @Override
    protected View getEmptyView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.empty_view_error_network, null);
    }

    @Override
    public String getUrl(int page) {
        AlibcUrl.Builder builder = AlibcUrl.newBuilder();
        // The page comes from currentPage, and hasCoupon together with the method name selects the
        // coupon item query.
        builder.setPageNum(page);
        builder.hasCoupon(true).setMethod("taobao.tbk.dg.item.coupon.get");
        return builder.build();
    }

    @Override
    public int currentPage() {
        // Derives the page number from the loaded count in blocks of 20: 0 items gives 1, 39 gives
        // 2 and 40 gives 3. It is 1 while no adapter exists.
        return mAdapter != null ? (mAdapter.getData().size() / 20) + 1 : 1;
    }

    @Override
    protected int getRecyclerViewItemLayoutId() {
        return R.layout.item_rv_tenclock;
    }

    @Override
    protected void setUpView() {

    }

    @Override
    protected boolean showTag() {
        return false;
    }
}
