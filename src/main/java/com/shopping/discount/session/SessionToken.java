/*
 * Decoded by Gson from the access_token key in UserModel's type 4 reply data.
 */
package com.shopping.discount.session;

import com.google.gson.annotations.SerializedName;

/**
 * 描述: 服务器返回的用户token
 */
public class SessionToken {

    @SerializedName("access_token")
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
