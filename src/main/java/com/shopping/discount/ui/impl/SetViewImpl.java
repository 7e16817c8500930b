/*
 * Runs the settings screen: back, a timed cache clean, logout, and a hidden version readout on the
 * title. Logout shows a confirm dialog, then calls the AlibcLogin logout; on success it clears the
 * session and notifies the presenter. Clean shows a loading state and posts a delayed main-thread
 * task that dismisses it. Taps on the title feed a five-slot timestamp window that shows version
 * details on rapid repeats.
 */
package com.shopping.discount.ui.impl;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.shopping.discount.R;
import com.shopping.discount.mvp.BaseView;
import com.shopping.discount.session.SessionManager;
import com.shopping.discount.ui.presenter.SetPresenter;
import com.shopping.discount.ui.view.SetView;
import com.shopping.discount.utils.AppUtils;

public class SetViewImpl extends BaseView<SetPresenter> implements SetView, View.OnClickListener {

    //版本检测,3秒内点击5下
    private long[] mHits = new long[COUNTS];
    //版本检测,3秒内点击5下
    private static final int COUNTS = 5;//点击次数
    /**
     * Five taps must fall within this many milliseconds (3000) to count.
     */
    private static final long DURATION = 3 * 1000;//规定有效时间
    /**
     * Set once a clean completes; later cleans then wait 300 ms instead of 900 ms.
     */
    private boolean clean;
    /**
     * True while the current burst of fast taps has already shown the version toast, so further
     * taps in that burst do not toast again.
     */
    private boolean show;

    public SetViewImpl(Activity activity, SetPresenter presenter) {
        super(activity, presenter);
        getHostView().findViewById(R.id.lllogout).setOnClickListener(this);
        getHostView().findViewById(R.id.llclean).setOnClickListener(this);
        getHostView().findViewById(R.id.tv_title).setOnClickListener(this);
        getHostView().findViewById(R.id.btn_back).setOnClickListener(this);
    }

    @Override
    public void logout() {
        // The login SDK is logged out only on the confirm dialog's positive button, and the session
        // is cleared once it reports logout success.
        showConfirmDialog("提示", "是否退出当前登录用户", new OnDialogClickListener() {
            @Override
            public void onClick(int which) {
                // Only the positive button logs out; any other button just closes the dialog.
                if (which == Dialog.BUTTON_POSITIVE) {
                    AlibcLogin.getInstance().logout(new AlibcLoginCallback() {
                        @Override
                        public void onSuccess(int code) {
                            SessionManager.getDefault().clear();
                            getPresenter().onLogout();
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            // On failure the session is kept and the SDK's message is shown.
                            toast("退出登录失败:" + msg);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                getPresenter().bye();
                break;
            case R.id.llclean:
                showLoading();
                // The delay is read when the task is posted: 900 ms for the first clean, 300 ms
                // once clean is true.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clean = true;
                        dismissLoading();
                        toast("清理完成");
                    }
                }, clean ? 300 : 900);

                break;
            case R.id.lllogout:
                logout();
                break;
            case R.id.tv_title:
                onDisplaySettingButton();
                break;
        }
    }

    /**
     * 显示软件的版本号
     */
    private void onDisplaySettingButton() {
        // Shifts the timestamps left by one, dropping the oldest, so the last slot can take the
        // newest tap.
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        //实现左移，然后最后一个位置更新距离开机的时间，如果最后一个时间和最开始时间小于DURATION，即连续5次点击
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();

        // Taps at 0, 500, 1000, 1500 and 2000 ms leave mHits[0]=0, and 0 >= 2000-3000, so the
        // fifth tap counts.
        if (mHits[0] >= (SystemClock.uptimeMillis() - DURATION)) {
            if (!show) {
                toast("versionName:" + AppUtils.getVersionName(getContext()) + "\n" +
                        ",versionCode:" + AppUtils.getVersionCode(getContext()) + "\n,chnnel:" + AppUtils.getChannel(getContext()));
            }
            // show stays true while taps keep qualifying and is reset by the first tap outside the
            // window.
            show = true;
        } else {
            show = false;
        }
    }
}
