/*
 * TenClock list presenter that also gives its module's name.
 */
package com.shopping.discount.ui.presenter;

import com.shopping.discount.model.data.TenClock;

public interface ModulePresenter extends IListPresenter<TenClock> {

    String getModuleName();
}
