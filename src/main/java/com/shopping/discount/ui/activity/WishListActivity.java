/*
 * Shows the signed-in user's wish list and acts as presenter for the list view's callbacks.
 * onCreate builds the view and two models, then calls refresh. refresh and loadMore query the same
 * wish endpoint ten rows at a time: the first replaces the list and the second appends to it. A
 * swipe sends a delete POST and removes the row only once the server accepts it. An item click
 * opens the item's detail page, and a coupon click records the coupon on the server and opens its
 * detail page.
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
import com.shopping.discount.ui.impl.WishListViewImpl;
import com.shopping.discount.ui.presenter.WishListPresenter;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.kalle.Url;

import java.util.ArrayList;
import java.util.List;

public class WishListActivity extends BaseActivity implements WishListPresenter {

    private WishListViewImpl mView;
    private UserModel userModel;
    private AlibcTradeModel tradeModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_wish_list);
        ImmersionBar.setTitleBar(this, findViewById(R.id.titlebar));
        mView = new WishListViewImpl(this, this);
        userModel = new UserModel(this);
        tradeModel = new AlibcTradeModel(this);
        // The view and both models must exist before this call, because refresh reads
        // mView.currentPage() and calls userModel.load.
        refresh();
        MobclickAgent.onEvent(this, "mine_favorite");
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    public void refresh() {
        Request request = new Request(6);
        // The blocking dialog is shown only when the view reports page 0.
        request.setShowDialog(mView.currentPage() == 0);
        SessionToken token = SessionManager.getDefault().getUserToken();
        // Without a token the method returns before any request is sent, and the view is left as
        // it was.
        if (token == null) return;
        request.setUrl(Url.newBuilder("https://api.discount.example/v1/wish")
                .addQuery("token", token.getAccessToken())
                .addQuery("limit", 10)
                .addQuery("skip", 0)
                .build());
        userModel.load(request, new BaseModel.Listener<List<TenClock>>() {
            @Override
            public void onSuccess(@NonNull List<TenClock> result) {
                mView.bindDataList(result);
            }

            @Override
            public void onFailed(int errorCode, @NonNull String message) {
                // On failure an empty list is bound, so the view receives a result whichever way
                // the request ends.
                mView.bindDataList(new ArrayList<TenClock>());
                Log.e("logger", String.format("请求出错,code:%d msg:%s", errorCode, message));
            }
        });
    }

    @Override
    public void loadMore() {
        Request request = new Request(6);
        SessionToken token = SessionManager.getDefault().getUserToken();
        if (token == null) return;
        // Unlike refresh, skip is taken straight from mView.currentPage(), and no dialog setting
        // is made.
        request.setUrl(Url.newBuilder("https://api.discount.example/v1/wish")
                .addQuery("token", token.getAccessToken())
                .addQuery("limit", 10)
                .addQuery("skip", mView.currentPage())
                .build());
        userModel.load(request, new BaseModel.Listener<List<TenClock>>() {
            @Override
            public void onSuccess(@NonNull List<TenClock> result) {
                mView.addDataList(result);
            }

            @Override
            public void onFailed(int errorCode, @NonNull String message) {
                // A failed page only ends the loading state with false, and rows already shown
                // stay in place.
                mView.finishLoading(false);
                Log.e("logger", String.format("请求出错,code:%d msg:%s", errorCode, message));
            }
        });
    }

    @Override
    public void onItemClick(int position, @NonNull TenClock clock) {
        // The loading indicator is shown before the trade model opens the detail page for the
        // item's num_iid.
        mView.showLoading();
        tradeModel.showTaobaoDetail(clock.getNumIid());
    }

    @Override
    public void onItemSwipe(int position, @NonNull TenClock clock) {
        SessionToken token = SessionManager.getDefault().getUserToken();
        if (token == null) return;
        // Request type 7, sent as a POST with type=del, removes the item named by num_iid from the
        // wish list.
        Request request = new Request(7);
        request.setPost(true);
        request.setUrl(Url.newBuilder("https://api.discount.example/v1/wish")
                .addQuery("type", "del")
                .addQuery("token", token.getAccessToken())
                .addQuery("num_iid", clock.getNumIid())
                .build());
        userModel.load(request, new BaseModel.Listener<String>() {
            @Override
            public void onSuccess(@NonNull String result) {
                // The row at the swiped position is removed only after success, and the server's
                // reply text is shown as a toast.
                mView.onItemDel(position);
                mView.toast(result);
            }

            @Override
            public void onFailed(int errorCode, @NonNull String message) {
                Log.e("logger", String.format("请求出错,code:%d msg:%s", errorCode, message));
                mView.toast("删除失败:" + message);
            }
        });
    }

    @Override
    public void onCouponClick(int position, @NonNull TenClock clock) {
        mView.showLoading();
        SessionToken token = SessionManager.getDefault().getUserToken();
        // The add-coupon request is sent only when there is a token, and its callbacks do nothing,
        // so its outcome never changes the screen. The coupon detail below opens with or without a
        // token.
        if (token != null) {
            Request request = new Request(8);
            request.setPost(true);
            request.setShowDialog(false);
            request.setUrl(mView.getAddCouponUrl(clock, token.getAccessToken()));
            userModel.load(request, new BaseModel.Listener<String>() {
                @Override
                public void onSuccess(@NonNull String result) {

                }

                @Override
                public void onFailed(int errorCode, @NonNull String message) {

                }
            });
        }
        tradeModel.showCouponDetail(clock);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The trade model is released when the activity is destroyed.
        tradeModel.destroy();
    }
}
