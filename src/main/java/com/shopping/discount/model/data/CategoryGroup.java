/*
 * Decoded by HttpModel for request type 1; getList returns null when the JSON has no list.
 */
package com.shopping.discount.model.data;

import java.util.List;

/**
 * 分类组, 如 "女装", 下含子分类
 */
public class CategoryGroup {

    private String title;
    private List<CategoryChild> list;

    public String getTitle() {
        return title;
    }

    public List<CategoryChild> getList() {
        return list;
    }
}
