/*
 * Settings screen whose only action, onLogout, shows a toast, reports RESULT_OK and closes.
 */
package com.shopping.discount.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.gyf.barlibrary.ImmersionBar;
import com.shopping.discount.R;
import com.shopping.discount.ui.base.BaseActivity;
import com.shopping.discount.ui.impl.SetViewImpl;
import com.shopping.discount.ui.presenter.SetPresenter;

public class SetActivity extends BaseActivity implements SetPresenter {
    private SetViewImpl mView;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_layout_set);
        ImmersionBar.setTitleBar(this, this.findViewById(R.id.titlebar));
        this.mView = new SetViewImpl(this, this);
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    public void onLogout() {
        this.mView.toast("退出成功");
        // RESULT_OK is set before finish, so an activity that started this one for a result
        // receives it and can react to the logout.
        this.setResult(RESULT_OK);
        this.finish();
    }
}
