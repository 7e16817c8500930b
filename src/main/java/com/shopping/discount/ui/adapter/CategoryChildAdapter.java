/*
 * Binds each CategoryChild to an item_rv_category_child row, loading its image into item_image
 * with Glide and writing its title into item_title.
 */
package com.shopping.discount.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.shopping.discount.R;
import com.shopping.discount.model.data.CategoryChild;

import java.util.List;

public class CategoryChildAdapter extends BaseQuickAdapter<CategoryChild, BaseViewHolder> {

    public CategoryChildAdapter(@Nullable List<CategoryChild> data) {
        super(R.layout.item_rv_category_child, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryChild item) {
        // override(150) makes Glide decode the image at 150 by 150 pixels instead of the target
        // view's size.
        Glide.with(mContext).load(item.getImg())
                .apply(new RequestOptions().override(150))
                .into((ImageView) helper.getView(R.id.item_image));
        helper.setText(R.id.item_title, item.getTitle());
    }
}
