/*
 * Shows the recommendation tab: a pull-to-refresh list whose only content is three header views,
 * namely an auto-scrolling banner pager, up to six songs, and up to three albums plus a fourth
 * album image. initView finds and inflates these views, initData attaches them to the list, starts
 * the banner timer and checks the network. Each successful fetch passes through
 * parseRecommendData, which stores the three server lists and fills the banner adapter, song views
 * and album views. A Handler posts itself every three seconds to advance the banner, touch
 * listeners on the banner images stop and restart it, and onDestroy clears it.
 */
package com.velvavio.babylisten.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.bean.recommend.RecommendBean;
import com.velvavio.babylisten.callback.RequestCallback;
import com.velvavio.babylisten.customview.HeaderView;
import com.velvavio.babylisten.customview.MusicItemView;
import com.velvavio.babylisten.customview.RefreshListView;
import com.velvavio.babylisten.customview.RefreshListView.OnRefreshListener;
import com.velvavio.babylisten.customview.SpecilItemView;
import com.velvavio.babylisten.ui.PopularActivity;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.ui.search.SearchActivity;
import com.velvavio.babylisten.ui.whine.WhineActivity;
import com.velvavio.babylisten.utils.image.RequestManager;
import com.velvavio.babylisten.utils.EventTracker;
import com.velvavio.babylisten.utils.i;
import com.velvavio.babylisten.utils.JsonUtils;
import com.velvavio.babylisten.utils.LogUtils;
import com.velvavio.babylisten.utils.NetworkUtils;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Des : 推荐
 */
public class RecommendFragment extends BaseFragment implements OnClickListener {

    /**
     * Delay in milliseconds between automatic banner advances; it is also the wait before the
     * first advance after data arrives or after a finger lifts.
     */
    private static final int BANNER_INTERVAL = 3000;
    /**
     * Message code for the banner tick; the handler acts on no other code.
     */
    private static final int BANNER_REQUEST_CODE = 1;
    /**
     * Header views built once in initView and added to the list in initData; emptyView stays null
     * until the no-network ViewStub is first inflated.
     */
    private View specialView, bannerView, musicView, emptyView;
    private RefreshListView mRefreshLv;
    private ViewPager vpBanner;
    private Handler mHandler;
    /**
     * Replaced on every fetch, even when the new parse fails; the banner handler reads its
     * bannerList size to wrap the page index.
     */
    private RecommendBean mRecommendBean;
    private BannerAdapter bannerAdapter;
    /**
     * Lists taken from the latest successful response; specialList keeps every album, while only
     * the first three fill the album views and the fourth feeds ivSpecial.
     */
    private List<RecommendBean.Banner> bannerList;
    private List<RecommendBean.Music> musicList;
    private List<MusicItemView> musicItemViewList;
    private List<SpecilItemView> specialItemViewList;
    private List<RecommendBean.Special> specialList;
    /**
     * Player-ready copies of musicList, cleared and refilled by getMusicDetail on every successful
     * parse and passed whole to the player with the tapped index.
     */
    private List<MusicDetail> musics;
    private Map<String, String> map;
    private CirclePageIndicator indicatorBanner;
    private MusicItemView musicItemView1, musicItemView2, musicItemView3, musicItemView4, musicItemView5, musicItemView6;
    private SpecilItemView specialItemView7, specialItemView8, specialItemView9;
    private ViewStub emptyStubView;
    private ImageView ivMore, ivSpecial;
    private HeaderView mheaderView;
    /**
     * Becomes true the first time the fragment is shown to the user and never goes back; until
     * then fetches run without the loading dialog and hiding sends no page-end event.
     */
    private boolean isInitial = false;

    @Override
    public View getCustomView(LayoutInflater mInflater, ViewGroup container, Bundle savedInstanceState) {
        return mInflater.inflate(R.layout.fragment_recommend, container, false);
    }

    /**
     * Must run before initData and initListener, since both use the views found here.
     */
    @Override
    public void initView() {
        // ListView
        mRefreshLv = (RefreshListView) mRootView.findViewById(R.id.refreshListview);
        // 网络异常提示布局
        emptyStubView = (ViewStub) mRootView.findViewById(R.id.viewstub);
        // 头布局
        initHeaderView();
        // ListView Banner 头布局
        initListViewBanner();
        // 设置Banner 小圆点的大小
        int dp = i.a(4, mActivity);
        // indicatorBanner is assigned in initListViewBanner, so this line has to follow that call.
        indicatorBanner.setRadius(dp);
        // 初始化ListView Music 区域
        initListViewMusic();
        // 初始化 ListView Special 区域
        initListViewSpecial();
    }

    private void initHeaderView() {
        mheaderView = (HeaderView) mRootView.findViewById(R.id.headerview_recommend);
        mheaderView.setText(R.string.recommend_title);
        mheaderView.setLeftImage(R.mipmap.tj_nav_btn_record);
        mheaderView.setRightImage(R.mipmap.tj_nav_btn_search);
    }

    // 初始化Banner 区域
    private void initListViewBanner() {
        // ListView 头布局
        bannerView = mInflater.inflate(R.layout.recommend_listview_banner, null);
        // ListView Banner 头布局
        vpBanner = (ViewPager) bannerView.findViewById(R.id.vp_banner);
        indicatorBanner = (CirclePageIndicator) bannerView.findViewById(R.id.indicator_recommend);
    }

    // 初始化 ListView Music 区域
    private void initListViewMusic() {
        // Inflated without a parent because it is added to the list as a header; the six
        // MusicItemViews are stored in row order so index i of musicItemViewList shows index i of
        // the song list.
        musicView = mInflater.inflate(R.layout.recommend_listview_music, null);
        musicItemViewList = new ArrayList<>();
        musicItemView1 = (MusicItemView) musicView.findViewById(R.id.iv_row1);
        musicItemView2 = (MusicItemView) musicView.findViewById(R.id.iv_row2);
        musicItemView3 = (MusicItemView) musicView.findViewById(R.id.iv_row3);
        musicItemView4 = (MusicItemView) musicView.findViewById(R.id.iv_row4);
        musicItemView5 = (MusicItemView) musicView.findViewById(R.id.iv_row5);
        musicItemView6 = (MusicItemView) musicView.findViewById(R.id.iv_row6);
        musicItemViewList.add(0, musicItemView1);
        musicItemViewList.add(1, musicItemView2);
        musicItemViewList.add(2, musicItemView3);
        musicItemViewList.add(3, musicItemView4);
        musicItemViewList.add(4, musicItemView5);
        musicItemViewList.add(5, musicItemView6);
        ivMore = (ImageView) musicView.findViewById(R.id.iv_more);
    }

    // 初始化 ListView Special 区域
    private void initListViewSpecial() {
        // The three album views map to specials 0 to 2; ivSpecial shows the album at index 3 and
        // opens it on click.
        specialView = mInflater.inflate(R.layout.recommend_listview_special, null);
        specialItemViewList = new ArrayList<>();
        specialItemView7 = (SpecilItemView) specialView.findViewById(R.id.iv_row7);
        specialItemView8 = (SpecilItemView) specialView.findViewById(R.id.iv_row8);
        specialItemView9 = (SpecilItemView) specialView.findViewById(R.id.iv_row9);
        specialItemViewList.add(0, specialItemView7);
        specialItemViewList.add(1, specialItemView8);
        specialItemViewList.add(2, specialItemView9);
        ivSpecial = (ImageView) specialView.findViewById(R.id.iv_special);
    }

    @Override
    public void initData() {
        // The adapter's list is empty and never filled, so the RefreshListView shows only the
        // three headers added next, in banner, songs, albums order.
        ArrayList<String> arrayList = new ArrayList<String>();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, R.layout.recommend_gridview_item, arrayList);
        mRefreshLv.setAdapter(adapter);
        mRefreshLv.addHeaderView(bannerView);
        mRefreshLv.addHeaderView(musicView);
        mRefreshLv.addHeaderView(specialView);
        map = new HashMap<String, String>();
        musics = new ArrayList<MusicDetail>();
        // These start as empty lists so click checks see a list rather than null before the first
        // response arrives.
        initMusic();
        initSpecial();

        // Each instance creates its own handler once here and posts the first tick. The handler
        // reads this instance's vpBanner and mRecommendBean.
        if (mHandler == null) {
            mHandler = new Handler() {
                public void handleMessage(Message msg) {
                    if (msg.what == BANNER_REQUEST_CODE) {
                        if (vpBanner != null) {
                            int currentItem = vpBanner.getCurrentItem();
                            if (mRecommendBean != null && mRecommendBean.content != null && mRecommendBean.content.bannerList != null && mRecommendBean.content.bannerList.size() != 0) {
                                currentItem++;
                                // Example: with 4 banners and page 3 showing, 3+1=4 and 4 % 4 = 0,
                                // so the pager wraps back to the first page.
                                currentItem = currentItem % mRecommendBean.content.bannerList.size();
                                vpBanner.setCurrentItem(currentItem, true);
                                // Each tick schedules the next one, which is the only thing that
                                // keeps the loop running.
                                mHandler.sendEmptyMessageDelayed(BANNER_REQUEST_CODE, BANNER_INTERVAL);
                            } else {
                                // Returning without posting ends the auto-scroll loop. Only a
                                // touch release on a banner or a new banner list posts a tick again.
                                return;
                            }
                        } else {
                            return;
                        }
                    }
                }

                ;
            };
            // The first tick is queued before any data exists; if no banners have been parsed when
            // it fires, the handler drops out and initBanner restarts it later.
            mHandler.sendEmptyMessageDelayed(BANNER_REQUEST_CODE, BANNER_INTERVAL);// 发延时消息
        }

        mRefreshLv.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh runs the same network check and fetch as the first load; the
                // refresh header is closed in the request callbacks.
                checkInternet();
            }

            @Override
            public void onLoadMore() {
                // No paging exists, so load-more is closed at once with false.
                mRefreshLv.onRefreshComplete(false);
            }
        });

        // 检查网络，初始化数据
        checkInternet();
    }

    private void initMusic() {
        musicList = new ArrayList<RecommendBean.Music>();
    }

    private void initSpecial() {
        specialList = new ArrayList<RecommendBean.Special>();
    }

    /**
     * 检查网络
     */
    public void checkInternet() {
        // Without a connection the list is hidden and the ViewStub is inflated only on first use,
        // since a ViewStub can be inflated just once; later calls show the view it returned.
        if (!NetworkUtils.isNetworkAvailable(mActivity)) {
            mRefreshLv.setVisibility(View.GONE);
            if (emptyView == null) {
                // 显示网络异常提示布局
                emptyView = emptyStubView.inflate();
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
            // ib_refresh lives in the inflated stub layout and is found through mRootView; each
            // offline check sets a new listener, replacing the previous one.
            ImageButton ib_refresh = (ImageButton) mRootView.findViewById(R.id.ib_refresh);
            ib_refresh.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!NetworkUtils.isNetworkAvailable(mActivity)) {
                        DialogHelper.showToast(mActivity, R.string.check_internet);
                    } else {
                        // The retry fetch starts first and the offline view is hidden at once;
                        // updateLoadingSuccessView shows it again if the request fails.
                        getDataFromServer();
                        if (emptyView != null) {
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                }
            });

        } else {
            getDataFromServer();
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void initListener() {
        // Both listeners route to this fragment's onClick, which branches on the view id.
        ivMore.setOnClickListener(this);
        ivSpecial.setOnClickListener(this);

        // 左侧按钮
        mheaderView.getImageLeft().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpTo(WhineActivity.class);
                EventTracker.getInstance().trackVoiceEnter(mActivity, "推荐页面");
            }
        });

        // 右侧按钮
        mheaderView.getImageRight().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                // The bundle hands a type of 1 and a source label to SearchActivity through
                // jumpTo.
                b.putInt("type", 1);
                b.putString("source", "推荐");
                jumpTo(b, SearchActivity.class);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_more:
                // musicList starts as an empty list from initMusic, so this passes even before
                // data loads; it only fails when a response carried no song list.
                if (musicList != null) {
                    jumpTo(PopularActivity.class);
                }
                break;
            case R.id.iv_special:
                // Index 3 is the album shown in ivSpecial, and the size check guards the get in
                // enterRecomSpecialActivity; with only three albums the tap does nothing.
                if (specialList != null && specialList.size() > 3) {
                    enterRecomSpecialActivity(3);
                }
                break;
        }
    }

    /**
     * 进入推荐界面特定专辑(Special)
     *
     * @param position
     */
    public void enterRecomSpecialActivity(int position) {
        // position indexes the full specialList, not the three-item sublist; callers pass 0 to 2
        // from the album views or 3 from ivSpecial.
        int specialId = specialList.get(position).id;
        LogUtils.logDebug(TAG + "__specialId = " + specialId);
        jumpRecommSpecialActivity(specialId, "好听的播单");
    }

    /**
     * 初始化广告条
     */
    private void initBanner(List<RecommendBean.Banner> bannerList) {
        // An empty or missing list leaves the previous adapter and timer state untouched.
        if (bannerList == null || bannerList.size() == 0) {
            return;
        }
        bannerAdapter = new BannerAdapter(bannerList);
        vpBanner.setAdapter(bannerAdapter);
        // Pending ticks are removed before posting, so repeated refreshes do not stack parallel
        // auto-scroll loops.
        mHandler.removeMessages(BANNER_REQUEST_CODE);
        mHandler.sendEmptyMessageDelayed(BANNER_REQUEST_CODE, BANNER_INTERVAL);
        // The pager-level listener handles wrap-around swipes at either end, while the per-image
        // listener set in BannerAdapter pauses the timer.
        vpBanner.setOnTouchListener(new BannerTouchListener());
        if (indicatorBanner != null) {
            indicatorBanner.setViewPager(vpBanner);
            indicatorBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int arg0) {
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });
        }
    }

    /**
     * Screen X in pixels where the latest finger-down on a banner image landed; written by
     * AutoScrollTouchListener and read by BannerTouchListener to measure the swipe.
     */
    private int startX;

    class AutoScrollTouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                // 手指按下,停止自动播放
                case MotionEvent.ACTION_DOWN: {
                    startX = (int) event.getRawX();
                    // Clears every pending message and callback of the handler, not just banner
                    // ticks, so auto-scroll stops while the finger is down.
                    mHandler.removeCallbacksAndMessages(null);
                }
                break;
                // 手指离开,让其自动播放
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    // Lifting or cancelling restarts the timer, so the next advance comes a full
                    // interval after release.
                    mHandler.sendEmptyMessageDelayed(BANNER_REQUEST_CODE, BANNER_INTERVAL);
                }
                break;
                default:
                    break;
            }
            // Returning false lets the ImageView's own touch handling run, so its click listener
            // still fires.
            return false;
        }
    }

    /**
     * Adds wrap-around to manual swipes: a release that moved more than 50 px toward a missing
     * neighbour jumps to the other end. Example: on the last of 4 pages, down at x=400 and up at
     * x=300 gives -100, so the pager moves to page 0.
     */
    class BannerTouchListener implements OnTouchListener {
        private int endX;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    int currentItem = vpBanner.getCurrentItem();// 获取当前位置
                    endX = (int) event.getRawX();
                       /*
                        * 从右到左
				        * ------------------------------------------->
				        * x轴
				        * 位移差endX-startX为负数; 从左到右 endX-startX为正数
						*/
                    if ((endX - startX) < -50) {// 抬起时,若大于取消的范围,就进行切换
                        // 当前是否为最后一个条目,是,跳到0面
                        if (bannerList != null && currentItem == bannerList.size() - 1) {
                            // Returning true consumes the release, so the pager's own handling of
                            // this event is skipped.
                            vpBanner.setCurrentItem(0, true);
                            return true;
                        }
                    } else if ((endX - startX) > 50) {// 当前是否为0位,切换到最后一个条目
                        // A swipe to the right on page 0 wraps to the last page, so with 5 banners
                        // it goes to page 4.
                        if (bannerList != null && currentItem == 0) {
                            vpBanner.setCurrentItem(bannerList.size() - 1, true);
                            return true;
                        }
                    }
                // ACTION_UP falls through to here when no wrap applies, and returning false lets
                // the pager settle the swipe normally.
                default:
                    break;
            }
            return false;
        }
    }

    /**
     * Banner 条目的 Adapter
     */
    class BannerAdapter extends PagerAdapter {

        /**
         * Held by reference; the page count and every click read this list.
         */
        private List<RecommendBean.Banner> banners;

        public BannerAdapter(List<RecommendBean.Banner> banners) {
            this.banners = banners;
        }

        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the ImageView itself as the page key, so an identity
            // comparison matches a page to its view.
            return view == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, final int position) {
            ImageView imageView = new ImageView(mActivity);
            imageView.setClickable(true);// 有item来响应触摸处理
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            RequestManager.getInstance().loadImage(banners.get(position % banners.size()).path, imageView);
            viewGroup.addView(imageView);
            // 触摸时暂停自动轮播
            imageView.setOnTouchListener(new AutoScrollTouchListener());

            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // linktype picks the action: 2 opens an album whose id is the link text, 4
                    // opens link as a URI, and 5 plays videopath in the video player; any other
                    // value does nothing.
                    int type = banners.get(position % banners.size()).linktype;
                    if (2 == type) { // 类型2 : 打开专辑页面
                        String link = banners.get(position % banners.size()).link;
                        // link must hold a decimal integer here, because it is parsed as the album
                        // id.
                        int specialId = Integer.parseInt(link);
                        jumpRecommSpecialActivity(specialId, "推荐广告栏");
                    } else if (4 == type) {// 类型4 : 打开外链页面
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(banners.get(position % banners.size()).link));
                        // ACTION_VIEW lets the system choose an app that can handle the link's
                        // URI.
                        startActivity(intent);
                    } else if (5 == type) {// 类型5 : 打开视频播放页面
                        // Video opens only when online, and only on Wi-Fi when the playback config
                        // asks for Wi-Fi-only video; otherwise a toast or dialog explains why.
                        if (!NetworkUtils.isNetworkAvailable(mActivity)) {
                            DialogHelper.showToast(mActivity, R.string.check_internet);
                        } else if (MyApp.getInstance().getPlaybackConfig().isWifiOnlyPlayVideo() && !NetworkUtils.isWifiConnected(mActivity)) {
                            // 读取流量设置
                            DialogHelper.showOnlyWifiVideoDialog(mActivity);
                        } else {
                            // A one-item list is built from the banner's videopath, name and id
                            // and played from index 0.
                            String videoPath = banners.get(position % banners.size()).videopath;
                            List<MusicDetail> model = new ArrayList<MusicDetail>();
                            MusicDetail musicDetail = new MusicDetail();
                            musicDetail.path = videoPath;
                            musicDetail.name = banners.get(position % banners.size()).name;
                            musicDetail.id = banners.get(position % banners.size()).id;
                            model.add(musicDetail);
                            jumpToVideoPlayActivity(model, 0, false);
                        }
                    }
                }
            });
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view when the pager drops it, matching the addView in
            // instantiateItem.
            container.removeView((View) object);
        }
    }

    /**
     * 处理返回数据
     */
    private void parseRecommendData(String json) {
        mRecommendBean = JsonUtils.fromJson2(json, RecommendBean.class);
        LogUtils.logDebug(TAG, String.valueOf(mRecommendBean));
        // A null parse, failing status or missing content stops here, leaving the banner, songs
        // and albums showing the previous data.
        if (mRecommendBean == null || JsonUtils.isStatusFail(mRecommendBean.ret) || mRecommendBean.content == null) {
            return;
        }

        bannerList = mRecommendBean.content.bannerList;
        musicList = mRecommendBean.content.musicList;
        // The album views get at most the first three entries, while specialList keeps the full
        // list; with five albums, indices 0 to 2 fill the views and index 3 fills ivSpecial.
        specialList = mRecommendBean.content.specialList;
        // getMusicDetail runs first, so musics already matches musicList by the time any song view
        // is tapped.
        getMusicDetail();
        // 初始化广告条
        initBanner(bannerList);
        // 更新首页音乐内容
        updateMusic(musicList);
        // 更新专辑
        updateSpecial(specialList == null ? null : specialList.subList(0, Math.min(3, specialList.size())));
    }


    /**
     * 更新专辑(Special)
     */
    private void updateSpecial(List<RecommendBean.Special> specialList) {
        if (specialList == null || specialList.size() == 0) {
            return;
        }
        // Stops at the shorter of the three views and the list, so views beyond the list keep
        // their previous image and listener.
        for (int i = 0; i < specialItemViewList.size() && i < specialList.size(); i++) {
            RecommendBean.Special special = specialList.get(i);
            SpecilItemView specilItemView = specialItemViewList.get(i);
            // pic is preferred, and coverpath is the fallback when pic is null or empty.
            if (!TextUtils.isEmpty(special.pic)) {
                specilItemView.setAvatar(special.pic);
            } else {
                specilItemView.setAvatar(special.coverpath);
            }

            specilItemView.setOnClickListener(new SpecialClickListener(i));
        }
        // this.specialList is the full list, not the parameter, so the fourth album reaches
        // ivSpecial only when at least four exist.
        if (this.specialList.size() > 3) {
            if (!TextUtils.isEmpty(this.specialList.get(3).pic)) {
                RequestManager.getInstance().loadImage(this.specialList.get(3).pic, ivSpecial);
            } else {
                RequestManager.getInstance().loadImage(this.specialList.get(3).coverpath, ivSpecial);
            }
        }
    }

    /**
     * 更新好听的歌
     */
    private void updateMusic(List<RecommendBean.Music> musicList) {
        if (musicList == null || musicList.size() == 0) {
            return;
        }
        // Up to six songs fill the views in order; extra songs are not shown here but stay in
        // musics for the player.
        for (int i = 0; i < musicItemViewList.size() && i < musicList.size(); i++) {
            RecommendBean.Music music = musicList.get(i);
            MusicItemView musicItemView = musicItemViewList.get(i);
            // name is shown when present, otherwise nameEn; when both are empty the view keeps
            // whatever text it had.
            if (!TextUtils.isEmpty(music.name)) {
                musicItemView.setName(music.name);
            } else {
                if (!TextUtils.isEmpty(music.nameEn)) {
                    musicItemView.setName(music.nameEn);
                }
            }
            musicItemView.setAvatar(musicList.get(i).pic);
            musicItemView.setOnClickListener(new MusicClickListener(i));
        }
    }

    class SpecialClickListener implements OnClickListener {
        private int position;

        public SpecialClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The tap checks only that the list is non-empty and that the album id is not 0, then
            // opens that index of the full list.
            if (RecommendFragment.this.specialList.size() > 0 && RecommendFragment.this.specialList.get(position).id != 0) {
                enterRecomSpecialActivity(position);
            }
        }
    }

    class MusicClickListener implements OnClickListener {
        private int position;

        public MusicClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The whole musics list goes to the player along with the tapped index, not just the
            // six songs shown.
            if (musics != null && musics.size() > 0) {
                jumpToPlayActivity(musics, true, position);
            }
        }
    }

    public void getMusicDetail() {
        // Cleared first so repeated refreshes replace rather than append; a null musicList leaves
        // it empty.
        musics.clear();
        for (int i = 0; musicList != null && i < musicList.size(); i++) {
            MusicDetail music = new MusicDetail();
            music.coverpath = musicList.get(i).pic;
            music.name = musicList.get(i).name;
            music.nameEn = musicList.get(i).nameEn;
            music.path = musicList.get(i).path;
            // browse becomes a string by concatenation with an empty string.
            music.browse = musicList.get(i).browse + "";
            music.timelength = musicList.get(i).timelength;
            music.id = musicList.get(i).id;
            music.specialid = musicList.get(i).special_id;
            music.specialname = musicList.get(i).specialname;
            music.classname = musicList.get(i).classname;
            musics.add(music);
        }
    }

    /**
     * 获取推荐数据
     */
    private void getDataFromServer() {
        // 加载网络的的情况下 , 需要显示进度条
        if (isInitial) {
            // Until the fragment has been shown once, fetches run without the loading dialog;
            // after that, every fetch shows it, pull-to-refresh included.
            DialogHelper.showLoadingWithTextRes(mActivity, 0);
        }

        // mMainModel.c sends the request; both callbacks dismiss the loading dialog and close the
        // refresh header with true.
        mActivity.mMainModel.c(new RequestCallback() {

            public void onSuccess(JsonUtils.ResponseData response) {
                DialogHelper.dismissLoading();
                mRefreshLv.onRefreshComplete(true);
                LogUtils.logDebug(TAG, response.body);
                parseRecommendData(response.body);
                // Called even when parseRecommendData returned early, so a response with a failing
                // status still shows the list instead of the offline view.
                updateLoadingSuccessView(true);
            }

            @Override
            public void onFail(int LogicCode, String msg) {
                mRefreshLv.onRefreshComplete(true);
                DialogHelper.dismissLoading();
                updateLoadingSuccessView(false);
            }
        });
    }

    /**
     * Success shows the list and hides the offline view, and failure does the reverse. The offline
     * view is touched only if the stub was already inflated, so a failed first online fetch hides
     * the list without showing any retry view.
     */
    public void updateLoadingSuccessView(boolean success) {
        if (success) {
            if (mRefreshLv.getVisibility() == View.GONE) {
                mRefreshLv.setVisibility(View.VISIBLE);
            }
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        } else {
            if (mRefreshLv.getVisibility() == View.VISIBLE) {
                mRefreshLv.setVisibility(View.GONE);
            }
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        LogUtils.logDebug(TAG, "setUserVisibleHint()===" + isVisibleToUser);
        if (isVisibleToUser) {
            // Set on every show; once true it stays true, so every later hide sends onPageEnd.
            isInitial = true;
            MobclickAgent.onPageStart(TAG);
        } else {
            if (isInitial) {
                MobclickAgent.onPageEnd(TAG);
            } else {
                LogUtils.logDebug(TAG, "setUserVisibleHint()-- false");
            }
        }
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            // Dropping every queued tick stops the banner loop from touching vpBanner after the
            // fragment is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

}
