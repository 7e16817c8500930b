/*
 * Acts as the presenter for the category screen. setupView creates the HTTP model and the view
 * wrapper, and the lazy-loading base then calls loadData, which fetches the category groups once
 * and hands them to the view. A click on a group asks the view to show that group's sub list. A
 * search keyword opens either the empty search page or the result page.
 */
package com.shopping.discount.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.gyf.barlibrary.ImmersionBar;
import com.shopping.discount.R;
import com.shopping.discount.model.HttpModel;
import com.shopping.discount.model.data.CategoryGroup;
import com.shopping.discount.mvp.BaseModel;
import com.shopping.discount.mvp.Request;
import com.shopping.discount.ui.activity.ResultActivity;
import com.shopping.discount.ui.activity.SearchActivity;
import com.shopping.discount.ui.base.BaseLazyFragment;
import com.shopping.discount.ui.impl.CategoryViewImpl;
import com.shopping.discount.ui.presenter.CategoryPresenter;
import com.yanzhenjie.kalle.Url;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类
 *
 */

public class CategoryFragment extends BaseLazyFragment implements CategoryPresenter {

    /**
     * Created in setupView together with mView, and used by refresh and the click callbacks, so
     * those calls depend on setupView having run first.
     */
    private HttpModel mModel;
    private CategoryViewImpl mView;

    public static CategoryFragment newInstance(@Nullable Bundle extras) {
        CategoryFragment fragment = new CategoryFragment();
        // A null extras becomes an empty Bundle, so a fragment built here always has non-null
        // arguments.
        fragment.setArguments(null == extras ? new Bundle() : extras);
        return fragment;
    }

    @Override
    protected void setupView(@NonNull View view) {
        mModel = new HttpModel(mActivity);
        mView = new CategoryViewImpl(view, this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Uses ImmersionBar to fit the view with id titlebar under the status bar of the hosting
        // activity.
        ImmersionBar.setTitleBar(mActivity, view.findViewById(R.id.titlebar));
    }

    @Override
    protected void loadData(boolean isRefreshed) {
        // A forced refresh always reloads. Otherwise a request is sent only while the view holds
        // no groups: dataSize 0 on first show loads, but coming back with 12 groups bound sends
        // nothing.
        if (isRefreshed) {
            refresh();
        } else if (0 == mView.dataSize()) {
            refresh();
        }
    }

    @Override
    public void refresh() {
        String url = "http://api.deals.example/v1/category";
        Url build = Url.newBuilder(url).build();

        Request request = new Request(1);
        request.setUrl(build);
        request.setPost(false);
        request.setShowDialog(true);
        // Either callback binds a list, so the view always receives a result. On failure it gets
        // an empty list and the error is only logged.
        mModel.load(request, new BaseModel.Listener<List<CategoryGroup>>() {
            @Override
            public void onSuccess(@NonNull List<CategoryGroup> data) {
                mView.bindDataList(data);
            }

            @Override
            public void onFailed(int errorCode, @NonNull String message) {
                mView.bindDataList(new ArrayList<>());
                Log.e("logger", String.format("请求出错,code:%d msg:%s", errorCode, message));
            }
        });
    }

    @Override
    protected int setLayoutResource() {
        return R.layout.fragment_layout_category;
    }

    @Override
    public void onClickItem(int position) {
        mView.loadSubList(position);
    }

    @Override
    public void searchData(String keyword) {
        // TextUtils.isEmpty is true for both null and "", so a null keyword also opens the plain
        // search page.
        if (TextUtils.isEmpty(keyword)) {
            //没有输入值 跳转到搜索页面
            Intent intent = new Intent(mActivity, SearchActivity.class);
            startActivity(intent);
        } else {
            //输入了值跳转到搜索结果页面
            Intent intent = new Intent(mActivity, ResultActivity.class);
            // The typed text is passed to the result page under the extra key "keyword".
            intent.putExtra("keyword", keyword);
            startActivity(intent);
        }
    }

}
