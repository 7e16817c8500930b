/*
 * Runs HTTP requests off the main thread and turns JSON replies into ModelResult values for a
 * listener. load can show a progress dialog, then performs the request on a shared pool. It posts
 * back to the main thread, which closes the dialog and calls handleResponse. handleResponse turns
 * transport and JSON errors into onFailed and passes the parsed result on. parse chooses a reply
 * layout by request type: types 0 and 1 use a code/msg/data envelope, and types 2 and 3 use a
 * gateway layout. Subclasses override parse for other types.
 */
package com.shopping.discount.model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.shopping.discount.model.data.CategoryGroup;
import com.shopping.discount.model.data.TenClock;
import com.shopping.discount.mvp.BaseModel;
import com.shopping.discount.mvp.ModelResult;
import com.shopping.discount.mvp.Request;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 网络请求: 0 十点抢购, 1 分类, 2 物料搜索, 3 优惠券商品
 */
public class HttpModel implements BaseModel {

    /**
     * Protected so subclasses can decode item lists with it; types 2 and 3 below also decode into
     * TenClock.
     */
    protected static final Type TEN_CLOCK_LIST = new TypeToken<List<TenClock>>() {
    }.getType();
    private static final Type CATEGORY_LIST = new TypeToken<List<CategoryGroup>>() {
    }.getType();

    // 所有 model 共用的后台线程
    private static final Executor EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(@NonNull Runnable r) {
            Thread thread = new Thread(r, "http-model");
            thread.setDaemon(true);
            return thread;
        }
    });

    protected final Context mContext;
    protected final Gson mGson = new Gson();
    /**
     * Bound to the main looper, so dialog handling and every listener callback run on the UI
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public HttpModel(Context context) {
        this.mContext = context;
    }

    @Override
    public <T> void load(@NonNull final Request request, @NonNull final Listener<T> listener) {
        // Created on the calling thread before the background work starts; null when no dialog is
        // wanted.
        final ProgressDialog dialog = showDialog(request);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final SimpleResponse<String, String> response;
                if (request.isPost()) {
                    response = Kalle.post(request.getUrl()).perform(String.class, String.class);
                } else {
                    response = Kalle.get(request.getUrl()).perform(String.class, String.class);
                }
                // Dismissing the dialog and calling the listener touch the UI, so both are posted
                // back to the main thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        handleResponse(request, response, listener);
                    }
                });
            }
        });
    }

    private ProgressDialog showDialog(Request request) {
        // A dialog needs a live Activity window. An application context or a finishing Activity
        // gets no dialog.
        if (!request.isShowDialog() || !(mContext instanceof Activity) || ((Activity) mContext).isFinishing()) {
            return null;
        }
        ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setMessage("加载中...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> void handleResponse(Request request, SimpleResponse<String, String> response, @NonNull Listener<T> listener) {
        if (!response.isSucceed()) {
            String failed = response.failed();
            // An empty failure text falls back to a generic network error message.
            listener.onFailed(response.code(), TextUtils.isEmpty(failed) ? "网络错误" : failed);
            return;
        }
        ModelResult<?> result;
        try {
            JsonObject root = mGson.fromJson(response.succeed(), JsonObject.class);
            // Gson returns null for an empty body. Throwing here sends that case down the same
            // failure path as malformed JSON.
            if (root == null) {
                throw new JsonParseException("empty response");
            }
            result = parse(request.getRequestType(), root);
        } catch (RuntimeException e) { // JSON 格式不对
            result = new ModelResult<>(-1, String.valueOf(e.getMessage()));
        }
        // 回调放在 try 之外, 回调里的异常不会被当成解析错误
        if (result.isSucceed()) {
            // Unchecked cast: the caller's T has to match what parse produces for this request
            // type, or the listener fails with a ClassCastException.
            listener.onSuccess((T) result.getResult());
        } else {
            listener.onFailed(result.getErrorCode(), result.getErrorMsg());
        }
    }

    /**
     * 按请求类型解析, 子类可覆盖
     */
    protected ModelResult<?> parse(int requestType, @NonNull JsonObject root) {
        // Example: type 0 with {"code":0,"data":[...]} gives a TenClock list, while
        // {"code":2,"msg":"x"} gives a failure with code 2 and message "x".
        switch (requestType) {
            case 0:
            case 1:
                ModelResult<?> error = envelopeError(root);
                if (error != null) {
                    return error;
                }
                return new ModelResult<>(list(root.get("data"), requestType == 0 ? TEN_CLOCK_LIST : CATEGORY_LIST));
            case 2:
                return gateway(root, "tbk_dg_material_optional_response", "result_list", "map_data");
            case 3:
                return gateway(root, "tbk_dg_item_coupon_get_response", "results", "tbk_coupon");
            default:
                return new ModelResult<>(-1, "未知请求类型:" + requestType);
        }
    }

    /**
     * 接口外层 {"code":0,"msg":...}: code 不为 0 时返回失败结果, 否则 null
     */
    protected ModelResult<?> envelopeError(@NonNull JsonObject root) {
        // A missing code counts as failure -1. A non-numeric code throws, and handleResponse
        // reports that as a parse error.
        int code = root.has("code") ? root.get("code").getAsInt() : -1;
        return code == 0 ? null : new ModelResult<>(code, message(root, "请求失败"));
    }

    /**
     * msg 字段, 没有时用 fallback
     */
    protected String message(@NonNull JsonObject object, @NonNull String fallback) {
        JsonElement msg = object.get("msg");
        // A null or empty msg also uses the fallback, so UserModel can pass "" to get an empty
        // success message.
        return msg == null || msg.isJsonNull() || TextUtils.isEmpty(msg.getAsString()) ? fallback : msg.getAsString();
    }

    /**
     * 缺少列表时返回空列表
     */
    protected <E> List<E> list(JsonElement element, Type type) {
        // A missing or JSON-null element gives an empty mutable list rather than null.
        if (element == null || element.isJsonNull()) {
            return new ArrayList<>();
        }
        return mGson.fromJson(element, type);
    }

    // 淘宝客网关: {"<name>":{"<holder>":{"<array>":[...]}}} 或 {"error_response":{...}}
    private ModelResult<?> gateway(JsonObject root, String name, String holder, String array) {
        // Returns null when the key is absent. It throws ClassCastException when the value is not
        // an object, which becomes a parse failure.
        JsonObject error = root.getAsJsonObject("error_response");
        if (error != null) {
            return new ModelResult<>(error.has("code") ? error.get("code").getAsInt() : -1, message(error, "请求失败"));
        }
        JsonElement items = null;
        JsonObject body = root.getAsJsonObject(name);
        // Any missing level leaves items null, which list turns into an empty list. For example,
        // {"tbk_dg_item_coupon_get_response":{}} yields [].
        if (body != null && body.getAsJsonObject(holder) != null) {
            items = body.getAsJsonObject(holder).get(array);
        }
        return new ModelResult<>(list(items, TEN_CLOCK_LIST));
    }
}
