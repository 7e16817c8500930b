/*
 * Settings view whose logout SetViewImpl runs behind a confirm dialog.
 */
package com.shopping.discount.ui.view;

public interface SetView {
    void logout();
}
