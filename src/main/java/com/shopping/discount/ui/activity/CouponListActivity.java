/*
 * Lists the signed-in user's coupons and acts as the presenter for CouponListViewImpl, which calls
 * back into refresh, loadMore and the item handlers. Each request needs the stored session token
 * and goes through UserModel to the coupon endpoint. Results return to the view, which replaces,
 * appends or removes rows. Tapping a row opens the item's Taobao detail through AlibcTradeModel.
 * Swiping a row deletes the coupon on the server and lowers a coupon count kept in a separate MMKV
 * store.
 */
package com.shopping.discount.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.gyf.barlibrary.ImmersionBar;
import com.shopping.discount.R;
import com.shopping.discount.model.AlibcTradeModel;
import com.shopping.discount.model.UserModel;
import com.shopping.discount.model.data.TenClock;
import com.shopping.discount.mvp.BaseModel;
import com.shopping.discount.mvp.Request;
import com.shopping.discount.session.SessionManager;
import com.shopping.discount.session.SessionToken;
import com.shopping.discount.ui.base.BaseActivity;
import com.shopping.discount.ui.impl.CouponListViewImpl;
import com.shopping.discount.ui.presenter.CouponListPresenter;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.kalle.Url;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 优惠券列表界面
 */
public class CouponListActivity extends BaseActivity implements CouponListPresenter {

    private UserModel userModel;
    private CouponListViewImpl mView;
    private AlibcTradeModel tradeModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_coupon_list);
        ImmersionBar.setTitleBar(this, findViewById(R.id.titlebar));

        // Both models and the view must exist before refresh runs below, because refresh uses
        // userModel and mView.
        userModel = new UserModel(this);
        tradeModel = new AlibcTradeModel(this);

        mView = new CouponListViewImpl(this, this);
        refresh();
        MobclickAgent.onEvent(this, "mine_myvoucher");
    }

    @Override
    public void refresh() {
        SessionToken token = SessionManager.getDefault().getUserToken();
        // Without a token nothing is requested and no message is shown, so the list stays as it
        // was.
        if (token == null) {
            return;
        }
        Request request = new Request(9);
        // The dialog is shown only when the view reports currentPage() as 0.
        request.setShowDialog(mView.currentPage() == 0);
        // Refresh always asks for the first batch, with limit 10 and skip 0.
        request.setUrl(Url.newBuilder("https://api.example/v1/coupon").addQuery("limit", 10)
                .addQuery("skip", 0)
                .addQuery("token", token.getAccessToken())
                .build());

        userModel.load(request, new BaseModel.Listener<List<TenClock>>() {
            @Override
            public void onSuccess(@NonNull List<TenClock> data) {
                mView.bindDataList(data);
            }

            @Override
            public void onFailed(int code, @NonNull String msg) {
                // On failure the list is bound to an empty list, so any earlier rows are replaced
                // by none.
                mView.bindDataList(new ArrayList<TenClock>());
                Log.e("logger", String.format("请求出错,code:%d msg:%s", code, msg));
            }
        });
    }

    @Override
    public void loadMore() {
        SessionToken token = SessionManager.getDefault().getUserToken();
        if (token == null) {
            return;
        }
        Request request = new Request(9);
        request.setShowDialog(false);
        request.setUrl(Url.newBuilder("https://api.example/v1/coupon").addQuery("limit", 10)
                .addQuery("skip", mView.currentPage())
                .addQuery("token", token.getAccessToken())
                .build());
        userModel.load(request, new BaseModel.Listener<List<TenClock>>() {
            @Override
            public void onSuccess(@NonNull List<TenClock> data) {
                mView.addDataList(data);
            }

            @Override
            public void onFailed(int code, @NonNull String msg) {
                // A failed page only ends loading with false; the rows already shown are kept.
                mView.finishLoading(false);
                Log.e("logger", String.format("请求出错,code:%d msg:%s", code, msg));
            }
        });
    }

    @Override
    public void onCouponClick(int position, @NonNull TenClock data) {

    }

    @Override
    public void onItemClick(int position, @NonNull TenClock data) {
        mView.showLoading();
        tradeModel.showTaobaoDetail(data.getNumIid());
    }

    @Override
    public void onItemSwipe(final int position, @NonNull final TenClock data) {
        SessionToken token = SessionManager.getDefault().getUserToken();
        // Deleting needs a token. Without one the user gets a toast and no request is sent.
        if (token == null) {
            mView.toast("登录后才可以删除");
            return;
        }
        Request request = new Request(10);
        request.setShowDialog(false);
        // The request is sent as a POST, with type=del, the item's num_iid and the token all in
        // the query string.
        request.setPost(true);
        request.setUrl(Url.newBuilder("https://api.example/v1/coupon")
                .addQuery("type", "del")
                .addQuery("num_iid", data.getNumIid())
                .addQuery("token", token.getAccessToken())
                .build());
        userModel.load(request, new BaseModel.Listener<String>() {
            @Override
            public void onSuccess(@NonNull String data) {
                mView.toast(data);
                MMKV mmkv = MMKV.mmkvWithID("user_coupon");
                // The stored count is decremented and clamped at zero. For example, 3 becomes 2,
                // while 0 stays 0 instead of becoming -1.
                int couponSize = mmkv.decodeInt("coupon_list_size", 0);
                couponSize = couponSize - 1;
                MMKV.mmkvWithID("user_coupon").encode("coupon_list_size", couponSize < 0 ? 0 : couponSize);
                // The row is removed only after the server succeeds, at the position captured when
                // the swipe happened.
                mView.onItemDel(position);
            }

            @Override
            public void onFailed(int code, @NonNull String msg) {
                Log.e("logger", String.format("请求出错,code:%d msg:%s", code, msg));
                mView.toast("删除失败," + msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The trade model is destroyed together with the activity.
        tradeModel.destroy();
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }
}
