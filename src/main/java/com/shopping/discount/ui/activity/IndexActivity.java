/*
 * Runs the main screen. onCreate builds the IndexViewImpl and HttpModel, clears the stored session
 * when MemberSDK's LoginService reports it invalid, tags push registration with the app version
 * name, and asks the view for a permission prompt when a stored flag is set. Every resume calls
 * the view's checkClip. showClipMsg turns a text into a coupon-filtered product search and, if
 * that finds nothing, runs a second search without the filter; the first hit is shown in a
 * TenClockDialog.
 */
package com.shopping.discount.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.login.LoginService;
import com.gyf.barlibrary.ImmersionBar;
import com.shopping.discount.R;
import com.shopping.discount.model.HttpModel;
import com.shopping.discount.model.data.TenClock;
import com.shopping.discount.mvp.BaseModel;
import com.shopping.discount.mvp.Request;
import com.shopping.discount.session.SessionManager;
import com.shopping.discount.ui.base.BaseActivity;
import com.shopping.discount.ui.dialog.TenClockDialog;
import com.shopping.discount.ui.impl.IndexViewImpl;
import com.shopping.discount.ui.presenter.IndexPresenter;
import com.shopping.discount.utils.AlibcUrl;
import com.shopping.discount.utils.AppUtils;
import com.shopping.discount.utils.JPushUtil;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.kalle.Url;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Acts as the presenter for its own view: the view is built with this activity as its presenter,
 * so tab clicks and the clip text come back through the overridden methods below.
 */
public class IndexActivity extends BaseActivity implements IndexPresenter {
    private IndexViewImpl mView;
    private HttpModel httpModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_layout_index);

        // The view must exist before showPermission in this method and before checkClip in
        // onResume, which always runs after onCreate.
        this.mView = new IndexViewImpl(this, this);
        this.httpModel = new HttpModel(this);
        this.checkSessionValid();

        // The tag set holds exactly one entry, the version name, so push tags set here carry only
        // the running app version.
        final Set<String> tagSet = new HashSet<>();
        tagSet.add(AppUtils.getVersionName(this));
        JPushInterface.setTags(this, JPushUtil.getSequence(), tagSet);
        JPushInterface.resumePush(this);

        // Reads the "app" MMKV store; with no stored "guide_show" value the default false applies,
        // so no permission prompt is shown.
        final MMKV mmkv = MMKV.mmkvWithID("app");
        final boolean isShow = mmkv.decodeBool("guide_show", false);
        if (isShow) {
            this.mView.showPermission();
        }
    }


    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .navigationBarColor(R.color.colorPrimary)
                .init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate.
        this.mView.checkClip();
    }

    @Override
    public void onTabClick(int which) {
        this.mView.showFragment(which);
    }

    @Override
    public void showClipMsg(final String msg) {
        // TextUtils.isEmpty is true for both null and "", so neither starts a request.
        if (!TextUtils.isEmpty(msg)) {
            // First attempt: page 1 of the material search for msg, restricted with
            // hasCoupon(true).
            final Url url = Url.newBuilder(AlibcUrl.newBuilder()
                    .setMethod("taobao.tbk.dg.material.optional")
                    .setQuery(msg)
                    .hasCoupon(true)
                    .setPageNum(1)
                    .build())
                    .build();
            MobclickAgent.onEvent(this, "search_title");
            // This first attempt shows a loading dialog; the fallback in reload does not.
            final Request request = new Request(2);
            request.setUrl(url);
            request.setShowDialog(true);
            this.httpModel.load(request, new BaseModel.Listener<List<TenClock>>() {
                @Override
                public void onSuccess(@NonNull List<TenClock> response) {
                    // Only the first item of a non-empty result is used; the dialog is marked as
                    // having a coupon to match the filtered query.
                    if (!response.isEmpty()) {
                        new TenClockDialog(IndexActivity.this)
                                .setHasCoupon(true)
                                .buildTenClock(response.get(0));
                    } else {
                        // An empty coupon-filtered result leads to one unfiltered retry; a failed
                        // request is only logged and gets no retry.
                        reload(msg);
                    }
                }

                @Override
                public void onFailed(int errorCode, @NonNull String errorMsg) {
                    Log.e("logger", String.format("请求出错,code:%d msg:%s", errorCode, errorMsg));
                }
            });
        }
    }


    @Override
    public void checkSessionValid() {
        final LoginService service = MemberSDK.getService(LoginService.class);
        // When the session is invalid, only the local session in SessionManager is cleared; a
        // valid session leaves everything unchanged.
        if (!service.checkSessionValid()) {
            Log.e("logger", "未登录或者登录失效");
            SessionManager.getDefault().clear();
        }
    }


    /**
     * Same query as showClipMsg minus hasCoupon and without a dialog; nothing calls showClipMsg
     * again from here, so one text causes at most two requests.
     */
    private void reload(final String msg) {
        final Url url = Url.newBuilder(AlibcUrl.newBuilder()
                .setMethod("taobao.tbk.dg.material.optional")
                .setQuery(msg)
                .setPageNum(1)
                .build())
                .build();
        final Request request = new Request(2);
        request.setUrl(url);
        request.setShowDialog(false);
        this.httpModel.load(request, new BaseModel.Listener<List<TenClock>>() {
            @Override
            public void onSuccess(@NonNull List<TenClock> response) {
                if (!response.isEmpty()) {
                    new TenClockDialog(IndexActivity.this)
                            .setHasCoupon(false)
                            .buildTenClock(response.get(0));
                } else {
                    // Reached only when both the filtered and unfiltered searches returned no
                    // items.
                    mView.toast("该商品还没有优惠券");
                }
            }

            @Override
            public void onFailed(int errorCode, @NonNull String errorMsg) {
                Log.e("logger", String.format("请求出错,code:%d msg:%s", errorCode, errorMsg));
            }
        });
    }
}
