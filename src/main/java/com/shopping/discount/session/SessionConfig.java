/*
 * Immutable settings passed to MMKVSessionManager: the application plus the user and token types.
 * DiscountApplication supplies SessionUserInfo.class and SessionToken.class.
 */
package com.shopping.discount.session;

import android.app.Application;

import java.lang.reflect.Type;

/**
 * 描述: Session配置,用户信息与token的类型用于Gson解析
 */
public class SessionConfig {

    /**
     * Holds the Application rather than any Context, so the config keeps no Activity alive.
     */
    private final Application mApplication;
    private final Type mUserClass;
    private final Type mUserTokenClass;

    public SessionConfig(Application application, Type userClass, Type userTokenClass) {
        mApplication = application;
        mUserClass = userClass;
        mUserTokenClass = userTokenClass;
    }

    public Application getApplication() {
        return mApplication;
    }

    public Type getUserClass() {
        return mUserClass;
    }

    public Type getUserTokenClass() {
        return mUserTokenClass;
    }
}
