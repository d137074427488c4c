/*
 * Runs the home screen: a horizontal tab strip and a ViewPager of fifteen pages kept in step, so
 * swiping selects and scrolls to the matching tab and tapping a tab switches pages. Registration
 * state is read from the "preference" file into MyApp and the static isRegistered on create, on
 * every resume and whenever the regist_success broadcast arrives. Tile taps from page layouts
 * reach onTileClick, which forwards the tile's String tag to the app-wide click listener. The back
 * key never leaves this screen.
 */
package com.garsavel.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.garsavel.launcher.model.CustomizeApp;
import com.garsavel.launcher.util.Factory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The home screen: the tab strip and the pages, whose tiles hand their tags to the shared ItemOnClickListener.
 */
public class ThemeActivity extends BaseThemeActivity {
    /** Whether the device is registered: a series is stored (MyApp.saveCertification). */
    public static boolean isRegistered;

    /**
     * Titles line up by index with the pages list below, and both hold fifteen entries; a change
     * to one must be mirrored in the other or the strip and pager disagree.
     */
    private final List<String> titles = Arrays.asList("我的应用", "同步点读", "同步视频", "精品课堂", "每日必学",
            "考前冲刺", "单词大讲堂", "新东方专区", "语文", "数学", "英语", "AI题库", "智能语音", "双组填字", "学习工具");
    private final List<Fragment> pages = new ArrayList<>();
    private ViewPager viewPager;
    private TabAdapter tabAdapter;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it refreshes only while this
     * activity exists.
     */
    private final BroadcastReceiver registReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshRegistered();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshRegistered();
        registerReceiver(registReceiver, new IntentFilter("com.landarix.regist_success"));
        // Fills the static tile list before the layout and pages are set up, so the page grids
        // find it populated.
        fillApps();
        setContentView(R.layout.activity_theme);

        pages.addAll(Arrays.<Fragment>asList(new MyFragmentWdyy(), new MyFragmentTbdd(), new MyFragmentTbsp(),
                new MyFragmentJpk(), new MyFragmentMrbx(), new MyFragmentKqcc(), new MyFragmentDc(),
                new MyFragmentXdf(), new MyFragmentYW(), new MyFragmentSX(), new MyFragmentYY(),
                new MyFragmentTiku(), new MyFragmentZnyy(), new MyFragmentSZTZ(), new MyFragmentXxgj()));
        List<TabBean> tabs = new ArrayList<>();
        for (String title : titles) {
            tabs.add(new TabBean(title));
        }
        final RecyclerView tabView = (RecyclerView) findViewById(R.id.rv_tab);
        tabView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        tabAdapter = new TabAdapter(R.layout.item_tab, tabs);
        tabView.setAdapter(tabAdapter);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // Keeps one page on each side of the visible one alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Hands back the stored instance; the pager asks only when it has no fragment for
                // that position already attached.
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Highlights the new page's tab and brings it into view, e.g. swiping to page 12
                // marks the 智能语音 tab.
                tabAdapter.setChoosePosition(position);
                tabView.scrollToPosition(position);
            }
        });
        tabAdapter.setOnItemClickListener(new TabAdapter.OnTabClickListener() {
            @Override
            public void onSelectClick(int position) {
                viewPager.setCurrentItem(position);
            }
        });
        getMasterPassword();
    }

    /** The tiles the page grids show, by index (BaseFragment: "page0"/"page1"). */
    private void fillApps() {
        Factory.lastResume = 1;
        // allApps is static and outlives this activity, so the check stops a recreated activity
        // from adding the six tiles again; lastResume is still set on every call.
        if (!Factory.allApps.isEmpty()) {
            return;
        }
        Factory.allApps.add(new CustomizeApp("同步点读", R.drawable.tile_tbdd, R.string.tag_args_tbdd));
        Factory.allApps.add(new CustomizeApp("古诗词", R.drawable.tile_gsc, R.string.tag_args_gsc));
        Factory.allApps.add(new CustomizeApp("词典", R.drawable.tile_cd, R.string.tag_args_cd));
        Factory.allApps.add(new CustomizeApp("拼音学习", R.drawable.tile_py, R.string.tag_args_py));
        Factory.allApps.add(new CustomizeApp("汉字学习", R.drawable.tile_hz, R.string.tag_args_hz));
        Factory.allApps.add(new CustomizeApp("作文", R.drawable.tile_zw, R.string.tag_args_zw));
    }

    private void refreshRegistered() {
        MyApp.getInstance().series = getSharedPreferences("preference", MODE_PRIVATE).getString("series", "");
        // An absent key yields the empty default, so a missing or empty series counts as
        // unregistered.
        isRegistered = !TextUtils.isEmpty(MyApp.getInstance().series);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshRegistered();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(registReceiver);
        super.onDestroy();
    }

    /** android:onClick of the tiles: their tag is the tag string of ItemOnClickListener. */
    public void onTileClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof String) {
            // The context is set first so the shared listener acts on this activity; views without
            // a String tag do nothing.
            MyApp.getInstance().mBottomBtnOnClickListener.setContext(this);
            MyApp.getInstance().mBottomBtnOnClickListener.onClick((String) tag);
        }
    }

    /** android:onClick of the 个人中心 entry: the profile, which comes back here by its xx tab. */
    public void onProfileClick(View v) {
        startActivity(new Intent(this, GRZXActivity.class));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment page = pages.get(viewPager.getCurrentItem());
            if (page instanceof MyFragmentWdyy) {
                ((MyFragmentWdyy) page).onKeyDown(keyCode, event);
            }
            // Back is consumed on every page; only the 我的应用 page sees it, and its return value is
            // ignored.
            return true; // the home screen stays
        }
        return super.onKeyDown(keyCode, event);
    }
}
