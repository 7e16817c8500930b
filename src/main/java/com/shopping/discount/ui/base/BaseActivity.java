/*
 * Activity base that can enable an immersive status bar at creation and offers finishing and
 * keyboard helpers. Subclasses opt in by overriding isImmersionBarEnabled, which onCreate reads
 * after the superclass call.
 */
package com.shopping.discount.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.gyf.barlibrary.ImmersionBar;

/**
 * 描述: Activity 基类, 可选沉浸式状态栏
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isImmersionBarEnabled()) {
            initImmersionBar();
        }
    }

    /**
     * 是否使用沉浸式状态栏
     */
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    /**
     * Overridable to customise the ImmersionBar setup; onCreate calls it when
     * isImmersionBarEnabled returns true.
     */
    protected void initImmersionBar() {
        ImmersionBar.with(this).init();
    }

    public void bye() {
        finish();
    }

    protected void hideSoftKeyBoard() {
        View focus = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
