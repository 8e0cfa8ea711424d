/*
 * Hosts the download screen: a ViewPager with the audio download list at page 0 and the video list
 * at page 1, a switch button that flips between them, and a header button that opens
 * DownloadListActivity. initData runs on every resume. It asks the DAO for unfinished downloads to
 * choose the header icon, then rebuilds the pages. isAudio is the only record of the current page;
 * both the switch button and page swipes keep it up to date, and it restores the page after each
 * rebuild.
 */
package com.velvavio.babylisten.ui.download;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvavio.babylisten.BaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.db.DownloadBean;
import com.velvavio.babylisten.db.DownloadDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyDownloadActivity extends BaseActivity implements View.OnClickListener {
    private View headerView;
    private TextView tvTitle;
    private ImageButton ibBack;
    private ImageButton ibDownload;
    private ImageButton ibSwitch;
    private ViewPager vpDownLoad;
    private ArrayList<Fragment> fragments;
    private MyPagerAdapter mAdaper;				//viewPager适配器
    private boolean isAudio = true;			//是否为音频页
    private DownloadDao downloadDao;
    private List<DownloadBean> list;
    private ViewPager.OnPageChangeListener pageChangeListener;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_story_download);
        initView();
    }


    /**
     * onCreate calls this once, so only views and listeners are set here; data and pages wait for
     * onResume.
     */
    public void initView() {
        headerView = findViewById(R.id.headerView);
        tvTitle = (TextView) headerView.findViewById(R.id.tv_title);
        ibBack = (ImageButton) headerView.findViewById(R.id.ib_back);
        ibDownload = (ImageButton) headerView.findViewById(R.id.ib_common);
        ibSwitch = (ImageButton) findViewById(R.id.ib_switch);
        vpDownLoad = (ViewPager) findViewById(R.id.vp_download);
        initListener();
    }

	private void initListener() {
		ibBack.setOnClickListener(this);
		ibSwitch.setOnClickListener(this);
		ibDownload.setOnClickListener(this);
	}
    
    @Override
    protected void onResume() {
    	super.onResume();
    	initData();
    }

   public void initData(){
        list = new ArrayList<DownloadBean>();
        ibDownload.setVisibility(View.VISIBLE);
        ibDownload.setImageResource(R.drawable.icon_wdxz_ypfl_download);
        ibDownload.setOnClickListener(this);
        downloadDao = new DownloadDao(this);
        Map<String, Object> params = new HashMap<String, Object>();
        // isFinished 0 selects downloads still in progress. A null or empty result keeps the idle
        // icon, and any row switches it to the downloading icon.
        params.put("isFinished", 0);
        list = downloadDao.query(params);
        if (list==null||list.size()==0) {
        	ibDownload.setImageResource(R.drawable.icon_wdxz_ypfl_download);
        }else {
        	ibDownload.setImageResource(R.drawable.icon_wdxz_ypfl_downloading);
		}

        tvTitle.setText(R.string.mydownload);
        //初始化 ViewPager
        fragments = new ArrayList<Fragment>();
        // Index order matters: page 0 is audio and page 1 is video, matching the cases in
        // onPageSelected and onClick.
        fragments.add(0, new DownloadAudioFragment());
        fragments.add(1, new DownloadVideoFragment());
        mAdaper = new MyPagerAdapter(getSupportFragmentManager());
        // The previous listener is removed before the new adapter is set, so repeated resumes
        // don't stack listeners. The new one is added only after setCurrentItem, so restoring the
        // saved page does not run onPageSelected.
        vpDownLoad.removeOnPageChangeListener(pageChangeListener);
        vpDownLoad.setAdapter(mAdaper);
        if(isAudio){
            vpDownLoad.setCurrentItem(0);
        }else{
            vpDownLoad.setCurrentItem(1);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int arg0) {
                // Swiping keeps isAudio and the switch icon in line with the page shown; any
                // position beyond 1 is ignored.
                switch (arg0) {
                    case 0:
                        ibSwitch.setImageResource(R.drawable.button_wdxz_ypfl_download_audio);
                        isAudio=true;
                    break;
                    case 1:
                        ibSwitch.setImageResource(R.drawable.button_wdxz_spfl_download_video);
                        isAudio=false;
                        break;

                    default:
                        break;
                }
                
            }
            
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                
            }
            
            @Override
            public void onPageScrollStateChanged(int arg0) {
                
            }
        };
        vpDownLoad.addOnPageChangeListener(pageChangeListener);
    }
    /**
     * Pages come from the fragments list by index. FragmentPagerAdapter calls getItem only when
     * the FragmentManager holds no fragment for that page yet.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            return fragments.get(arg0);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.ib_back:
            finish();
            break;
        case R.id.ib_common:
            jumpTo(DownloadListActivity.class, false);
            break;
        case R.id.ib_switch:
            // Toggles the page. setCurrentItem also triggers onPageSelected, which sets the same
            // icon and flag, so both paths agree.
            if(isAudio){
                ibSwitch.setImageResource(R.drawable.button_wdxz_spfl_download_video);
                vpDownLoad.setCurrentItem(1);
                isAudio=false;
            }else{
                ibSwitch.setImageResource(R.drawable.button_wdxz_ypfl_download_audio);
                vpDownLoad.setCurrentItem(0);
                isAudio=true;
            }
            break;

        default:
            break;
        }

    }

}
