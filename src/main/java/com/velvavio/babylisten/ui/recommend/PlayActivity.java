/*
 * Shows and controls playback of one track from a list passed in the intent extras, while a shared
 * MusicServiceManager from MyApp does the actual playing. onCreate reads the list, position and
 * flags, binds the views, then either starts playback or only mirrors the player's current state;
 * onRestart reloads the same data from MyApp. A MyReceiver registered in onResume and removed in
 * onPause turns progress, buffer, finish and phone-state broadcasts into seek-bar updates, pauses
 * and auto-advance according to the global Constant.STATE_PLAY_MODE. Like, unlike, like-status and
 * play-history requests go through HttpUtil, and their replies return on the handler, keyed by
 * message what. One AlertDialog is reused for both the share board and the playlist, and the
 * playlist adapter reads and toggles like flags on the same MusicDetail objects.
 */
package com.velvavio.babylisten.ui.recommend;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velvavio.babylisten.BaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.IsAddLikeBean;
import com.velvavio.babylisten.bean.LogoutBean;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.constant.Constant;
import com.velvavio.babylisten.db.DownloadBean;
import com.velvavio.babylisten.db.DownloadDao;
import com.velvavio.babylisten.db.DownloadHelper;
import com.velvavio.babylisten.db.DynamicArray;
import com.velvavio.babylisten.listener.OnSleepTimeChangeListener;
import com.velvavio.babylisten.listener.ScreenListener;
import com.velvavio.babylisten.service.MusicServiceManager;
import com.velvavio.babylisten.utils.DialogUtils;
import com.velvavio.babylisten.utils.ExtraUtils;
import com.velvavio.babylisten.utils.HttpUtil;
import com.velvavio.babylisten.utils.JSONUtils;
import com.velvavio.babylisten.utils.LogUtils;
import com.velvavio.babylisten.utils.NetWorkUtils;
import com.velvavio.babylisten.utils.SharedPreSettingUtils;
import com.velvavio.babylisten.utils.SharedPreUserInfoUtils;
import com.velvavio.babylisten.utils.TimeUtil;
import com.velvavio.babylisten.utils.WindowsUtils;
import com.velvavio.babylisten.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMusic;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PlayActivity extends BaseActivity implements View.OnClickListener {

    public Intent intent;
    public Intent serviceIntent;
    /**
     * Static, so it is shared by every instance of this screen; onCreate and onRestart overwrite
     * it, and the static musicListIsValid and the playlist adapter read it.
     */
    public static ArrayList<MusicDetail> musicList;
    public Bundle bundle;
    /**
     * Index of the current track in musicList. prev, next and the playlist item click update it
     * before calling play, and refreshData and refreshView index with it, so it must stay within
     * the list bounds.
     */
    public static int mPosition;
    public ImageButton ibBack, ibPrev, ibPlay, ibNext, ibDownload,
            ibPlayList;
    public ImageButton ibShare;
    public ImageButton ibLike, ibSleep, ibPlayMode;
    public ImageButton ibListLoop;
    private ImageButton ibRandom;
    public TextView tvTitle;
    private AlertDialog mDialog;
    private ListView mPlayListView;
    private PlayListAdapter mAdapter;
    public SeekBar seekBar;
    public TextView tvCurrenttime, tvDuration;
    public View headerView;
    private PlayActivity mPlayFragment;

    private static SharedPreUserInfoUtils spUtils;
    private static SharedPreSettingUtils mSettingSp;
    private String token;
    private String uid;//用户id

    private AlertDialog.Builder mBuilder;

    private String[] mFavs;

    private String isFavs;

    private int isAdd;

    /**
     * Row highlighted in the playlist dialog, where -1 means none. Only a playlist item click sets
     * it, so after prev, next or auto-advance it can point to a different row than mPosition.
     */
    private static int mCurrentPos = -1;

    /**
     * Compared against the global Constant.STATE_PLAY_MODE, not a field of this class;
     * transferPlayMode cycles it list loop to single recycle to random and back to list loop.
     */
    private static final int STATE_PLAY_MODE_LIST_LOOP = 1;
    private static final int STATE_PLAY_MODE_RANDOM = 2;

    private static final int STATE_PLAY_MODE_SINGLE_RECYCLE = 3;

    /**
     * Passed as the what code to HttpUtil.postRequest, so handler can tell which request a reply
     * belongs to.
     */
    private static final int ADD_LIKE = 1;
    private static final int DEL_LIKE = 2;
    private static final int ISADD_LIKE = 3;
    private static final int PLAYHISTORY_ADD = 4;

    private boolean isAddLike = false;

    private ScreenListener l;

    private MusicServiceManager mPlayer;

    private IntentFilter filter;
    public MyReceiver receiver;

    private boolean isRegister = false;

    private DynamicArray<DownloadBean> workArray, waitArray;
    private int maxThread = 2;


    /**
     * 添加喜欢的参数
     * 需要向这个地址添加喜欢，才能实现收藏
     */
    private String albumname;
    /**
     * Together with albumname, these are copied from musicList at mPosition by refreshData and
     * read by the play-history upload and postShareContent; they only change when refreshData
     * runs.
     */
    private String name;
    private String path;
    private String picurl;
    private String tid;

    public BitmapUtils utils;
    private MusicDetail detail;
    private String url;
    private long totaltime;

    //分享
    private Drawable drawable;
    private Drawable[] drawables;
    private UMusic music;
    private UMImage image;
    private UMVideo video;

    //下载的对象
    private DownloadBean bean;
    //建表存储下载信息
    DownloadHelper downHelper;
    //下载的数据库访问工具类
    private DownloadDao downloadDao;
    List<DownloadBean> list;//在数据存储的地址

    private ArrayList<DownloadBean> listbean;
    private LayoutInflater inflater;

    /**
     * Receives HttpUtil replies. msg.obj is cast to HttpUtil.postResult before the switch, so
     * every message sent here, whatever its what code, must carry a postResult or null.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            HttpUtil.postResult result = (HttpUtil.postResult) msg.obj;
            switch (msg.what) {
                case ADD_LIKE:
                    parseAddReturnData(result.mResult);
                    break;
                case DEL_LIKE:
                    parseDelReturnData(result.mResult);
                    break;
                case ISADD_LIKE:
                    String content = msg.obj.toString();
                    // Gets the whole result rather than only mResult, because the parser reads
                    // back the tid parameter that was sent with the request.
                    parseIsAddLikeReponseData(result);
                    break;
                case PLAYHISTORY_ADD:
                    parsePlayHistoryData(result.mResult);
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * Spins the avatar while playing; initAnimation replaces it on each refresh in the playing
     * state, and pause cancels whichever instance was created last.
     */
    private RotateAnimation discAnim = null;
    private boolean mIsPlaying = false;
    /**
     * Whether onCreate starts playback itself or only mirrors the player's current state.
     */
    private Boolean mIsAutoPlay = false;
    /**
     * When true, getPlayPath prefers the track's localPath and the download button refuses with an
     * already-downloaded message.
     */
    private Boolean mIsLocalPath = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_play);
        intent = getIntent();
        bundle = intent.getExtras();
        // All setup, including obtaining mPlayer and binding the views, happens only when the
        // intent carries extras.
        if (bundle != null) {
            musicList = (ArrayList<MusicDetail>) bundle.getSerializable("musicList");
            mPosition = bundle.getInt("position");
            mIsAutoPlay = bundle.getBoolean("isAutoPlay", false);
            mIsLocalPath = bundle.getBoolean("isLocalPath", false);
            mPlayer = MyApp.getMusicPlayer();
            mBuilder = new AlertDialog.Builder(this);
            // A single dialog is created once and reused by showShareBoardDialog and showPlayList;
            // each call replaces the window content, so only one of the two can be visible at a
            // time.
            mDialog = mBuilder.create();
            initView();
            initData();
            // With auto-play the position is played immediately; otherwise the UI just reflects
            // whether the shared player is already playing.
            if (mIsAutoPlay) {
                play(mPosition);
            } else {
                updateWindow(MyApp.getMusicPlayer().IsPlaying());
            }
        }

    }

    String[] mPermissionList = new String[] {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_LOGS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.SET_DEBUG_APP,
            Manifest.permission.SYSTEM_ALERT_WINDOW,
            Manifest.permission.GET_ACCOUNTS

    };

    public void initView() {
        // Loads the avatar picture by URL in refreshView and shows the launcher image while it
        // loads.
        utils = new BitmapUtils(this);
        utils.configDefaultLoadingImage(R.drawable.ic_launcher244x244);
        initHeaderView();
        initContentView();
    }

    private void initContentView() {
        ivAvatar = (CircleImageView) findViewById(R.id.iv_play_avatar);
        ibPrev = (ImageButton) findViewById(R.id.ib_play_prev);
        ibPlay = (ImageButton) findViewById(R.id.ib_play_playing);
        ibNext = (ImageButton) findViewById(R.id.ib_play_next);
        ibDownload = (ImageButton) findViewById(R.id.ib_play_download);
        ibShare = (ImageButton) findViewById(R.id.ib_play_share);
        ibLike = (ImageButton) findViewById(R.id.ib_play_like);
        ibSleep = (ImageButton) findViewById(R.id.ib_play_sleep);
        ibPlayMode = (ImageButton) findViewById(R.id.ib_play_play_mode);
        tvCurrenttime = (TextView) findViewById(R.id.tv_play_currenttime);
        tvDuration = (TextView) findViewById(R.id.tv_play_duration);
        seekBar = (SeekBar) findViewById(R.id.sb_play);
        // A scale of 0 to 100 makes progress a percentage; updateSeekBar and the buffer broadcast
        // use the same scale.
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                if (musicList == null) {
                    return;
                }
            }

            // Only user drags seek. Programmatic setProgress calls from updateSeekBar arrive with
            // fromUser false and are ignored here, so progress updates never seek the player back.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    try {
                        // The duration is parsed from the on-screen label rather than kept as a
                        // number, so seeking works only after updateSeekBar has filled that label.
                        long durationTime = ExtraUtils
                                .parseMusicDuration(PlayActivity.this.tvDuration.getText()
                                        .toString());

                        // Maps the percentage onto the duration in whatever unit
                        // parseMusicDuration returns; for example, progress 25 with a duration of
                        // 200000 gives 50000. durationTime is a long, so the product is computed
                        // in long.
                        long currentTime = progress * durationTime / 100;
                        LogUtils.d("music", currentTime + "");

                        PlayActivity.this.tvCurrenttime.setText(TimeUtil.formatMinuteSecond(currentTime));
                        mPlayer.SeekTo((int) currentTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    public CircleImageView ivAvatar;

    public void initHeaderView() {
        headerView = findViewById(R.id.headerView_play);
        ibBack = (ImageButton) headerView.findViewById(R.id.ib_back);
        ibBack.setImageResource(R.drawable.icon_zjbf_arrow);
        tvTitle = (TextView) headerView.findViewById(R.id.tv_title);
        ibPlayList = (ImageButton) headerView.findViewById(R.id.ib_common);
        // The header's generic ib_common button becomes the playlist button; onClick sends
        // R.id.ib_common to showPlayList.
        ibPlayList.setVisibility(View.VISIBLE);
    }

    /**
     * Must run after initView, because it attaches listeners to the buttons that initView looks
     * up.
     */
    public void initData() {
        ibBack.setOnClickListener(this);
        ibPrev.setOnClickListener(this);
        ibPlay.setOnClickListener(this);
        ibNext.setOnClickListener(this);
        ibPlayMode.setOnClickListener(this);
        ibDownload.setOnClickListener(this);
        ibShare.setOnClickListener(this);
        ibLike.setOnClickListener(this);
        ibSleep.setOnClickListener(this);
        ibPlayList.setOnClickListener(this);
        ibPlayList.setImageResource(R.drawable.icon_playlist);
        // spUtils and mSettingSp are static, so each new instance replaces them; uid and token are
        // read once here and reused by every request.
        spUtils = new SharedPreUserInfoUtils(this, "com.velvavio.userinfo");
        mSettingSp = new SharedPreSettingUtils(this, "settings");
        uid = spUtils.getUid();
        token = spUtils.getToken();
    }

    /**
     * refreshData runs first so the title, path and picture fields match mPosition before
     * refreshView and any later request use them.
     */
    public void updateWindow(boolean isPlayer) {
        if (musicList != null) {
            refreshData(); // 刷新数据
            refreshView(isPlayer); // 刷新界面
            if (MyApp.isLogined()) {
                // Asks for the like status of every track in the list at once, using the
                // comma-joined ids, so the playlist's like icons are refreshed as well.
                isAddLike(connString(musicList));
            }
        }
    }

    public void refreshData() {
        if (musicList != null) {
            // mPosition must index an existing element here, because get throws otherwise; unlike
            // refreshView, this method has no empty-list check.
            detail = musicList.get(mPosition);
            if (detail != null) {
                tid = detail.id;
                name = detail.title;
                path = detail.urlPath;
                picurl = detail.picPath;
                albumname = detail.classname;
            }
        }
    }

    public void refreshView(boolean isPlayer) {
        if (musicList == null || musicList.size() == 0) {
            return;
        }
        if (tvTitle != null) {
            tvTitle.setText(musicList.get(mPosition).title);
        }
        if (ivAvatar != null) {
            utils.display(ivAvatar, musicList.get(mPosition).picPath);
        }
        // Any mode value other than the three constants leaves the mode icon unchanged.
        if (Constant.STATE_PLAY_MODE == STATE_PLAY_MODE_LIST_LOOP) {
            ibPlayMode.setImageResource(R.drawable.icon_loop_play02);
        } else if (Constant.STATE_PLAY_MODE == STATE_PLAY_MODE_RANDOM) {
            ibPlayMode.setImageResource(R.drawable.icon_loop_play03);
        } else if (Constant.STATE_PLAY_MODE == STATE_PLAY_MODE_SINGLE_RECYCLE) {
            ibPlayMode.setImageResource(R.drawable.icon_single_cycle02);
        }
        if (ibPlay != null) {
            if (isPlayer) {
                // A new rotation starts on every refresh while playing; pause cancels the current
                // one.
                initAnimation();
                ibPlay.setImageResource(R.drawable.bottom_music_stop_play);

            } else {
                ibPlay.setImageResource(R.drawable.bottom_music_play_play);
            }
        }
        // Reuses the values from the last progress broadcast; both start at 0, and updateSeekBar
        // skips a zero duration, so nothing changes before the first broadcast.
        updateSeekBar(mCurrentTime, mDurationTime);
    }

    private int mCurrentTime;
    private int mDurationTime;

    @Override
    public void onResume() {
        super.onResume();
        // Actions ending in TAG match the TAG that play passes to PlayOrResume, so only the
        // broadcasts tagged for this screen arrive here, along with the shared fragment action and
        // the phone-state actions.
        receiver = new MyReceiver();
        filter = new IntentFilter();
        filter.addAction("com.velvavio.action_play_music_finsh" + TAG);
        filter.addAction("com.velvavio.action_update_seekbar_progress" + TAG);
        filter.addAction("com.velvavio.action_update_buffer_grogress" + TAG);
        filter.addAction("com.velvavio.action_fragment_play_music");// 播放列表以及各个fragment
        filter.addAction("com.velvavio.action_play_change_tag" + TAG);
        filter.addAction("broadcast.phone.state.outgoing");
        filter.addAction("broadcast.phone.state.idle");
        filter.addAction("broadcast.phone.state.offhook");
        filter.addAction("broadcast.phone.state.ringing");
        // Registered on every resume and removed in onPause, so broadcasts are handled only while
        // this screen is in the foreground.
        registerReceiver(receiver, filter);

        // The screen on, off and unlock callbacks are all empty, so the listener only runs between
        // begin here and unregisterListener in onPause.
        l = new ScreenListener(this);
        l.begin(new ScreenListener.ScreenStateListener() {

            public void onUserPresent() {

            }

            public void onScreenOn() {
            }

            public void onScreenOff() {
            }
        });

        // A pause reported by the player runs this screen's pause, which also resets the button
        // and the animation. The listener is cleared in onPause.
        mPlayer.setOnPlayerStateListener(new MusicServiceManager.OnPlayerStateListener() {

            public void start() {

            }

            public void pause() {
                PlayActivity.this.pause(mPosition);
            }
        });
    }

    @Override
    public void onPause() {
        // Undoes the three registrations from onResume in the same order; it relies on onResume
        // having created receiver and l.
        unregisterReceiver(receiver);
        l.unregisterListener();
        mPlayer.setOnPlayerStateListener(null);
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // play stores the list, position and local flag in MyApp through setPlayData, so returning
        // to this screen takes the latest values from there rather than from the original intent.
        musicList = MyApp.getMusicList();
        mPosition = MyApp.getPosition();
        mIsLocalPath = MyApp.getIsLocalPath();
        updateWindow(MyApp.getMusicPlayer().IsPlaying());
    }

    /**
     * All share outcomes are ignored; with Config.IsToastTip set in the share methods, user
     * feedback is left to the share SDK.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    /**
     * @des 初始化动画
     */
    public void initAnimation() {
        // Rotates around the view's centre (0.5, 0.5 relative to itself), repeats forever at
        // constant speed, and takes 10000 ms per turn.
        discAnim = new RotateAnimation(0.0f, 359.0f, Animation.RELATIVE_TO_SELF, .5f,
                Animation.RELATIVE_TO_SELF, .5f);
        discAnim.setRepeatCount(Animation.INFINITE);
        discAnim.setInterpolator(new LinearInterpolator());// 不停顿
        discAnim.setFillAfter(true);// 设置图片在动画结束后停留在最后的时候
        discAnim.setDuration(10000);
        ivAvatar.startAnimation(discAnim);

    }

    /**
     * 设置桌面歌曲收藏或者不收藏
     * 
     * @param musicId
     * @param isLike
     */
    protected void setMusicAlikeState(String musicId, boolean isLike) {
        // Does nothing when the user is not logged in or the id is null; otherwise it posts an add
        // or a delete, and the reply updates the flags.
        if (MyApp.isLogined() && musicId != null) {
            if (isLike) {
                addLikeById(musicId);
            } else {
                delLike(musicId);
            }
        }
    }

    /**
     * Requests the opposite of the track's current local IsLike flag; an out-of-range index gives
     * null and nothing happens, and a logged-out user only sees a login reminder.
     */
    protected void toggleMusicAlikeState(int index) {
        if (MyApp.isLogined()) {
            MusicDetail m = getMusicDetailByIndex(index);
            if (m != null) {
                setMusicAlikeState(m.id, !m.IsLike());
            }
        } else {
            DialogUtils.showConnSuccessDialog(PlayActivity.this, R.string.login_remind);
        }

    }

    /**
     * Callers set mPosition to position first, because the stored play data and the refreshed
     * fields use mPosition, while the path and the analytics use the argument.
     */
    public void play(int position) {
        if (musicList != null) {
            // An empty path shows an error and returns before the UI refresh and setPlayData, so
            // MyApp keeps its previous play data.
            if (TextUtils.isEmpty(getPlayPath(position))) {
                DialogUtils.showConnSuccessDialog(PlayActivity.this, "文件错误!");
                return;
            }
            mPlayer.PlayOrResume(getPlayPath(position), TAG);
        }
        // Runs even when musicList is null, in which case updateWindow does nothing.
        updateWindow(mPlayer.IsPlaying());
        MyApp.setPlayData(musicList, mPosition, mIsLocalPath);

        {
            // Analytics and the play-history upload are sent only when isPausedPath returns false
            // for this path.
            if (!mPlayer.isPausedPath(getPlayPath(position))) {

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("audio", musicList.get(position).title + "/" + musicList.get(position).id);
                MobclickAgent.onEvent(this, "audio_play", map);

                // History is uploaded only for a logged-in user when tid, name, path and picurl
                // are all non-empty; albumname is sent without being checked.
                if (MyApp.isLogined() && !historyDateIsEmpty(tid, name, path, picurl)) // 上传播放历史记录
                {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("type", "1"));
                    params.add(new BasicNameValuePair("name", name));
                    params.add(new BasicNameValuePair("albumname", albumname));
                    params.add(new BasicNameValuePair("path", path));
                    params.add(new BasicNameValuePair("picurl", picurl));
                    params.add(new BasicNameValuePair("uid", uid));
                    params.add(new BasicNameValuePair("tid", tid));
                    HttpUtil.postRequest(Constant.PLAYHISTORY_ADD, params, PLAYHISTORY_ADD, handler);
                }
            }

        }
    }

    /**
     * The local file is used only when mIsLocalPath is set and localPath is non-empty; for
     * example, a local flag with an empty localPath still plays urlPath.
     */
    public String getPlayPath(int position) {
        return (mIsLocalPath && !TextUtils.isEmpty(musicList.get(position).localPath)) ? musicList
                .get(position).localPath : musicList.get(position).urlPath;

    }

    /**
     * Returns true as soon as any argument is null or empty; called with no arguments it returns
     * false.
     */
    public boolean historyDateIsEmpty(String... paramNames) {
        for (int i = 0; i < paramNames.length; i++) {
            if (TextUtils.isEmpty(paramNames[i])) {
                return true;
            }
        }
        return false;

    }

    /**
     * The position argument is not read. The animation and the button icon are reset before the
     * player is told to pause.
     */
    public void pause(int position) {
        if (discAnim != null) {
            discAnim.cancel();
        }
        ibPlay.setImageResource(R.drawable.bottom_music_play_play);
        mPlayer.Pause();
    }

    /**
     * 让进度条动起来
     * 
     * @param current
     * @param duration
     */
    public void updateSeekBar(int current, int duration) {
        // Skips a zero duration to avoid dividing by zero; for example, current 45000 and duration
        // 180000 give progress 25. current * 100 is int arithmetic, so current above 21474836
        // would overflow.
        if (duration != 0) {
            int progress = current * 100 / duration;
            seekBar.setProgress(progress);
            tvCurrenttime.setText(TimeUtil.formatMinuteSecond(current));
            tvDuration.setText(TimeUtil.formatMinuteSecond(duration));
        }
    }

    /**
     * Loop and single-recycle modes both step back and wrap around, so with 5 tracks position 0
     * becomes 4; random mode may pick any index, including the current one. The list must be
     * non-empty, because nextInt(0) throws.
     */
    public void prev() {
        if (musicList != null) {
            if (Constant.STATE_PLAY_MODE == STATE_PLAY_MODE_LIST_LOOP
                    || Constant.STATE_PLAY_MODE == STATE_PLAY_MODE_SINGLE_RECYCLE) {
                mPosition--;
                if (mPosition < 0) {
                    mPosition = musicList.size() - 1;
                }
            }
            if (Constant.STATE_PLAY_MODE == STATE_PLAY_MODE_RANDOM) {
                Random random = new Random();
                int randomInt = random.nextInt(musicList.size());
                mPosition = randomInt;
            }
            play(mPosition);
        }

    }

    /**
     * Steps forward with wrap-around in loop and single-recycle modes, so with 5 tracks position 4
     * becomes 0; random mode picks uniformly from all indices and can repeat the current track.
     */
    public void next() {
        if (musicList != null) {
            if (Constant.STATE_PLAY_MODE == STATE_PLAY_MODE_LIST_LOOP
                    || Constant.STATE_PLAY_MODE == STATE_PLAY_MODE_SINGLE_RECYCLE) {
                mPosition++;
                if (mPosition >= musicList.size()) {
                    mPosition = 0;
                }
            }
            if (Constant.STATE_PLAY_MODE == STATE_PLAY_MODE_RANDOM) {
                Random random = new Random();
                int randomInt = random.nextInt(musicList.size());
                mPosition = randomInt;
            }
            play(mPosition);
        }

    }

    /**
     * 播放与暂停之间的切换
     */
    public void transferPlay() {
        // Decides from the player's own state rather than a local flag, so the button stays
        // correct after playback was paused elsewhere.
        if (musicList != null) {
            if (mPlayer.IsPlaying()) {
                pause(mPosition);
            } else {
                play(mPosition);
            }
        }

    }


    /**
     * @des 切换播放模式
     */
    private void transferPlayMode() {
        // Each branch updates the global mode, this screen's icon, and the playlist dialog's row
        // when that dialog has been built, then shows the new mode's name.
        if (Constant.STATE_PLAY_MODE == STATE_PLAY_MODE_LIST_LOOP) {
            Constant.STATE_PLAY_MODE = STATE_PLAY_MODE_SINGLE_RECYCLE;
            ibPlayMode.setImageResource(R.drawable.icon_single_cycle02);
            if (mIbPlayMode_playlist != null && mTvPlayMode != null)
                initPlayListPlayMode_Single();
            DialogUtils.showConnSuccessDialog(this, R.string.single_loop);
        }

        else if (Constant.STATE_PLAY_MODE == STATE_PLAY_MODE_SINGLE_RECYCLE) {
            Constant.STATE_PLAY_MODE = STATE_PLAY_MODE_RANDOM;
            ibPlayMode.setImageResource(R.drawable.icon_loop_play03);
            if (mIbPlayMode_playlist != null && mTvPlayMode != null)
                initPlayListPlayMode_Random();
            DialogUtils.showConnSuccessDialog(this, R.string.random_play);
        }

        else if (Constant.STATE_PLAY_MODE == STATE_PLAY_MODE_RANDOM) {
            Constant.STATE_PLAY_MODE = STATE_PLAY_MODE_LIST_LOOP;
            ibPlayMode.setImageResource(R.drawable.icon_loop_play02);
            if (mIbPlayMode_playlist != null && mTvPlayMode != null)
                initPlayListPlayMode_Loop();
            DialogUtils.showConnSuccessDialog(this, R.string.list_loop);
        }

    }

    /**
     * Any value other than list loop or single recycle is shown as random.
     */
    private void showPlayMode() {
        if (Constant.STATE_PLAY_MODE == STATE_PLAY_MODE_LIST_LOOP) {// 如果播放模式是列表循环播放
            initPlayListPlayMode_Loop();
        }else if(Constant.STATE_PLAY_MODE == STATE_PLAY_MODE_SINGLE_RECYCLE) {
            initPlayListPlayMode_Single();
        } else {// 如果播放模式是随机播放
            initPlayListPlayMode_Random();
        }

    }

    /**
     * Uses the views found by showPlayList, so these helpers may run only after the playlist
     * dialog has been built at least once.
     */
    private void initPlayListPlayMode_Loop() {
        mIbPlayMode_playlist.setImageResource(R.drawable.icon_bflist_loop_play);
        mTvPlayMode.setText(R.string.list_loop);
    }
    private void initPlayListPlayMode_Single() {
        mIbPlayMode_playlist.setImageResource(R.drawable.icon_bflist_single_cycle);
        mTvPlayMode.setText(R.string.single_loop);
    }

    private void initPlayListPlayMode_Random() {
        mIbPlayMode_playlist.setImageResource(R.drawable.icon_bflist_loop_play02);
        mTvPlayMode.setText(R.string.random_play);
    }

    /**
     * Handles both the main screen's buttons and the share dialog's icons, which
     * showShareBoardDialog also points at this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回点击
            case R.id.ib_back:
                finish();
                break;
            // 下载点击
            case R.id.ib_play_download:
                if (musicList == null) {
                    return;
                }
                // Local tracks count as already downloaded, so no task is created for them.
                if (mIsLocalPath) {
                    DialogUtils.showConnSuccessDialog(this, R.string.music_has_downloaded);
                    return;
                }

                if (NetWorkUtils.isNetWorkAvailable(this)) {
                    // With the Wi-Fi-only setting on, a non-Wi-Fi connection only shows a message;
                    // without that setting, any available network is enough.
                    if (mSettingSp.getIsOnlyWifi()) {
                        if (NetWorkUtils.isWifiActive(this)) {

                            // Built from detail, which refreshData sets, rather than from
                            // musicList, so the track downloaded is the one last refreshed.
                            bean = new DownloadBean(detail.id, detail.urlPath,
                                    detail.title, detail.picPath,detail.classname,1);
                            LogUtils.d(TAG,"detai.classname  = "+detail.classname);

                            listbean = new ArrayList<>();
                            listbean.add(bean);
                            // The download manager takes a list, so the single track is wrapped in
                            // a one-element list.
                            MyApp.startDownloadTask(listbean);
                            DialogUtils.showConnSuccessDialog(PlayActivity.this, R.string.has_add_to_download_list);

                        } else {
                            DialogUtils.showConnSuccessDialog(this, R.string.download_only_wifi);
                        }
                    } else {

                        bean = new DownloadBean(detail.id, detail.urlPath,
                                detail.title, detail.picPath,detail.classname,1);
                        LogUtils.d(TAG,"detai.classname  = "+detail.classname);

                        listbean = new ArrayList<>();
                        listbean.add(bean);
                        MyApp.startDownloadTask(listbean);

                        DialogUtils.showConnSuccessDialog(PlayActivity.this, R.string.has_add_to_download_list);

                    }
                } else {
                    DialogUtils.showConnSuccessDialog(this, R.string.please_check_network);
                }
                break;
            // 分享点击
            case R.id.ib_play_share:
                // The network is checked before the list, so an offline user sees the network
                // message even with no list loaded.
                if (!NetWorkUtils.isNetWorkAvailable(this)) {
                    DialogUtils.showConnSuccessDialog(this, R.string.please_check_network);
                    return;
                }
                if (musicList != null) {
                    showShareBoardDialog();
                }
                break;
            // 喜欢点击
            case R.id.ib_play_like:
                if (musicListIsValid()) {
                    if (NetWorkUtils.isNetWorkAvailable(this)) {
                        toggleMusicAlikeState(mPosition);
                    } else {
                        DialogUtils.showConnSuccessDialog(this, R.string.check_internet);
                    }
                }
                break;
            // 定时点击
            case R.id.ib_play_sleep:
                // The chosen time is sent as a broadcast string, and whatever listens for the
                // sleep action acts on it.
                DialogUtils.showDateTimePicker(this, new OnSleepTimeChangeListener() {

                    @Override
                    public void sleepTimeChange(String time) {
                        Intent intentTime = new Intent("com.velvavio.action_storyfragment_sleep");
                        intentTime.putExtra("time", time);
                        sendBroadcast(intentTime);
                    }
                });
                break;
            // 播放模式点击
            case R.id.ib_play_play_mode:
                transferPlayMode();
                break;
            // 上一首点击
            case R.id.ib_play_prev:
                prev();
                break;
            // 播放与暂停点击
            case R.id.ib_play_playing:
                transferPlay();
                break;
            // 下一首点击
            case R.id.ib_play_next:
                next();
                break;
            // 播放列表点击
            case R.id.ib_common:
                showPlayList();
                break;
            // The cancel button of the share dialog closes the shared dialog.
            case R.id.btn_cancel:
                mDialog.dismiss();
                break;
            // 分享音频到QQ点击
            case R.id.iv_qq:
                // QQ, WeChat, Moments and Qzone receive the track as music through shareAudio,
                // while Weibo receives an image through sharePic.
                shareAudio(SHARE_MEDIA.QQ);
                break;
            // 分享音频到微信点击
            case R.id.iv_weixin:
                shareAudio(SHARE_MEDIA.WEIXIN);
                break;
            // 分享图片到微博点击
            case R.id.iv_weibo:
                sharePic(SHARE_MEDIA.SINA);
                break;
            // 分享音频到朋友圈点击
            case R.id.iv_pengyouquan:
                shareAudio(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.iv_qqspace:
                shareAudio(SHARE_MEDIA.QZONE);
                break;
            default:
                break;
        }

    }

    public boolean isValidMusicId(String songId) {
        return songId != null && songId.length() > 0;
    }

    /**
     * Static because musicList is static.
     */
    public static boolean musicListIsValid() {
        return musicList != null && musicList.size() > 0;
    }

    /**
     * Returns null for an empty list or an out-of-range index instead of throwing.
     */
    protected MusicDetail getMusicDetailByIndex(int index) {
        return (musicListIsValid() && index >= 0 && index < musicList.size()) ? musicList.get(index)
                : null;
    }

    /**
     * Linear search that returns the first entry whose id equals musicId, so later entries with
     * the same id are never returned.
     */
    protected MusicDetail getMusicDetail(String musicId) {
        if (musicListIsValid() && isValidMusicId(musicId)) {
            for (MusicDetail m : musicList) {
                if (m.id.equals(musicId)) {
                    return m;
                }
            }
        }
        return null;
    }

    /**
     * 根据歌曲id添加喜欢的音乐
     * 
     * @param tid
     */

    public void addLikeById(String tid) {
        // Returns quietly for a null id, an id not in the list, or a track already flagged as
        // liked. The progress dialog shown after posting is closed in parseAddReturnData.
        if (tid == null) {
            return;
        }
        MusicDetail music = getMusicDetail(tid);
        if (music == null || music.IsLike()) {
            return;
        }
        if (music != null) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("type", "1"));
            params.add(new BasicNameValuePair("name", music.title));
            params.add(new BasicNameValuePair("albumname", music.classname));
            params.add(new BasicNameValuePair("path", music.urlPath));
            params.add(new BasicNameValuePair("picurl", music.picPath));
            params.add(new BasicNameValuePair("uid", uid));
            params.add(new BasicNameValuePair("tid", music.id));
            params.add(new BasicNameValuePair("token", token));
            HttpUtil.postRequest(Constant.LIKE_ADD, params, ADD_LIKE, handler);
            DialogUtils.processsing(this, "正在收藏...");
        }
    }

    /**
     * 取消喜欢该歌曲
     * 
     * @param tid
     */
    public void delLike(String tid) {
        // Posts without checking the local flag, unlike addLikeById. The progress dialog is closed
        // in parseDelReturnData.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("type", "1"));
        params.add(new BasicNameValuePair("tid", tid));
        params.add(new BasicNameValuePair("token", token));
        HttpUtil.postRequest(Constant.LIKE_DEL, params, DEL_LIKE, handler);
        DialogUtils.processsing(this, "正在取消收藏...");
    }

    /**
     * 判断当前歌曲是否收藏
     */
    public void isAddLike(String tid) {
        // Callers pass the comma-joined ids of the whole list, not a single id.
        if (MyApp.isLogined()) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("type", "1"));
            params.add(new BasicNameValuePair("uid", uid));
            params.add(new BasicNameValuePair("tid", tid));
            HttpUtil.postRequest(Constant.LIKE_ISADD, params, ISADD_LIKE, handler);
        }
    }

    /**
     * Draws 10 values in the range 0 to nums minus 1, prints each, and collects the distinct ones
     * in a local set that is dropped on return; nums must be positive or nextInt throws.
     */
    private void testRandom3(int nums) {

        HashSet<Integer> integerHashSet = new HashSet<Integer>();

        Random random = new Random();
        for (int i = 0; i < 10; i++) {

            int randomInt = random.nextInt(nums);

            System.out.println("生成的randomInt=" + randomInt);
            if (!integerHashSet.contains(randomInt)) {
                integerHashSet.add(randomInt);
            }
        }
    }

    /**
     * The outcome is only logged, with the same message whatever ret is.
     */
    protected void parsePlayHistoryData(String jsonStr) {
        LogoutBean mAddBean = JSONUtils.fromJson(jsonStr, LogoutBean.class);
        if (mAddBean != null) {
            if (mAddBean.ret == 1) {
                LogUtils.d(TAG, "playhistory = " + mAddBean.msg);
            } else {
                LogUtils.d(TAG, "playhistory = " + mAddBean.msg);
            }
        }
    }

    /**
     * Pairs the i-th id with the i-th flag, and a flag containing "1" marks the track as liked.
     * For example, ids "a,b,c" with flags "1,0,1" like a and c and unlike b. If the two counts
     * differ, no flag changes.
     */
    protected void parseMusicLike(String musicIds, String isFavs) {

        if (isFavs != null && musicIds != null) {
            if (musicListIsValid()) {
                String[] favs = isFavs.split(",");
                String[] ids = musicIds.split(",");

                if (favs.length == ids.length && ids != null && ids.length != 0) {
                    for (int i = 0; i < ids.length; i++) {
                        String id = ids[i];
                        if (isValidMusicId(id)) {
                            MusicDetail music = getMusicDetail(id);
                            if (music != null) {
                                if (favs[i].contains("1")) {
                                    music.ILike();
                                } else {
                                    music.IDontLike();
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * @des 解析是否喜欢返回的数据
     */
    protected void parseIsAddLikeReponseData(HttpUtil.postResult result) {
        // A reply that cannot be parsed is ignored silently; an expired login and other failures
        // show dialogs.
        IsAddLikeBean isAddLikeBean = JSONUtils.fromJson(result.mResult, IsAddLikeBean.class);

        if (isAddLikeBean != null && isAddLikeBean.isSuccess() && isAddLikeBean.content != null) {
            isFavs = isAddLikeBean.content.isFav;

            // Reads back the tid string that was sent, so the flags are paired with the same ids
            // the server answered for.
            parseMusicLike(result.getParamValue("tid"), isFavs);

            // Only the current track's like button is updated here; the other tracks show their
            // flags through the playlist adapter.
            MusicDetail music = getMusicDetailByIndex(mPosition);
            if (music != null) {
                if (music.IsLike()) {
                    ibLike.setImageResource(R.drawable.icon_like_hov);
                } else {
                    ibLike.setImageResource(R.drawable.icon_like_play);

                }

            }
            // The adapter exists only after the playlist dialog has been opened.
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        } else if (isAddLikeBean == null) {
            // 返回数据无法解析时不做处理
            return;
        } else if (JSONUtils.isPast(isAddLikeBean.ret)) {
            DialogUtils.showConnSuccessDialog(this, R.string.login_expiry);

        } else {
            DialogUtils.showConnSuccessDialog(this, isAddLikeBean.msg);

        }
    }

    public void parseDelReturnData(String jsonStr) {
        // Closes the progress dialog first, so it is dismissed even when the reply cannot be
        // parsed.
        DialogUtils.processComplete();
        LogoutBean mdelBean = JSONUtils.fromJson(jsonStr, LogoutBean.class);

        if (mdelBean != null) {
            if (mdelBean.ret == 1) {
                // Asks the server again for every track's status instead of changing the flag
                // locally.
                isAddLike(connString(musicList));
                DialogUtils.showConnSuccessDialog(this, R.string.like_del_success);
            } else if (JSONUtils.isPast(mdelBean.ret)) {
                DialogUtils.showConnSuccessDialog(this, R.string.login_expiry);

            } else {
                DialogUtils.showConnSuccessDialog(this, mdelBean.msg);
            }
        }
    }

    /**
     * 解析喜欢与否的代码块
     * 
     * @param jsonStr
     */
    public void parseAddReturnData(String jsonStr) {
        DialogUtils.processComplete();
        LogoutBean mAddBean = JSONUtils.fromJson(jsonStr, LogoutBean.class);

        if (mAddBean != null) {
            if (mAddBean.ret == 1) {
                // Like the delete path, this re-queries the status so the local flags follow the
                // server.
                isAddLike(connString(musicList));
                DialogUtils.showConnSuccessDialog(this, R.string.like_add_success);
            } else if (JSONUtils.isPast(mAddBean.ret)) {
                DialogUtils.showConnSuccessDialog(this, R.string.login_expiry);

            } else {
                DialogUtils.showConnSuccessDialog(this, mAddBean.msg);

            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to UMShareAPI, so the share SDK receives the results of the
        // platform screens it opens.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        com.umeng.socialize.utils.Log.d("result", "onActivityResult");
    }

    /**
     * path, name and albumname are URL-encoded as UTF-8 while picUrl is passed unchanged;
     * HttpUtil.getUrl joins them onto the share address. It reads the fields refreshData fills.
     */
    public String postShareContent() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        try {
            params.add(new BasicNameValuePair("path", URLEncoder.encode(path, "utf-8")));
            params.add(new BasicNameValuePair("name", URLEncoder.encode(name, "utf-8")));
            params.add(new BasicNameValuePair("albumName", URLEncoder.encode(albumname, "utf-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.add(new BasicNameValuePair("picUrl", picurl));
        String urlPath = HttpUtil.getUrl(Constant.SHARE_AUDIO, params);
        return urlPath;
    }

    /**
     * 音频分享微信、QQ、微信朋友圈、QQ空间
     *
     * @param share_media 目标媒体平台
     */
    public void shareAudio(SHARE_MEDIA share_media) {
        // The media comes straight from musicList at mPosition, while the target URL comes from
        // the fields refreshData last filled.
        music = new UMusic(musicList.get(mPosition).urlPath);
        music.setTitle(musicList.get(mPosition).title);
        music.setThumb(musicList.get(mPosition).picPath);

        url = postShareContent();

        // Turns off the share SDK's logging and turns on its toast tips before each share.
        com.umeng.socialize.utils.Log.LOG = false;
        Config.IsToastTip = true;

        new ShareAction(this).setPlatform(share_media)//传入平台
                .setCallback(umShareListener)//设置回调监听
                .withTitle(musicList.get(mPosition).title)
                .withText(resourceIdToString(R.string.share_text_pre) + musicList.get(mPosition).title + resourceIdToString(R.string.share_text_next))
                .withMedia(music)
                .withTargetUrl(url)
                .share();

        // Dismisses the share board once the share has been started, whatever its later outcome.
        mDialog.dismiss();
    }

    /**
     * 图片分享（微博）
     *
     * @param share_media 目标媒体平台
     */
    public void sharePic(SHARE_MEDIA share_media) {
        // Same flow as shareAudio, but the track's picture is sent as a UMImage instead of a
        // UMusic.
        image = new UMImage(PlayActivity.this, musicList.get(mPosition).picPath);
        image.setTitle(musicList.get(mPosition).title);
        image.setThumb(musicList.get(mPosition).picPath);

        url = postShareContent();

        com.umeng.socialize.utils.Log.LOG = false;
        Config.IsToastTip = true;

        new ShareAction(PlayActivity.this).setPlatform(share_media)//传入平台
                .setCallback(umShareListener)//设置回调监听
                .withTitle(musicList.get(mPosition).title)
                .withText(resourceIdToString(R.string.share_text_pre) + musicList.get(mPosition).title + resourceIdToString(R.string.share_text_next))
                .withMedia(image)
                .withTargetUrl(url)
                .share();

        mDialog.dismiss();
    }

    /**
     * 显示“分享”弹出列表
     */
    public void showShareBoardDialog() {
        // show must come before the content is set on the window. The y offset of half the display
        // height moves the dialog down from its default position.
        mDialog.show();
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        int width = WindowsUtils.getDisplayWidth(PlayActivity.this);
        int height = WindowsUtils.getDisplayHeight(PlayActivity.this);
        params.y = height / 2;
        window.setAttributes(params);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_share, null);

        ImageView ivQQ = (ImageView) view.findViewById(R.id.iv_qq);
        ImageView ivWeichat = (ImageView) view.findViewById(R.id.iv_weixin);
        ImageView ivWeibo = (ImageView) view.findViewById(R.id.iv_weibo);
        ImageView ivFriendCircle = (ImageView) view.findViewById(R.id.iv_pengyouquan);
        ImageView ivQQspace = (ImageView) view.findViewById(R.id.iv_qqspace);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);

        ivQQ.setOnClickListener(this);
        ivWeichat.setOnClickListener(this);
        ivWeibo.setOnClickListener(this);
        ivFriendCircle.setOnClickListener(this);
        ivQQspace.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // Full screen width, with the height fitting the share layout.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(view);
    }

    /**
     * 显示播放列表
     */
    public void showPlayList() {
        // A new layout and adapter are built on every open, over the current static musicList.
        mDialog.show();
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        int height = WindowsUtils.getDisplayHeight(PlayActivity.this);
        params.y = height / 2;
        window.setAttributes(params);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_play_list, null);
        /**
         * ListView与播放模式控制代码
         */
        mIbPlayMode_playlist = (ImageButton) view.findViewById(R.id.ib_play_mode);
        // These views are kept in fields so transferPlayMode can update the mode row while the
        // dialog is open; they stay set after it is dismissed.
        mTvPlayMode = (TextView) view.findViewById(R.id.tv_play_mode);
        Button btnClose = (Button) view.findViewById(R.id.btn_close);
        mPlayListView = (ListView) view.findViewById(R.id.listview);
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mIbPlayMode_playlist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                transferPlayMode();
            }
        });
        mAdapter = new PlayListAdapter(musicList);
        mPlayListView.setAdapter(mAdapter);
        mPlayListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            /**
             * 点击Item，播放歌曲
             */
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // mPosition is set before play so that setPlayData stores the chosen track, and
                // mCurrentPos is set so the redraw highlights that row.
                mPosition = position;
                play(position);
                mCurrentPos = position;
                mAdapter.notifyDataSetChanged();
            }
        });
        // Syncs the mode row with the global mode when the dialog opens.
        showPlayMode();

        window.setContentView(view);
    }

    /**
     * 播放列表
     */
    class PlayListAdapter extends BaseAdapter {
        /**
         * Shadows the outer static list. Rows and counts come from this reference, while like
         * flags come from the outer list through getMusicDetailByIndex.
         */
        private List<MusicDetail> musicList;

        public PlayListAdapter(List<MusicDetail> musics) {
            musicList = musics;
        }

        @Override
        public int getCount() {
            return musicList.size();
        }

        @Override
        public Object getItem(int position) {
            return musicList.get(position);
        }

        @Override
        public long getItemId(int position) {

            // The row position serves as the item id.
            return position;
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Rows are inflated once and then recycled through the ViewHolder stored in the view's
            // tag.
            if (convertView == null) {
                convertView = View.inflate(PlayActivity.this, R.layout.dialog_play_list_item, null);
                vh = new ViewHolder();
                vh.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                vh.ibLike = (ImageButton) convertView.findViewById(R.id.ib_like);
                vh.rlContainer = (RelativeLayout) convertView.findViewById(R.id.rl_container);

                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.tvName.setText(musicList.get(position).title);

            // 列表中点击播放的歌曲名称用不同颜色显示
            if (mCurrentPos == position) {
                // Both branches set a colour, so a recycled row never keeps the highlight colour
                // from an earlier position.
                vh.tvName.setTextColor(getResources().getColor(R.color.tab_click));
            } else {
                vh.tvName.setTextColor(getResources().getColor(R.color.classname));
            }

            // Looks up the track by position in the outer list, so an out-of-range position leaves
            // the icon as it was.
            MusicDetail m = getMusicDetailByIndex(position);
            if (m != null) {
                if (m.IsLike()) {
                    vh.ibLike.setImageResource(R.drawable.icon_bflist_like_hov);
                } else {
                    vh.ibLike.setImageResource(R.drawable.icon_bflist_like_nor);

                }

            }

            // A fresh listener is attached on each bind so the captured final position matches the
            // recycled row's current position.
            vh.ibLike.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (NetWorkUtils.isNetWorkAvailable(PlayActivity.this)) {
                        toggleMusicAlikeState(position);

                    } else {
                        DialogUtils.showConnSuccessDialog(PlayActivity.this, R.string.check_internet);
                    }

                }
            });

            return convertView;
        }

        class ViewHolder {
            TextView tvName;
            ImageButton ibLike;
            RelativeLayout rlContainer;
        }
    }

    private ImageButton mIbPlayMode_playlist;
    private TextView mTvPlayMode;

    // 将列表中所有歌曲的id用逗号拼接
    public String connString(List<MusicDetail> musicList) {
        // Joins ids without a trailing comma, so ids 7, 9 and 12 give "7,9,12" and an empty list
        // gives an empty string.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < musicList.size(); i++) {
            if (musicList.size() - 1 == i) {
                sb.append(musicList.get(i).id);
            } else {
                sb.append(musicList.get(i).id).append(",");
            }
        }
        return sb.toString();
    }

    /**
     * Every broadcast goes to mPlayer.onReceive first, then this screen updates its own UI
     * according to the action.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            mPlayer.onReceive(context, intent);
            String action = intent.getAction();
            if (("com.velvavio.action_update_seekbar_progress" + TAG).equals(action)) {
                // A missing extra reads as -1; these values are kept so refreshView can redraw the
                // seek bar later.
                mCurrentTime = intent.getIntExtra("current", -1);
                mDurationTime = intent.getIntExtra("duration", -1);
                updateSeekBar(mCurrentTime, mDurationTime);
            } else if (("com.velvavio.action_update_buffer_grogress" + TAG).equals(action)) {
                int percent = intent.getIntExtra("percent", 0);
                // The buffered percentage uses the same 0 to 100 scale as the main progress.
                seekBar.setSecondaryProgress(percent);
            } else if (("com.velvavio.action_play_change_tag" + TAG).equals(action)) {
                // A tag-change broadcast pauses through this screen, so the button and the
                // animation are reset as well.
                pause(mPosition);
            } else if (("com.velvavio.action_play_music_finsh" + TAG).equals(action)) {
                // When a track finishes, single-recycle mode replays the same position and the
                // other modes move on with next.
                if (Constant.STATE_PLAY_MODE == STATE_PLAY_MODE_SINGLE_RECYCLE) {
                    play(mPosition);
                } else {
                    next();
                }
            } else if ("broadcast.phone.state.ringing".equals(action)) {
                // A ringing phone pauses playback; the off-hook and idle states change nothing.
                pause(mPosition);
            } else if ("broadcast.phone.state.offhook".equals(action)) {
            } else if ("broadcast.phone.state.idle".equals(action)) {
            } else if ("com.velvavio.action_service_sleep".equals(action)) {
                pause(mPosition);
            }
        }
    }
}
