/*
 * Shows search results as a paged coupon list with four sort tabs: all, sales, popularity and
 * price. index remembers the highlighted tab, and mSort holds the sort value that getUrl adds to
 * each request. changeSort stores a new value and asks the presenter to refresh. A keyword typed
 * into the box clears the field and goes to the presenter. showKeyword puts a keyword back and
 * resets sorting to "all".
 */
package com.shopping.discount.ui.impl;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.shopping.discount.R;
import com.shopping.discount.model.data.TenClock;
import com.shopping.discount.ui.activity.ResultActivity;
import com.shopping.discount.ui.base.BaseActivity;
import com.shopping.discount.ui.presenter.ResultPresenter;
import com.shopping.discount.ui.view.ResultView;
import com.shopping.discount.utils.AlibcUrl;

import java.util.List;

public class ResultViewImpl extends BaseListViewImpl<ResultPresenter> implements ResultView, View.OnClickListener {

    private EditText editText;
    private TextView btnAll, btnSale, btnPopularity;
    private CheckBox btnPrice;
    /**
     * 0 all, 1 sales, 2 popularity, 3 price; these match the cases in select and onClick.
     */
    private int index = 0;
    /**
     * An empty string means no sort parameter is sent.
     */
    private String mSort = "";

    public ResultViewImpl(BaseActivity activity, ResultPresenter presenter) {
        super(activity, presenter);
    }

    @Override
    protected void setUpView() {
        editText = getHostView().findViewById(R.id.edit_query);
        View btnBack = getHostView().findViewById(R.id.btn_back);
        btnPrice = getHostView().findViewById(R.id.price_indicator);
        btnAll = getHostView().findViewById(R.id.all_indicator);
        btnSale = getHostView().findViewById(R.id.sale_indicator);
        btnPopularity = getHostView().findViewById(R.id.popularity_indicator);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().bye();
            }
        });
        btnAll.setOnClickListener(this);
        btnSale.setOnClickListener(this);
        btnPopularity.setOnClickListener(this);
        btnPrice.setOnClickListener(this);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search runs only for the null or search IME action, and only when a KeyEvent
                // comes with it. The method returns false either way.
                if (actionId == EditorInfo.IME_NULL
                        || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (event != null) {
                        String keyword = editText.getText().toString().trim();
                        if (TextUtils.isEmpty(keyword)) {
                            toast("请输入关键词");
                        } else {
                            // The field is cleared before actionSearch runs; the presenter
                            // receives the trimmed keyword read earlier.
                            editText.setText("");
                            getPresenter().actionSearch(keyword);
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * All four highlights are cleared before one is set. So exactly one tab is highlighted for 0
     * to 3, and none for any other value.
     */
    private void select(int index) {
        this.index = index;
        btnAll.setSelected(false);
        btnSale.setSelected(false);
        btnPopularity.setSelected(false);
        btnPrice.setSelected(false);
        switch (index) {
            case 0:
                btnAll.setSelected(true);
                break;
            case 1:
                btnSale.setSelected(true);
                break;
            case 2:
                btnPopularity.setSelected(true);
                break;
            case 3:
                btnPrice.setSelected(true);
                break;
        }
    }

    @Override
    public void showKeyword(String keyword) {
        editText.setText(keyword);
        editText.clearFocus();
        // Places the cursor after the last character of the keyword.
        editText.setSelection(keyword.length());
        // The highlight, index and sort all return to "all", so the next load is unsorted.
        mSort = "";
        select(0);
    }

    @Override
    public void bindDataList(@NonNull List<TenClock> data) {
        super.bindDataList(data);
        if (data.size() > 0) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * @param sort 排序规则，空字符串表示不排序
     */
    @Override
    public void changeSort(String sort) {
        mSort = sort;
        getPresenter().refresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_indicator:
                // Re-tapping the active tab skips changeSort, so it does not reload, but the
                // highlight is still reapplied.
                if (index != 0) {
                    changeSort("");
                }
                select(0);
                break;
            case R.id.sale_indicator:
                if (index != 1) {
                    changeSort("total_sales_des");
                }
                select(1);
                break;
            case R.id.popularity_indicator:
                if (index != 2) {
                    changeSort("tk_total_sales_des");
                }
                select(2);
                break;
            case R.id.price_indicator:
                if (index != 3) {
                    // A CheckBox toggles itself before its click listener runs. Coming from
                    // another tab, this second toggle undoes that, so the previous price direction
                    // is reused. Re-tapping the price tab keeps the click's toggle and flips the
                    // direction. Example: unchecked on tab 0, a tap gives "price_des" and the next
                    // tap gives "price_asc".
                    btnPrice.setChecked(!btnPrice.isChecked());
                }
                // Unlike the other tabs, price always calls changeSort, so every tap on it
                // reloads.
                changeSort(btnPrice.isChecked() ? "price_asc" : "price_des");
                select(3);
                break;
        }
    }

    @Override
    public String getUrl(int pageNum) {
        Context context = getContext();
        AlibcUrl.Builder urlBuilder = AlibcUrl.newBuilder();
        urlBuilder.setPageNum(pageNum);
        String query = "热门";
        // The keyword comes from ResultActivity when that is the host; any other context searches
        // the fixed default query.
        if (context instanceof ResultActivity) {
            query = ((ResultActivity) context).getKeyword();
        }
        urlBuilder.hasCoupon(true)
                .setMethod("taobao.tbk.dg.material.optional")
                .setQuery(query);
        // The sort parameter is added only when mSort is non-empty, and it is empty only while the
        // "all" tab is active.
        if (!TextUtils.isEmpty(mSort)) {
            urlBuilder.setSort(mSort);
        }
        return urlBuilder.build();
    }

    @Override
    public int currentPage() {
        // This assumes 20 items per page, so 25 loaded items give 25/20+1 = 2. Without an adapter
        // it returns 0.
        return mAdapter == null ? 0 : mAdapter.getData().size() / 20 + 1;
    }

    @Override
    protected View getEmptyView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.empty_view_coupon_not_found, null);
    }

    @Override
    protected int getRecyclerViewItemLayoutId() {
        return R.layout.item_rv_tenclock;
    }

    @Override
    protected boolean showTag() {
        return false;
    }
}
