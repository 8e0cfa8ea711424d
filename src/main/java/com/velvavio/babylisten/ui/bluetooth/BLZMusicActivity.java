/*
 * Shows the story list of a connected Bluetooth player and lets the user pick, play, pause, skip
 * and change play mode. initData reads the folder indexes from the intent, then wires the list and
 * the app-wide BluetoothController held by MyApp. The controller calls back into this activity: a
 * page of names arrives in onFilelistBack, and further pages are requested until the load-complete
 * listener fires. Play state, mode and the current track index are pushed through the listener
 * methods and update the buttons and the highlighted row. onDestroy removes every listener it
 * registered, because the controller outlives the activity.
 */
package com.velvavio.babylisten.ui.bluetooth;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.velvavio.babylisten.HeaderBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bluetooth.BluetoothController;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BLZMusicActivity extends HeaderBaseActivity implements View.OnClickListener, BluetoothController.FileListListener, BluetoothController.FileListListener2 {
    @BindView(R.id.lv_list)
    ListView lvList;
    @BindView(R.id.ib_pre)
    ImageButton ibPre;
    @BindView(R.id.ib_play)
    ImageButton ibPlay;
    @BindView(R.id.ib_next)
    ImageButton ibNext;
    @BindView(R.id.ib_playmode)
    ImageButton ibPlaymode;
    private BluetoothController originalBluetooth;
    private String title;
    /**
     * Folder index from the intent, passed with the tapped row to selectFile; stays 0 when the
     * intent carries a name.
     */
    private int clickPosition;
    private MusicListAdapter mAdapter;
    /**
     * Index of the playing track, used to colour its row; -2 matches no row, so nothing is
     * highlighted until the controller reports a number.
     */
    private int currentIndex = -2;
    /**
     * Same list object the adapter holds, so updateData changes it in place.
     */
    private List<String> list = new ArrayList<String>();
    private int position;
    /**
     * Set by the load-complete callback so the next onFilelistBack stops paging, then reset there.
     */
    private boolean isLoadComplete = false;

    @Override
    public View initContentView() {
        View view = mInflater.inflate(R.layout.activity_blz_music, null);
        return view;
    }

    @Override
    protected void initListener() {
        super.initListener();
        ibPre.setOnClickListener(this);
        ibPlay.setOnClickListener(this);
        ibNext.setOnClickListener(this);
        ibPlaymode.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mHv.setText(R.string.story_title);
        getIntentData();
        DialogHelper.showLoadingWithTextRes(this, 0);
        initListView();
        initBluetooth();
    }

    /**
     * position and clickPosition are read only when no name is given; otherwise both keep their
     * default 0.
     */
    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        title = bundle.getString("name");
        if (TextUtils.isEmpty(title)) {
            position = bundle.getInt("position");
            clickPosition = bundle.getInt("clickPosition");
        }
        LogUtils.logDebug(TAG + "___getIntentData," + title + "==click=" + clickPosition + "==position=" + position);
    }

    private void initListView() {
        originalBluetooth = MyApp.getInstance().getBluetoothController();
        if (originalBluetooth == null) {
            finish();
            return;
        }
        mAdapter = new MusicListAdapter(list);
        lvList.setAdapter(mAdapter);
        lvList.setHeaderDividersEnabled(false); // 设置头部无分割线
        lvList.setFooterDividersEnabled(false); // 设置底部无分割线
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The row index is combined with the folder index from the intent, not with the
                // field shadowed by this parameter.
                originalBluetooth.selectFile(clickPosition, position);
            }
        });
        originalBluetooth.setLoadCompleteListener(new BluetoothController.LoadCompleteListener() {
            @Override
            public void onLoadComplete(boolean b) {
                isLoadComplete = true;
                LogUtils.logDebug(TAG + "当前播放歌曲的index：" + currentIndex);
                setSelection(false);
            }
        });
    }

    private void initBluetooth() {
        originalBluetooth = MyApp.getInstance().getBluetoothController();
        if (originalBluetooth == null) {
            finish();
            return;
        }
        originalBluetooth.setPlayActionListener((BluetoothController.FileListListener2) this);
        initPlaymodeView();   // 初始化播放模式
        originalBluetooth.setFileListListener((BluetoothController.FileListListener) this);
        originalBluetooth.loadFileList(position);
        if (originalBluetooth != null) {
            originalBluetooth.addDisconnectListener(mDisonnectListener);
        }
    }

    public void setSelection(boolean isAutoScroll) {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        if (!isAutoScroll) {
            // The returned value is ignored here; currentIndex is only changed by
            // onPlayNumberChangeListener.
            originalBluetooth.getCurrentSongIndex();
        } else {
            int first = lvList.getFirstVisiblePosition();
            int last = lvList.getLastVisiblePosition();
            if (lvList != null) {
                // Scrolls only when the playing row is off screen, e.g. rows 3..9 visible and
                // currentIndex 12 jumps to 12; last is -1 before the list has been laid out.
                if (currentIndex < first || currentIndex > last || last == -1) {
                    lvList.setSelection(currentIndex); // 滚动到当前播放歌曲
                }
            }
        }
    }

    @Override
    public void onPlayNumberChangeListener(final int number) {
        LogUtils.logDebug(TAG + "onPlayNumberChangeListener(),正在播放 number=" + number);
        currentIndex = number;
        setSelection(true);
    }

    @Override
    public void onPlayStateChangeListener(final int status) {
        if (ibPlay == null) {
            return;
        }
        // Values other than 0 and 1 leave the icon unchanged.
        if (status == 0) {
            LogUtils.logDebug(TAG + "onPlayStateChangeListener(),暂停，status = " + status);
            ibPlay.setImageResource(R.mipmap.btn_content_play);
        } else if (status == 1) {
            LogUtils.logDebug(TAG + "onPlayStateChangeListener(),播放，status = " + status);
            ibPlay.setImageResource(R.mipmap.btn_content_pause);
        }
    }

    @Override
    public void onPlayModeChangeListener(int loop) {
        if (ibPlaymode == null) {
            return;
        }
        // The reported value is stored first and read back, so the icon follows whatever the
        // controller keeps; both encodings 24/22/23 and 0/1/3 are accepted, and any other value
        // leaves the icon as is.
        originalBluetooth.setCurrentMode(loop);
        int mode = originalBluetooth.getCurrentMode();
        if (mode == 24 || mode == 0) {
            // 列表循环
            LogUtils.logDebug(TAG + "onPlayModeChangeListener(),列表模式，loop=" + loop);
            ibPlaymode.setImageResource(R.mipmap.btn_content_loopplay);
        } else if (mode == 22 || mode == 1) {
            // 单曲循环
            LogUtils.logDebug(TAG + "onPlayModeChangeListener(),单曲模式，loop=" + loop);
            ibPlaymode.setImageResource(R.mipmap.btn_content_singlecycle);
        } else if (mode == 23 || mode == 3) {
            // 随机播放
            LogUtils.logDebug(TAG + "onPlayModeChangeListener(),随机模式，loop=" + loop);
            ibPlaymode.setImageResource(R.mipmap.btn_content_randomplay);
        }
    }

    @Override
    public void onFilelistBack(List<String> folderNameList) {
        if (folderNameList != null) {
            LogUtils.logDebug(TAG + "onFileListBack,folderNameList.length = " + folderNameList.size());
            // Each page replaces the whole list rather than appending.
            mAdapter.updateData(folderNameList, true);
            // The loading dialog is closed even for an empty page, which updateData ignores; a
            // null list leaves it open.
            DialogHelper.dismissLoading();
            if (!isLoadComplete) {
                // Keeps requesting pages until the load-complete callback has set the flag; that
                // flag is cleared here so a later load pages again.
                originalBluetooth.loadMoreFiles();
                LogUtils.logDebug(TAG + "onFileListBack,加载更多");
            } else {
                isLoadComplete = false;
            }
            initPlayStateView();  // 初始化播放按钮状态
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_pre:  // 上一首
                previous();
                break;
            case R.id.ib_play: // 播放/暂停
                playOrPause();
                break;
            case R.id.ib_next: // 下一首
                next();
                break;
            case R.id.ib_playmode:    // 播放模式
                // The icon is not changed here; only onPlayModeChangeListener and initPlaymodeView
                // set it.
                originalBluetooth.cyclePlayMode();
                break;
        }
    }

    private void initPlayStateView() {
        int state = originalBluetooth.getPlayState();
        // This mapping differs from onPlayStateChangeListener: states 0 and 2 show the pause icon,
        // 1 and 3 the play icon.
        if (state == 0||state==2) {
            ibPlay.setImageResource(R.mipmap.btn_content_pause);
        } else if (state == 1 || state == 3) {
            ibPlay.setImageResource(R.mipmap.btn_content_play);
        }
    }

    class MusicListAdapter extends BaseAdapter {
        private List<String> items;

        public MusicListAdapter(List<String> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                view = mInflater.inflate(R.layout.activity_blz_music_item, null);
                viewHolder = new ViewHolder();
                viewHolder.nameView = (TextView) view.findViewById(R.id.tv_name);
                viewHolder.classNameView = (TextView) view.findViewById(R.id.tv_classname);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.nameView.setText(items.get(position));
            // Cleared on every bind so a recycled row shows no old text.
            viewHolder.classNameView.setText("");
            // The highlight follows currentIndex, so notifyDataSetChanged is needed after it
            // changes.
            if (currentIndex == position) {
                viewHolder.nameView.setTextColor(Color.parseColor("#2dc7ff"));
            } else {
                viewHolder.nameView.setTextColor(Color.parseColor("#1e2a53"));
            }
            return view;
        }

        public void updateData(List<String> items, boolean isclear) {
            // Null or empty input is ignored, so the list never shrinks to empty through this
            // method.
            if (items != null && items.size() > 0) {
                if (isclear) {
                    this.items.clear();
                    this.items.addAll(items);
                } else {
                    this.items.addAll(items);
                }
                notifyDataSetChanged();
            }
        }

        class ViewHolder {
            TextView nameView;
            TextView classNameView;
        }
    }

    public void previous() {  // 上一首
        originalBluetooth.playPrevious();
    }

    public void playOrPause() {  // 播放、暂停
        originalBluetooth.togglePlayPause();
    }

    public void next() {  // 下一首
        originalBluetooth.playNext();
    }

    public void initPlaymodeView() {   // 初始化播放模式
        // The stored mode is applied before reading it; only 0, 3 and 1 pick an icon, other values
        // keep the layout's default.
        originalBluetooth.applyStoredMode();
        int mode = originalBluetooth.getCurrentMode();
        if (mode == 0) {
            ibPlaymode.setImageResource(R.mipmap.btn_content_loopplay);
        } else if (mode == 3) {
            ibPlaymode.setImageResource(R.mipmap.btn_content_randomplay);
        } else if (mode == 1) {
            ibPlaymode.setImageResource(R.mipmap.btn_content_singlecycle);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mobClickPage);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mobClickPage);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        // Stops discovery whenever the activity leaves the screen.
        if (originalBluetooth != null) {
            originalBluetooth.stopDiscovery(true);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The controller lives in MyApp beyond this activity, so every listener registered here is
        // cleared to stop callbacks into a destroyed activity.
        if (originalBluetooth != null) {
            originalBluetooth.clearPlayActionListener();
            originalBluetooth.setFileListListener((BluetoothController.FileListListener) null);
            originalBluetooth.setLoadCompleteListener(null);
            originalBluetooth.removeDisconnectListener(mDisonnectListener);
        }
        super.onDestroy();
    }

    /**
     * 断连回调
     */
    private BluetoothController.DisconnectListener mDisonnectListener = new BluetoothController.DisconnectListener() {

        // Closes the list as soon as the device disconnects, with a slide-back animation.
        @Override
        public void onDisconnected() {
            LogUtils.logDebug(TAG + "onDisconnectFromDevice,蓝牙断开");
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
    };

    /**
     * Page name sent to the analytics calls in onResume and onPause; it is set at construction,
     * before either runs.
     */
    private String mobClickPage="故事机列表";
}
