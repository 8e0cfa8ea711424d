/*
 * Shows one album category as two swipeable pages, newest and hottest, each backed by a
 * ClassifyAlbumFragment. initData turns the type extra into a title from the classify string array
 * and builds the pager. initListener keeps the radio tabs and the ViewPager in step in both
 * directions. Fragment order in the list must match the tab-to-position mapping that both
 * listeners use.
 */
package com.velvavio.babylisten.hht3_recommend.mpv_v;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.velvavio.babylisten.HeaderBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.viewpager.Classify3AlbumAdapter;
import com.velvavio.babylisten.utils.FontUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ClassifyAlbumActivity extends HeaderBaseActivity {

    public static final String KEY_TYPE = "type";

    /**
     * Category codes start at 1, and each maps to entry type - 1 of R.array.classify, so
     * TYPE_STORY picks index 1.
     */
    public static final int TYPE_ERGE = 1;
    public static final int TYPE_STORY = 2;
    public static final int TYPE_ENGLISH = 3;
    public static final int TYPE_GUOXUE = 4;
    private String[] classifyNames;

    private int type;
    private String title;
    @BindView(R.id.rg_classify)
    RadioGroup rgClassify;
    @BindView(R.id.vp_classify)
    ViewPager vpClassify;
    @BindView(R.id.rb_new_classify)
    RadioButton rbNew;
    @BindView(R.id.rb_hot_classify)
    RadioButton rbHot;

    private List<ClassifyAlbumFragment> fragments;
    private Classify3AlbumAdapter mPagerAdapter;

    @Override
    public View initContentView() {
        return mInflater.inflate(R.layout.activity_classify_album, null);
    }

    @Override
    protected void initData() {
        // getInt returns 0 when KEY_TYPE is absent, which takes the early return and leaves the
        // header, footer and pager unset.
        type = getIntent().getExtras().getInt(KEY_TYPE);
        if (type == 0) {
            // 错误，不存在此分类
            return;
        } else {
            classifyNames = getResources().getStringArray(R.array.classify);
            // type must not exceed the array length, or this index throws.
            title = classifyNames[type - 1];
        }

        mHv.setText(title);

        mFv.setVisibility(View.VISIBLE);
        rbNew.setTypeface(FontUtil.getDefaultTypeface(this));
        rbHot.setTypeface(FontUtil.getDefaultTypeface(this));
        setFooterView(mFv);

        setViewPager();
    }

    private void setViewPager() {
        fragments = new ArrayList<>();
        initFragmentList();
        mPagerAdapter = new Classify3AlbumAdapter(getSupportFragmentManager(), fragments);
        vpClassify.setAdapter(mPagerAdapter);
    }

    @Override
    protected void initListener() {
        rgClassify.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rb_new_classify:
                        vpClassify.setCurrentItem(0);
                        break;
                    case R.id.rb_hot_classify:
                        vpClassify.setCurrentItem(1);
                        break;
                }

            }
        });

        // Selecting the first tab here also fires the listener above, which moves the pager to
        // page 0.
        rgClassify.check(R.id.rb_new_classify);

        vpClassify.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The syncing ends after one round: swiping to page 1 checks rb_hot_classify,
                // whose listener calls setCurrentItem(1) on the page already shown, and neither
                // call fires again for an unchanged selection.
                switch (position) {
                    case 0:
                        rgClassify.check(R.id.rb_new_classify);
                        break;
                    case 1:
                        rgClassify.check(R.id.rb_hot_classify);
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void initFragmentList() {

        // Index 0 must be ST_NEW and index 1 must be ST_HOT, matching the positions both listeners
        // use.
        fragments.add(0, ClassifyAlbumFragment.newInstance(type, ClassifyAlbumFragment.ST_NEW, title));
        fragments.add(1, ClassifyAlbumFragment.newInstance(type, ClassifyAlbumFragment.ST_HOT, title));
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }
}
