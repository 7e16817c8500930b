/*
 * TenClock list view that can also set its module's title.
 */
package com.shopping.discount.ui.view;

import com.shopping.discount.model.data.TenClock;

public interface ModuleView extends IListView<TenClock> {

    void setModuleTitle(String title);
}
