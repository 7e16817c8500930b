/*
 * Keeps the signed-in user and the token as Gson JSON strings in an MMKV store named after the
 * package, under the keys "users" and "token". Reads decode the JSON back into the classes given
 * by SessionConfig, so when a class is not configured the getter simply returns null. Login state
 * is derived from whether a user can be read. Each setter calls the base class notification hook
 * after writing.
 */
package com.shopping.discount.session;

import android.app.Application;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

/**
 * 描述: 使用mmkv来保存数据
 */
public class MMKVSessionManager extends SessionManager {

    private MMKV mmkv;
    private final Gson mGson = new Gson();
    private final SessionConfig mConfig;
    private Object mUserInfo;

    public MMKVSessionManager(SessionConfig config) {
        mConfig = config;
        Application application = config.getApplication();
        if (application == null) {
            throw new NullPointerException("默认使用的SessionManger为偏好，请初始化Context");
        }
        // MULTI_PROCESS_MODE lets other processes of the app open the same session store.
        mmkv = MMKV.mmkvWithID(application.getPackageName() + ".session", MMKV.MULTI_PROCESS_MODE);
    }

    @Override
    public boolean isLogin() {
        return getUser() != null;
    }

    @Override
    public void clear() {
        // Clears the cached user as well as every key in this store, which removes both the user
        // and the token.
        super.clear();
        mUserInfo = null;
        mmkv.clearAll();
    }

    @Nullable
    @Override
    public <T> T getUser() {
        if (mConfig.getUserClass() == null) {
            return null;
        }
        try {
            // A user set in this process is returned without touching storage. Otherwise the
            // stored JSON is parsed again on each call.
            if (mUserInfo != null) {
                //noinspection unchecked
                return (T) mUserInfo;
            }
            String userInfo = mmkv.decodeString("users", null);
            if (TextUtils.isEmpty(userInfo)) {
                return null;
            }
            return mGson.fromJson(userInfo, mConfig.getUserClass());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public <T> void setUser(T user) {
        // A null user is ignored, so setUser(null) does not log anyone out; clear() is what
        // removes the session.
        if (user == null) {
            return;
        }

        String userInfo = mGson.toJson(user);
        mmkv.encode("users", userInfo);
        mUserInfo = user;
        notifyUserInfoChanged();
    }

    @Nullable
    @Override
    public <T> T getUserToken() {
        if (mConfig.getUserTokenClass() == null) {
            return null;
        }
        try {
            String tokenString = mmkv.decodeString("token", null);
            if (TextUtils.isEmpty(tokenString)) {
                return null;
            }
            return mGson.fromJson(tokenString, mConfig.getUserTokenClass());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public <T> void setUserToken(T token) {
        // A null token is ignored, so the stored token stays as it was and no notification is
        // sent.
        if (token == null) {
            return;
        }

        String tokenString = mGson.toJson(token);
        mmkv.encode("token", tokenString);

        notifyTokenChanged();
    }
}
