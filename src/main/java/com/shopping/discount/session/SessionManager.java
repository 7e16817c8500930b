/*
 * Abstract session store with a process-wide default instance and change listeners; subclasses
 * supply the storage for user and token. showLogin chains three steps: member-SDK authorisation,
 * saving the user, then a type 4 POST through UserModel whose token is saved before the caller's
 * listener hears of success. clear notifies listeners of both the user change and the token
 * change.
 */
package com.shopping.discount.session;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.login.LoginService;
import com.shopping.discount.model.UserModel;
import com.shopping.discount.mvp.BaseModel;
import com.shopping.discount.mvp.Request;
import com.yanzhenjie.kalle.Url;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 用户会话管理(用户信息与token),默认实例由Application设置
 */
public abstract class SessionManager {

    /**
     * Set by DiscountApplication.onCreate; getDefault returns null before then.
     */
    private static SessionManager sDefault;
    /**
     * No method removes listeners. They are called in registration order on the notifying thread.
     */
    private final List<SessionStateChangedListener> mListeners = new ArrayList<>();

    public static SessionManager getDefault() {
        return sDefault;
    }

    public static void setDefault(SessionManager sessionManager) {
        sDefault = sessionManager;
    }

    public void addSessionStateChangedListener(SessionStateChangedListener listener) {
        mListeners.add(listener);
    }

    public abstract boolean isLogin();

    /**
     * The generic return is cast at the call site, so a wrong T fails there with a
     * ClassCastException.
     */
    @Nullable
    public abstract <T> T getUser();

    public abstract <T> void setUser(T user);

    @Nullable
    public abstract <T> T getUserToken();

    public abstract <T> void setUserToken(T token);

    /**
     * 清除会话,子类清除自己保存的数据
     */
    public void clear() {
        // An override that skips super leaves listeners unnotified.
        notifyUserInfoChanged();
        notifyTokenChanged();
    }

    public void notifyUserInfoChanged() {
        for (SessionStateChangedListener listener : mListeners) {
            listener.onUserInfoChanged(this);
        }
    }

    public void notifyTokenChanged() {
        for (SessionStateChangedListener listener : mListeners) {
            listener.onTokenInfoChanged(this);
        }
    }

    /**
     * 登录: 授权 -> 保存用户 -> 向服务器换取token并保存
     */
    public void showLogin(@NonNull final Activity activity, @NonNull final OnLoginListener listener) {
        MemberSDK.getService(LoginService.class).auth(activity, new LoginCallback() {
            @Override
            public void onSuccess(Session session) {
                final SessionUserInfo user = new SessionUserInfo();
                user.setNick(session.nick);
                user.setAvatar(session.avatarUrl);
                user.setOpenid(session.openId);
                // The user is saved before the token request, so a failed token request is
                // followed by clear.
                setUser(user);

                Request request = new Request(4);
                request.setPost(true);
                request.setShowDialog(true);
                // The query carries the SDK's openid, nick and avatar. The dialog flag makes
                // HttpModel show a progress dialog while the activity is live.
                request.setUrl(Url.newBuilder("https://api.deals.example/v1/user")
                        .addQuery("openid", user.getOpenid())
                        .addQuery("nick", user.getNick())
                        .addQuery("img", user.getAvatar())
                        .build());
                // Type 4 makes UserModel.parse return a SessionToken, which matches this
                // listener's type. Both callbacks run on the main thread.
                new UserModel(activity).load(request, new BaseModel.Listener<SessionToken>() {
                    @Override
                    public void onSuccess(@NonNull SessionToken token) {
                        setUserToken(token);
                        listener.onSuccess(token, user);
                    }

                    @Override
                    public void onFailed(int code, @NonNull String msg) {
                        clear();
                        listener.onFailure(code, msg);
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                // An authorisation failure skips the server and leaves any stored session
                // unchanged.
                listener.onFailure(code, msg);
            }
        });
    }

    public interface OnLoginListener {
        void onSuccess(@NonNull SessionToken token, @NonNull SessionUserInfo userInfo);

        void onFailure(int errorCode, String errorMsg);
    }
}
