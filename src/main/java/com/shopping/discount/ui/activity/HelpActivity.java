/*
 * Static help screen: it inflates its layout, adjusts the title bar for the immersive status bar,
 * and closes through bye when the back button is tapped.
 */
package com.shopping.discount.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.gyf.barlibrary.ImmersionBar;
import com.shopping.discount.R;
import com.shopping.discount.ui.base.BaseActivity;

/**
 * 描述: 如何查找优惠券
 */
public class HelpActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_help);
        ImmersionBar.setTitleBar(this, findViewById(R.id.titlebar));
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bye();
            }
        });
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        // Returning true makes BaseActivity.onCreate call initImmersionBar inside super.onCreate,
        // so the bar is set up before this layout is inflated.
        return true;
    }
}
