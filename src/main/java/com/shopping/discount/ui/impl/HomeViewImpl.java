/*
 * Home screen list on the shared base. It adds a header with a styled title and shortcut modules,
 * resizes the search bar as the app bar expands or collapses, and loads items by skip and limit.
 * This class is the single click listener for the search bar, the two modules and the
 * how-to-search button, and it forwards each tap to its own presenter method.
 */
package com.shopping.discount.ui.impl;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.design.widget.AppBarLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shopping.discount.R;
import com.shopping.discount.ui.AppBarStateChangeListener;
import com.shopping.discount.ui.presenter.HomePresenter;
import com.shopping.discount.ui.view.HomeVIew;
import com.shopping.discount.ui.widget.CustomTypefaceSpan;
import com.shopping.discount.utils.DensityUtils;
import com.yanzhenjie.kalle.Url;

/**
 * <p>Description : Home View </p>
 */
public class HomeViewImpl extends BaseListViewImpl<HomePresenter> implements HomeVIew, View.OnClickListener {

    /**
     * Assigned in setUpView, which runs inside the base constructor; these fields have no
     * initializers, so the assignments made there are kept.
     */
    private AppBarLayout appBarLayout;
    private View searchLayout;

    public HomeViewImpl(View root, HomePresenter presenter) {
        super(root, presenter);
    }

    @Override
    protected void setUpView() {
        appBarLayout = getHostView().findViewById(R.id.appbar);
        searchLayout = getHostView().findViewById(R.id.search_layout);

        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                ViewGroup.LayoutParams params = searchLayout.getLayoutParams();
                // Only the fully expanded and fully collapsed states change the height, to 45 dp
                // and 38 dp; intermediate states leave it unchanged.
                if (state == State.EXPANDED) {
                    params.height = DensityUtils.dp2px(getContext(), 45);
                    searchLayout.setLayoutParams(params);
                } else if (state == State.COLLAPSED) {
                    params.height = DensityUtils.dp2px(getContext(), 38);
                    searchLayout.setLayoutParams(params);
                }
            }
        });

        searchLayout.setOnClickListener(this);

        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_home, null);
        final TextView textView = headerView.findViewById(R.id.text_tenclock);
        textView.setText(getString(R.string.home_header_tenclock));
        Typeface typefaceBold = Typeface.createFromAsset(getContext().getAssets(), "DIN-Bold.otf");
        Spannable spanText = new SpannableString(textView.getText());
        // Characters 2 to 6 of the header text (end index 7 is exclusive) get the red color and
        // the bold asset font, so the string must be at least 7 characters long.
        spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#ff2957")), 2, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new CustomTypefaceSpan(textView.getText().toString(), typefaceBold), 2, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spanText);

        // 9.9 频道点击事件
        View module99 = headerView.findViewById(R.id.module_99);
        View module20 = headerView.findViewById(R.id.module_20);
        TextView textHowToSearch = headerView.findViewById(R.id.btn_how_to_search);
        module20.setOnClickListener(this);
        module99.setOnClickListener(this);
        textHowToSearch.setOnClickListener(this);
        // The header goes into mAdapter, which is why setUpView must run after the base has
        // created the adapter.
        mAdapter.addHeaderView(headerView);
    }

    @Override
    protected int getRecyclerViewItemLayoutId() {
        return R.layout.item_rv_tenclock;
    }

    @Override
    protected boolean showTag() {
        return true;
    }

    @Override
    protected View getEmptyView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.empty_view_error_network, null);
    }

    @Override
    public String getUrl(int skip) {
        // Requests 10 items starting at skip. The skip value comes from currentPage, the loaded
        // count, so after 20 items the next call asks for items 20 to 29.
        return Url.newBuilder("https://api.deals.example/v1/ten_clock")
                .addQuery("skip", skip)
                .addQuery("limit", 10)
                .build().toString();
    }

    @Override
    public int currentPage() {
        return mAdapter == null ? 0 : mAdapter.getData().size();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; any other id is ignored.
        switch (v.getId()) {
            case R.id.search_layout:
                getPresenter().clickSearch();
                break;
            case R.id.module_20:
                getPresenter().clickModule20();
                break;
            case R.id.module_99:
                getPresenter().clickModule99();
                break;
            case R.id.btn_how_to_search:
                getPresenter().clickHowToSearch();
                break;
            default:
                break;
        }
    }
}
