// Stand-in for the Alibaba member SDK (com.ali.auth.third.core.MemberSDK): a local nickname sign-in, session kept in SharedPreferences.
package com.ali.auth.third.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.login.LoginService;

public final class MemberSDK {

    private static Context appContext;
    private static final LoginService LOGIN = new LocalLoginService();

    private MemberSDK() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static <T> T getService(Class<T> type) {
        return type.cast(LOGIN);
    }

    private static SharedPreferences prefs() {
        if (appContext == null) {
            throw new IllegalStateException("MemberSDK.init() has not been called");
        }
        return appContext.getSharedPreferences("member_sdk_session", Context.MODE_PRIVATE);
    }

    private static final class LocalLoginService implements LoginService {

        /**
         * Unlike the Alibaba SDK, which signs in through a Taobao account, this stub signs in
         * locally when no session is kept: it asks for a nickname in a dialog and stores openid
         * "open-" plus that nickname, so nickname amy gives openid open-amy.
         */
        @Override
        public void auth(Activity activity, final LoginCallback callback) {
            Session session = getSession();
            if (session != null) {
                callback.onSuccess(session);
                return;
            }
            final EditText nickInput = new EditText(activity);
            nickInput.setId(android.R.id.edit);
            nickInput.setHint("昵称");
            nickInput.setSingleLine(true);
            new AlertDialog.Builder(activity)
                    .setTitle("登录")
                    .setView(nickInput)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String nick = nickInput.getText().toString().trim();
                            if (nick.isEmpty()) {
                                callback.onFailure(-2, "昵称不能为空");
                                return;
                            }
                            prefs().edit().putString("nick", nick).putString("openid", "open-" + nick)
                                    .putString("avatar", "").commit();
                            callback.onSuccess(getSession());
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onFailure(-1, "取消登录");
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            callback.onFailure(-1, "取消登录");
                        }
                    })
                    .show();
        }

        @Override
        public boolean checkSessionValid() {
            return prefs().contains("openid");
        }

        @Override
        public Session getSession() {
            SharedPreferences p = prefs();
            if (!p.contains("openid")) {
                return null;
            }
            Session session = new Session();
            session.nick = p.getString("nick", "");
            session.openId = p.getString("openid", "");
            session.avatarUrl = p.getString("avatar", "");
            return session;
        }

        @Override
        public void logout() {
            prefs().edit().clear().commit();
        }
    }
}
