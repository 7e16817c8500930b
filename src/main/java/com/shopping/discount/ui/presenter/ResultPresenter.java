/*
 * Search result presenter: TenClock list actions plus searching a non-null query and reading the
 * current keyword.
 */
package com.shopping.discount.ui.presenter;

import android.support.annotation.NonNull;

import com.shopping.discount.model.data.TenClock;

public interface ResultPresenter extends IListPresenter<TenClock> {
    void actionSearch(@NonNull String query);
    String getKeyword();
}
