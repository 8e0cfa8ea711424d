/*
 * Shows the user's downloads as three pages behind a radio-button tab bar. There are two
 * MyDownloadFragment pages with types 1 and 2, and a DownloadListFragment as the third page.
 * initData builds the fragment list and gives it to MyDownloadAdapter on the pager. initListener
 * keeps tab and page in step both ways: selecting a page checks its radio button, and checking a
 * button moves the pager. mInflater, mHv and mFv come from the base class. onResume and onPause
 * report page time to the Umeng analytics agent.
 */
package com.velvavio.babylisten.ui.download;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.velvavio.babylisten.HeaderDownloadBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.viewpager.MyDownloadAdapter;
import com.velvavio.babylisten.customview.NoScrollViewPager;
import com.velvavio.babylisten.ui.classify.ClassifyBaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

//下载
public class MyDownloadctivity extends HeaderDownloadBaseActivity {

    @Override
    public View initContentView() {
        // Inflated with no parent, so the root layout params of activity_mydownload are not
        // resolved against a container here.
        return mInflater.inflate(R.layout.activity_mydownload, null);
    }

    @BindView(R.id.rg_tab_mydownload)
    RadioGroup mRgTab;
    @BindView(R.id.vp_mydownload)
    NoScrollViewPager mVp;
    /**
     * Filled by initFragments in page order, so its indices are the page positions that both
     * listeners map to tab ids.
     */
    private List<ClassifyBaseFragment> fragments;
    private MyDownloadAdapter mFragmentPagerAdapter;


    @Override
    protected void initListener() {
        mHv.setText(R.string.mydownload_title);
        mFv.setVisibility(View.VISIBLE);
        setFooterView(mFv);
        mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 is audio, 1 is video and 2 is downloads in progress; any other position
                // leaves the tabs as they are. Checking a button here fires the radio listener
                // below, which asks for the page already shown, so the round trip stops there.
                switch (position) {
                    case 0:
                        mRgTab.check(R.id.rb_audio_mydownload);
                        break;
                    case 1:
                        mRgTab.check(R.id.rb_video_mydownload);
                        break;
                    case 2:
                        mRgTab.check(R.id.rb_downloading_mydownload);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mRgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // This is the inverse of the page mapping above. The indices must match the order
                // in which initFragments adds fragments.
                switch (checkedId) {
                    case R.id.rb_audio_mydownload:
                        mVp.setCurrentItem(0);
                        break;
                    case R.id.rb_video_mydownload:
                        mVp.setCurrentItem(1);
                        break;
                    case R.id.rb_downloading_mydownload:
                        mVp.setCurrentItem(2);
                        break;
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The list must be filled before the adapter is built, because the adapter is handed this
        // list.
        fragments = new ArrayList<>();
        initFragments();
        mFragmentPagerAdapter = new MyDownloadAdapter(getSupportFragmentManager(), fragments);
        mVp.setAdapter(mFragmentPagerAdapter);
    }


    private void initFragments() {
        // Cleared first because add(i, ...) on a non-empty list would shift the older fragments
        // instead of replacing them.
        fragments.clear();
        for (int i = 0; i < 3; i++) {
            if (i == 2) {
                DownloadListFragment mMyDFragment = new DownloadListFragment();
                fragments.add(i, mMyDFragment);
            } else {
                MyDownloadFragment mMyDFragment = new MyDownloadFragment();
                Bundle mB = new Bundle();
                // i + 1 gives page 0 type 1 and page 1 type 2; page 2, the DownloadListFragment,
                // gets no arguments.
                mB.putInt("type", i + 1);
                mMyDFragment.setArguments(mB);
                fragments.add(i, mMyDFragment);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Start and end use the same page label so the analytics agent can pair them and time the
        // visit.
        MobclickAgent.onPageStart("我的下载");
        MobclickAgent.onResume(this);        //统计时长
    }
    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("我的下载");
        MobclickAgent.onPause(this);
        super.onPause();
    }
}
