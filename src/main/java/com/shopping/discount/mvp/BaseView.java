/*
 * Base for MVP views. It holds the root view, its context and the presenter, and offers toasts, a
 * loading dialog and a confirm dialog. Both public constructors resolve a view and a context and
 * then call one private constructor. That constructor observes the presenter's lifecycle so the
 * loading dialog closes on resume and on destroy. The loading dialog is built once and reused.
 */
package com.shopping.discount.mvp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

/**
 * 描述: View 的基类, 持有界面根 View 和 Presenter, 提供提示、加载框和确认框
 */
public abstract class BaseView<P extends BasePresenter> {

    /**
     * 确认框按钮回调, which 为 Dialog.BUTTON_POSITIVE / BUTTON_NEGATIVE
     */
    public interface OnDialogClickListener {
        void onClick(int which);
    }

    private final View mHostView;
    private final Context mContext;
    private final P mPresenter;
    private ProgressDialog mLoading;

    public BaseView(@NonNull Activity activity, @NonNull P presenter) {
        // Uses the window's decor view as the root and the Activity itself as the context, which
        // the dialogs need.
        this(activity.getWindow().getDecorView(), activity, presenter);
    }

    public BaseView(@NonNull View view, @NonNull P presenter) {
        // The context comes from the view, so the dialogs work only when that view belongs to an
        // Activity.
        this(view, view.getContext(), presenter);
    }

    private BaseView(View view, Context context, P presenter) {
        mHostView = view;
        mContext = context;
        mPresenter = presenter;
        // 回到界面(例如从详情页返回)时关闭打开详情前显示的加载框
        presenter.getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            void onResume() {
                dismissLoading();
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            void onDestroy() {
                dismissLoading();
            }
        });
    }

    public View getHostView() {
        return mHostView;
    }

    public P getPresenter() {
        return mPresenter;
    }

    public Context getContext() {
        return mContext;
    }

    public String getString(@StringRes int resId) {
        return mContext.getString(resId);
    }

    public void toast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLoading() {
        // Built lazily on first use; later calls show the same dialog again.
        if (mLoading == null) {
            mLoading = new ProgressDialog(mContext);
            mLoading.setMessage("加载中...");
            mLoading.setCanceledOnTouchOutside(false);
        }
        mLoading.show();
    }

    public void dismissLoading() {
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
        }
    }

    public void showConfirmDialog(String title, String msg, final OnDialogClickListener listener) {
        DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both buttons share this listener; which tells them apart, with BUTTON_POSITIVE
                // being -1 and BUTTON_NEGATIVE -2.
                listener.onClick(which);
            }
        };
        new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("确定", onClick)
                .setNegativeButton("取消", onClick)
                .show();
    }
}
