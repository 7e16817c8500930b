// Stand-in for the Alibaba member SDK's session (com.ali.auth.third.core.model.Session): the signed-in user.
package com.ali.auth.third.core.model;

public class Session {
    public String nick;
    public String avatarUrl;
    public String openId;
}
