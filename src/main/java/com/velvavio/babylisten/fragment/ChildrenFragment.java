/*
 * Shows a horizontal strip of FM stations and a player for the selected station's tracks. initData
 * calls requestFMList, which waits one second and then calls backgoundRequestFMList to fetch the
 * station list; a failed fetch retries every second. parseFMRadioData builds the adapter, centres
 * the selected station, and either restores the track name from the list saved in MyApp or fetches
 * the station's music. Choosing a station fetches its tracks through getFMMusicData and
 * parseFMMusicData, and playback starts on its own only while the broadcast receiver is
 * registered. Playback goes through MyApp's FM player. Broadcasts whose action names end in TAG
 * move to the next track or pause playback.
 */
package com.velvavio.babylisten.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.FMRadioMusicData;
import com.velvavio.babylisten.bean.FMTransceiverData;
import com.velvavio.babylisten.constant.Constant;
import com.velvavio.babylisten.listener.OnNetDataBackListener;
import com.velvavio.babylisten.utils.DialogUtils;
import com.velvavio.babylisten.utils.HttpUtil;
import com.velvavio.babylisten.utils.JSONUtils;
import com.velvavio.babylisten.utils.LogUtils;
import com.velvavio.babylisten.utils.NetWorkUtils;
import com.velvavio.babylisten.utils.WindowsUtils;
import com.velvavio.babylisten.view.HorizontalListView;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 儿童FM的fragment
 */
public class ChildrenFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Appended to the three fragment-specific action names registered in onCreate and matched in
     * MyReceiver. It is also passed to PlayOrResume as the player tag.
     */
    private final static String TAG = "ChildrenFragment";
    private HorizontalListView mHorizontalLV;
    private TextView mTitle;
    private TextView mMusicName;  //音乐名称
    private ImageView mAvatar;  //当前电台名称展示

    private ImageButton mPrev;  //上一首播放音乐

    private ImageButton mPlay;  //停止或播放音乐

    private ImageButton mNext;  //下一首播放音乐

    private ProgressBar mPbLeft;  //左边的声音动画
    private ProgressBar mPbRight; //右边的声音动画

    /**
     * Index into musicList of the current track. parseFMMusicData resets it to 0 for each new
     * station, and prev and next wrap it around the list.
     */
    private int mPosition = 0;

    private HorizontalListViewAdapter mAdapter;

    private FMTransceiverData mRadioListData;  //所有的电台数据
    private FMRadioMusicData mFMRadioMusicData;  //具体电台
    private ArrayList<FMTransceiverData.Radio> mRadioList;  //电台列表
    /**
     * Static, so the selected station outlives this instance. Both the centring code and the
     * adapter's highlight rule in getView compare against it.
     */
    public static int mSelectNum = 0;  //当前选中的电台位置
    private ArrayList<FMRadioMusicData.Music> musicList; //当前电台的音乐列表

    private int isFirst = 0;

    private IntentFilter filter;
    private MyReceiver receiver;
    /**
     * Besides preventing a second registration, it tells parseFMMusicData whether the fragment is
     * between onResume and onPause, which is the only time it starts playback by itself.
     */
    private boolean isRegister = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiver = new MyReceiver();
        // Built once here. onResume registers it and onPause unregisters it.
        filter = new IntentFilter();
        //添加监听，当音乐播放完成
        filter.addAction("com.velvavio.action_play_music_finsh" + TAG);
        //进度
        filter.addAction("com.velvavio.action_update_seekbar_progress" + TAG);
        filter.addAction("com.velvavio.action_play_change_tag" + TAG);
        //睡眠模式
        filter.addAction("com.velvavio.action_service_sleep");
    }

    @Override
    public View getCustomView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_children, null);
    }

    private BitmapUtils utils;

    /** 是否可视 */
    private Boolean mIsVisible = false;
    /** UI是否初始化 */
    private Boolean mIsUIInit = false;

    /**
     * 初始化控件，获得id
     */
    @Override
    public void initView() {

        mTitle = (TextView) mRootView.findViewById(R.id.tv_title);

        mMusicName = (TextView) mRootView.findViewById(R.id.tv_musicname);
        mAvatar = (ImageView) mRootView.findViewById(R.id.iv_avatar);

        mPrev = (ImageButton) mRootView.findViewById(R.id.ib_prev);
        mPrev.setOnClickListener(this);
        mPlay = (ImageButton) mRootView.findViewById(R.id.ib_play);
        mPlay.setOnClickListener(this);
        mNext = (ImageButton) mRootView.findViewById(R.id.ib_next);
        mNext.setOnClickListener(this);

        mPbLeft = (ProgressBar) mRootView.findViewById(R.id.pb_left);
        mPbRight = (ProgressBar) mRootView.findViewById(R.id.pb_right);

        mHorizontalLV = (HorizontalListView) mRootView.findViewById(R.id.horizontalLv);

        utils = new BitmapUtils(mActivity);
        // When a station image fails to load, the avatar shows the launcher icon instead.
        utils.configDefaultLoadFailedImage(R.drawable.ic_launcher131x131);//设置加载失败的图片

        if (mTitle != null) {
            mTitle.setText("儿童FM");
        }
        mIsUIInit = true;
    }

    /**
     * Each failure posts a new call to this method after 1000 ms, with no limit on retries.
     * Success passes the raw JSON to parseFMRadioData.
     */
    protected void backgoundRequestFMList(){
        String url = HttpUtil.getRequestUrl(Constant.FM_RADIO_LIST);
        HttpUtil.getNetworkRequest(TAG + "==url", url, new OnNetDataBackListener() {

            @Override
            public void netRequestSuccess(String result) {
                //解析上方的列表
                parseFMRadioData(result);
            }

            @Override
            public void netRequestFailed(int code,String reason) {
                //请求失败就再重新请求一次，直到请求成功为止
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        backgoundRequestFMList();
                    }
                }, 1000);
            }
        });
    }

    /**
     * 请求儿童FM的列表
     */
    protected void requestFMList() {
        // The dialog only warns the user. The request is still scheduled, and if it fails the
        // retry loop keeps polling until the network comes back.
        if (!NetWorkUtils.isNetWorkAvailable(mActivity)) {
            DialogUtils.showConnSuccessDialog(mActivity, "请检查网络");
        }
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                backgoundRequestFMList();
            }
        }, 1000);
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        // Empty lists mean getFMMusicData requests nothing until the station list has arrived.
        mRadioList = new ArrayList<>();
        musicList = new ArrayList<>();
        //FM分类电台
        requestFMList();
    }

    /**
     * 请求数据成功后，解析json，更新UI
     *  FM分类电台数据
     * @param result 返回的jon串
     */
    protected void parseFMRadioData(String result) {
        // If fromJson yields null, nothing in the UI changes and no retry is made.
        mRadioListData = JSONUtils.fromJson(result, FMTransceiverData.class);
        if (mRadioListData != null) {
            mRadioList = mRadioListData.list;
            if (mRadioList != null) {
                mAdapter = new HorizontalListViewAdapter(mActivity, mRadioList);
                mHorizontalLV.setAdapter(mAdapter);//listView的适配器
            }
            // When the fragment is not visible, only the adapter is set. Centring, restoring the
            // track and installing the selection listener are all skipped.
            if(!this.isVisible()){
                LogUtils.e(TAG,"parseFMRadioData:isVisible == false");
            }else{
            // Posted so it runs after the list has laid out its children. The child index is
            // mSelectNum minus the first visible position; for example, station 5 with first
            // visible 3 is child 2.
            new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        /**
                         * 将选中的电台居中显示
                         * 先获取屏幕的宽
                         **/
                        int first_X = WindowsUtils.getDisplayWidth(mActivity) / 2;
                        //选择电台
                        View v = mHorizontalLV.getChildAt(mSelectNum - mHorizontalLV.getFirstVisiblePosition());
                        if(v!=null){
                            mHorizontalLV.mLastHilight = (ViewHolder) v.getTag();
                            // Midpoint of the item, for example left 200 and right 400 give 300.
                            // It is passed with the screen centre (540 on a 1080-pixel screen) to
                            // centerItem.
                            int right = (v.getLeft() + v.getRight()) / 2;
                            mHorizontalLV.centerItem(right, first_X);
                        }else{
                            //自动居中
                            mHorizontalLV.CenterMyItem(mSelectNum,first_X);
                            LogUtils.e(TAG,"parseFMRadioData:view.getleft == null");
                        }
                    }
                });

                //是否存在儿童FM的列表
                if (MyApp.getFmList() != null && MyApp.getFmList().size() != 0){
                    //儿童FM正在播放,更新动画和按钮
                    updateUI(MyApp.getFMMusicPlayer().IsPlaying());
                    //获取fmList索引
                    mMusicName.setText(((FMRadioMusicData.Music) MyApp.getFmList().get(MyApp.getFmPosition())).name);
                }else {
                    // There is no saved list, so tracks for the selected station are fetched. They
                    // autoplay only if the receiver is already registered.
                    getFMMusicData(mSelectNum);
                }

                if (mRadioList != null && mRadioList.size() > 0) {
                    utils.display(mAvatar,mRadioList.get(mSelectNum).path);
                }

                mHorizontalLV.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        // A selection can arrive before the centering runnable has set
                        // mLastHilight. A saved station that is off screen has no child view.
                        if (mHorizontalLV.mLastHilight == null) {
                            // Falls back to the child of the previously selected station. The
                            // holder stays null when that station is off screen.
                            View v = mHorizontalLV.getChildAt(mSelectNum - mHorizontalLV.getFirstVisiblePosition());
                            mHorizontalLV.mLastHilight = v == null ? null : (ViewHolder) v.getTag();
                        }

                        // The old index is kept so its highlight can be turned off after
                        // mSelectNum moves to the new position.
                        int foreSelect = mSelectNum;
                        mSelectNum = position;

                        DisplayMetrics dm = new DisplayMetrics();//DisplayMetrics类来存储一些关于显示信息的属性(如像素大小、显示器大小等)
                        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

                        // For example, widthPixels 1080 gives 540, and the tapped item's midpoint
                        // is moved toward it.
                        int first_X = (dm.widthPixels) / 2;//获取到屏幕的中心点
                        int w = (view.getLeft() + view.getRight()) / 2;//当前选中项的中心点

                        //之前的颜色重置，并把当前的选中项点亮
                        final ViewHolder holder = (ViewHolder) view.getTag();
                        mHorizontalLV.HilightOnlyItem(view);
                        mHorizontalLV.centerItem(w, first_X);

                        // Clears the old station's highlight before lighting the new one, so only
                        // one station stays highlighted.
                        mHorizontalLV.setItemHilightState(foreSelect, false);
                        mHorizontalLV.setItemHilightState(mSelectNum, true);

                        // Fetches the new station's tracks. When they arrive, playback restarts at
                        // track 0 if the fragment is resumed.
                        getFMMusicData(position);
                        //根据位置更换圆形图片
                        utils.display(mAvatar,mRadioList.get(position).path);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }

                });
            }
        }

    }

    /**
     * 获得FM音频数据
     */
    public void getFMMusicData(final int position) {
        if (NetWorkUtils.isNetWorkAvailable(mActivity)) {
            // With no stations loaded nothing is requested. The failure callback is empty, so a
            // failed track fetch is not retried.
            if (mRadioList != null && mRadioList.size() > 0) {
                //所选电台的音乐列表url
                String url = HttpUtil.getRequestUrl(Constant.FM_RADIO_MUSIC_LIST, "transceiver_id", mRadioList.get(position).id);
                HttpUtil.getNetworkRequest(TAG + "==url", url, new OnNetDataBackListener() {

                    @Override
                    public void netRequestSuccess(String result) {
                        parseFMMusicData(result);
                    }

                    @Override
                    public void netRequestFailed(int code,String reason) {

                    }
                });
            }
        } else {
            DialogUtils.showConnSuccessDialog(mActivity, "请检查网络");
        }

    }

    /**
     * 根据返回的json value 来解析json
     *
     * @param result
     */
    protected void parseFMMusicData(String result) {
        mFMRadioMusicData = JSONUtils.fromJson(result, FMRadioMusicData.class);
        if (mFMRadioMusicData != null) {
            // Only a status ret of 1 is accepted. Any other response leaves the previous musicList
            // in place.
            if (mFMRadioMusicData.content != null && mFMRadioMusicData.content.status.ret == 1) {
                musicList = mFMRadioMusicData.content.list;
                if (isRegister) {
                    // A new station always starts from its first track.
                    mPosition = 0;
                    play(mPosition);
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 更新UI的状态
     *
     * @param isPlaying
     */
    protected void updateUI(boolean isPlaying) {
        // The animation is just the two progress bars beside the title, made visible or invisible.
        if (isPlaying) {
            //启动动画
            startAnimation();
        } else {
            //停止动画
            stopAnimation();
        }

        //动态更新按钮状态
        if (isPlaying) {
            mPlay.setImageResource(R.drawable.fm_icon_music_stop_fm);
        } else {
            mPlay.setImageResource(R.drawable.fm_icon_music_play_fm);
        }

        //判断是否有儿童FM的播放列表
        if (MyApp.getFmList() != null && MyApp.getFmList().size() > 0 && MyApp.getFmPosition() != -1
                && mMusicName != null) {
            //动态更新音乐名称
            mMusicName.setText(((FMRadioMusicData.Music) MyApp.getFmList().get(MyApp.getFmPosition())).name);
        }
    }


    protected void startAnimation() {
        mPbLeft.setVisibility(View.VISIBLE);
        mPbRight.setVisibility(View.VISIBLE);
    }

    protected void stopAnimation() {
        mPbLeft.setVisibility(View.INVISIBLE);
        mPbRight.setVisibility(View.INVISIBLE);
    }

    /**
     * 开始播放音乐
     *
     * @param pos
     */
    public void play(int pos) {
        // While the page is hidden, the call is ignored completely, including the UI update.
        if (mIsVisible) {
            updateUI(true);
            if (musicList != null && musicList.size() > 0) {
                //保存当前的播放列表和位置
                MyApp.setFmPlayData(musicList, pos);
                mMusicName.setText(musicList.get(pos).name);
                MyApp.getFMMusicPlayer().PlayOrResume(musicList.get(pos).path, TAG);
            }
        }
    }

    /**
     * 停止播放音乐
     *
     * @param pos
     */
    public void pause(int pos) {
        updateUI(false);
        MyApp.getFMMusicPlayer().Pause();
    }

    /**
     * 播放上一曲。
     */
    public void prev() {
        mPosition--;
        if (mPosition < 0) {
            // Wraps backward: with 4 tracks, prev from track 0 gives -1, which becomes 3.
            mPosition = musicList.size() - 1;
        }
        play(mPosition);
    }

    /**
     * 播放下一曲。
     */
    public void next() {
        mPosition++;
        // Wraps forward: with 4 tracks, next from track 3 gives 4, which becomes 0.
        if (mPosition >= musicList.size()) {
            mPosition = 0;
        }
        play(mPosition);
    }

    /**
     * 播放暂停。
     */
    public void transferPlay() {
        // 如果当前音频文件正在播放，则暂停。否则，播放。
        if (MyApp.getFMMusicPlayer().IsPlaying()) {
            pause(mPosition);
        } else {
            play(mPosition);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_prev:
                prev();
                break;
            case R.id.ib_play:
                transferPlay();
                break;
            case R.id.ib_next:
                next();
                break;

            default:
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisible = isVisibleToUser;
        // Refreshes the UI only when the page becomes visible and its views exist, because another
        // page may have changed the player state.
        if (mIsUIInit && isVisibleToUser) {
            updateUI(MyApp.getFMMusicPlayer().IsPlaying());
        }
    }

    @Override
    public void onResume() {
        updateUI(MyApp.getFMMusicPlayer().IsPlaying());
        // Registration lasts only from onResume to onPause. Broadcasts sent while the fragment is
        // paused are missed, and autoplay in parseFMMusicData stays off during that time.
        if((!isRegister)&&mActivity !=null && receiver != null && filter !=null){
            mActivity.registerReceiver(receiver, filter);
            isRegister = true;
        }
        super.onResume();
        //页面统计
        MobclickAgent.onPageStart("儿童FM");
    }

    @Override
    public void onPause() {
        if(isRegister&&mActivity !=null && receiver != null){
            mActivity.unregisterReceiver(receiver);
            isRegister = false;
        }
        super.onPause();
        MobclickAgent.onPageEnd("儿童FM");
    }

    /**
     * 选择电台的adapter
     */
    public class HorizontalListViewAdapter extends BaseAdapter {
        public List<FMTransceiverData.Radio> list = null;
        public Context ctx = null;

        public HorizontalListViewAdapter(Context ctx, List<FMTransceiverData.Radio> list) {
            this.list = list;
            this.ctx = ctx;
        }

        @Override
        public int getCount() {
            // parseFMRadioData constructs the adapter only with a non-null list, so list.size()
            // has a list to read.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated only when there is no recycled view. A recycled row reuses the
            // ViewHolder stored in its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(ctx, R.layout.fragment_children_list_item, null);
                holder.tvRadioName = (TextView) convertView.findViewById(R.id.tv_radioname);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tvRadioName.setText(list.get(position).name);

            // Only the row at mSelectNum gets white text and the highlighted background. Every
            // other row gets the light text colour and a transparent background, so recycled rows
            // lose any stale highlight.
            if (position == mSelectNum) {
                holder.tvRadioName.setTextColor(Color.parseColor("#ffffff"));
                holder.tvRadioName.setBackgroundResource(R.drawable.fm_fl_bg_9);
            } else {
                holder.tvRadioName.setTextColor(Color.parseColor("#a4dfff"));
                holder.tvRadioName.setBackgroundResource(R.color.transparent);
            }
            return convertView;
        }
    }

    /**
     * Stored as each row's tag. The list view's mLastHilight refers to one of these.
     */
    public class ViewHolder {
        public TextView tvRadioName;
    }

    private class MyReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            // Every matching broadcast goes to the player's onReceive first, and only then does
            // the fragment react to it.
            MyApp.getFMMusicPlayer().onReceive(context, intent);
            String action = intent.getAction();
            if ((("com.velvavio.action_play_music_finsh" + TAG).equals(action))) { //播放完成一首音乐后
                //每当语言播放完成后，播放下一条
                next();
            } else if ((("com.velvavio.action_play_change_tag" + TAG).equals(action))) {
                // Fires when the player reports a change of tag.
                pause(0);
            }else if (("com.velvavio.action_service_sleep").equals(action)) {
                //进入睡眠时暂停播放
                pause(mPosition);
            }
        }
    }
}
