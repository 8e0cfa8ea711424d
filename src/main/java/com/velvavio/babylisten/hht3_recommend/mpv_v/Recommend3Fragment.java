/*
 * Builds a home-page recommendation screen with a banner carousel, four category shortcuts and six
 * recommendation sections, and fills them from a presenter through the Recommend3View callbacks.
 * The presenter is created in onAttach and released in onDetach. initData relies on the views that
 * initView finds: it wires each section to a title, icon, click route and adapter keyed 1001 to
 * 1006, then initPage shows either the no-network stub or asks the presenter for all data. Each
 * refresh callback passes its list to addItemToAdapter, which finds the section at index itemType
 * - 1001, so the section list order must match the type codes. Banner auto-scroll follows
 * lifecycle and visibility, but only once banners have arrived.
 */
package com.velvavio.babylisten.hht3_recommend.mpv_v;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.MyBaseRecyclerAdapter;
import com.velvavio.babylisten.adapter.hht3_recommend.Recommend2RecommendationAdapter;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.customview.InfiniteLoopViewPager2;
import com.velvavio.babylisten.customview.RecommendScrollView;
import com.velvavio.babylisten.customview.layoutwrap.RecommendItemView;
import com.velvavio.babylisten.fragment.Base3Fragment;
import com.velvavio.babylisten.hht3_recommend.presenter.RecommendPresenterImpl;
import com.velvavio.babylisten.hht3_recommend.bean.BannerListBean;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.EventTracker;
import com.velvavio.babylisten.utils.FontUtil;
import com.velvavio.babylisten.utils.LogUtils;
import com.velvavio.babylisten.utils.MediaInfoLoader;
import com.velvavio.babylisten.utils.NetworkUtils;
import com.velvavio.babylisten.utils.RegexUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>首页推荐fragment（HHT3）</p>
 */

public class Recommend3Fragment extends Base3Fragment implements Recommend3View{
    /**
     * Bundle key under which a section's title is passed to the activity opened by clicking that
     * section.
     */
    public static final String KEY_TITLE = "title";
    private ImageButton ibRefresh;
    /**
     * Inflated at most once, in initPage; emptyView stays null until the first offline start, and
     * switchNoNetPage does nothing while it is null.
     */
    private ViewStub emptyStubView;
    private View emptyView;

    /**
     * Both loading-animation callbacks are required by Recommend3View but do nothing here.
     */
    @Override
    public void launchLoadAnimation() {
    }

    @Override
    public void closeLoadAnimation() {
    }


    //recommend 推荐相关
    // 轮播图
    private InfiniteLoopViewPager2 mInfiniteLoopViewPager;
    /**
     * Category shortcuts; each opens ClassifyAlbumActivity with an int "type" of 1 to 4 (see
     * initListener).
     */
    private TextView tvClassifyErge,
            tvClassifyStory,
            tvClassifyEnglish,
            tvClassifyGuoxue;
    private RecommendScrollView recommendScrollView;
    private View bannerView;
    private RecommendItemView rivRecommendation;
    private RecommendItemView rivOriginalVideo;
    private RecommendItemView rivSleepRegion;
    private RecommendItemView rivHotPodcast;
    private RecommendItemView rivCharacterTrainig;
    private RecommendItemView rivAllListening;
    /**
     * Loaded from a string array in initData and read with the same index as mAreaIcons and
     * recommendItemViewList, so the array needs at least six entries or initData throws
     * ArrayIndexOutOfBoundsException.
     */
    private String[] mAresNames;
    /**
     * Six section icons, in the same order as the sections added to recommendItemViewList.
     */
    private int[] mAreaIcons = {R.drawable.homepage_jptj, R.drawable.homepage_ycsp, R.drawable.homepage_hszq, R.drawable.homepage_rmzb, R.drawable.homepage_xgpy, R.drawable.homepage_djdzt};
    /**
     * Position i in this list is the section with item type 1001 + i; addItemToAdapter relies on
     * this to hide an empty section.
     */
    private List<RecommendItemView> recommendItemViewList;

    /**
     * Created in onAttach with this fragment as its view, and detached in onDetach.
     */
    private RecommendPresenterImpl mRecommend2Present;

    //item list
    private List<MusicDetail> mRecommendationList;
    /**
     * Each section list is created in initAdapter, and that section's click handler reads the
     * clicked item from it by position.
     */
    private List<MusicDetail> mOriginalVideoList;
    private List<MusicDetail> mSleepZoneList;
    private List<MusicDetail> mHotPodcastlList;
    private List<MusicDetail> mCharacterTraningList;
    private List<MusicDetail> mAllListenningList;

    //adapter
    private MyBaseRecyclerAdapter mRecommendationAdapter;
    private MyBaseRecyclerAdapter<MusicDetail> mOriginalVideoAdapter;
    private MyBaseRecyclerAdapter mSleepZoneAdapter;
    private MyBaseRecyclerAdapter mHotPodcastAdapter;
    private MyBaseRecyclerAdapter mCharacterTraningAdapter;
    private MyBaseRecyclerAdapter mAllListenningAdapter;
    /**
     * Set the first time the fragment becomes visible; it gates the page-end analytics call and
     * the banner stop in setUserVisibleHint, plus a debug log in getDataFromServer.
     */
    private boolean isInitial = false;
    /**
     * Null until refreshBanner receives a non-empty list; banner start/stop and onClickBanner
     * depend on it being set.
     */
    private List<BannerListBean.BannerItem> bannerList;

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        mRecommend2Present = new RecommendPresenterImpl(this);
    }

    @Override
    public void onDetach(){
        super.onDetach();
        // Releases the view from the presenter once the fragment leaves its activity.
        mRecommend2Present.detach();
    }

    @Override
    public View getCustomView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
        // attachToRoot is false, so the layout is returned unattached for the base class to place.
        return inflater.inflate(R.layout.fragment_recommend2,container, false);
    }


    @Override
    public void initView(){
        recommendScrollView = ((RecommendScrollView) mRootView.findViewById(R.id.sv_root_view));
        bannerView = mRootView.findViewById(R.id.fl_recommend_banner);
        tvClassifyErge = (TextView) mRootView.findViewById(R.id.tv_erge);
        tvClassifyStory = (TextView) mRootView.findViewById(R.id.tv_story);
        tvClassifyEnglish = (TextView) mRootView.findViewById(R.id.tv_english);
        tvClassifyGuoxue = (TextView) mRootView.findViewById(R.id.tv_guoxue);
        rivRecommendation = ((RecommendItemView) mRootView.findViewById(R.id.recommend_recommendation));
        rivOriginalVideo = ((RecommendItemView) mRootView.findViewById(R.id.recommend_original_video));
        rivSleepRegion = ((RecommendItemView) mRootView.findViewById(R.id.recommend_sleep_region));
        rivHotPodcast = ((RecommendItemView) mRootView.findViewById(R.id.recommend_hot_podcast));
        rivCharacterTrainig = ((RecommendItemView) mRootView.findViewById(R.id.recommend_character_traning));
        rivAllListening = ((RecommendItemView) mRootView.findViewById(R.id.recommend_all_listening));
        emptyStubView = ((ViewStub) mRootView.findViewById(R.id.viewstub));
        // Must run after the four category views are found above.
        initClassifyTypeface();
    }

    private void initClassifyTypeface(){
        tvClassifyErge.setTypeface(FontUtil.getDefaultTypeface(mActivity));
        tvClassifyStory.setTypeface(FontUtil.getDefaultTypeface(mActivity));
        tvClassifyEnglish.setTypeface(FontUtil.getDefaultTypeface(mActivity));
        tvClassifyGuoxue.setTypeface(FontUtil.getDefaultTypeface(mActivity));
    }

    @Override
    public void initData(){
        // The carousel works on the banner container found in initView, so initView must have run
        // first.
        mInfiniteLoopViewPager = new InfiniteLoopViewPager2(mActivity,bannerView);
        mAresNames = getResources().getStringArray(R.array.recommend_zone_name);
        recommendItemViewList = new ArrayList<>();
        recommendItemViewList.add(rivRecommendation);
        recommendItemViewList.add(rivOriginalVideo);
        recommendItemViewList.add(rivSleepRegion);
        recommendItemViewList.add(rivHotPodcast);
        recommendItemViewList.add(rivCharacterTrainig);
        recommendItemViewList.add(rivAllListening);

        if(recommendItemViewList != null){
            for(int i=0; i<recommendItemViewList.size();i++){
                // Copied into finals so each click listener keeps its own section title and
                // position.
                final String title = mAresNames[i];
                final int index = i;
                RecommendItemView recommendItemView = recommendItemViewList.get(i);
                recommendItemView.setTextDesc(mAresNames[i]);
                recommendItemView.setTextDrawable(mAreaIcons[i]);
                recommendItemView.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v){
                        Bundle bundle = new Bundle();
                        bundle.putString(KEY_TITLE, title);
                        // Position 1 opens the original-video list, position 3 the hot-podcast
                        // page, and every other section the generic album list.
                        if(index == 1){
                            jumpTo(bundle, OriginalVideoAlbumListActivity.class);
                        }else if(index == 3){
                            jumpTo(bundle, FMHotPodcastActivity.class);
                        } else {
                            jumpTo(bundle, Album3Activity.class);

                        }
                    }
                });
                // Section type codes start at 1001, so position 0 gets 1001 and position 5 gets
                // 1006.
                initAdapter(recommendItemView, i+1001);
            }
        }
        initPage();
    }

    public void initPage(){
        // When the network check fails, the empty view is inflated only on the first failure and
        // then shown in place of the scroll view.
        if(!NetworkUtils.isNetworkAvailableWithToast(mActivity)){
            if(emptyView == null){
                // A ViewStub can be inflated only once, because it removes itself from its parent;
                // the null check keeps later calls from inflating it again.
                emptyView = emptyStubView.inflate();
                initNoNetworkView();
            }
            switchNoNetPage(true);
        } else {
            switchNoNetPage(false);
            getDataFromServer();
        }
    }

    private void switchNoNetPage(boolean isShow) {
        // Before the stub is inflated there is no empty view to swap, so online starts leave the
        // layout as inflated.
        if (recommendScrollView == null || emptyView == null){
            return;
        }
        // Visibility is changed only when it differs from the target, so repeated calls have no
        // further effect.
        if (isShow){
            if (recommendScrollView.getVisibility() == View.VISIBLE){
                recommendScrollView.setVisibility(View.GONE);
            }
            if (emptyView.getVisibility() != View.VISIBLE){
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            if (recommendScrollView.getVisibility() != View.VISIBLE){
                recommendScrollView.setVisibility(View.VISIBLE);
            }
            if (emptyView.getVisibility() == View.VISIBLE){
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    private void initNoNetworkView() {
        // The refresh button lives in the stub's layout, so it can only be found after the stub is
        // inflated.
        ibRefresh = (ImageButton) mRootView.findViewById(R.id.ib_refresh);
        ibRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the device is still offline, the empty page stays and nothing is requested.
                if (!NetworkUtils.isNetworkAvailableWithToast(mActivity)){
                    return;
                }
                switchNoNetPage(false);
                getDataFromServer();
            }
        });
    }

    @Override
    public void initListener(){
        // The four shortcuts differ only in type code and analytics label: songs 1, story 2,
        // English 3, classics 4.
        tvClassifyErge.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                EventTracker.getInstance().trackClassesClick(mActivity,"儿歌");
                jumpTo(bundle, ClassifyAlbumActivity.class);
            }
        });
        tvClassifyStory.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                Bundle bundle = new Bundle();
                bundle.putInt("type", 2);
                EventTracker.getInstance().trackClassesClick(mActivity,"故事");
                jumpTo(bundle, ClassifyAlbumActivity.class);
            }
        });
        tvClassifyEnglish.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                Bundle bundle = new Bundle();
                bundle.putInt("type", 3);
                EventTracker.getInstance().trackClassesClick(mActivity,"英语");
                jumpTo(bundle, ClassifyAlbumActivity.class);
            }
        });
        tvClassifyGuoxue.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                Bundle bundle = new Bundle();
                bundle.putInt("type", 4);
                EventTracker.getInstance().trackClassesClick(mActivity,"国学");
                jumpTo(bundle, ClassifyAlbumActivity.class);
            }
        });
    }


    /**
     * Fires seven presenter loads in turn; each result comes back through its own refresh callback
     * below, which hides its section when the list is empty.
     */
    private void getDataFromServer(){
        // isInitial affects only this log; the loads run either way.
        if(isInitial){
            LogUtils.logDebug(TAG + "loadingDialog....");
        }

        mRecommend2Present.loadBanner();
        mRecommend2Present.loadRecommendation();
        mRecommend2Present.loadOriginalVideo();
        mRecommend2Present.loadSleepZone();
        mRecommend2Present.loadPage();
        mRecommend2Present.loadCharacterTraining();
        mRecommend2Present.loadAllListening();
    }

    public void onClickBanner(int position){
        if(!NetworkUtils.isNetworkAvailableWithToast(mActivity)){
            return;
        }
        // The carousel index is reduced modulo the banner count, e.g. index 7 with 3 banners
        // selects item 1.
        BannerListBean.BannerItem bannerItem = bannerList.get(position % bannerList.size());
        int linktype = bannerItem.linktype;
        String link = bannerList.get(position % bannerList.size()).link;
        EventTracker.getInstance().trackBannerClick(mActivity,bannerItem.id,bannerItem.link);
        // linktype 2 opens an album, 4 a web page, 5 plays a video, and 6 opens a video album; any
        // other value only records the click.
        if(2 == linktype){
            // The link is used as an album id only when it is all digits; otherwise the click does
            // nothing more.
            if(RegexUtils.isDigits(link)){
                jumpToAlbumDetailActivity(Integer.parseInt(link),"banner",bannerItem.name);
            }
        }else if(4 == linktype){
            mActivity.jumpToMiguWebViewActivity(link,bannerItem.name);
        }else if(5 == linktype){

            boolean isViewVideo = true;
            // When playback is restricted to Wi-Fi and Wi-Fi is not connected, a dialog is shown
            // and the video is not played.
            if(MyApp.getInstance().getPlaybackConfig().isWifiOnlyPlayVideo() && !NetworkUtils.isWifiConnected(mActivity)){
                DialogHelper.showOnlyWifiVideoDialog(mActivity);
                isViewVideo = false;
            }
            if(isViewVideo){
                // A one-item playlist is built from the banner's video fields.
                final List<MusicDetail> list = new ArrayList<>();
                final MusicDetail musicDetail = new MusicDetail();
                musicDetail.path = bannerItem.videopath;
                musicDetail.name = bannerItem.name;
                musicDetail.coverpath = bannerItem.path;
                musicDetail.timelength = bannerItem.vtimelong;
                // The id is set only when the link is all digits; otherwise it keeps its default.
                if(RegexUtils.isDigits(link)){
                    musicDetail.id =  Integer.parseInt(link);
                }
                LogUtils.logDebug(TAG + "id = " + link);

                LogUtils.logDebug(TAG + "size = " + musicDetail.size);
                // Playback starts only after the loader reports the video size.
                final MediaInfoLoader mediaInfoLoader = new MediaInfoLoader();
                mediaInfoLoader.setOnInfoListener(new MediaInfoLoader.OnInfoListener() {
                    @Override
                    public void onSizeLoaded(final int size) {
                        // The size is stored and the player opened on the UI thread, whichever
                        // thread onSizeLoaded runs on.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                musicDetail.size = size;
                                list.add(musicDetail);
                                jumpToVideoPlayActivity(list,0,false,"banner");
                            }
                        });
                    }
                });
                mediaInfoLoader.load(musicDetail.path);
            }
        } else if(6 == linktype){
            if(RegexUtils.isDigits(link)){
                mActivity.jumpToVideoAlbumDetailActivity(Integer.parseInt(link),bannerItem.name);
            }
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        // Banner auto-scroll stops while the fragment is paused and restarts in onStart or
        // onResume.
        sendEndSwitchBannerImageMessage();
    }

    @Override
    public void onStart() {
        super.onStart();
        sendStartSwitchBannerImageMessage();
    }

    @Override
    public void onResume(){
        super.onResume();
        sendStartSwitchBannerImageMessage();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser){
        LogUtils.logDebug(TAG, "setUserVisibleHint()===" + isVisibleToUser);
        // Becoming visible marks the fragment initialised, starts banner scrolling and opens the
        // analytics page.
        if(isVisibleToUser){
            isInitial = true;
            sendStartSwitchBannerImageMessage();
            MobclickAgent.onPageStart(TAG);
        }else{
            // The page is closed in analytics only after it has been opened once, so a hide before
            // the first show records nothing.
            if(isInitial){
                MobclickAgent.onPageEnd(TAG);
                sendEndSwitchBannerImageMessage();
            }
        }
    }

    private void sendStartSwitchBannerImageMessage(){
        // Does nothing until banners have loaded, so lifecycle calls made before refreshBanner
        // have no effect.
        if(bannerList != null && mInfiniteLoopViewPager != null){
            mInfiniteLoopViewPager.startViewPager();
        }
    }

    private void sendEndSwitchBannerImageMessage(){
        if(bannerList != null && mInfiniteLoopViewPager != null){
            mInfiniteLoopViewPager.endViewPager();
        }
    }


    //--------------------加载数据回调----------------------
    @Override
    public void refreshBanner(List<BannerListBean.BannerItem> bannerItems){
        // Each refresh callback closes the loading dialog, whichever result arrives first.
        DialogHelper.dismissLoading();
        LogUtils.logDebug(TAG + "loadingComplete...banner.");
        // An empty or null result keeps any earlier banners and leaves the carousel unchanged.
        if(bannerItems == null || bannerItems.size() == 0){
            return;
        }
        bannerList = bannerItems;
        // The click listener is set only here, after bannerList is filled, so onClickBanner always
        // has a list to index.
        mInfiniteLoopViewPager.setOnItemClickListener(new InfiniteLoopViewPager2.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                onClickBanner(index);
            }
        });
        mInfiniteLoopViewPager.showViewpager(bannerItems);
        // Starts scrolling now, because start calls made before the banners arrived were ignored.
        sendStartSwitchBannerImageMessage();
    }

    @Override
    public void refreshRecommendation(List<MusicDetail> musicDetails){
        DialogHelper.dismissLoading();
        LogUtils.logDebug(TAG + "loadingComplete...refreshRecommendation.");
        // Type codes 1001 to 1006 match the order of recommendItemViewList, as in the following
        // callbacks.
        addItemToAdapter(musicDetails, 1001);
    }

    @Override
    public void refreshOriginalVideo(List<MusicDetail> musicDetails){
        DialogHelper.dismissLoading();
        LogUtils.logDebug(TAG + "loadingComplete...refreshOriginalVideo.");
        addItemToAdapter(musicDetails, 1002);
    }

    @Override
    public void refreshSleepZone(List<MusicDetail> musicDetails){
        DialogHelper.dismissLoading();
        LogUtils.logDebug(TAG + "loadingComplete...refreshSleepZone.");
        addItemToAdapter(musicDetails, 1003);
    }

    @Override
    public void refreshPodcastZone(List<MusicDetail> musicDetails){
        DialogHelper.dismissLoading();
        LogUtils.logDebug(TAG + "loadingComplete...refreshPodcastZone.");
        addItemToAdapter(musicDetails, 1004);
    }

    @Override
    public void refreshCharacterTraining(List<MusicDetail> musicDetails) {
        DialogHelper.dismissLoading();
        LogUtils.logDebug(TAG + "loadingComplete...refreshCharacterTraining.");
        addItemToAdapter(musicDetails, 1005);
    }

    @Override
    public void refreshAllListening(List<MusicDetail> musicDetails) {
        DialogHelper.dismissLoading();
        LogUtils.logDebug(TAG + "loadingComplete...refreshAllListening.");
        addItemToAdapter(musicDetails, 1006);

    }

    //--------------------------------------------------
    private void addItemToAdapter(List<MusicDetail> musicDetails, int itemType){
        // An empty section is hidden at index itemType - 1001, e.g. 1004 hides the hot-podcast
        // section; nothing in this class shows it again.
        if(musicDetails == null || musicDetails.size() == 0){
            recommendItemViewList.get(itemType - 1001).setVisibility(View.GONE);
            return;
        }
        if(musicDetails != null){
            LogUtils.logDebug(TAG + "itemType = " + itemType + ",musicDetails = " + musicDetails.size());
        }

        if(musicDetails != null){
            int size = 0;
            // 每个区域最多显示的条数
            switch(itemType){
                case 1001:
                    size = 4;
                    break;
                case 1002:
                    size = 2;
                    break;
                case 1003:
                    size = 4;
                    break;
                case 1004:
                    size = 3;
                    break;
                case 1005:
                    size = 3;
                    break;
            }
            if(itemType != 1006){
                // E.g. 10 original-video items are cut to the first 2, while a list of 1 item is
                // kept whole; subList returns a view of the received list.
                if(musicDetails.size() >= size){
                    musicDetails = musicDetails.subList(0, size); //前size条
                }
            }

            // Each adapter exists only after initData has run initAdapter; a callback before that
            // adds nothing.
            switch(itemType){
                case 1001:
                    if(mRecommendationAdapter != null){
                        mRecommendationAdapter.addAll(musicDetails,true);
                    }
                    break;
                case 1002:
                    if(mOriginalVideoAdapter != null){
                        mOriginalVideoAdapter.addAll(musicDetails,true);
                    }
                    break;
                case 1003:
                    if(mSleepZoneAdapter != null){
                        mSleepZoneAdapter.addAll(musicDetails,true);
                    }
                    break;
                case 1004:
                    if(mHotPodcastAdapter != null){
                        mHotPodcastAdapter.addAll(musicDetails,true);
                    }
                    break;
                case 1005:
                    if(mCharacterTraningAdapter != null){
                        mCharacterTraningAdapter.addAll(musicDetails,true);
                    }
                    break;
                case 1006:
                    if(mAllListenningAdapter != null){
                        mAllListenningAdapter.addAll(musicDetails, true);
                    }
                    break;
            }
        }

    }

    /**
     * For one type code, creates that section's list and adapter, sets its click route, and
     * attaches a layout: sections 1004 and 1006 use linear layouts, the other four use grid
     * layouts.
     */
    public void initAdapter(RecommendItemView recommendItemView, int itemType){
        if(itemType == 1001){
            mRecommendationList = new ArrayList<>();
            mRecommendationAdapter = new Recommend2RecommendationAdapter(mActivity, mRecommendationList, itemType);
            mRecommendationAdapter.setOnItemClickLinster(new MyBaseRecyclerAdapter.OnItemClickListener(){
                @Override
                public void onItemClick(View view, int pos){
                    enterAlbumDetail(mRecommendationList, pos);
                }
            });
            // Recommended albums open the album detail page by the clicked item's id.
            recommendItemView.setGridLayoutManager(2, true, false).setAdapter(mRecommendationAdapter);
        }else if(itemType == 1002){
            //原创视频
            mOriginalVideoList = new ArrayList<>();
            mOriginalVideoAdapter = new Recommend2RecommendationAdapter(mActivity, mOriginalVideoList, itemType);
            mOriginalVideoAdapter.setOnItemClickLinster(new MyBaseRecyclerAdapter.OnItemClickListener(){
                @Override
                public void onItemClick(View view, int pos){
                    // Original videos route by item type through enterOriginalVideo rather than to
                    // the album page.
                    enterOriginalVideo(mOriginalVideoList, pos);
                }
            });
            recommendItemView.setGridLayoutManager(2, true, false).setAdapter(mOriginalVideoAdapter);
        }else if(itemType == 1003){
            //睡前专区
            mSleepZoneList = new ArrayList<>();
            mSleepZoneAdapter = new Recommend2RecommendationAdapter(mActivity, mSleepZoneList, itemType);
            mSleepZoneAdapter.setOnItemClickLinster(new MyBaseRecyclerAdapter.OnItemClickListener(){
                @Override
                public void onItemClick(View view, int pos){
                    enterAlbumDetail(mSleepZoneList, pos);
                }
            });
            recommendItemView.setGridLayoutManager(2, true, false).setAdapter(mSleepZoneAdapter);
        }else if(itemType == 1004){
            //热门podcast
            mHotPodcastlList = new ArrayList<>();
            mHotPodcastAdapter = new Recommend2RecommendationAdapter(mActivity, mHotPodcastlList, itemType);
            mHotPodcastAdapter.setOnItemClickLinster(new MyBaseRecyclerAdapter.OnItemClickListener(){
                @Override
                public void onItemClick(View view, int pos){
                    // Hot-podcast items open the podcast detail page instead of the album page.
                    enterFMHotPodcastProgram(mHotPodcastlList, pos);
                }
            });
            recommendItemView.setLinearLayoutManager(true).setAdapter(mHotPodcastAdapter);
        }else if(itemType == 1005){
            //性格培养
            mCharacterTraningList = new ArrayList<>();
            mCharacterTraningAdapter = new Recommend2RecommendationAdapter(mActivity, mCharacterTraningList, itemType);
            mCharacterTraningAdapter.setOnItemClickLinster(new MyBaseRecyclerAdapter.OnItemClickListener(){
                @Override
                public void onItemClick(View view, int pos){
                    enterAlbumDetail(mCharacterTraningList, pos);
                }
            });
            recommendItemView.setGridLayoutManager(2, true, true).setAdapter(mCharacterTraningAdapter);
        }else if(itemType == 1006){
            mAllListenningList = new ArrayList<>();
            mAllListenningAdapter = new Recommend2RecommendationAdapter(mActivity, mAllListenningList, itemType);
            mAllListenningAdapter.setOnItemClickLinster(new MyBaseRecyclerAdapter.OnItemClickListener(){
                @Override
                public void onItemClick(View view, int pos){
                    enterAlbumDetail(mAllListenningList, pos);
                }
            });
            recommendItemView.setLinearLayoutManager(false).setAdapter(mAllListenningAdapter);
        }
    }

    /**进入音单详情**/
    private void enterAlbumDetail(List<MusicDetail> list, int position){
        if(list.size() > 0 && list.size() > position){
            MusicDetail musicDetail = list.get(position);
            Bundle bundle = new Bundle();
            bundle.putInt("id", musicDetail.id);
            bundle.putString("title", musicDetail.name);
            bundle.putString("source","推荐首页");
            jumpTo(bundle, ClassifyAlbumDetailActivity.class);
        }
    }

    /**进入原创视频**/
    private void enterOriginalVideo(List<MusicDetail> list, int position) {
        // Type 1 opens a video album by id, type 2 opens the item's path in a web view, and any
        // other type does nothing.
        if(list.size() > 0 && list.size() > position){
            MusicDetail musicDetail = list.get(position);
            if (musicDetail.type == 1) {
                mActivity.jumpToVideoAlbumDetailActivity(musicDetail.id, musicDetail.name);
            } else if (musicDetail.type == 2) {
                mActivity.jumpToMiguWebViewActivity(musicDetail.path,musicDetail.name);
            }
        }
    }

    /**进入podcast详情**/
    private void enterFMHotPodcastProgram(List<MusicDetail> list, int position){
        // The podcast page gets the item's name and its musicIds string under the key "rid".
        if(list.size() > 0 && list.size() > position){
            MusicDetail musicDetail = list.get(position);
            Bundle bundle = new Bundle();
            bundle.putString("title", musicDetail.name);
            bundle.putString("rid", musicDetail.musicIds);
            jumpTo(bundle, FMHotPodcastDetailActivity.class);
        }
    }
}
