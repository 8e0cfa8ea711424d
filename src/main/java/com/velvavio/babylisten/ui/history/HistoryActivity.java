/*
 * Shows recently played items as an audio page and a video page, chosen by a radio-button tab bar,
 * with a batch bar offering play-all and batch actions for the visible page. Each onResume fetches
 * the history through PlayHistoryHelper behind a loading dialog. On success, parseData turns the
 * audio and video entries into MusicDetail lists, rebuilds both HistoryFragment pages with those
 * lists as arguments, sets a new HistoryAdapter and restores the page of the checked tab.
 * mAudioList and mVideoList are shared between that parsing step and the batch bar handlers, which
 * read whichever list matches the current page.
 */
package com.velvavio.babylisten.ui.history;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.velvavio.babylisten.HeaderDownloadBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.viewpager.HistoryAdapter;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.bean.history.HistoryBean;
import com.velvavio.babylisten.callback.RequestCallback;
import com.velvavio.babylisten.customview.BatchView;
import com.velvavio.babylisten.ui.batch.AllBatchActivity;
import com.velvavio.babylisten.ui.batch.DelDownloadBatchActivity;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.JsonUtils;
import com.velvavio.babylisten.utils.PlayHistoryHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

//最近播放记录
public class HistoryActivity extends HeaderDownloadBaseActivity {
    @BindView(R.id.rg_tab_mydownload)
    RadioGroup mRgTab;
    @BindView(R.id.vp_mydownload)
    ViewPager mVp;
    @BindView(R.id.batch_view)
    BatchView batchView;
    private List<HistoryFragment> fragments;
    /**
     * Reused by initFragmentList, so after a rebuild it holds only the second, video fragment.
     */
    private HistoryFragment fragment;
    private HistoryAdapter mHistoryAdapter;
    /**
     * Created empty in initData, then cleared and refilled by audio2Musicdetail on each successful
     * fetch.
     */
    private List<MusicDetail> mAudioList;
    private List<MusicDetail> mVideoList;

    @Override
    public View initContentView() {
        return mInflater.inflate(R.layout.activity_history, null);
    }
    @Override
    protected void initListener() {
        mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only two pages exist: 0 is audio and 1 is video.
                switch (position) {
                    case 0:
                        mRgTab.check(R.id.rb_audio_mydownload);
                        break;
                    case 1:
                        mRgTab.check(R.id.rb_video_mydownload);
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
                switch (checkedId) {
                    case R.id.rb_audio_mydownload:
                        mVp.setCurrentItem(0);
                        break;
                    case R.id.rb_video_mydownload:
                        mVp.setCurrentItem(1);
                        break;
                }
            }
        });

        batchView.setPlayListener(new View.OnClickListener() {//播放全部按钮
            @Override
            public void onClick(View v) {
                // Page 0 plays the audio history from its first item, and any other page plays the
                // video list from index 0. A null list is skipped silently, while the batch
                // handler below also turns away an empty list with a toast.
                if (mVp.getCurrentItem() == 0) {
                    if (mAudioList == null){
                        return;
                    }
                    jumpToPlayActivity(mAudioList, true, 0);
                }else {
                    if (mVideoList == null){
                        return;
                    }
                    jumpToVideoPlayActivity(mVideoList,  0,false, "播放历史");

                }
            }
        });

        batchView.setBatchListener(new View.OnClickListener() {//批量按钮
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Audio goes to AllBatchActivity with type 11 and video to
                // DelDownloadBatchActivity with type 12, each list under musicList. The cast holds
                // because initData creates both lists as ArrayList.
                if (mVp.getCurrentItem() == 0) {
                    if (mAudioList == null || mAudioList.size() == 0) {
                        DialogHelper.showToast(HistoryActivity.this,R.string.none_operatate_music);
                        return;
                    }
                    bundle.putInt("type",11);
                    bundle.putParcelableArrayList("musicList", (ArrayList<? extends Parcelable>) mAudioList);
                    jumpTo(bundle, AllBatchActivity.class, false);
                } else {
                    if (mVideoList == null || mVideoList.size() == 0) {
                        DialogHelper.showToast(HistoryActivity.this,R.string.none_operatate_video);
                        return;
                    }
                    bundle.putInt("type",12);
                    bundle.putParcelableArrayList("musicList", (ArrayList<? extends Parcelable>) mVideoList);
                    jumpTo(bundle, DelDownloadBatchActivity.class, false);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Only the views and empty lists are set up here; the pages are not built until the first
        // successful fetch.
        mFv.setVisibility(View.VISIBLE);
        setFooterView(mFv);
        mHv.setText(R.string.history_title);
        fragments = new ArrayList<>();
        mAudioList = new ArrayList<>();
        mVideoList = new ArrayList<>();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from a player or batch screen reloads the history
        // and rebuilds the pages.
        getDataFromServer();
        MobclickAgent.onPageStart("最近播放");
        MobclickAgent.onResume(this);        //统计时长
    }
    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("最近播放");
        MobclickAgent.onPause(this);
        super.onPause();
    }

    private void getDataFromServer() {
        PlayHistoryHelper playHistoryHelper = new PlayHistoryHelper(this);
        // Dismissed in both callbacks; on success it stays up until parseData has rebuilt the
        // pages.
        DialogHelper.showLoadingWithTextRes(this,0);
        playHistoryHelper.fetchHistoryList(new RequestCallback() {
            @Override
            public void onSuccess(JsonUtils.ResponseData responseData) {
                parseData(responseData.body);
                DialogHelper.dismissLoading();
            }

            @Override
            public void onFail(int code, String msg) {
                DialogHelper.dismissLoading();
            }
        });
    }
    private void parseData(String strEntity) {
        HistoryBean historyBean = JsonUtils.fromJson2(strEntity, HistoryBean.class);
        // The pages are replaced only when checkAddResult accepts the parsed bean; otherwise the
        // pager keeps what it showed. The lists are converted before initFragmentList so the new
        // bundles carry the fresh entries.
        if (JsonUtils.checkAddResult(this, historyBean, true)) {
            audio2Musicdetail(historyBean.content.audioList);
            video2Musicdetail(historyBean.content.videoList);
            initFragmentList();
            mHistoryAdapter = new HistoryAdapter(getSupportFragmentManager(),fragments);
            mVp.setAdapter(mHistoryAdapter);
            // A new adapter puts the pager back on page 0, so the page is taken again from the
            // checked tab. For example, with video checked the pager returns to page 1.
            setCurrentItem();
        }
    }

    private void setCurrentItem() {
        // If no button is checked (id -1), neither case matches and the pager stays on page 0.
        switch (mRgTab.getCheckedRadioButtonId()){
            case R.id.rb_audio_mydownload:
                mVp.setCurrentItem(0);
                    break;
            case R.id.rb_video_mydownload:
                    mVp.setCurrentItem(1);
                    break;
        }
    }


    /**
     * videoId becomes id and the entry's own id goes to musicId, browse is turned into text, and
     * type is fixed at 2. videoList must not be null, since size() is called on it.
     */
    private void video2Musicdetail(List<HistoryBean.Video> videoList) {
        mVideoList.clear();
        for (int i = 0; i < videoList.size(); i++){
            MusicDetail musicDetail = new MusicDetail();
            musicDetail.id = videoList.get(i).videoId;
            musicDetail.name = videoList.get(i).name;
            musicDetail.path = videoList.get(i).videopath;
            musicDetail.coverpath = videoList.get(i).picurl;
            musicDetail.browse = videoList.get(i).browse+"";
            musicDetail.timelength = videoList.get(i).timelong;
            musicDetail.size = videoList.get(i).size;
            musicDetail.specialname = videoList.get(i).albumname;
            musicDetail.musicId = videoList.get(i).id;
            musicDetail.type = 2;//视频
            mVideoList.add(musicDetail);
        }
    }

    /**
     * music_id becomes id, the entry's id goes to musicId and special_id goes to specialid, with
     * type fixed at 1. audioList must not be null.
     */
    public void audio2Musicdetail(List<HistoryBean.Audio> audioList) {
        mAudioList.clear();
        for (int i = 0; i < audioList.size(); i++){
            MusicDetail musicDetail = new MusicDetail();
            musicDetail.id = audioList.get(i).music_id;
            musicDetail.name = audioList.get(i).name;
            musicDetail.nameEn = audioList.get(i).nameEn;
            musicDetail.path = audioList.get(i).path;
            musicDetail.coverpath = audioList.get(i).coverpath;
            musicDetail.classname = audioList.get(i).classname;
            musicDetail.specialname = audioList.get(i).specialname;
            musicDetail.specialid = audioList.get(i).special_id;
            musicDetail.size = audioList.get(i).size;
            musicDetail.timelength = audioList.get(i).timelength;
            musicDetail.browse = audioList.get(i).browse+"";
            musicDetail.musicId = audioList.get(i).id;
            musicDetail.type = 1;
            mAudioList.add(musicDetail);
        }
    }

    /**
     * Builds exactly two fragments in page order: index 0 gets the audio list with type 1 and
     * index 1 the video list with type 2, matching the indices the tab listeners use.
     */
    public void initFragmentList(){
        fragments.clear();
        for (int i = 0; i < 2; i++) {
            fragment = new HistoryFragment();
            Bundle bundle = new Bundle();
            if (i == 0)  {
                bundle.putParcelableArrayList("musicList", (ArrayList<? extends Parcelable>) mAudioList);
                bundle.putInt("type",1);
            }else{
                bundle.putParcelableArrayList("musicList", (ArrayList<? extends Parcelable>) mVideoList);
                bundle.putInt("type",2);
            }
            fragment.setArguments(bundle);
            fragments.add(i, fragment);
        }
    }
}
