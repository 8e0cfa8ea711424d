/*
 * Shows the user's liked items on three swipeable pages (indexes 0, 1 and 2) that are kept in step
 * with a radio-button tab row. Each page is a LikeFragment whose "type" argument is its index plus
 * one. A batch bar under the pages offers play-all and a batch action. Both actions first copy the
 * visible page index and that fragment's list into currentItem and musicList through
 * getCurrentFragmentData, then branch on the index. The activity also reports page start and end
 * to the analytics agent on resume and pause.
 */
package com.velvavio.babylisten.ui.like;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.velvavio.babylisten.HeaderDownloadBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.viewpager.LikeAdapter;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.customview.BatchView;
import com.velvavio.babylisten.ui.batch.AllBatchActivity;
import com.velvavio.babylisten.ui.batch.DelBatchActivity;
import com.velvavio.babylisten.ui.batch.DelDownloadBatchActivity;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏
 *
 */
public class LikeActivity extends HeaderDownloadBaseActivity
{

    @BindView(R.id.rg_tab_search_detail)
    RadioGroup radioGroup;
    @BindView(R.id.batch_view)
    BatchView batchView;
    @BindView(R.id.vp_like)
    ViewPager viewPager;


    /**
     * Created in initViewPager and read by getCurrentFragmentData, which does nothing until it is
     * set.
     */
    private LikeAdapter mLikeFragmentPagerAdapter;
    /**
     * 选中的条目
     */
    private int currentItem;
    /**
     * 存放Fragment的集合
     */
    private List<LikeFragment> fragments;

    /**
     * Snapshot of the visible fragment's list, refreshed by getCurrentFragmentData before each use
     * rather than kept up to date.
     */
    private List<MusicDetail> musicList;

    @Override
    public View initContentView()
    {
        return mInflater.inflate(R.layout.activity_like, null);
    }

    @Override
    protected void initData()
    {
        mHv.setText(R.string.like_title);
        mFv.setVisibility(View.VISIBLE);
        setFooterView(mFv);
        //设置ViewPager
        initViewPager();
    }

    private void initViewPager()
    {
        fragments = new ArrayList<>();
        // Builds exactly three pages; page i gets fragment type i + 1, so index 0 is type 1, index
        // 1 is type 2 and index 2 is type 3.
        for (int i = 0; i < 3; i++)
        {
            fragments.add(initFragment(i));
        }
        mLikeFragmentPagerAdapter = new LikeAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(mLikeFragmentPagerAdapter);
        // A limit of 3 is more than the two neighbours a three-page pager can have, so every
        // fragment stays created and getMusicList can be read from any page.
        viewPager.setOffscreenPageLimit(3);//设置缓存加载的页面
    }

    @Override
    protected void initListener()
    {

        batchView.setPlayListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refreshes currentItem and musicList from the page on screen, so the action uses
                // the current list rather than the one from an earlier tap.
                getCurrentFragmentData();
                if (musicList == null || musicList.size() == 0) {
                    DialogHelper.showToast(LikeActivity.this, R.string.none_play_music);
                    return;
                }
                // Only pages 0 and 1 start playback; on page 2 a non-empty list passes the check
                // and the tap then does nothing. Both start from the first item.
                if (currentItem == 0) {
                    jumpToPlayActivity(musicList, true, 0);
                } else if (currentItem == 1) {
                    jumpToVideoPlayActivity(musicList, 0, false, "我的喜爱");
                }
            }
        });

        batchView.setBatchListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCurrentFragmentData();
                if (musicList == null || musicList.size() == 0) {
                    DialogHelper.showToast(LikeActivity.this, R.string.none_operatate_music);
                    return;
                }
                Bundle bundle = new Bundle();
                // The cast holds because LikeFragment creates its list as an ArrayList and refills
                // that same list in place.
                bundle.putParcelableArrayList("musicList", (ArrayList<? extends Parcelable>) musicList);
                // Page index picks the batch screen and its type code: 0 opens AllBatchActivity
                // with 21, 1 opens DelDownloadBatchActivity with 22, and 2 opens DelBatchActivity
                // with 23.
                if (currentItem == 2) {
                    bundle.putInt("type", 23);
                    jumpTo(bundle, DelBatchActivity.class, false);
                } else if (currentItem == 0) {
                    bundle.putInt("type", 21);
                    jumpTo(bundle, AllBatchActivity.class, false);
                } else if (currentItem == 1) {
                    bundle.putInt("type", 22);
                    jumpTo(bundle, DelDownloadBatchActivity.class, false);
                }
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i)
            {
                // i is the id of the checked button, not an index; setCurrentViewPagerItem turns
                // it into a page number.
                setCurrentViewPagerItem(i);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {

            @Override
            public void onPageScrollStateChanged(int position)
            {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageSelected(int position)
            {
                //重新绑定RadioButton的状态
                switch (position)
                {
                    case 0:
                        // Swiping changes the page, so the matching button is checked here to keep
                        // the tab row in step; the bar label is reset for the two playable pages.
                        radioGroup.check(R.id.rb_audio_search_detail);
                        batchView.setTextView(getString(R.string.like_play_all));
                        break;
                    case 1:
                        radioGroup.check(R.id.rb_video_search_detail);
                        batchView.setTextView(getString(R.string.like_play_all));
                        break;
                    case 2:
                        radioGroup.check(R.id.rb_special_search_detail);

                        // Page 2 shows a count instead of a play label: with 4 saved items the bar
                        // reads "4" plus the suffix string, and with none it reads "0" plus the
                        // suffix. The count is taken only when the page is selected.
                        getCurrentFragmentData();
                        if (batchView != null) {
                            if (musicList != null && musicList.size() > 0) {
                                batchView.setTextView(musicList.size() + getString(R.string.like_number_special));
                            } else {
                                batchView.setTextView("0" + getString(R.string.like_number_special));
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });

    }

    public void setCurrentViewPagerItem(int i)
    {
        // Maps each tab button id to its page index with animated scrolling; any other id leaves
        // the page unchanged.
        switch (i)
        {
            case R.id.rb_audio_search_detail:
                viewPager.setCurrentItem(0, true);
                break;
            case R.id.rb_video_search_detail:
                viewPager.setCurrentItem(1, true);
                break;
            case R.id.rb_special_search_detail:
                viewPager.setCurrentItem(2, true);
                break;
        }

    }

    /**
     * 获取当前fragment的数据
     */
    public void getCurrentFragmentData()
    {
        // Before the views or adapter exist, the call returns and leaves currentItem and musicList
        // as they were.
        if (viewPager != null && mLikeFragmentPagerAdapter != null)
        {
            currentItem = viewPager.getCurrentItem();
            musicList = mLikeFragmentPagerAdapter.getItem(currentItem).getMusicList();
        }
    }

    public LikeFragment initFragment(int i)
    {
        LikeFragment fragment = new LikeFragment();
        Bundle bundle = new Bundle();
        // Stored under LikeFragment.TYPE, which LikeFragment reads back in onCreate.
        bundle.putInt(LikeFragment.TYPE, i + 1);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Page start is paired with the page end in onPause under the same label, so both labels
        // must match.
        MobclickAgent.onPageStart("我的红心");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        // Analytics are closed before super.onPause, mirroring onResume, which opens them after
        // super.onResume.
        MobclickAgent.onPageEnd("我的红心");

        MobclickAgent.onPause(this);
        super.onPause();
    }

    /**
     * Exposes the batch bar to other code that holds this activity.
     */
    public BatchView getBatchView() {
        return batchView;
    }
}
