/*
 * Category screen view: binds category groups, loads the sub-list at a position and reports its
 * data size.
 */
package com.shopping.discount.ui.view;

import com.shopping.discount.model.data.CategoryGroup;

import java.util.List;

public interface CategoryView {

    void bindDataList(List<CategoryGroup> data);

    void loadSubList(int position);

    int dataSize();
}
