package com.shopping.discount.session;

/**
 * 描述: Session相关事件的监听器
 */
public interface SessionStateChangedListener {

    /**
     * 当token发生改变
     */
    void onTokenInfoChanged(SessionManager sessionManager);

    /**
     * 用户相关信息发生改变
     */
    void onUserInfoChanged(SessionManager sessionManager);
}
