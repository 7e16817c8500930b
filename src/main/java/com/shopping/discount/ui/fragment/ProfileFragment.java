/*
 * Presenter for the "mine" screen. Each loadData triggers a coupon check and refreshes the view's
 * state. The check sends one coupon request for a logged-in user until one succeeds. Settings,
 * wish list and coupon list open with request code 333. Every activity result refreshes the state
 * again, so changes made on those screens show when the user returns. startLogin shows the session
 * login flow and refreshes the state on success or failure.
 */
package com.shopping.discount.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.gyf.barlibrary.ImmersionBar;
import com.shopping.discount.R;
import com.shopping.discount.model.UserModel;
import com.shopping.discount.model.data.TenClock;
import com.shopping.discount.mvp.BaseModel;
import com.shopping.discount.mvp.Request;
import com.shopping.discount.session.SessionManager;
import com.shopping.discount.session.SessionToken;
import com.shopping.discount.session.SessionUserInfo;
import com.shopping.discount.ui.activity.CouponListActivity;
import com.shopping.discount.ui.activity.SetActivity;
import com.shopping.discount.ui.activity.WishListActivity;
import com.shopping.discount.ui.base.BaseLazyFragment;
import com.shopping.discount.ui.impl.ProfileViewImpl;
import com.shopping.discount.ui.presenter.ProfilePresenter;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.kalle.Url;

import java.util.List;

/**
 * 我的
 *
 */

public class ProfileFragment extends BaseLazyFragment implements ProfilePresenter {

    private ProfileViewImpl mView;
    private UserModel userModel;
    /**
     * Becomes true only after a coupon request succeeds and is never reset in this class, so each
     * later loadCouponSize call returns at once.
     */
    private boolean couponSizeLoaded;

    public static ProfileFragment newInstance(@Nullable Bundle extras) {
        ProfileFragment fragment = new ProfileFragment();
        fragment.setArguments(null == extras ? new Bundle() : extras);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImmersionBar.setTitleBar(mActivity, view.findViewById(R.id.titlebar));
        MobclickAgent.onEvent(mActivity, "mine");
    }

    @Override
    protected void loadData(boolean isRefreshed) {
        // refreshState runs right away without waiting for the coupon request, which refreshes the
        // state again if it succeeds.
        loadCouponSize();
        mView.refreshState();
    }

    @Override
    protected int setLayoutResource() {
        return R.layout.fragment_layout_profile;
    }

    @Override
    protected void setupView(@NonNull View view) {
        userModel = new UserModel(mActivity);
        mView = new ProfileViewImpl(view, this);
    }

    @Override
    public void startSet() {
        Intent intent = new Intent(mActivity, SetActivity.class);
        // All three screens share request code 333, and onActivityResult does not check the code.
        startActivityForResult(intent, 333);
    }

    @Override
    public void startLogin(@NonNull String openId, @NonNull String nick, @NonNull String img) {
        Request request = new Request(4);
        request.setPost(true);
        String url = "https://api.deals.example/v1/user";
        Url build = Url.newBuilder(url)
                .addQuery("openid", openId)
                .addQuery("nick", nick)
                .addQuery("img", img)
                .build();
        request.setUrl(build);
        request.setShowDialog(true);
        // Both outcomes refresh the view, so it shows the session state that results from the
        // login attempt.
        SessionManager.getDefault().showLogin(mActivity, new SessionManager.OnLoginListener() {
            @Override
            public void onSuccess(@NonNull SessionToken token, @NonNull SessionUserInfo userInfo) {
                mView.refreshState();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                mView.refreshState();
            }
        });
    }

    @Override
    public void startWishList() {
        Intent intent = new Intent(mActivity, WishListActivity.class);
        startActivityForResult(intent, 333);
    }

    @Override
    public void startCouponList() {
        Intent intent = new Intent(mActivity, CouponListActivity.class);
        startActivityForResult(intent, 333);
    }

    @Override
    public void loadCouponSize() {
        // Returns early once one coupon request has succeeded.
        if (couponSizeLoaded) {
            return;
        }

        SessionToken token = SessionManager.getDefault().getUserToken();
        // With no token nothing is sent and the flag stays false, so a call made after login tries
        // again.
        if (null == token) {
            return;
        }

        Request request = new Request(9);
        request.setPost(false);
        request.setShowDialog(false);

        String url = "https://api.deals.example/v1/coupon";
        // Sends skip 0 and limit 1, asking for at most one coupon record, with the access token
        // passed as a query parameter.
        Url build = Url.newBuilder(url)
                .addQuery("token", token.getAccessToken())
                .addQuery("skip", 0)
                .addQuery("limit", 1)
                .build();

        request.setUrl(build);
        userModel.load(request, new BaseModel.Listener<List<TenClock>>() {
            @Override
            public void onSuccess(@NonNull List<TenClock> data) {
                // The returned list is not read. Success only sets the flag and refreshes the
                // state.
                couponSizeLoaded = true;
                mView.refreshState();
            }

            // Failure leaves couponSizeLoaded false, so the next loadData sends the request again.
            @Override
            public void onFailed(int errorCode, @NonNull String message) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes the state for any request or result code, including a cancelled screen.
        mView.refreshState();
    }
}
