/*
 * Presenter contract that combines a lifecycle owner with the bye callback inherited from Bye.
 */
package com.shopping.discount.mvp;

import android.arch.lifecycle.LifecycleOwner;

public interface BasePresenter extends LifecycleOwner, Bye {

}
