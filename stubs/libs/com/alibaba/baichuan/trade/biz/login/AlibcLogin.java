// Stand-in for Baichuan's login facade (com.alibaba.baichuan.trade.biz.login.AlibcLogin): logout ends the member SDK session.
package com.alibaba.baichuan.trade.biz.login;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.login.LoginService;

public final class AlibcLogin {

    private static final AlibcLogin INSTANCE = new AlibcLogin();

    private AlibcLogin() {
    }

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public void logout(AlibcLoginCallback callback) {
        MemberSDK.getService(LoginService.class).logout();
        callback.onSuccess(0);
    }
}
