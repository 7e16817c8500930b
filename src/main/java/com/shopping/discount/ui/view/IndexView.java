/*
 * Main screen view: checks the clipboard, shows a fragment by index and shows the permission
 * prompt.
 */
package com.shopping.discount.ui.view;

public interface IndexView {
    void checkClip();
    void showFragment(int item);
    void showPermission();
}
