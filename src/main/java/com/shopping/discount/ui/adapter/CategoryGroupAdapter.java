/*
 * Binds CategoryGroup titles into a list where one row at a time is drawn as selected, and
 * updateData moves that selection, redrawing only the rows it affects.
 */
package com.shopping.discount.ui.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.shopping.discount.R;
import com.shopping.discount.model.data.CategoryGroup;

import java.util.List;

public class CategoryGroupAdapter extends BaseQuickAdapter<CategoryGroup, BaseViewHolder> {

    /**
     * The row currently drawn as selected; lastSelected keeps the previous one so it can be
     * redrawn. Both start at row 0.
     */
    private int selectedPosition = 0;
    private int lastSelected = 0;

    public CategoryGroupAdapter(@Nullable List<CategoryGroup> data) {
        super(R.layout.item_rv_category_group, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryGroup item) {
        // The row matching selectedPosition gets red text, a white background and a visible
        // indicator; every other row gets black text on light grey.
        helper.setText(R.id.item_title, item.getTitle())
                .setTextColor(R.id.item_title, selectedPosition == helper.getAdapterPosition()
                        ? Color.parseColor("#ff2957") : Color.parseColor("#000000"))
                .setBackgroundColor(R.id.root_view, selectedPosition == helper.getAdapterPosition()
                        ? Color.parseColor("#ffffff") : Color.parseColor("#f8f8f8"))
                .setVisible(R.id.item_indicator, selectedPosition == helper.getAdapterPosition());
    }

    /**
     * Example: from row 0, updateData(3) redraws row 0, stores 3 in both fields and redraws row 3.
     * Calling it again with 3 redraws only row 3.
     */
    public void updateData(int selected) {
        if (lastSelected != selected) {
            notifyItemChanged(lastSelected);
            lastSelected = selected;
        }
        selectedPosition = selected;
        notifyItemChanged(selected);
    }
}
