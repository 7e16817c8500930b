/*
 * Sets up process-wide services once at app start: the key-value store, then the default session
 * manager built on it, then the push and member-login libraries.
 */
package com.shopping.discount;

import android.app.Application;

import com.ali.auth.third.core.MemberSDK;
import com.shopping.discount.session.MMKVSessionManager;
import com.shopping.discount.session.SessionConfig;
import com.shopping.discount.session.SessionManager;
import com.shopping.discount.session.SessionToken;
import com.shopping.discount.session.SessionUserInfo;
import com.tencent.mmkv.MMKV;

import cn.jpush.android.api.JPushInterface;

public class DiscountApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // MMKV first: the SessionManager opens its store in the constructor
        MMKV.initialize(this);
        SessionManager.setDefault(new MMKVSessionManager(
                new SessionConfig(this, SessionUserInfo.class, SessionToken.class)));
        JPushInterface.init(this);
        // SessionManager.showLogin gets its login service from MemberSDK, which this call
        // initializes.
        MemberSDK.init(this);
    }
}
