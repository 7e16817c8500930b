/*
 * Two-pane category browser: the left rv list shows CategoryGroup entries and the right rv_sub
 * grid of three columns shows the CategoryChild entries of the selected group. bindDataList fills
 * the left list and selects the first group through loadSubList, which replaces the grid's data.
 * Tapping a group informs the presenter and scrolls that row toward the middle. Tapping a child or
 * the search bar turns into a search query for the presenter. Only pull-to-refresh is enabled, and
 * it asks the presenter to refresh.
 */
package com.shopping.discount.ui.impl;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.shopping.discount.R;
import com.shopping.discount.model.data.CategoryChild;
import com.shopping.discount.model.data.CategoryGroup;
import com.shopping.discount.mvp.BaseView;
import com.shopping.discount.ui.adapter.CategoryChildAdapter;
import com.shopping.discount.ui.adapter.CategoryGroupAdapter;
import com.shopping.discount.ui.presenter.CategoryPresenter;
import com.shopping.discount.ui.view.CategoryView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description : 分类商品列表</p>
 */
public class CategoryViewImpl extends BaseView<CategoryPresenter> implements CategoryView {

    private RecyclerView recyclerView;
    private RecyclerView subRecyclerView;
    private CategoryGroupAdapter mGroupAdapter;
    private CategoryChildAdapter mChildAdapter;
    private SmartRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;

    public CategoryViewImpl(View root, CategoryPresenter presenter) {
        super(root, presenter);
        recyclerView = getHostView().findViewById(R.id.rv);
        subRecyclerView = getHostView().findViewById(R.id.rv_sub);
        refreshLayout = getHostView().findViewById(R.id.refresh_layout);

        // 搜索标题栏
        View searchBar = getHostView().findViewById(R.id.ll_search);
        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search bar starts a search with an empty query.
                getPresenter().searchData("");
            }
        });

        initLeft();
        initRight();

        // Load-more is turned off, so categories arrive in one refresh rather than in pages.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getPresenter().refresh();
            }
        });
    }

    private void initLeft() {
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        mGroupAdapter = new CategoryGroupAdapter(new ArrayList<CategoryGroup>());
        mGroupAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores positions past the end of the group data.
                if (position >= mGroupAdapter.getData().size()) return;
                getPresenter().onClickItem(position);

                // Scrolls the tapped row toward the middle. The child at position-first is the
                // tapped row, and the child at last-position sits at the mirror position
                // first+last-position, so half the gap between their tops is the tapped row's
                // distance from the center. With first 0, last 9 and equal rows of height h,
                // tapping 7 compares children 7 and 2 and scrolls (7-2)h/2 = 2.5h, which brings
                // row 7 to the middle at 4.5; tapping 2 gives -2.5h and scrolls up.
                int firstItem = layoutManager.findFirstVisibleItemPosition();
                int lastItem = layoutManager.findLastVisibleItemPosition();
                int mid = position - firstItem;
                View tappedView = recyclerView.getChildAt(mid);
                int top = tappedView.getTop();

                View mirrorView = recyclerView.getChildAt(lastItem - position);
                int bottom = mirrorView.getTop();

                top = top - bottom;

                recyclerView.smoothScrollBy(0, top / 2, new AccelerateDecelerateInterpolator());
            }
        });
        recyclerView.setAdapter(mGroupAdapter);
    }

    private void initRight() {
        subRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, LinearLayoutManager.VERTICAL, false));
        mChildAdapter = new CategoryChildAdapter(new ArrayList<CategoryChild>());
        mChildAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String title = mChildAdapter.getData().get(position).getTitle();
                String category = mChildAdapter.getData().get(position).getCategory();
                StringBuilder sb = new StringBuilder(title);
                // Adds a gender word to the query when the child's category mentions one, so title
                // X with a category containing 男 becomes "X 男". 男 is checked first, so a category
                // containing both gets 男.
                if (category.contains("男")) {
                    sb.append(" ");
                    sb.append("男");

                } else if (category.contains("女")) {
                    sb.append(" ");
                    sb.append("女");
                }

                getPresenter().searchData(sb.toString());
            }
        });
        subRecyclerView.setAdapter(mChildAdapter);
    }

    @Override
    public void bindDataList(List<CategoryGroup> data) {
        mGroupAdapter.replaceData(data);
        // With data, the first group is selected, its children are shown and the left list scrolls
        // back to the top; an empty list leaves the right grid as it was.
        if (!data.isEmpty()) {
            loadSubList(0);
            recyclerView.smoothScrollToPosition(0);
        }
        refreshLayout.finishRefresh(500);
    }

    @Override
    public void loadSubList(int position) {

        // Each selection is logged as a category analytics event labelled with the group title;
        // position must lie within the group data.
        MobclickAgent.onEvent(getContext(), "category", mGroupAdapter.getData().get(position).getTitle());

        mGroupAdapter.updateData(position);
        mChildAdapter.replaceData(mGroupAdapter.getData().get(position).getList());
    }

    /**
     * 返回一级类别数据个数，二级类别为空时返回 0
     */
    @Override
    public int dataSize() {
        // Reports the group count only while the grid has children: 6 groups with 0 children gives
        // 0, and 6 groups with 4 children gives 6. A null adapter counts as 0.
        int size = mGroupAdapter == null ? 0 : mGroupAdapter.getData().size();
        int childSize = mChildAdapter == null ? 0 : mChildAdapter.getData().size();
        return childSize == 0 ? 0 : size;
    }
}
