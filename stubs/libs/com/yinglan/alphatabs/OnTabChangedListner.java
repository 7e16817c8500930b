// Stand-in for AlphaTabsIndicator's OnTabChangedListner (com.yinglan.alphatabs).
package com.yinglan.alphatabs;

public interface OnTabChangedListner {
    void onTabSelected(int tabNum);
}
