/*
 * Shows a paged product list for the module named by the "module" intent extra. refresh loads the
 * first page into the view and loadMore appends the page the view reports as current, both through
 * HttpModel. Item clicks open a product page through AlibcTradeModel; swipes add to a wish list
 * and coupon clicks claim a coupon through UserModel. Both of these need a SessionToken, and
 * without one the user is sent to login and the action is repeated with the new token. onDestroy
 * releases the trade model.
 */
package com.shopping.discount.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.gyf.barlibrary.ImmersionBar;
import com.shopping.discount.R;
import com.shopping.discount.model.AlibcTradeModel;
import com.shopping.discount.model.HttpModel;
import com.shopping.discount.model.UserModel;
import com.shopping.discount.model.data.TenClock;
import com.shopping.discount.mvp.BaseModel;
import com.shopping.discount.mvp.Request;
import com.shopping.discount.session.SessionManager;
import com.shopping.discount.session.SessionToken;
import com.shopping.discount.session.SessionUserInfo;
import com.shopping.discount.ui.base.BaseActivity;
import com.shopping.discount.ui.impl.ModuleViewImp;
import com.shopping.discount.ui.presenter.ModulePresenter;
import com.yanzhenjie.kalle.Url;

import java.util.ArrayList;
import java.util.List;

public class ModuleListActivity extends BaseActivity implements ModulePresenter {

    private ModuleViewImp mView;
    private HttpModel mModel;
    private AlibcTradeModel tradeModel;
    private UserModel userModel;
    /**
     * Taken unchanged from the intent extra; it is null when the extra is missing, and both the
     * title and getModuleName pass that on.
     */
    private String module;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_layout_module_list);
        ImmersionBar.setTitleBar(this, this.findViewById(R.id.titlebar));

        this.module = this.getIntent().getStringExtra("module");
        this.mModel = new HttpModel(this);
        this.tradeModel = new AlibcTradeModel(this);
        this.userModel = new UserModel(this);
        this.mView = new ModuleViewImp(this, this);
        this.mView.setModuleTitle(module);
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }


    @Override
    public void refresh() {
        final Request request = new Request(2);
        request.setShowDialog(true);

        // The URL always asks the view for page 1, whatever page the list is on.
        final String url = this.mView.getUrl(1);
        // This overrides the true set above: the dialog shows only while the view reports page 1,
        // e.g. not when a refresh happens after paging to page 3.
        request.setShowDialog(this.mView.currentPage() == 1);
        request.setPost(false);
        request.setUrl(Url.newBuilder(url).build());
        Log.e("logger", url);
        this.mModel.load(request, new BaseModel.Listener<List<TenClock>>() {
            @Override
            public void onSuccess(@NonNull List<TenClock> response) {
                mView.bindDataList(response);
            }

            @Override
            public void onFailed(int errorCode, @NonNull String errorMsg) {
                // On failure an empty list is still bound, so the view gets a result either way.
                mView.bindDataList(new ArrayList<TenClock>());
                Log.e("logger", String.format("请求出错,code:%d msg:%s", errorCode, errorMsg));
            }
        });
    }

    @Override
    public void loadMore() {
        final Request request = new Request(2);
        // The page number comes from the view, which owns the paging counter; nothing here
        // advances it.
        final String url = this.mView.getUrl(this.mView.currentPage());
        Log.e("logger", url);

        // No setShowDialog call, so this request keeps whatever default Request gives it.
        request.setPost(false);
        request.setUrl(Url.newBuilder(url).build());
        this.mModel.load(request, new BaseModel.Listener<List<TenClock>>() {
            @Override
            public void onSuccess(@NonNull List<TenClock> response) {
                mView.addDataList(response);
            }

            @Override
            public void onFailed(int errorCode, @NonNull String errorMsg) {
                // finishLoading(false) is the failure signal to the view; on success addDataList
                // is called instead.
                mView.finishLoading(false);
                Log.e("logger", String.format("请求出错,code:%d msg:%s", errorCode, errorMsg));
            }
        });
    }

    @Override
    public void onItemClick(int position, @NonNull TenClock data) {
        this.mView.showLoading();
        // showLoading comes first; the product is identified only by its getNumIid value.
        this.tradeModel.showTaobaoDetail(data.getNumIid());
    }

    @Override
    public void onItemSwipe(int position, @NonNull final TenClock data) {
        // A non-null token means the user is logged in and the action runs at once.
        final SessionToken token = SessionManager.getDefault().getUserToken();
        if (token != null) {
            this.addToWish(token, data);
        } else {
            this.mView.toast("登录后加入心愿单");
            // After a successful login the swipe is replayed with the token from the callback;
            // data is final so the listener can capture it.
            SessionManager.getDefault().showLogin(this, new SessionManager.OnLoginListener() {
                @Override
                public void onSuccess(@NonNull SessionToken token, @NonNull SessionUserInfo userInfo) {
                    addToWish(token, data);
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    mView.toast(errorMsg);
                }
            });
        }
    }


    /**
     * Request type 5 is posted with the access token carried in the URL from the view; success and
     * failure both end in a toast of the returned text.
     */
    private void addToWish(@NonNull SessionToken token, @NonNull TenClock data) {
        final Request request = new Request(5);
        request.setPost(true);
        request.setShowDialog(false);
        request.setUrl(this.mView.getAddWishUrl(data, token.getAccessToken()));
        this.userModel.load(request, new BaseModel.Listener<String>() {
            @Override
            public void onSuccess(@NonNull String response) {
                mView.toast(response);
            }

            @Override
            public void onFailed(int errorCode, @NonNull String errorMsg) {
                mView.toast(errorMsg);
                Log.e("logger", String.format("请求出错,code:%d msg:%s", errorCode, errorMsg));
            }
        });
    }


    @Override
    public void onCouponClick(int position, @NonNull final TenClock data) {
        // Loading is shown before the token check, so it is also shown while the login prompt is
        // up.
        this.mView.showLoading();
        final SessionToken token = SessionManager.getDefault().getUserToken();
        if (token != null) {
            this.getCoupon(token, data);
        } else {
            this.mView.toast("登录后领取优惠券");
            SessionManager.getDefault().showLogin(this, new SessionManager.OnLoginListener() {
                @Override
                public void onSuccess(@NonNull SessionToken token, @NonNull SessionUserInfo userInfo) {
                    getCoupon(token, data);
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    mView.toast("登录授权失败:" + errorMsg);
                }
            });
        }
    }


    /**
     * The claim request is sent and not awaited: showCouponDetail runs straight after it, and both
     * listener callbacks ignore their arguments, so the coupon page opens whatever the request
     * returns.
     */
    private void getCoupon(@NonNull SessionToken token, @NonNull TenClock data) {
        final Request request = new Request(8);
        request.setPost(true);
        request.setShowDialog(false);
        request.setUrl(this.mView.getAddCouponUrl(data, token.getAccessToken()));
        this.userModel.load(request, new BaseModel.Listener<String>() {
            @Override
            public void onSuccess(@NonNull String response) {
            }

            @Override
            public void onFailed(int errorCode, @NonNull String errorMsg) {
            }
        });
        this.tradeModel.showCouponDetail(data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, releasing the trade model this activity created in onCreate.
        this.tradeModel.destroy();
    }

    @Override
    public String getModuleName() {
        return this.module;
    }
}
