/*
 * Declares a generic model contract: load takes a Request and reports through Listener either a
 * typed result or an error code and message; handleResponse takes a Kalle response with string
 * success and failure bodies.
 */
package com.shopping.discount.mvp;

import android.support.annotation.NonNull;

import com.yanzhenjie.kalle.simple.SimpleResponse;

public interface BaseModel {

    interface Listener<T> {
        void onSuccess(@NonNull T t);

        void onFailed(int code, @NonNull String msg);
    }

    <T> void load(@NonNull Request request, @NonNull BaseModel.Listener<T> listener);

    <T> void handleResponse(Request request,
                            SimpleResponse<String, String> response,
                            @NonNull Listener<T> listener);
}
