/*
 * Profile screen view with login and a refresh of the shown state.
 */
package com.shopping.discount.ui.view;

public interface ProfileView {
    void login();
    void refreshState();

}
