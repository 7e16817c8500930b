/*
 * Activity with no behaviour beyond what BaseActivity provides.
 */
package com.shopping.discount.ui.activity;

import com.shopping.discount.ui.base.BaseActivity;

public class SchemeActivity extends BaseActivity {
}
