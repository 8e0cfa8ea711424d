/*
 * Full-screen audio player screen. It reads a track list, an index and an auto-play flag from the
 * launching intent, then either starts playback or only redraws the controls from the shared
 * player held by MyApp. Buttons, the seek bar and a three-page ViewPager (list, cover, lyrics)
 * with indicator dots send commands to that player. While the screen is resumed, a broadcast
 * receiver brings back progress, buffering, finish and pause events that redraw the controls. The
 * static musicList and mPosition are shared by every instance and pick the track used by play,
 * refresh, share, like and download.
 */
package com.velvavio.babylisten;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velvavio.babylisten.adapter.viewpager.Player3Adapter;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.callback.HomeKeyWatcher;
import com.velvavio.babylisten.callback.LikeCallback;
import com.velvavio.babylisten.constants.AppConstants;
import com.velvavio.babylisten.customview.CustomToast;
import com.velvavio.babylisten.db.DownloadDao;
import com.velvavio.babylisten.fragment.player.Player3ConverFragment;
import com.velvavio.babylisten.fragment.player.Player3ListFragment;
import com.velvavio.babylisten.fragment.player.Player3LrcFragment;
import com.velvavio.babylisten.service.MusicServiceManager2;
import com.velvavio.babylisten.ui.classify.ClassifyBaseFragment;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.ui.dialog.ShareDialogHelper;
import com.velvavio.babylisten.utils.FileSizeFormatter;
import com.velvavio.babylisten.utils.LikeManager;
import com.velvavio.babylisten.utils.LogUtils;
import com.velvavio.babylisten.utils.NetworkUtils;
import com.velvavio.babylisten.utils.PlayHistoryHelper;
import com.velvavio.babylisten.utils.TimeUtil;
import com.velvavio.babylisten.utils.image.RequestManager;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 播放页
 */
public class Play3Activity extends DownloadBaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Intent extra keys read in setView: the list must be a Parcelable ArrayList under MUSICLIST,
     * the start index an int under POSITION and the auto-play flag a boolean under IS_AUTO_PLAY.
     */
    public static final String IS_AUTO_PLAY = "iaAutoPlay";
    public static final String MUSICLIST = "musicList";
    public static final String POSITION = "position";
    /**
     * Number of indicator dots, matching the three fragments that initViewPager adds.
     */
    private static final int POINT_NUMBER = 3;

    private ImageView ivBg;                  // 整个播放页的背景
    private ImageButton ibClose;               // 关闭播放页(返回，退出播放页面)
    private TextView tvName;                   // 静态背景图片上的播放界面的文本
    private ImageButton ibPlay;                // 播放播放图片上的暂停按钮和播放按钮
    private ImageButton ibPre;                 // 播放图片上的前一首切歌按钮
    private ImageButton ibNext;                // 播放图片上的下一首切歌按钮
    private ImageButton ibPlayMode;             // 播放模式按钮，顺序播放，循环播放，随机播放
    private ImageButton ibLike;                // 喜欢按钮
    private ImageButton ibDownload;            // 下载按钮
    private ImageButton ibShare;               // 分享按钮

    private TextView tvCurrentTime;            // 当前的播放时间
    private TextView tvDurationTime;           // 音频总时间
    private SeekBar sbProgresss;               // 播放进度显示seekbar

    private ViewPager vpPlayer;
    private LinearLayout llPoints;

    /**
     * Static, so it outlives any one instance; setView and onRestart replace it, and the static
     * musicListIsValid reads it.
     */
    private static List<MusicDetail> musicList;
    // 当前播放的专辑列表
    private static int mPosition;        // 当前的列表索引
    private boolean mIsAutoPlay;         // 是否自动播放

    private MyApp myAppInstance;         // MyApp句柄
    private MusicServiceManager2 mPlayer;         // 音频播放服务，实现播放、暂停等操作
    private MyReceiver receiver;         // 广播接收者

    private int mCurrentTime;            // 当前播放的时间
    private int mDurationTime;           // 一共的播放时间

    private IntentFilter filter;        //过滤器
    private HomeKeyWatcher homeKeyWatcher;
    private DownloadDao mDownloadDao;

    /**
     * Both the ViewPager page shown and the enabled dot; 1 is the cover fragment, the second one
     * added in initViewPager.
     */
    private int mCurrentPage = 1;      //当前页面id：默认为1
    private List<ClassifyBaseFragment> fragmentList;

    /**
     * Track at mPosition as last cached by refreshData; the like and download buttons act on it,
     * and it stays null until updateWindow has run with a non-empty list.
     */
    private MusicDetail detail;
    private LikeManager likeManager;

    @Override
    public void setView() {
        setContentView(R.layout.activity_audio_player3);
        Bundle bundle = getIntent().getExtras();
        if (bundle == null || bundle.size() == 0) {
            return;
        }
        musicList = bundle.getParcelableArrayList(MUSICLIST);
        mPosition = bundle.getInt(POSITION);
        mIsAutoPlay = bundle.getBoolean(IS_AUTO_PLAY);

        myAppInstance = MyApp.getInstance();
        mPlayer = myAppInstance.getPlayer();
        mDownloadDao = myAppInstance.getDownloadDao();
    }

    @Override
    protected void initView() {
        ivBg = (ImageView) findViewById(R.id.iv_bg);
        ibClose = (ImageButton) findViewById(R.id.ib_close_player);

        tvName = (TextView) findViewById(R.id.tv_name_player);

        ibPlay = (ImageButton) findViewById(R.id.ib_play_player);
        ibPre = (ImageButton) findViewById(R.id.ib_pre_player);
        ibNext = (ImageButton) findViewById(R.id.ib_next_player);

        ibPlayMode = (ImageButton) findViewById(R.id.ib_playmode_player);
        ibLike = (ImageButton) findViewById(R.id.ib_like_player);
        ibDownload = (ImageButton) findViewById(R.id.ib_download_player);
        ibShare = (ImageButton) findViewById(R.id.ib_share_player);

        tvCurrentTime = (TextView) findViewById(R.id.tv_lrc_currenttime_player);
        tvDurationTime = (TextView) findViewById(R.id.tv_lrc_duration_player);

        sbProgresss = (SeekBar) findViewById(R.id.sb_lrc_play_player);

        vpPlayer = (ViewPager) findViewById(R.id.vp_player);
        llPoints = (LinearLayout) findViewById(R.id.ll_points);
    }

    /**
     * 初始化监听器
     */
    @Override
    protected void initListener() {
        ibClose.setOnClickListener(this);
        ibPlayMode.setOnClickListener(this);
        ibPlay.setOnClickListener(this);
        ibPre.setOnClickListener(this);
        ibNext.setOnClickListener(this);
        ibLike.setOnClickListener(this);
        ibDownload.setOnClickListener(this);
        ibShare.setOnClickListener(this);

        sbProgresss.setOnSeekBarChangeListener(this);

        vpPlayer.addOnPageChangeListener(this);
    }

    /**
     * 更新view中的数据，包括更新数据与标题
     * 更新当前的播放控制项数据
     * 根据播放的状态，设置播放时的背景,发音界面的背景
     */
    @Override
    protected void initData() {
        // With auto-play, play() redraws through executePlay; otherwise only the controls are
        // redrawn from the player's live state. initViewPager runs afterwards, so any refreshView
        // during this call finds fragmentList null and skips the cover and lyrics pages, which
        // take their first data from newInstance instead.
        if (mIsAutoPlay) {
            play(mPosition);
        } else {
            updateWindow(MyApp.getInstance().getPlayer().isPlaying());
        }
        initpointsView();
        initViewPager();
    }

    private void initpointsView(){
        // Clearing first keeps repeated calls from stacking more than POINT_NUMBER dots.
        if(llPoints.getChildCount() > 0){
            llPoints.removeAllViews();
        }
        for(int i = 0; i < POINT_NUMBER; i++){
            ImageView point = new ImageView(this);
            point.setImageResource(R.drawable.selector3_player_point);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Every dot but the first gets a left margin, so gaps appear only between dots.
            if(i != 0){
                params.leftMargin = (int)(this.getResources().getDimension(R.dimen.dimen_8));
            }
            // Only the dot at mCurrentPage is enabled; with the default of 1, the middle of the
            // three dots starts enabled.
            if(i == mCurrentPage){
                point.setEnabled(true);
            }else{
                point.setEnabled(false);
            }
            point.setLayoutParams(params);
            if(llPoints != null){
                llPoints.addView(point);
            }
        }
    }

    private void initViewPager() {
        fragmentList = new ArrayList<>();
        // Page order is list (0), cover (1), lyrics (2); refreshView and onPageSelected cast and
        // index by these positions, so the order must not change.
        if(musicList != null && mPosition >= 0){
            fragmentList.add(Player3ListFragment.newInstance(musicList));
            fragmentList.add(Player3ConverFragment.newInstance(musicList.get(mPosition).coverpath));
            fragmentList.add(Player3LrcFragment.newInstance(musicList.get(mPosition).id, getMusicName()));
            Player3Adapter adapter = new Player3Adapter(getSupportFragmentManager(), fragmentList);
            vpPlayer.setAdapter(adapter);
            vpPlayer.setCurrentItem(mCurrentPage, true);
            // A limit of 3 keeps all three pages alive, so refreshView can push a new cover and
            // lyrics to pages that are not on screen.
            vpPlayer.setOffscreenPageLimit(3);
        }
    }

    /**
     * Returns name, falls back to nameEn when name is null or empty, and returns "" when both are
     * empty, the entry is null or the list is null.
     */
    private String getMusicName(){
        if(musicList != null && mPosition >= 0){
            MusicDetail detail = musicList.get(mPosition);
            if(detail != null){
                if(!TextUtils.isEmpty(detail.name)){
                    return detail.name;
                } else if(!TextUtils.isEmpty(detail.nameEn)){
                    return detail.nameEn;
                }
            }
        }
        return "";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is registered on every resume and unregistered in onPause, so service
        // broadcasts only reach this screen while it is in the foreground.
        receiver = new MyReceiver();
        filter = new IntentFilter();
        filter.addAction("com.velvavio.action_play_music_finshplayActivity");
        filter.addAction("com.velvavio.action_update_seekbar_progressplayActivity");
        filter.addAction("com.velvavio.action_update_buffer_grogressplayActivity");
        filter.addAction("com.velvavio.action_play_change_tagplayActivity");
        filter.addAction("com.velvavio.action_play_music_stopplayActivity");

        // These five actions have no "playActivity" suffix, unlike the first five, and cover
        // player state and phone-call events.
        filter.addAction("com.velvavio.action_pause_music_service");
        filter.addAction("com.velvavio.action_audio_player_playing");
        filter.addAction("com.velvavio.phone_state_outgoing");
        filter.addAction("com.velvavio.phone_state_idle");
        filter.addAction("com.velvavio.phone_state_offhook");
        filter.addAction("com.velvavio.phone_state_ringing");
        registerReceiver(receiver, filter);
        /**
         *  注册监听HOME按键
         */
        homeKeyWatcher = new HomeKeyWatcher(this);
        // All three key callbacks are empty; onPause calls stop() on the watcher created here.
        homeKeyWatcher.setListener(new HomeKeyWatcher.HomeKeyListener() {
            @Override
            public void onHomePressed() {
            }

            @Override
            public void onRecentPressed() {

            }

            @Override
            public void onLongPressed() {
            }
        });

        if (mPlayer != null) {
            // A pause reported by the player goes through pause(mPosition), which shows the play
            // icon and also calls mPlayer.pause(); onPause clears this listener again.
            mPlayer.setListener(new MusicServiceManager2.PlaybackListener() {
                @Override
                public void onPaused() {
                    pause(mPosition);
                }

                @Override
                public void onPlayStarted() {

                }
            });
        }
        // Redone on each resume so the icon reflects a download that finished while the screen was
        // hidden.
        initDownloadIcon();
        MobclickAgent.onPageStart("播放器");
        MobclickAgent.onResume(getApplicationContext());
    }

    @Override
    public void onPause() {
        // Undoes what onResume set up: the receiver, the home-key watcher and the player listener.
        unregisterReceiver(receiver);
        homeKeyWatcher.stop();
        if (mPlayer != null) {
            mPlayer.setListener(null);
        }
        MobclickAgent.onPageEnd("播放器");
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the list and index from MyApp, which executePlay keeps up to date, because
        // finish broadcasts that arrive while the screen is stopped are not received and playback
        // may have moved on.
        musicList=MyApp.getInstance().getPlayList();
        mPosition=MyApp.getInstance().getPlayPosition();
        updateWindow(MyApp.getInstance().getPlayer().isPlaying());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_close_player://关闭整个播放activity
                exitActivity();
                break;
            case R.id.ib_playmode_player://播放模式的切换
                transferPlayMode();
                break;
            case R.id.ib_play_player://播放的切换
                transferPlay();
                break;
            case R.id.ib_pre_player://前一首
                prev();
                break;
            case R.id.ib_next_player://下一首
                next();
                break;
            case R.id.ib_like_player://喜欢
                // The like toggle acts on detail, the track cached by the last refreshData.
                if (isInvalidMusiclist(musicList)) {
                    return;
                }

                updateLikeIcon(detail, ibLike, R.mipmap.player3_heart02, R.mipmap.player3_heart01);
                break;
            case R.id.ib_download_player://下载
                // Needs a non-empty list and a network connection, which shows its own toast when
                // missing, before starting the download of detail.
                if (!musicListIsValid()) {
                    return;
                }
                if (!NetworkUtils.isNetworkAvailableWithToast(this)) {
                    return;
                }
                initDownload(detail, 1);
                break;
            case R.id.ib_share_player://分享
                initShareView();
                break;
            default:
                break;
        }
    }

    private void exitActivity() {
        // The exit animation is set right after finish(); the back key takes the same path.
        finish();
        overridePendingTransition(R.anim.slide_top_in, R.anim.slide_bottom_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { //返回键事件
        // Back is consumed here so it always closes with the same animation as the close button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.slide_top_in, R.anim.slide_bottom_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public static boolean musicListIsValid() {
        return musicList != null && musicList.size() > 0;
    }

    /**
     * Returns null for an empty or null list and for any index outside 0..size-1.
     */
    protected MusicDetail getMusicDetailByIndex(int index) {
        if (musicListIsValid() && index >= 0 && index < musicList.size()) {
            return musicList.get(index);
        }
        return null;
    }


    public boolean isValidMusicId(String musicId) {
        return musicId != null && musicId.length() > 0;
    }

    /**
     * 如果列表不合法则返回
     */
    private void initShareView() {
        if (isInvalidMusiclist(musicList)) {
            return;
        }
        ShareDialogHelper.getInstance().showShareDialog(this, musicList.get(mPosition), 1);
    }

    /**
     * 功能：播放指定位置的音频，已下载则直接播放，否则检测网络后播放
     *
     * @param position 位置的下标
     */
    public void play(final int position) {
        // mPosition is set first, because checkNetworkType, the data-usage dialog callbacks and
        // executePlay all read it rather than the argument.
        mPosition = position;
        if (musicList != null && musicList.size() > 0) {
            // 根据mDownloadDao判断是否已下载
            String filePathStr = mDownloadDao.getFinishedPath(1, "" + musicList.get(position).id);
            // An empty result means the track has no finished download; a null path then gives
            // only an error toast and no playback.
            if (TextUtils.isEmpty(filePathStr)) {
                if (musicList.get(position).path == null) {
                    CustomToast.showToast(R.string.file_error, false);
                } else {
                    //播放时，检测当前网络状态
                    //如果是移动网络，提示流量消耗
                    checkNetworkType();
                }
            } else {
                // A downloaded track skips the network check and plays at once, with its file path
                // stored on the list entry.
                musicList.get(position).localPath = filePathStr;
                executePlay(mPosition);
            }
        } else {
            CustomToast.showToast(R.string.file_error, false);
        }
    }

    /**
     * 播放时，检测当前网络状态
     * 如果是移动网络，提示流量消耗
     */
    private void checkNetworkType() {
        // On a mobile-only connection, playback waits for the data-usage dialog; on any other
        // connection it starts immediately.
        boolean network= NetworkUtils.isMobileOnly(this);
        if (network) {
            showFlowRemindDialog();
        } else {
            executePlay(mPosition);
        }
    }

    /**
     * 使用流量播放的提示框
     */
    private void showFlowRemindDialog() {
        // The dialog text is the tips string followed by the track's formatted size.
        String sizeText = FileSizeFormatter.formatSize(musicList.get(mPosition).size);
        StringBuilder strBuilder = new StringBuilder();
        String tips = getString(R.string.hht3_flow_tips);
        strBuilder.append(tips);
        strBuilder.append(sizeText);

        // The first listener plays the track at mPosition when clicked; the second closes the
        // whole player screen.
        DialogHelper.showConfirmDialog(this, strBuilder.toString(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                executePlay(mPosition);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitActivity();
            }
        },1);
    }

    // 最终执行播放
    private void executePlay(int position) {
        // The "playActivity" tag passed here is the same suffix carried by the progress, buffer
        // and finish actions registered in onResume. After starting playback, the method records
        // history, redraws, refreshes the download icon and saves the list and index in MyApp,
        // where onRestart reads them back.
        mPlayer.playOrResume(mDownloadDao.getLocalPath(musicList, 1, position), "playActivity");
        new PlayHistoryHelper(this).addHistory(musicList, 1, position);
        updateWindow(mPlayer.isPlaying());
        initDownloadIcon();
        MyApp.getInstance().setPlaylist(musicList, mPosition);
    }

    private void initDownloadIcon() {
        if (isInvalidMusiclist(musicList)) {
            return;
        }
        // The 02 icon marks a track whose download is complete.
        if (downloadComplete(musicList.get(mPosition), 1)) {
            ibDownload.setImageResource(R.mipmap.player3_download02);
        } else {
            ibDownload.setImageResource(R.mipmap.player3_download01);
        }
    }

    /**
     * 该功能主要是实现播发的暂停功能
     */
    public void pause(int position) {
        // Only the play icon and the player change; the seek bar and time labels keep their
        // values, unlike stop().
        ibPlay.setImageResource(R.mipmap.player3_play);
        mPlayer.pause();
    }

    /**
     * 该功能主要是实现播发的暂停功能和view的恢复功能
     */
    public void stop() {
        ibPlay.setImageResource(R.mipmap.player3_play);
        mPlayer.pause();

        // 播放结束重置位置
        sbProgresss.setProgress(0);
        sbProgresss.setEnabled(false);

        // 播放位置置零
        tvCurrentTime.setText("00:00");
    }

    /**
     * 功能：播放的前一首功能的实现
     * 该方法，用于支持循环播放也支持随机播放功能
     */
    public void prev() {
        // Modes 1 and 2 step back and wrap, so index 0 of a 5-track list becomes 4. Mode 3 picks a
        // random index from 0 to size-1, and any other mode replays the same index through play().
        if (musicList == null)
            return;
        if (AppConstants.Modes.currentMode == 2 || AppConstants.Modes.currentMode == 1) {
            mPosition--;
            if (mPosition < 0) {
                mPosition = musicList.size() - 1;
            }
        }

        if (AppConstants.Modes.currentMode == 3) {
            mPosition = new Random().nextInt(musicList.size());
        }
        play(mPosition);

    }

    /**
     * 功能：实现播放的下一首功能
     */
    public void next() {
        // Modes 1 and 2 step forward and wrap, so index 4 of a 5-track list becomes 0; mode 3
        // picks a random index.
        if (musicList == null)
            return;
        if (AppConstants.Modes.currentMode == 2 || AppConstants.Modes.currentMode == 1) {
            mPosition++;
            if (mPosition >= musicList.size()) {
                mPosition = 0;
            }
        }

        if (AppConstants.Modes.currentMode == 3) {
            mPosition = new Random().nextInt(musicList.size());
        }
        play(mPosition);

    }

    /**
     * 功能：播放的暂停的相互转化功能
     */
    public void transferPlay() {
        if (musicList == null) {
            return;
        }
        // 如果正在播放，暂停
        if (mPlayer.isPlaying()) {
            pause(mPosition);
        } else { // 如果不播放，按照当前索引播放
            play(mPosition);
        }

    }

    /**
     * 功能：进度条的实时更新
     */
    public void updateProgress(int current, int duration) {
        // A zero duration returns early, avoiding division by zero. Progress is an integer
        // percentage: current 45000 of duration 180000 gives 4500000 / 180000 = 25.
        if (duration == 0)
            return;
        updateSeekBar(current * 100 / duration);
        updateTime(current, duration);
    }

    /**
     * 功能：更新滑动条，滑动条数值大小相匹配
     *
     * @param progress 当前的实时进度的百分比
     */
    public void updateSeekBar(int progress) {
        // The null guards let broadcasts arriving before initView leave the views alone.
        if (sbProgresss != null)
            sbProgresss.setProgress(progress);
    }

    /**
     * 功能：音频的缓存进度条的防止，多了一个二级指针的显示
     *
     * @param percent 缓冲百分比
     */
    private void updateSecondaryProgress(int percent) {
        // Buffering is shown as the secondary progress on the same bar as the playback position.
        if (sbProgresss != null) {
            sbProgresss.setSecondaryProgress(percent);
        }
    }

    /**
     * 功能：更新当前的实时的时间包括开始的时间的显示和，一共需要播放时间的显示
     */
    public void updateTime(int current, int duration) {
        // Milliseconds are shown as minutes and seconds, so hours drop out: 185000 gives
        // "03:05", and 3725000 gives "02:05".
        // 设置时间显示格式
        String currentFormat = TimeUtil.formatMinuteSecond(current);
        String durationFormat = TimeUtil.formatMinuteSecond(duration);

        // The labels are written only when both views exist, so they never show a mismatched pair.
        if (tvCurrentTime != null && tvDurationTime != null) {
            tvCurrentTime.setText(currentFormat);
            tvDurationTime.setText(durationFormat);
        }
    }

    /**
     * 功能：更新view，进行相应的数值的显示
     *
     * @param isPlayingTag 是否正在播放,true：表示正在播放，false：表示不在播放
     */
    public void updateWindow(boolean isPlayingTag) {
        // refreshData runs before refreshView so detail matches mPosition. The like icon is set
        // only for a logged-in user; otherwise it keeps its previous image.
        if (musicList == null)
            return;

        refreshData();
        refreshView(isPlayingTag);

        // 更新喜好
        if (MyApp.getInstance().isLogin()) {
            initLikeIcon(getMusicDetailByIndex(mPosition), ibLike, R.mipmap.player3_heart02, R.mipmap.player3_heart01);
        }
    }


    public void refreshData() {
        if (isInvalidMusiclist(musicList)) { //空、长度为0时，不更新数据，防报错
            return;
        }
        // Keeps detail in step with mPosition for the like and download buttons.
        detail = musicList.get(mPosition);
    }

    public void refreshView(boolean isPlayingTag) {
        if (isInvalidMusiclist(musicList)) { //空、长度为0时，不刷新界面，防报错
            return;
        }
        if (tvName != null) {
            tvName.setText(musicList.get(mPosition).name);
        }
        // The fragmentList check means the cover, background and lyrics update only once
        // initViewPager has built all three pages; indexes 1 and 2 are the cover and lyrics
        // fragments.
        if (fragmentList != null && fragmentList.size() > 2 && musicList != null && mPosition >= 0) {
            ((Player3ConverFragment)fragmentList.get(1)).setCoverUrl(musicList.get(mPosition).coverpath);
            RequestManager.getInstance().loadImage(musicList.get(mPosition).coverpath, ivBg, 8);
            ((Player3LrcFragment) fragmentList.get(2)).setData(musicList.get(mPosition).id, getMusicName());
        }
        // Shows the icon for the global play mode; any value other than 1, 2 or 3 leaves the icon
        // unchanged.
        if (AppConstants.Modes.currentMode == 2) {
            ibPlayMode.setImageResource(R.mipmap.player3_list_loop);
        } else if (AppConstants.Modes.currentMode == 3) {
            ibPlayMode.setImageResource(R.mipmap.player3_shuffle_play);
        } else if (AppConstants.Modes.currentMode == 1) {
            ibPlayMode.setImageResource(R.mipmap.player3_single_cycle);
        }
        if (ibPlay != null) {
            if (isPlayingTag) {
                ibPlay.setImageResource(R.mipmap.player3_stop);
            } else {
                ibPlay.setImageResource(R.mipmap.player3_play);
            }
        }
        // Redraws from the last progress broadcast; before any broadcast both values are 0, so
        // updateProgress returns at once.
        updateProgress(this.mCurrentTime, this.mDurationTime);
    }

    /**
     * 更新播放模式
     * 功能：主要实现三中模式的转变，用处三个图标的交替的显示
     */
    private void transferPlayMode() {
        // Cycles the static mode 2 → 1 → 3 → 2, which changes how prev, next and the finish
        // broadcast pick the next track for every screen reading AppConstants.Modes; other values
        // are left as they are.
        if (AppConstants.Modes.currentMode == 2) { //2——>1
            AppConstants.Modes.currentMode = 1;
            ibPlayMode.setImageResource(R.mipmap.player3_single_cycle);
            DialogHelper.showToast(this, R.string.single_loop);
        } else if (AppConstants.Modes.currentMode == 1) {//1——3
            AppConstants.Modes.currentMode = 3;
            ibPlayMode.setImageResource(R.mipmap.player3_shuffle_play);
            DialogHelper.showToast(this, R.string.random_play);

        } else if (AppConstants.Modes.currentMode == 3) {//3——2
            AppConstants.Modes.currentMode = 2;
            ibPlayMode.setImageResource(R.mipmap.player3_list_loop);
            DialogHelper.showToast(this, R.string.list_loop);
        }
    }

    public void initLikeIcon(final MusicDetail detail, final ImageButton button, int resOnId, int resOffId) {
        // The LikeManager is fetched lazily and reused by both like methods.
        if (likeManager == null) {
            likeManager = LikeManager.getInstance(this);
        }
        // Liked status is looked up by type 1 and the track id, choosing between the on and off
        // images.
        if (likeManager.isLiked(1, detail.id)) {
            button.setImageResource(resOnId);
        } else {
            button.setImageResource(resOffId);
        }
    }


    public void updateLikeIcon(final MusicDetail detail, final ImageButton button, final int resOnId, final int resOffId) {
        if (likeManager == null) {
            likeManager = LikeManager.getInstance(this);
        }
        // The toggle reports back through the callback; the icon changes only on success, from the
        // returned result, and a failure leaves it as it was.
        likeManager.toggleLike(this, 1, detail, new LikeCallback() {
            @Override
            public void onSuccess(int result) {
                likeManager.setLikeIcon(result, button, resOnId, resOffId);
            }

            @Override
            public void onFail(int code, String msg) {

            }
        });
    }

    public boolean isInvalidMusiclist(List<MusicDetail> mMusicList) {
        // True for a null or empty list; the refresh, share, like and download-icon paths return
        // early on it.
        return mMusicList == null || mMusicList.size() == 0;
    }
    /**
     * 广播接收者，用于接收service 服务发送过来的消息，
     * 得到消息后进行相应的处理
     *
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // With no player, broadcasts are dropped; otherwise each one is first forwarded to
            // mPlayer.onReceive and then handled here.
            if (mPlayer == null) {
                return;
            }
            mPlayer.onReceive(context,intent);
            String action = intent.getAction();
            if ("com.velvavio.action_update_seekbar_progressplayActivity".equals(action)) {
                // Missing extras default to -1; the values are kept so refreshView can redraw the
                // last known progress.
                mCurrentTime = intent.getIntExtra("current", -1);
                mDurationTime = intent.getIntExtra("duration", -1);
                updateProgress(mCurrentTime, mDurationTime);
            } else if ("com.velvavio.action_update_buffer_grogressplayActivity".equals(action)) {
                int percent = intent.getIntExtra("percent", 0);
                updateSecondaryProgress(percent);
            } else if ("com.velvavio.action_play_change_tagplayActivity".equals(action)) {
                // A tag-change broadcast is treated as a pause.
                pause(mPosition);
            } else if ("com.velvavio.action_play_music_finshplayActivity".equals(action)) {
                // 播放结束后，检测播放模式,来移动播放索引
                if (AppConstants.Modes.currentMode == 1) {
                    play(mPosition);
                } else {
                    next();
                }
            }  else if ("com.velvavio.phone_state_ringing".equals(action)) {
                // An incoming ring pauses playback; the outgoing, off-hook and idle phone states
                // are received but do nothing.
                pause(mPosition);
            } else if ("com.velvavio.phone_state_outgoing".equals(action)){
                // 通话状态变化时不处理
            }else if ("com.velvavio.phone_state_offhook".equals(action)){
            }else if ("com.velvavio.phone_state_idle".equals(action)){
            } else if ("com.velvavio.action_play_music_stopplayActivity".equals(action)) {
                // 定时关闭时间到
                pause(mPosition);
                DialogHelper.showTipsDialog(Play3Activity.this, R.string.sleep_stop, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            } else if ("com.velvavio.action_pause_music_service".equals(action)) {
                // Both the pause and playing broadcasts redraw from the player's actual state
                // rather than assuming one.
                updateWindow(mPlayer.isPlaying());//暂停音乐播放

            } else if ("com.velvavio.action_audio_player_playing".equals(action)) {
                updateWindow(mPlayer.isPlaying());//播放音乐
            }
        }
    }

    private void updatePlayerProgress(TextView tvLrcCurrent, TextView tvLrcTotal, int progress) {
        try {
            // The target is derived from the duration label's text, not mDurationTime: with a
            // parsed total of 180000, progress 25 gives 180000 * 25 / 100 = 45000, which is shown
            // and passed to seekTo. A parse failure prints the stack trace and does not seek.
            long totalDurationTme = TimeUtil.parseMinuteSecondDuration(tvLrcTotal.getText().toString());
            long changedTime = totalDurationTme * progress / 100;
            String cc = TimeUtil.formatMinuteSecond(changedTime);
            tvLrcCurrent.setText(cc);
            mPlayer.seekTo((int) changedTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 拖动停止的时候调用
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * 回调方法，进度条发生变化的时候
     *
     * @param seekBar  seekBar对象
     * @param progress 进度条当前的位置
     * @param fromUser 是否用户控制
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // 通过判断，用户拖动产生的数据，用户拖动产生一个设置播放进度的消息
        if (fromUser) {
            // Only user drags seek; setProgress from updateSeekBar reports fromUser as false, so
            // broadcast-driven updates never loop back into seekTo. Each drag step seeks, since
            // onStopTrackingTouch does nothing.
            updatePlayerProgress(tvCurrentTime, tvDurationTime, progress);
        }
    }

    /**
     * 拖动开始的时候调用
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (musicList == null)
            return;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        LogUtils.logDebug(TAG + "--position = " + position);
        // Moves the enabled state from the old dot to the newly selected one and records the page;
        // selecting the page already current changes nothing.
        if(llPoints != null && llPoints.getChildCount() >= position && llPoints.getChildCount() >= mCurrentPage){
            if(position != mCurrentPage){
                llPoints.getChildAt(position).setEnabled(true);
                llPoints.getChildAt(mCurrentPage).setEnabled(false);
                mCurrentPage = position;
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
