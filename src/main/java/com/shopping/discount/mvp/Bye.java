/*
 * Single-callback interface; BasePresenter inherits its bye method alongside LifecycleOwner.
 */
package com.shopping.discount.mvp;

public interface Bye {

    void bye();
}
