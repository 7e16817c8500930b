/*
 * Shows search results for the "keyword" intent extra and reloads them whenever a new intent
 * arrives. refresh binds the first result page and loadMore appends the page the view reports,
 * both through HttpModel. A new search from this screen stores the text in the history database
 * and starts ResultActivity again with it. Item click, swipe-to-wish and coupon claim work as in
 * the module list: the last two need a SessionToken and fall back to login, then retry with the
 * new token.
 */
package com.shopping.discount.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.gyf.barlibrary.ImmersionBar;
import com.shopping.discount.R;
import com.shopping.discount.model.AlibcTradeModel;
import com.shopping.discount.model.DatabaseModel;
import com.shopping.discount.model.HttpModel;
import com.shopping.discount.model.UserModel;
import com.shopping.discount.model.data.TenClock;
import com.shopping.discount.mvp.BaseModel;
import com.shopping.discount.mvp.Request;
import com.shopping.discount.session.SessionManager;
import com.shopping.discount.session.SessionToken;
import com.shopping.discount.session.SessionUserInfo;
import com.shopping.discount.ui.base.BaseActivity;
import com.shopping.discount.ui.impl.ResultViewImpl;
import com.shopping.discount.ui.presenter.ResultPresenter;
import com.yanzhenjie.kalle.Url;

import java.util.ArrayList;
import java.util.List;

public class ResultActivity extends BaseActivity implements ResultPresenter {
    private ResultViewImpl mView;
    private HttpModel mModel;
    private String keyword;
    private AlibcTradeModel tradeModel;
    private UserModel userModel;
    private DatabaseModel databaseModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_layout_result);
        ImmersionBar.setTitleBar(this, this.findViewById(R.id.titlebar));
        // The database model is created before the view, and all models before setKeyword and
        // refresh, which use them right away.
        this.databaseModel = new DatabaseModel(this);

        this.mView = new ResultViewImpl(this, this);

        this.mModel = new HttpModel(this);
        this.tradeModel = new AlibcTradeModel(this);
        this.userModel = new UserModel(this);

        // The keyword is read before refresh, since the view builds the request URL and may use it
        // through getKeyword.
        this.setKeyword(this.getIntent());
        this.refresh();
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the newest intent; the keyword is then read from
        // it and the list reloaded.
        this.setIntent(intent);
        this.setKeyword(intent);
        this.refresh();
    }

    private void setKeyword(Intent intent) {
        // Assigned even when empty or null; the view's text is only updated for a non-empty
        // keyword, so it can keep showing an earlier one.
        this.keyword = intent.getStringExtra("keyword");
        if (!TextUtils.isEmpty(this.keyword)) {
            this.mView.showKeyword(keyword);
        }
    }


    @Override
    public String getKeyword() {
        return this.keyword;
    }

    @Override
    public void actionSearch(@NonNull String text) {
        // The keyboard is hidden on every search action, even when the text is empty.
        this.hideSoftKeyBoard();
        if (TextUtils.isEmpty(text)) {
            // Empty text does not search; the prompt text is passed to the view's keyword field
            // instead.
            this.mView.showKeyword("请输入搜索关键词");
        } else {
            // The text is stored in history before the new result screen starts, so SearchActivity
            // sees it when it re-queries on return.
            this.databaseModel.insertData(text);
            Intent intent = new Intent(this, ResultActivity.class);
            intent.putExtra("keyword", text);
            this.startActivity(intent);
        }
    }


    @Override
    public void refresh() {
        // Unlike the module list, the first page here is requested with getUrl(0).
        final Url url = Url.newBuilder(this.mView.getUrl(0)).build();
        final Request request = new Request(2);
        request.setShowDialog(true);
        request.setUrl(url);
        this.mModel.load(request, new BaseModel.Listener<List<TenClock>>() {
            @Override
            public void onSuccess(@NonNull List<TenClock> response) {
                mView.bindDataList(response);
            }

            @Override
            public void onFailed(int errorCode, @NonNull String errorMsg) {
                // A failed refresh binds an empty list, so the view still receives a result.
                mView.bindDataList(new ArrayList<TenClock>());
                Log.e("logger", String.format("请求出错,code:%d msg:%s", errorCode, errorMsg));
            }
        });
    }


    @Override
    public void loadMore() {
        // The page number is whatever the view currently holds; loadMore does not change it.
        final Url url = Url.newBuilder(this.mView.getUrl(this.mView.currentPage())).build();
        final Request request = new Request(2);
        request.setUrl(url);
        // Paging requests run without a dialog, while refresh always shows one.
        request.setShowDialog(false);
        this.mModel.load(request, new BaseModel.Listener<List<TenClock>>() {
            @Override
            public void onSuccess(@NonNull List<TenClock> response) {
                mView.addDataList(response);
            }

            @Override
            public void onFailed(int errorCode, @NonNull String errorMsg) {
                // A failed page load tells the view to stop loading with false; no data is added.
                mView.finishLoading(false);
                Log.e("logger", String.format("请求出错,code:%d msg:%s", errorCode, errorMsg));
            }
        });
    }

    @Override
    public void onItemClick(int position, @NonNull TenClock data) {
        this.mView.showLoading();
        // showLoading is called first; the product page is opened by its getNumIid value.
        this.tradeModel.showTaobaoDetail(data.getNumIid());
    }

    @Override
    public void onItemSwipe(int position, @NonNull final TenClock data) {
        // A present token means the wish is added at once without login.
        final SessionToken token = SessionManager.getDefault().getUserToken();
        if (token != null) {
            this.addToWish(token, data);
        } else {
            this.mView.toast("登录后加入心愿单");
            // A successful login replays the swipe with the new token; a failed one only toasts
            // the error text.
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
     * Request type 5 is posted without a dialog; the access token goes into the URL the view
     * builds, and the returned text is toasted on success or failure.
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
        // Loading is shown before the token check, so it stays up while a login is requested too.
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
                    mView.toast(errorMsg);
                }
            });
        }
    }


    /**
     * The claim request is fired and its result ignored; showCouponDetail is called straight away,
     * without waiting for the response.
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
        // Releases the AlibcTradeModel once the activity is destroyed.
        this.tradeModel.destroy();
    }
}
