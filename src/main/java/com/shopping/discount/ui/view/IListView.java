/*
 * Shared list view: replace or append non-null data, give the URL at a position, and report
 * currentPage.
 */
package com.shopping.discount.ui.view;

import android.support.annotation.NonNull;

import java.util.List;

public interface IListView<T> {
   void bindDataList(@NonNull List<T> data);
   void addDataList(@NonNull List<T> data);

    String getUrl(int position);

    int currentPage();
}
