/*
 * Parses replies to user requests. Every type first passes the code/msg envelope check. Then type
 * 4 yields a SessionToken, types 6 and 9 yield item lists, and types 5, 7, 8 and 10 yield the
 * server's message text. Type 9 also stores the reply's total in an MMKV store.
 */
package com.shopping.discount.model;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.shopping.discount.mvp.ModelResult;
import com.shopping.discount.session.SessionToken;
import com.tencent.mmkv.MMKV;

/**
 * 用户相关请求: 4 登录换 token, 5/6/7 心愿单 加/列表/删, 8/9/10 优惠券 加/列表/删
 */
public class UserModel extends HttpModel {

    public UserModel(Context context) {
        super(context);
    }

    @Override
    protected ModelResult<?> parse(int requestType, @NonNull JsonObject root) {
        ModelResult<?> error = envelopeError(root);
        if (error != null) {
            return error;
        }
        switch (requestType) {
            case 4:
                JsonElement data = root.get("data");
                SessionToken token = data == null || data.isJsonNull() ? null : mGson.fromJson(data, SessionToken.class);
                // A data field that is missing, null or decodes to null fails with -1, so
                // onSuccess never receives a null token.
                return token == null ? new ModelResult<>(-1, "没有返回 token") : new ModelResult<>(token);
            case 6:
                return new ModelResult<>(list(root.get("data"), TEN_CLOCK_LIST));
            case 9:
                // 优惠券总数, 我的页面显示
                if (root.has("total")) {
                    // Written during parsing, which runs on the main thread. A reply without total
                    // leaves the stored value unchanged.
                    MMKV.mmkvWithID("user_coupon").encode("coupon_list_size", root.get("total").getAsInt());
                }
                return new ModelResult<>(list(root.get("data"), TEN_CLOCK_LIST));
            case 5:
            case 7:
            case 8:
            case 10:
                return new ModelResult<>(message(root, ""));
            default:
                return new ModelResult<>(-1, "未知请求类型:" + requestType);
        }
    }
}
