/*
 * Coupon list screen for TenClock items, backed by a CouponAdapter rather than the shared list
 * base, with its own copy of the refresh, load-more and empty-view logic. Pull-to-refresh and
 * load-more go to the presenter, which returns pages through bindDataList and addDataList. Item
 * taps and swipes are forwarded together with the item, while coupon-button taps do nothing.
 * onItemDel removes a row and shows an empty view once the last row is gone.
 */
package com.shopping.discount.ui.impl;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.shopping.discount.R;
import com.shopping.discount.model.data.TenClock;
import com.shopping.discount.mvp.BaseView;
import com.shopping.discount.ui.OnItemSwipeListener;
import com.shopping.discount.ui.adapter.CouponAdapter;
import com.shopping.discount.ui.presenter.CouponListPresenter;
import com.shopping.discount.ui.view.CouponListView;
import com.shopping.discount.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class CouponListViewImpl extends BaseView<CouponListPresenter> implements CouponListView {

    private View btnBack;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private CouponAdapter mAdapter;

    public CouponListViewImpl(Activity activity, CouponListPresenter presenter) {
        super(activity, presenter);

        // Unlike in the shared list base, the back button must exist here, because it is used
        // without a null check.
        btnBack = getHostView().findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().bye();
            }
        });

        mAdapter = new CouponAdapter(new ArrayList<TenClock>());
        recyclerView = getHostView().findViewById(R.id.rv);
        refreshLayout = getHostView().findViewById(R.id.refresh_layout);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mAdapter);
        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                getPresenter().loadMore();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                getPresenter().refresh();
            }
        });

        // Taps and swipes pass the item at that index of the adapter data; the coupon-button
        // callback is left empty on this screen.
        mAdapter.setOnItemSwipeListener(new OnItemSwipeListener() {

            // 点击 item
            @Override
            public void onItemClick(int adapterPosition) {
                getPresenter().onItemClick(adapterPosition, mAdapter.getData().get(adapterPosition));
            }

            // 滑动 item
            @Override
            public void onItemSwiped(int adapterPosition) {
                getPresenter().onItemSwipe(adapterPosition, mAdapter.getData().get(adapterPosition));
            }

            // 点击 item coupon 按钮
            @Override
            public void onCouponClick(int position) {
            }
        });
    }

    @Override
    public void bindDataList(@NonNull List<TenClock> tenClocks) {
        mAdapter.replaceData(tenClocks);
        refreshLayout.finishRefresh(500);
        // finishRefresh(500) ends the refresh animation after 500 ms, and the empty check follows.
        checkEmpty(tenClocks);
    }

    @Override
    public void addDataList(@NonNull List<TenClock> tenClocks) {
        // An empty page ends paging through finishLoadMoreWithNoMoreData.
        if (tenClocks.isEmpty())
            refreshLayout.finishLoadMoreWithNoMoreData();
        else {
            mAdapter.addData(tenClocks);
            refreshLayout.finishLoadMore();
        }

    }

    @Override
    public int currentPage() {
        // The cursor is the number of loaded items, used as an offset: after 15 items the next
        // request starts at 15, and it is 0 while no adapter exists.
        return mAdapter == null ? 0 : mAdapter.getData().size();
    }

    @Override
    public void onItemDel(int adapterPosition) {
        mAdapter.remove(adapterPosition);
        // The remaining list is checked again, so deleting the last coupon brings up the empty
        // view.
        checkEmpty(mAdapter.getData());
    }

    /**
     * 检查移除 EmptyView
     */
    private void checkEmpty(List<TenClock> data) {
        if (data.isEmpty()) {
            View oldEmptyView = mAdapter.getEmptyView();
            if (oldEmptyView != null)
                mAdapter.removeHeaderView(oldEmptyView);
            View emptyView;
            // Without network the network-error layout is shown, otherwise the coupon-specific
            // empty layout. Both need an empty_pic view, and tapping it reloads.
            if (!AppUtils.isNetworkAvailable(getContext())) {// 没有网络
                emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_view_error_network, null);
            } else {// 其他原因
                emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_view_coupon_list, null);
            }
            ImageView errorImageView = emptyView.findViewById(R.id.empty_pic);
            errorImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPresenter().refresh();
                }
            });
            mAdapter.setEmptyView(emptyView);
        }
    }

    public void finishLoading(boolean isRefresh) {
        if (isRefresh)
            refreshLayout.finishRefresh();
        else
            refreshLayout.finishLoadMore();
    }

    @Override
    public String getUrl(int offset) {
        // No address is built on this screen; this method returns null.
        return null;
    }
}
