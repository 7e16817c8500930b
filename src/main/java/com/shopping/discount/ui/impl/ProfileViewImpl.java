/*
 * Drives the profile page. It switches between a login button and the user's details according to
 * SessionManager, and routes taps on the menu rows to the presenter. Login goes through
 * MemberSDK's LoginService. On success the session's avatar, nickname and openid are stored in
 * SessionManager before the presenter is told; on failure the session is cleared. refreshState
 * redraws the avatar, nickname and a coupon count read from MMKV, and the constructor runs it once
 * at the end.
 */
package com.shopping.discount.ui.impl;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.login.LoginService;
import com.bumptech.glide.Glide;
import com.shopping.discount.R;
import com.shopping.discount.mvp.BaseView;
import com.shopping.discount.session.SessionManager;
import com.shopping.discount.session.SessionUserInfo;
import com.shopping.discount.ui.activity.AlibcWebActivity;
import com.shopping.discount.ui.presenter.ProfilePresenter;
import com.shopping.discount.ui.view.ProfileView;
import com.shopping.discount.ui.widget.CustomTypefaceSpan;
import com.shopping.discount.utils.GlideIconLoader;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;

import fr.tvbarthel.intentshare.IntentShare;
import fr.tvbarthel.intentshare.IntentShareListener;

/**
 * 我的页面
 */

public class ProfileViewImpl extends BaseView<ProfilePresenter> implements
        ProfileView,
        View.OnClickListener {

    private TextView btnlogin;
    /**
     * lluser is only shown or hidden by refreshState and gets no click listener; the other rows
     * all route to onClick.
     */
    private View llwishlist, llsettings,
            llcoupon, lluser, llshare, lluserprotocol;
    private TextView tvNickName, tvNum;
    private ImageView imageView;


    public ProfileViewImpl(View rootView, ProfilePresenter presenter) {
        super(rootView, presenter);
        btnlogin = getHostView().findViewById(R.id.btnlogin);
        btnlogin.setOnClickListener(this);
        llwishlist = getHostView().findViewById(R.id.llwishlist);
        llsettings = getHostView().findViewById(R.id.llsettings);
        llcoupon = getHostView().findViewById(R.id.llcoupon);
        lluser = getHostView().findViewById(R.id.lluser);
        llshare = getHostView().findViewById(R.id.llshare);
        lluserprotocol = getHostView().findViewById(R.id.lluserprotocol);
        llsettings.setOnClickListener(this);
        llcoupon.setOnClickListener(this);
        llshare.setOnClickListener(this);
        lluserprotocol.setOnClickListener(this);
        llwishlist.setOnClickListener(this);
        tvNickName = getHostView().findViewById(R.id.nickname);
        imageView = getHostView().findViewById(R.id.avatar);
        tvNum = getHostView().findViewById(R.id.tv_num);
        // This runs after every view reference is assigned, because refreshState writes to the
        // button, the user row, the avatar and both text views.
        refreshState();
    }

    @Override
    public void login() {
        MemberSDK.getService(LoginService.class).auth((Activity) getContext(), new LoginCallback() {
            @Override
            public void onSuccess(Session session) {
                SessionUserInfo user = new SessionUserInfo();
                user.setAvatar(session.avatarUrl);
                user.setNick(session.nick);
                user.setOpenid(session.openId);
                // The user is saved before startLogin, so SessionManager already holds this user
                // when the presenter runs.
                SessionManager.getDefault().setUser(user);
                getPresenter().startLogin(user.getOpenid(), user.getNick(), user.getAvatar());
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure, any user held by SessionManager is cleared before the toast is
                // shown.
                SessionManager.getDefault().clear();
                toast("登录失败,服务器开小差了");
            }

        });
    }

    @Override
    public void refreshState() {
        boolean isLogin = SessionManager.getDefault().isLogin();
        SessionUserInfo user = SessionManager.getDefault().getUser();
        btnlogin.setVisibility(isLogin ? View.GONE : View.VISIBLE);
        lluser.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        //nickname avatar
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "DIN-Regular.otf");
        // This needs both the login flag and a stored user. If either is missing, the count falls
        // back to "0张" and the avatar and nickname are left as they were.
        if (isLogin && user != null) {
            Glide.with(getContext()).load(user.getAvatar()).into(imageView);
            tvNickName.setText(user.getNick());
            MMKV mmkv = MMKV.mmkvWithID("user_coupon");
            // The count comes from the "user_coupon" MMKV store and defaults to 0 when the key was
            // never written. It is shown as the number followed by one unit character.
            int couponSize = mmkv.decodeInt("coupon_list_size", 0);
            tvNum.setText(couponSize + "张");
        } else {
            tvNum.setText("0张");
        }
        Spannable spannable = new SpannableString(tvNum.getText());
        // The span ends at length - 1, so only the number gets the DIN-Regular face. For "12张" it
        // covers indexes 0 to 1 and leaves the trailing unit character unstyled.
        spannable.setSpan(new CustomTypefaceSpan(tvNum.getText().toString(), typeface),
                0, tvNum.getText().length() - 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvNum.setText(spannable);
    }

    @Override
    public void onClick(View v) {
        // Wishlist, settings and coupons need a login and otherwise only show a toast. Sharing and
        // the user agreement open without one.
        switch (v.getId()) {
            case R.id.btnlogin:
                login();
                break;
            case R.id.llwishlist:
                if (SessionManager.getDefault().isLogin()) {
                    getPresenter().startWishList();
                } else {
                    toast("您还没有登录");
                }
                break;
            case R.id.llsettings:
                if (SessionManager.getDefault().isLogin()) {
                    getPresenter().startSet();
                } else {
                    toast("您还没有登录");
                }
                break;
            case R.id.llcoupon:
                if (SessionManager.getDefault().isLogin()) {
                    getPresenter().startCouponList();
                } else {
                    toast("您还没有登录");
                }
                break;
            case R.id.llshare:
                shareText();
                break;
            case R.id.lluserprotocol:
                // Opens the user agreement page in the app's web activity under a fixed title.
                AlibcWebActivity.WebIntentBuilder.create()
                        .withTitle("用户协议")
                        .withUrl("http://static.shop.example/web_html/taobaosavemoney_service_protocol.html")
                        .launch(getContext());
                break;
        }
    }

    private void shareText() {
        IntentShare.with(getContext()).
                chooserTitle("分享到: ").// optional
                text("超大额隐藏优惠券限量抢啦~最高能省500元!手慢无 http://static.shop.example/game/Pigs/index.html").
                iconLoader(new GlideIconLoader()). // optional
                listener(new IntentShareListener() {
                    @Override
                    public void onCompleted(String s) {
                        // A completed share is logged as the "share_app" analytics event.
                        // Cancelling only shows a toast and logs nothing.
                        MobclickAgent.onEvent(getContext(), "share_app");
                    }

                    @Override
                    public void onCanceled() {
                        toast("分享已取消");
                    }
                }).deliver();
    }
}
