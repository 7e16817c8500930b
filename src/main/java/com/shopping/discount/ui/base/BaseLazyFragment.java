/*
 * Base fragment for pager pages: it inflates the subclass layout, hands the view to setupView, and
 * calls loadData(false) only once the view exists and the page is marked visible to the user. Both
 * onViewCreated and setUserVisibleHint try the load, because either one can come last.
 * onDestroyView clears the flag, so a page whose view is rebuilt waits for the new view.
 */
package com.shopping.discount.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 描述: ViewPager 中懒加载的 Fragment, 页面可见时才加载数据
 */
public abstract class BaseLazyFragment extends Fragment {

    protected Activity mActivity;
    /**
     * True only between onViewCreated and onDestroyView; it keeps loadData from running without a
     * view.
     */
    private boolean mViewCreated;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must be an Activity, because bye() finishes it through this reference.
        mActivity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(setLayoutResource(), container, false);
        setupView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewCreated = true;
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mViewCreated = false;
    }

    private void lazyLoad() {
        if (mViewCreated && getUserVisibleHint()) {
            loadData(false);
        }
    }

    public void bye() {
        mActivity.finish();
    }

    @LayoutRes
    protected abstract int setLayoutResource();

    protected abstract void setupView(@NonNull View view);

    /**
     * 页面每次变为可见时调用
     */
    protected abstract void loadData(boolean isRefreshed);
}
