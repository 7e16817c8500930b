/*
 * Shows a paged coupon list for one of two price-capped modules on top of BaseListViewImpl. The
 * presenter's module name picks the module. That name decides both the title text and the price
 * filter in every request URL.
 */
package com.shopping.discount.ui.impl;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.shopping.discount.R;
import com.shopping.discount.ui.presenter.ModulePresenter;
import com.shopping.discount.ui.view.ModuleView;
import com.shopping.discount.ui.widget.CustomTypefaceSpan;
import com.shopping.discount.utils.AlibcUrl;

public class ModuleViewImp extends BaseListViewImpl<ModulePresenter>
        implements ModuleView {

    private TextView tvTitle;

    public ModuleViewImp(Activity activity, ModulePresenter presenter) {
        super(activity, presenter);
    }

    @Override
    protected void setUpView() {
        tvTitle = getHostView().findViewById(R.id.tv_title);
    }

    @Override
    public int currentPage() {
        // This assumes 20 items per page. With 39 loaded items it returns 39/20+1 = 2, and with 40
        // it returns 3. Before the adapter exists it returns 1.
        return mAdapter == null ? 1 : mAdapter.getData().size() / 20 + 1;
    }

    @Override
    protected View getEmptyView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.empty_view_error_network, null);
    }
    @Override
    public void setModuleTitle(String title) {
        // Any name other than the two known ones leaves the title text unchanged.
        if (TextUtils.equals("module9.9", title)) {
            tvTitle.setText(getString(R.string.home_header_module_99));
        } else if (TextUtils.equals("module20", title)) {
            tvTitle.setText(getString(R.string.home_header_module_20));
        }
        // The reload is requested before the title is restyled; the styling below only touches the
        // TextView.
        getPresenter().refresh();
        Typeface typeface = Typeface
                .createFromAsset(getContext().getAssets(), "DIN-Bold.otf");
        Spannable spannable = new SpannableString(tvTitle.getText());
        // The span runs from 0 up to, but not including, the last "元". The text before it gets
        // DIN-Bold, while that character and anything after it keep the default face.
        spannable.setSpan(new CustomTypefaceSpan(tvTitle.getText().toString(), typeface),
                0, tvTitle.getText().toString().lastIndexOf("元"),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTitle.setText(spannable);
    }

    @Override
    public String getUrl(int pageNum) {
        AlibcUrl.Builder builder = AlibcUrl.newBuilder();
        builder.setMethod("taobao.tbk.dg.material.optional")
                .setPageNum(pageNum).setQuery("热门").hasCoupon(true);
        // Both modules search for items with coupons. "module9.9" adds free shipping and a price
        // range of 0 to 10, "module20" adds a range of 0 to 20, and any other name sends no price
        // filter.
        if (TextUtils.equals("module9.9", getPresenter().getModuleName())) {
            builder.needFreeShipment(true).setPrice(0, 10);
        } else if (TextUtils.equals("module20", getPresenter().getModuleName())) {
            builder.setPrice(0, 20);
        }

        return builder.build();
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
