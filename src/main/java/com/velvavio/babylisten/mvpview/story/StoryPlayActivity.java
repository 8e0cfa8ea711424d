/*
 * Plays one story from a MusicDetail passed in the launching intent, and shows its name, lyrics,
 * cover, a seek bar and time labels. initData chooses where the audio comes from: first the
 * detail's local path, then a local record found by the story's name through RecordDao, and last
 * its network path, which marks the source as network. onStart registers a receiver for the
 * player's story_music broadcasts and calls play, which asks for confirmation before a network
 * source is played on a mobile-only connection; onStop unregisters the receiver. Playback runs in
 * the MusicServiceManager2 obtained from MyApp, and the receiver turns its progress, buffering and
 * completion broadcasts into UI updates.
 */
package com.velvavio.babylisten.mvpview.story;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvavio.babylisten.BaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.db.RecordBean;
import com.velvavio.babylisten.db.RecordDao;
import com.velvavio.babylisten.service.MusicServiceManager2;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.FileSizeFormatter;
import com.velvavio.babylisten.utils.LogUtils;
import com.velvavio.babylisten.utils.NetworkUtils;
import com.velvavio.babylisten.utils.TimeUtil;
import com.velvavio.babylisten.customview.CustomToast;
import com.velvavio.babylisten.utils.image.RequestManager;

import java.text.ParseException;

/**
 * 故事播放界面
 */
public class StoryPlayActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.iv_cover_pic)
    ImageView ivCover;
    @BindView(R.id.ib_back)
    ImageButton ibBack;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_lrc)
    TextView tvLrc;
    @BindView(R.id.seekbar_progress)
    SeekBar sbProgress;
    @BindView(R.id.rl_recording_control)
    RelativeLayout rlControl;
    @BindView(R.id.iv_recording_control)
    ImageView ivRecord;
    @BindView(R.id.tv_currenttime)
    TextView tvCurrentTime;
    @BindView(R.id.tv_durationtime)
    TextView tvDurationTime;

    /**
     * Created and registered in each onStart and unregistered in onStop, so broadcasts are handled
     * only between those calls.
     */
    private PlaybackReceiver mReceiver;
    /**
     * Player obtained from MyApp in initData; when it is null, no source is chosen and pressing
     * play shows the file error toast.
     */
    private MusicServiceManager2 musicServiceManager;
    private MusicDetail musicDetail;
    /**
     * Source chosen by initData; stays null when the player is missing or the detail has neither a
     * local nor a network path.
     */
    private String path;
    /**
     * Last nonzero duration in milliseconds from a progress broadcast; 0 until the first one
     * arrives.
     */
    private int mDuration;
    /**
     * Static, so every instance of this activity shares one value; initData sets it only when it
     * finds a source.
     */
    private static boolean isNetworkPath;

    @Override
    protected void setView() {
        setContentView(R.layout.activity_story_play);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);

        // The launching intent must carry a "musicDetail" parcelable in its extras; initData
        // throws when it is absent.
        musicDetail = getIntent().getExtras().getParcelable("musicDetail");
    }

    @Override
    protected void initListener() {
        ibBack.setOnClickListener(this);
        rlControl.setOnClickListener(this);
        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only user drags seek: setProgress in updateProgress also fires this callback
                // with b false, and that value must not be sent back to the player.
                if(b){
                    onProgressChangedFromUser(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Scales the 0–100 bar position against the last duration passed to updateProgress, or the
     * shown duration label if none is known yet; the result is shown and goes to seekTo as
     * milliseconds. For example, if the duration is 200000, progress 25 gives 50000, shown as 00:50.
     */
    private void onProgressChangedFromUser(int progress) {
        try {
            // mDuration can be -1 after a broadcast without a duration extra, so only a positive
            // value is used; otherwise the label is parsed, and a label that cannot be parsed ends
            // in the catch without seeking.
            long totalDuration = mDuration > 0 ? mDuration : TimeUtil.parseMinuteSecondDuration(tvDurationTime.getText().toString());
            long currentPlayTime = totalDuration * progress / 100;
            tvCurrentTime.setText(TimeUtil.formatMinuteSecond(currentPlayTime));
            musicServiceManager.seekTo((int) currentPlayTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        musicServiceManager = MyApp.getInstance().getPlayer();

        // Fails fast when initView found no detail, before any view is filled in.
        if (musicDetail == null) throw new NullPointerException();

        tvName.setText(musicDetail.name);
        if (!TextUtils.isEmpty(musicDetail.lrc)) {
            tvLrc.setText(musicDetail.lrc);
        }
        if (!TextUtils.isEmpty(musicDetail.coverpath)) {
            RequestManager.getInstance().loadImage(musicDetail.coverpath, ivCover, 10);
        }

        // Local sources are tried first, so a story already on the device plays without network
        // use or the data-usage prompt; with neither path set, no branch runs and path stays null.
        if (musicServiceManager != null) {
            if (!TextUtils.isEmpty(musicDetail.localPath)) {
                path = musicDetail.localPath;
                isNetworkPath = false;
            } else if (!TextUtils.isEmpty(musicDetail.path)) {
                // A story with no local path may still have been saved as a record under its name;
                // a record with a non-empty path wins over the network path.
                RecordDao recordDao = new RecordDao();
                if (!TextUtils.isEmpty(musicDetail.name)) {
                    RecordBean recordBean = recordDao.queryByFilename(musicDetail.name);
                    if (recordBean != null) {
                        String localPath = recordBean.path;
                        if (!TextUtils.isEmpty(localPath)) {
                            path = localPath;
                            isNetworkPath = false;
                            // Returning here skips the network assignment below.
                            return;
                        }
                    }
                }
                // Reached when the name is empty, no record matches, or the record's path is
                // empty.
                path = musicDetail.path;
                isNetworkPath = true;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mReceiver = new PlaybackReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Every action ends in story_music, the same tag this activity passes to playOrResume.
        intentFilter.addAction("com.velvavio.action_update_seekbar_progressstory_music");
        intentFilter.addAction("com.velvavio.action_play_change_tagstory_music");
        intentFilter.addAction("com.velvavio.action_play_music_finshstory_music");
        intentFilter.addAction("com.velvavio.action_update_buffer_grogressstory_music");
        intentFilter.addAction("com.velvavio.action_media_info_buffering_startstory_music");
        intentFilter.addAction("com.velvavio.action_media_info_buffering_endstory_music");
        registerReceiver(mReceiver, intentFilter);

        // Runs on every return to the foreground, not only the first start, so a network source on
        // a mobile-only connection is confirmed again each time.
        play(path);
    }

    private void updateSecondaryProgress(int secondProgress) {
        if (sbProgress != null) {
            sbProgress.setSecondaryProgress(secondProgress);
        }
    }

    private void updateProgress(int current, int duration) {
        // Guards the division below; a missing "duration" extra arrives as -1, which passes this
        // check and is stored in mDuration.
        if(duration == 0)return;
        mDuration = duration;
        // A 0–100 percentage with integer truncation: current 30000 of duration 120000 gives 25,
        // and 59999 of 120000 gives 49.
        int progress = current *100/duration;
        if (sbProgress != null) {
            sbProgress.setProgress(progress);

            //更新时间
            if (current > 5 * 60 * 1000) {
                tvCurrentTime.setText("5:00");
            } else {
                String timeString = TimeUtil.formatMinuteSecond(current);
                if (tvCurrentTime != null) {
                    tvCurrentTime.setText(timeString);
                }
            }

            if (duration > 5 * 60 * 1000) {
                tvDurationTime.setText("5:00");
            } else {
                String timeString = TimeUtil.formatMinuteSecond(duration);
                if (tvDurationTime != null) {
                    tvDurationTime.setText(timeString);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                // Pauses before finishing so the player does not keep playing after this screen
                // closes.
                pauseStoryMusic();
                exitActivityWithAnimation();
                break;
            case R.id.rl_recording_control:
                onPlayClick(path);
                break;
        }
    }

    private void onPlayClick(String path) {
        LogUtils.logDebug(TAG + "path = " + path);
        if (TextUtils.isEmpty(path)) {
            CustomToast.showToast(R.string.file_error, false);
            return;
        }

        // The UI switches to the requested state right away, instead of being read back from the
        // player as executePlay does.
        if (musicServiceManager.isPlaying()) {
            musicServiceManager.pause();
            refreshPlayerUI(false);
        } else {
            musicServiceManager.playOrResume(this.path, "story_music");
            refreshPlayerUI(true);
        }

    }
    /**
     * 播放录音文件
     *
     * @param path 要播放的录音文件路径
     */
    private void play(String path) {
        LogUtils.logDebug(TAG + "path = " + path);
        if (TextUtils.isEmpty(path)) {
            CustomToast.showToast(R.string.file_error, false);
            return;
        }
        // 播放录音
        if (isNetworkPath) {
            checkNetworkType(path);
        } else {
            executePlay(path);
        }
    }

    /**
     * 检查网络连接方式
     * 如果是运营商流量，需要提醒用户
     */
    private void checkNetworkType(final String path) {
        if (NetworkUtils.isMobileOnly(StoryPlayActivity.this)) {
            showFlowRemindDialog(path);
        } else {
            executePlay(path);
        }
    }

    /**
     * 开始播放
     */
    private void executePlay(String path) {
        musicServiceManager.playOrResume(path, "story_music");
        // The icon follows the player's state after the call, so a start that fails leaves the
        // play icon showing.
        if (musicServiceManager.isPlaying()) {
            refreshPlayerUI(true);
        } else {
            refreshPlayerUI(false);
        }
    }

    /**
     * 显示运营商流量提醒框
     */
    private void showFlowRemindDialog(final String path) {
        // The prompt appends the story's formatted file size to the tip text.
        String fileSize = FileSizeFormatter.formatSize(musicDetail.size);
        DialogHelper.showConfirmDialog(this,
                getString(R.string.hht3_flow_tips) + fileSize,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        executePlay(path);
                    }
                }, new View.OnClickListener() {
                    // Declining closes the screen with the top and bottom slide, unlike the left
                    // and right slide used by the back paths.
                    @Override
                    public void onClick(View v) {
                        // 退出界面
                        exitActivity();
                    }
                }, 1);
    }

    /**
     * 退出Activity
     */
    private void exitActivity(){
        finish();
        overridePendingTransition(R.anim.slide_top_in, R.anim.slide_bottom_out);
    }

    /**
     * 刷新界面
     * @param isPlaying 是否播放
     */
    private void refreshPlayerUI(boolean isPlaying) {
        // While playing, the control shows the pause image and first background; otherwise it
        // shows the play image and second background.
        if (isPlaying) {
            ivRecord.setImageResource(R.mipmap.story_play_pause);
            rlControl.setBackgroundResource(R.drawable.tellstory_real_record_pic0);
        } else {
            ivRecord.setImageResource(R.mipmap.story_play_play);
            rlControl.setBackgroundResource(R.drawable.tellstory_real_record_pic1);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Matches the registration in onStart; broadcasts sent while stopped are not seen, so the
        // bar and labels catch up only at the next progress broadcast.
        unregisterReceiver(mReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            // Back pauses and finishes here and still hands the event on to super.
            pauseStoryMusic();
            exitActivityWithAnimation();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitActivityWithAnimation() {
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    private void pauseStoryMusic() {
        // The null check covers a player that MyApp did not provide.
        if (musicServiceManager != null && musicServiceManager.isPlaying()) {
            musicServiceManager.pause();
        }
    }

    /**
     * An inner class, so it reads and updates this activity's fields and views directly.
     */
    class PlaybackReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 媒体状态
            musicServiceManager.onReceive(context, intent);

            String action = intent.getAction();
            if ("com.velvavio.action_update_seekbar_progressstory_music".equals(action)) {
                int current = intent.getIntExtra("current", -1);
                int duration = intent.getIntExtra("duration", -1);
                updateProgress(current, duration);
            } else if ("com.velvavio.action_play_change_tagstory_music".equals(action)) {
                // A play-change broadcast for this tag pauses the player and shows the play icon.
                musicServiceManager.pause();
                refreshPlayerUI(false);
            } else if ("com.velvavio.action_play_music_finshstory_music".equals(action)) {
                if (sbProgress != null) {
                    // On completion the bar returns to 0 and the current-time label to its string
                    // resource; the duration label keeps its last value.
                    sbProgress.setProgress(0);
                }
                if(tvCurrentTime!=null) tvCurrentTime.setText(R.string.current_time);
                // 播放完成后
                refreshPlayerUI(false);
            } else if ("com.velvavio.action_update_buffer_grogressstory_music".equals(action)) {
                // 缓存进度
                int progress = intent.getIntExtra("percent", 0);
                // percent defaults to 0 when absent, which empties the secondary bar.
                updateSecondaryProgress(progress);
            }else if ("com.velvavio.action_media_info_buffering_startstory_music".equals(action)) {
                // The loading dialog opened when buffering starts is closed only by the
                // buffering-end broadcast.
                DialogHelper.showLoadingWithTextRes(StoryPlayActivity.this, R.string.caching);
            }else if ("com.velvavio.action_media_info_buffering_endstory_music".equals(action)) {
                DialogHelper.dismissLoading();
            }
        }
    }
}
