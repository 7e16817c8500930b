/*
 * Hosts the app's four main pages in a ViewPager and keeps the bottom AlphaTabsIndicator in step
 * with it. A page change highlights the matching tab. A tab tap only goes to the presenter, and
 * showFragment moves the ViewPager. The constructor also shows a newbie guide; removing it writes
 * a flag to MMKV and then starts the runtime permission prompt. checkClip passes the clipboard's
 * first text item to the presenter after clearing the clipboard.
 */
package com.shopping.discount.ui.impl;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.model.GuidePage;
import com.gyf.barlibrary.ImmersionBar;
import com.shopping.discount.R;
import com.shopping.discount.mvp.BaseView;
import com.shopping.discount.permissions.HiPermission;
import com.shopping.discount.permissions.PermissionCallback;
import com.shopping.discount.permissions.PermissionItem;
import com.shopping.discount.ui.base.BaseActivity;
import com.shopping.discount.ui.fragment.CategoryFragment;
import com.shopping.discount.ui.fragment.DiscountFragment;
import com.shopping.discount.ui.fragment.HomeFragment;
import com.shopping.discount.ui.fragment.ProfileFragment;
import com.shopping.discount.ui.presenter.IndexPresenter;
import com.shopping.discount.ui.view.IndexView;
import com.tencent.mmkv.MMKV;
import com.yinglan.alphatabs.AlphaTabsIndicator;
import com.yinglan.alphatabs.OnTabChangedListner;

import java.util.ArrayList;
import java.util.List;

public class IndexViewImpl extends BaseView<IndexPresenter>
        implements IndexView {

    //viewPager
    private ViewPager mViewPager = getHostView().findViewById(R.id.mViewPager);
    //底部导航
    private AlphaTabsIndicator alphaTabsIndicator = getHostView().findViewById(R.id.alphaIndicator);

    //主页Fragment适配器
    private class MainAdapter extends FragmentStatePagerAdapter
            implements ViewPager.OnPageChangeListener {

        /**
         * The list has a fixed order, and ViewPager positions index into it directly: 0 home, 1
         * category, 2 discount, 3 profile. getItem returns these same instances on every call.
         */
        private final List<Fragment> fragments = new ArrayList<>();

        MainAdapter(FragmentManager fm) {
            super(fm);
            fragments.add(HomeFragment.newInstance(null));
            fragments.add(CategoryFragment.newInstance(null));
            fragments.add(DiscountFragment.newInstance(null));
            fragments.add(ProfileFragment.newInstance(null));
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * POSITION_NONE tells the ViewPager that every page has moved whenever
         * notifyDataSetChanged is called, so it rebuilds the pages instead of keeping the current
         * ones.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * This fires both for swipes and for setCurrentItem calls that change the page, so the
         * bottom tab follows either way. The status and navigation bar styling is reapplied on
         * every page change.
         */
        @Override
        public void onPageSelected(int position) {
            alphaTabsIndicator.setTabCurrenItem(position);
            ImmersionBar.with((Activity) getContext())
                    .keyboardEnable(false).statusBarDarkFont(false)
                    .navigationBarColor(R.color.colorPrimary).init();
        }


        @Override
        public void onPageScrollStateChanged(int state) {

        }

        /**
         * The body is empty and does not call super, so the adapter never removes a page's
         * fragment when the ViewPager releases that page.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }


    public IndexViewImpl(@NonNull BaseActivity activity, @NonNull IndexPresenter presenter) {
        // With four pages and an offscreen limit of 3, every page is within the limit of every
        // other, so the ViewPager keeps all four created. setShowCounts(1) caps how often the
        // guide labelled "Guide" is shown. On this path the permission prompt waits until the
        // guide is removed.
        super(activity, presenter);
        //1.创建FragmentStatePagerAdapter
        MainAdapter mainAdapter = new MainAdapter(activity.getSupportFragmentManager());
        //2.设置adapter
        mViewPager.setAdapter(mainAdapter);
        //3.设置limit数目
        mViewPager.setOffscreenPageLimit(3);
        //4.监听当前item变化
        mViewPager.addOnPageChangeListener(mainAdapter);
        //5.监听底部item点击
        alphaTabsIndicator.setOnTabChangedListner(new OnTabChangedListner() {
            // Only the tab id is forwarded; this listener does not move the ViewPager itself.
            @Override
            public void onTabSelected(int tabId) {
                //告诉presenter当前点击的tab
                getPresenter().onTabClick(tabId);

            }
        });
        //6.初始化新手引导
        NewbieGuide.with(activity).setLabel("Guide")
                .anchor(getHostView().getRootView())
                .addGuidePage(GuidePage.newInstance()
                        .setLayoutRes(R.layout.view_guide_simple))
                .setOnGuideChangedListener(new OnGuideChangedListener() {
                    @Override
                    public void onShowed(Controller controller) {
                    }

                    // The flag is written and the permission prompt started here rather than in
                    // onShowed, so both happen only after the guide is removed.
                    @Override
                    public void onRemoved(Controller controller) {
                        //用MMKV记录引导已显示
                        MMKV.mmkvWithID("app").encode("guide_show", true);
                        //权限提醒
                        showPermission();
                    }
                }).setShowCounts(1).build().show();
    }


    /**
     * 选择显示一个Fragment
     *
     * @param position 位置[0,1,2,3]
     */
    @Override
    public void showFragment(int position) {
        //viewPager切换，联动底部导航
        mViewPager.setCurrentItem(position);
    }


    /**
     * 判断是否有剪贴版信息
     */
    @Override
    public void checkClip() {
        ClipboardManager clipboard = (ClipboardManager)
                getContext().getApplicationContext()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null && clipboard.hasPrimaryClip()) {
            ClipData clip = clipboard.getPrimaryClip();
            if (clip == null) {
                return;
            }
            // Only the first item of the clip is read; any further items in a multi-item clip are
            // ignored.
            CharSequence clipText = clip.getItemAt(0).getText();
            //非文本内容（如URI）没有文字
            if (clipText == null) {
                return;
            }
            String msg = clipText.toString();
            //清空剪贴板数据
            // The clipboard is overwritten with an empty plain-text clip before the text goes to
            // the presenter. A later check then reads an empty string rather than the same text
            // again.
            clipboard.setPrimaryClip(ClipData.newPlainText(null, ""));
            // msg was captured before the clear, so the presenter receives the original text, not
            // the empty replacement.
            getPresenter().showClipMsg(msg);
        }
    }


    /**
     * Asks for storage, fine location and phone state in one HiPermission request. Each item pairs
     * a manifest permission with a display label.
     */
    @Override
    public void showPermission() {
        List<PermissionItem> permissionItems = new ArrayList<>();
        permissionItems.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储权限"));
        permissionItems.add(new PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION, "定位权限"));
        permissionItems.add(new PermissionItem(Manifest.permission.READ_PHONE_STATE, "手机状态"));
        HiPermission.create(getContext())
                .permissions(permissionItems)
                .checkMutiPermission(new PermissionCallback() {
                    @Override
                    public void onClose() {
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onDeny(String permission, int position) {

                    }

                    @Override
                    public void onGuarantee(String permission, int position) {

                    }
                });
    }
}
