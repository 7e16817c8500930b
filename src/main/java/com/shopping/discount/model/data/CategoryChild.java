/*
 * Gson-filled sub-category entry; with no setters, its values come only from JSON decoding.
 */
package com.shopping.discount.model.data;

/**
 * 子分类, category 为所属组名
 */
public class CategoryChild {

    private String title;
    private String img;
    private String category;

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getCategory() {
        return category;
    }
}
