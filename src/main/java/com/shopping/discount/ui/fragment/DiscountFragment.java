/*
 * Presents a paged deal list. refresh loads the first page from a URL the view builds, and
 * loadMore appends the next one. A failed refresh clears the list, while a failed loadMore only
 * ends the loading state. An item click opens the product detail through the trade model. A swipe
 * adds the item to the wish list and a coupon click claims its coupon. Both need a session token;
 * without one they show the login flow and retry with the token it returns. The trade model is
 * destroyed along with the fragment.
 */
package com.shopping.discount.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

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
import com.shopping.discount.ui.base.BaseLazyFragment;
import com.shopping.discount.ui.impl.DiscountViewImpl;
import com.shopping.discount.ui.presenter.DiscountPresenter;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.kalle.Url;

import java.util.ArrayList;
import java.util.List;

public class DiscountFragment extends BaseLazyFragment implements DiscountPresenter {

    /**
     * The models and the view wrapper are all created in setupView and shared by every request and
     * click handler below.
     */
    private HttpModel mModel;
    private DiscountViewImpl mView;
    private AlibcTradeModel tradeModel;
    private UserModel userModel;

    public static DiscountFragment newInstance(@Nullable Bundle extras) {
        DiscountFragment fragment = new DiscountFragment();
        fragment.setArguments(null == extras ? new Bundle() : extras);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImmersionBar.setTitleBar(mActivity, view.findViewById(R.id.titlebar));
        // Records the "voucher" analytics event each time the view is created.
        MobclickAgent.onEvent(mActivity, "voucher");
    }

    @Override
    protected void loadData(boolean isRefreshed) {
        if (isRefreshed) {
            refresh();
        } else if (mView.currentPage() <= 1) {
            refresh();
        }
    }

    @Override
    protected void setupView(@NonNull View view) {
        mModel = new HttpModel(mActivity);
        tradeModel = new AlibcTradeModel(mActivity);
        userModel = new UserModel(mActivity);
        mView = new DiscountViewImpl(view, this);
    }

    @Override
    public void refresh() {
        // Refresh always asks for the URL of index 0, whatever page the view is on.
        String url = mView.getUrl(0);
        Url build = Url.newBuilder(url).build();

        Request request = new Request(3);
        request.setUrl(build);
        // The progress dialog appears only when the current page is exactly 1. A refresh made
        // after later pages have loaded runs without a dialog.
        request.setShowDialog(mView.currentPage() == 1);
        mModel.load(request, new BaseModel.Listener<List<TenClock>>() {
            @Override
            public void onSuccess(@NonNull List<TenClock> data) {
                mView.bindDataList(data);
            }

            @Override
            public void onFailed(int errorCode, @NonNull String message) {
                mView.bindDataList(new ArrayList<>());
                Log.e("logger", String.format("请求出错,code:%d msg:%s", errorCode, message));
            }
        });
    }

    @Override
    public void loadMore() {
        // The next URL is built from the view's current page, and no dialog is shown because items
        // are already on screen.
        String url = mView.getUrl(mView.currentPage());
        Url build = Url.newBuilder(url).build();

        Request request = new Request(3);
        request.setUrl(build);
        request.setShowDialog(false);
        mModel.load(request, new BaseModel.Listener<List<TenClock>>() {
            @Override
            public void onSuccess(@NonNull List<TenClock> data) {
                mView.addDataList(data);
            }

            @Override
            public void onFailed(int errorCode, @NonNull String message) {
                // Loaded items stay in place. finishLoading(false) only ends the load-more state,
                // unlike refresh, which binds an empty list.
                mView.finishLoading(false);
                Log.e("logger", String.format("请求出错,code:%d msg:%s", errorCode, message));
            }
        });
    }

    @Override
    protected int setLayoutResource() {
        return R.layout.fragment_layout_discount;
    }

    @Override
    public void onItemClick(int position, @NonNull final TenClock data) {
        mView.showLoading();
        tradeModel.showTaobaoDetail(data.getNumIid());
    }

    @Override
    public void onItemSwipe(int position, @NonNull final TenClock data) {
        // A null token means no user is logged in.
        SessionToken token = SessionManager.getDefault().getUserToken();
        if (null != token) {
            addToWish(token, data);
        } else {
            mView.toast("登录后加入心愿单");
            // data is final, so the login callback can add the same item once login succeeds. A
            // failed login only toasts the error.
            SessionManager.getDefault().showLogin(mActivity, new SessionManager.OnLoginListener() {
                @Override
                public void onSuccess(@NonNull SessionToken token, @NonNull SessionUserInfo userInfo) {
                    addToWish(token, data);
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    mView.toast(errorMessage);
                }
            });
        }
    }

    /**
     * Posts to the URL the view builds from the item and the access token. Whatever message the
     * server returns is toasted, on success and on failure alike.
     */
    private void addToWish(@NonNull SessionToken token, @NonNull TenClock data) {
        Request request = new Request(5);
        request.setPost(true);
        request.setShowDialog(false);
        request.setUrl(mView.getAddWishUrl(data, token.getAccessToken()));
        userModel.load(request, new BaseModel.Listener<String>() {
            @Override
            public void onSuccess(@NonNull String message) {
                mView.toast(message);
            }

            @Override
            public void onFailed(int errorCode, @NonNull String message) {
                mView.toast(message);
                Log.e("logger", String.format("请求出错,code:%d msg:%s", errorCode, message));
            }
        });
    }

    @Override
    public void onCouponClick(int position, @NonNull final TenClock data) {
        mView.showLoading();
        SessionToken token = SessionManager.getDefault().getUserToken();
        if (null != token) {
            getCoupon(token, data);
        } else {
            mView.toast("登录后领取优惠券");
            SessionManager.getDefault().showLogin(mActivity, new SessionManager.OnLoginListener() {
                @Override
                public void onSuccess(@NonNull SessionToken token, @NonNull SessionUserInfo userInfo) {
                    getCoupon(token, data);
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    mView.toast(errorMessage);
                }
            });
        }
    }

    private void getCoupon(@NonNull SessionToken token, @NonNull TenClock data) {
        Request request = new Request(8);
        request.setPost(true);
        request.setShowDialog(false);
        // Both callbacks are empty, so the claim result is not shown.
        request.setUrl(mView.getAddCouponUrl(data, token.getAccessToken()));
        userModel.load(request, new BaseModel.Listener<String>() {
            @Override
            public void onSuccess(@NonNull String message) {
            }

            @Override
            public void onFailed(int errorCode, @NonNull String message) {
            }
        });
        // Runs right after load is called, so the coupon detail opens without waiting for the
        // claim response.
        tradeModel.showCouponDetail(data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the trade model after the base class has handled onDestroy.
        tradeModel.destroy();
    }
}
