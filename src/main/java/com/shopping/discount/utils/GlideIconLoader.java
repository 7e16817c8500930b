/*
 * Lets the share list load its icons through Glide, bound to each ImageView's context; cancel
 * clears that view's request so a reused view shows no stale icon.
 */
package com.shopping.discount.utils;

import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import fr.tvbarthel.intentshare.IconLoader;

/**
 * 描述: 分享列表的图标使用Glide加载
 */
public class GlideIconLoader implements IconLoader {

    @Override
    public void load(Uri iconUri, ImageView imageView) {
        Glide.with(imageView.getContext()).load(iconUri).into(imageView);
    }

    @Override
    public void cancel(ImageView imageView) {
        Glide.with(imageView.getContext()).clear(imageView);
    }
}
