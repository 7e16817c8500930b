/*
 * Search screen view: starts a search and binds the history and hot word lists.
 */
package com.shopping.discount.ui.view;

import java.util.List;

public interface SearchView {

    void search(String words);
    void bindHistoryData(List<String> data);
    void bindHotData(List<String> data);
    
}
