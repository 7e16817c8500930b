/*
 * Shared base for list screens of TenClock items. It builds a TenCLockAdapter on the rv
 * RecyclerView inside refresh_layout, and turns pull-to-refresh, load-more, item taps, swipes and
 * coupon taps into presenter calls. The presenter sends results back through bindDataList for a
 * fresh list and addDataList for further pages. bindDataList puts up an empty view when nothing
 * came back. Both constructors run initView and then setUpView, so subclasses always get a ready
 * adapter for their own setup. The class also builds the wish and coupon request URLs from a
 * single item.
 */
package com.shopping.discount.ui.impl;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.shopping.discount.ui.adapter.TenCLockAdapter;
import com.shopping.discount.ui.presenter.IListPresenter;
import com.shopping.discount.ui.view.IListView;
import com.shopping.discount.utils.AppUtils;
import com.yanzhenjie.kalle.Url;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description : 列表 View </p>
 */
public abstract class BaseListViewImpl<P extends IListPresenter<TenClock>> extends BaseView<P> implements IListView<TenClock> {

    protected TenCLockAdapter mAdapter;
    protected SmartRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;

    public BaseListViewImpl(Activity activity, P presenter) {
        super(activity, presenter);

        // The back button is optional in this layout, so it is wired only when found, and tapping
        // it calls the presenter's bye.
        final ImageView btnBack = getHostView().findViewById(R.id.btn_back);
        if (btnBack != null) {
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPresenter().bye();
                }
            });
        }

        // initView must run before setUpView, because subclasses add header views to mAdapter in
        // setUpView. Both run inside this constructor, before subclass field initializers run, so
        // a subclass field assigned in setUpView must not also have an initializer, or that
        // initializer will reset it.
        initView();
        setUpView();
    }

    public BaseListViewImpl(View view, P presenter) {
        super(view, presenter);
        // Same order as the activity constructor, but there is no back-button wiring here.
        initView();
        setUpView();
    }

    private void initView() {
        // showTag and getRecyclerViewItemLayoutId are read during construction, so implementations
        // must return fixed values rather than depend on subclass fields.
        mAdapter = new TenCLockAdapter(getRecyclerViewItemLayoutId(), new ArrayList<TenClock>(), showTag());

        recyclerView = getHostView().findViewById(R.id.rv);
        refreshLayout = getHostView().findViewById(R.id.refresh_layout);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mAdapter.bindToRecyclerView(recyclerView);
        // Pull-to-refresh maps to presenter.refresh and reaching the bottom maps to
        // presenter.loadMore; the layout's indicators stay active until bindDataList, addDataList
        // or finishLoading ends them.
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

        mAdapter.setOnItemSwipeListener(new OnItemSwipeListener() {

            // 点击 item
            @Override
            public void onItemClick(int adapterPosition) {
                // The reported position is used directly as an index into the adapter data, and
                // the item found there is passed to the presenter along with it.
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
                getPresenter().onCouponClick(position, mAdapter.getData().get(position));
            }
        });

    }

    /**
     * 是否显示平台 tag
     */
    protected abstract boolean showTag();

    /**
     * 每个不同的列表页面都需要继承该方法对 View 定制
     */
    protected abstract void setUpView();

    /**
     * RecyclerView item 布局
     *
     * @return item 布局 id
     */
    protected abstract int getRecyclerViewItemLayoutId();

    @Override
    public void bindDataList(@NonNull List<TenClock> tenClockList) {
        mAdapter.replaceData(tenClockList);
        // finishRefresh(500) ends the refresh animation after a 500 ms delay; checkEmpty then acts
        // only if the new list is empty.
        refreshLayout.finishRefresh(500);
        checkEmpty(tenClockList);
    }

    @Override
    public void addDataList(@NonNull List<TenClock> tenClockList) {
        // An empty page marks the end: finishLoadMoreWithNoMoreData stops further load-more
        // triggers and nothing is appended.
        if (tenClockList.isEmpty()) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            mAdapter.addData(tenClockList);
            refreshLayout.finishLoadMore();
        }
    }

    @NonNull
    public Url getAddWishUrl(@NonNull TenClock tenClock, String token) {
        // Builds the add-to-wish request from the token plus the item's price, activity, item id,
        // coupon, share URL, remaining count, coupon dates and picture, with os fixed to android.
        // short_title falls back to the full title when the short title is null or empty.
        return Url.newBuilder("https://api.deals.example/v1/wish")
                .addQuery("type", "add")
                .addQuery("token", token)
                .addQuery("zk_final_price", tenClock.getZkFinalPrice())
                .addQuery("activity_id", tenClock.getActivityId())
                .addQuery("num_iid", tenClock.getNumIid())
                .addQuery("coupon_info", tenClock.getCouponInfo())
                .addQuery("short_title", TextUtils.isEmpty(tenClock.getShortTitle()) ? tenClock.getTitle() : tenClock.getShortTitle())
                .addQuery("coupon_share_url", tenClock.getCouponShareUrl())
                .addQuery("coupon_remain_count", tenClock.getCouponRemainCount())
                .addQuery("coupon_start_time", tenClock.getCouponStartTime())
                .addQuery("pict_url", tenClock.getPictUrl())
                .addQuery("coupon_end_time", tenClock.getCouponEndTime())
                .addQuery("os", "android")
                .build();

    }

    @NonNull
    public Url getAddCouponUrl(@NonNull TenClock tenClock, String token) {
        // Sends the same query set as getAddWishUrl, but to the coupon path.
        return Url.newBuilder("https://api.deals.example/v1/coupon")
                .addQuery("type", "add")
                .addQuery("token", token)
                .addQuery("zk_final_price", tenClock.getZkFinalPrice())
                .addQuery("activity_id", tenClock.getActivityId())
                .addQuery("num_iid", tenClock.getNumIid())
                .addQuery("coupon_info", tenClock.getCouponInfo())
                .addQuery("short_title", TextUtils.isEmpty(tenClock.getShortTitle()) ? tenClock.getTitle() : tenClock.getShortTitle())
                .addQuery("coupon_share_url", tenClock.getCouponShareUrl())
                .addQuery("coupon_remain_count", tenClock.getCouponRemainCount())
                .addQuery("coupon_start_time", tenClock.getCouponStartTime())
                .addQuery("pict_url", tenClock.getPictUrl())
                .addQuery("coupon_end_time", tenClock.getCouponEndTime())
                .addQuery("os", "android")
                .build();
    }

    /**
     * 检查移除 EmptyView
     */
    protected void checkEmpty(List<TenClock> data) {
        // Acts only on an empty list; a non-empty list leaves the adapter's empty view as it is.
        if (data.isEmpty()) {
            View oldEmptyView = mAdapter.getEmptyView();
            if (oldEmptyView != null)
                mAdapter.removeHeaderView(oldEmptyView);
            View emptyView;
            // The empty view depends on connectivity: the network-error layout when no network is
            // available, otherwise the subclass's getEmptyView. Either layout must contain
            // R.id.empty_pic, which is used without a null check, and tapping it asks the
            // presenter to refresh.
            if (!AppUtils.isNetworkAvailable(getContext())) {// 没有网络
                emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_view_error_network, null);
            } else {// 其他原因
                emptyView = getEmptyView();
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
        // Stops whichever indicator matches the request type, with no delay and without setting a
        // no-more-data state.
        if (isRefresh)
            refreshLayout.finishRefresh();
        else
            refreshLayout.finishLoadMore();
    }

    /**
     * 空白页
     */
    protected abstract View getEmptyView();
}
