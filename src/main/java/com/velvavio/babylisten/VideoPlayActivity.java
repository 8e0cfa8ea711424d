/*
 * Plays a list of videos full screen using a Vitamio VideoView and a MediaController with back,
 * share, like, previous, next, download and jump-to-number actions. The list and the starting
 * index come from the intent extras. Each play goes through schedulePlay and getVideoUrl, may stop
 * at a mobile-data confirm dialog, and then reaches executePlay, which starts the video, refreshes
 * the controller's icons and records history. The activity sends state to the controller through
 * broadcasts, reusing one Bundle for the extras. previous and next move mPosition according to the
 * controller's static STATE_PLAY_MODE.
 */
package com.velvavio.babylisten;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.callback.HomeKeyWatcher;
import com.velvavio.babylisten.callback.LikeCallback;
import com.velvavio.babylisten.customview.CustomToast;
import com.velvavio.babylisten.db.DownloadDao;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.ui.dialog.ShareDialogHelper;
import com.velvavio.babylisten.utils.FileSizeFormatter;
import com.velvavio.babylisten.utils.LikeManager;
import com.velvavio.babylisten.utils.LogUtils;
import com.velvavio.babylisten.utils.NetworkUtils;
import com.velvavio.babylisten.utils.PlayHistoryHelper;
import com.velvavio.babylisten.utils.PlaybackConfig;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.util.List;

public class VideoPlayActivity extends DownloadBaseActivity {
    public static final String POSITION = "position";
    public static final String MUSICLIST = "musicList";

    private VideoView videoView;
    private MediaController mMediaController;
    private List<MusicDetail> videoList;

    private Bundle bundle;
    private int mPosition;
    private MyApp mApp;
    private PlaybackConfig mSettingSp;
    private DownloadDao mDownloadDao;
    private PlayHistoryHelper mHistoryManager;
    private long mCurPos;
    private String localUrl;
    private boolean isBuffering = false;
    private LikeManager likeManager;
    private HomeKeyWatcher screenStateHelper;

    @Override
    protected void setView() {
        LogUtils.logDebug(TAG, "onCreate: is called");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // When the Vitamio library check fails, the method returns without setting any content
        // view.
        if (!LibsChecker.checkVitamioLibs(this))
            return;

        setContentView(R.layout.activity_video_play);
    }

    @Override
    protected void initView() {
        videoView = (VideoView) findViewById(R.id.videoview);
        mMediaController = new MediaController(this);
        // Previous, next and number clicks only change mPosition, then go through schedulePlay
        // just like the first play does.
        mMediaController.setMediaControllerListener(new MediaController.MediaControllerListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onShare() {
                ShareDialogHelper.getInstance().showVideoShareDialog(VideoPlayActivity.this,
                        videoList.get(mPosition), 2);
            }

            @Override
            public void onLike() {
                toggleLikeIcon();
            }

            @Override
            public void onPrev() {
                // previous returns false when there is nothing to play, and in that case no new
                // play starts.
                if(!previous()){
                    return;
                }
                schedulePlay();
            }

            @Override
            public void onNext() {
                if(!next(false)){
                    return;
                }
                schedulePlay();
            }

            @Override
            public void onDownload() {
                // If DialogHelper.checkWifiOnly returns true, the method stops before initDownload
                // is called.
                if (DialogHelper.checkWifiOnly(VideoPlayActivity.this,videoList.get(mPosition).name)) {
                    return;
                }
                initDownload(videoList.get(mPosition), 2);
            }

            @Override
            public void onExplicitNumberClick(int number) {
                mPosition = number;
                schedulePlay();
            }
        });
        videoView.setMediaController(mMediaController);
    }

    @Override
    protected void initListener() {
        // The controller's receiver listens for the play-mode, download-icon and like-icon actions
        // that this activity sends through sendBroadcastToMediaController.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.velvavio.set_playmode_icon");
        filter.addAction("com.velvavio.set_download_icon");
        filter.addAction("com.velvavio.set_like_icon");
        if (mMediaController != null) {
            registerReceiver(mMediaController.getReceiver(), filter);

        }
        videoView.setOnVideoErrorListener(new VideoView.OnVideoErrorListener() {
            @Override
            public void onVideoError() {
                finish();
            }
        });
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                // isBuffering ensures each buffering start shows the loading dialog once, and only
                // a matching end dismisses it, even if the player repeats either event.
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    if (!isBuffering) {
                        DialogHelper.showLoadingWithTextRes(VideoPlayActivity.this, R.string.caching);
                        isBuffering = true;
                    }
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    if (isBuffering) {
                        DialogHelper.dismissLoading();
                        isBuffering = false;
                    }
                }
                // Returning true marks every info event as handled.
                return true;
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                LogUtils.logDebug(TAG + "onPrepared");
                // Closes the loading dialog that updateUI opened right after playback started.
                DialogHelper.dismissLoading();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // When a video ends, next(true) either closes the activity after the last item or
                // picks the item to play, and playback restarts through schedulePlay.
                if(!next(true)){
                    return;
                }
                schedulePlay();
            }
        });
    }

    @Override
    protected void initData() {
        // bundle holds the intent extras only until the first icon update clears it, so videoList
        // and mPosition must be read from it here, before that happens.
        bundle = getIntent().getExtras();
        videoList = bundle.getParcelableArrayList(MUSICLIST);
        mPosition = bundle.getInt(POSITION);
        mApp = MyApp.getInstance();
        mDownloadDao = mApp.getDownloadDao();
        mSettingSp = mApp.getPlaybackConfig();
        mHistoryManager = new PlayHistoryHelper(VideoPlayActivity.this);

        schedulePlay();

        if (videoList != null && videoList.size() > 0) {
            mMediaController.setNumbersOfVideo(videoList.size());
            mMediaController.setPosition(mPosition);
        }
    }

    private void schedulePlay(){
        getVideoUrl();
    }

    /**
     * Buffer size and quality are set before startPlay() sets the path and calls start().
     */
    private void executePlay() {
        // 512 * 1024 = 524288 bytes of buffer; the buffer size and video quality are applied
        // before startPlay sets the path.
        videoView.setBufferSize(512 * 1024);
        videoView.setVideoQuality(MediaPlayer.VIDEOQUALITY_HIGH);
        startPlay();
        updateUI();
        // The whole list and the current index are recorded under the same type code 2 that is
        // passed to the download and like lookups.
        mHistoryManager.addHistory(videoList, 2, mPosition);
        Intent intent = new Intent("com.velvavio.action_video_player_playing");
        sendBroadcast(intent);
    }

    public void getVideoUrl(){
        // A finished download for this id is used in preference to the item's own path; the id is
        // turned into a string by concatenation.
        localUrl = mDownloadDao.getFinishedPath(2, currentPlayerEntity().id + "");
        LogUtils.logDebug(TAG + "localUrl = " + localUrl);

        // With no local file the item's own path is used instead; an empty path shows a file-error
        // toast and stops here without playing.
        if (TextUtils.isEmpty(localUrl)) {
            localUrl = currentPlayerEntity().path;
            LogUtils.logDebug(TAG + "networkUrl = " + localUrl);
            if (TextUtils.isEmpty(localUrl)) {
                DialogHelper.showToast(VideoPlayActivity.this, R.string.file_error);
                return;
            }
            checkNetworkType();
        }else {
            // Local files skip the mobile-data check.
            executePlay();
        }
    }

    private void checkNetworkType(){
        // On mobile data only, the user must confirm first. The dialog shows the formatted file
        // size, and its second button closes the activity.
        if (NetworkUtils.isMobileOnly(this)) {
            showFlowRemindDialog();
            return;
        }
        executePlay();
    }

    private void showFlowRemindDialog(){
        String fileSize = FileSizeFormatter.formatSize(videoList.get(mPosition).size);
        DialogHelper.showConfirmDialog(VideoPlayActivity.this, getString(R.string.hht3_flow_tips) + fileSize,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        executePlay();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitActivity();
                    }
                }, 2);
    }

    private void exitActivity() {
        finish();
        overridePendingTransition(R.anim.slide_top_in, R.anim.slide_bottom_out);
    }

    public void startPlay() {
        videoView.setName(currentPlayerEntity().name);
        LogUtils.logDebug(TAG + "视频名：" + currentPlayerEntity().name);
        videoView.setVideoPath(localUrl);
        videoView.requestFocus();
        videoView.start();
    }

    public void updateUI() {
        DialogHelper.dismissLoading();
        // Closes any loading dialog before showing the loading one; onPrepared dismisses it later.
        DialogHelper.showLoadingWithTextRes(VideoPlayActivity.this, R.string.loading);
        initDownloadView();
        initLikeView();
    }

    public void initDownloadView(){
        // The bundle is cleared first so that an extra from an earlier broadcast, such as isLike,
        // is not sent along with this one.
        bundle.clear();
        if (downloadComplete(videoList.get(mPosition), 2)) {
            bundle.putBoolean("isAddToDownloadList", true);
        } else {
            bundle.putBoolean("isAddToDownloadList", false);
        }
        sendBroadcastToMediaController("com.velvavio.set_download_icon", bundle);
    }

    public void initLikeView(){
        bundle.clear();
        if(likeManager == null){
            likeManager = LikeManager.getInstance(this);
        }
        if(likeManager.isLiked(2, currentPlayerEntity().id)){
            bundle.putBoolean("isLike", true);
        }else {
            bundle.putBoolean("isLike", false);
        }
        sendBroadcastToMediaController("com.velvavio.set_like_icon", bundle);
    }

    public void toggleLikeIcon(){
        if(likeManager == null){
            likeManager = LikeManager.getInstance(this);
        }
        // An opCode of 1 broadcasts isLike true and 2 broadcasts false; any other code still
        // broadcasts, with no isLike extra. onFail leaves the icon unchanged.
        likeManager.toggleLike(this, 2, currentPlayerEntity(), new LikeCallback(){
            @Override
            public void onSuccess(int opCode) {
                bundle.clear();
                if(opCode == 1){
                    bundle.putBoolean("isLike", true);
                }else if(opCode == 2){
                    bundle.putBoolean("isLike", false);
                }
                sendBroadcastToMediaController("com.velvavio.set_like_icon", bundle);
            }

            @Override
            public void onFail(int operation, String errMsg) {

            }

        });
    }

    public void sendBroadcastToMediaController(String ordinaryAction, Bundle bundle){
        Intent intent = new Intent(ordinaryAction);
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }


    @Override
    protected void onStart() {
        LogUtils.logDebug(TAG, "onstart() is called");
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.logDebug(TAG, "onResume() is called");
        // A new HomeKeyWatcher is created on every resume and stopped in onPause. It pauses
        // playback when the screen goes off and restarts it when the user is present, unless it is
        // already playing.
        screenStateHelper = new HomeKeyWatcher(this);
        screenStateHelper.setListener(new HomeKeyWatcher.HomeKeyListener() {
            @Override
            public void onUserPresent() {
                LogUtils.logDebug("onUserPresent", "onUserPresent");
                if (videoView.isPlaying()) {
                    return;
                }
                videoView.start();
            }

            @Override
            public void onScreenOn() {
                LogUtils.logDebug("onScreenOn", "onScreenOn");
            }

            @Override
            public void onScreenOff() {
                LogUtils.logDebug("onScreenOff", "onScreenOff");
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
            }
        });

        initLikeView();

        // mCurPos is nonzero only when onPause caught the video playing, and a saved 0 is treated
        // as nothing to restore. It is reset after the seek so the restore happens once.
        if (videoView != null && mCurPos != 0) {
            videoView.seekTo(mCurPos);
            videoView.start();
            mCurPos = 0;
        }
    }

    @Override
    protected void onPause() {
        LogUtils.logDebug(TAG, "onPause() is called");
        if(screenStateHelper != null){
            screenStateHelper.stop();
        }

        // The position is saved only if the video was playing when the pause happened.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            mCurPos = videoView.getCurrentPosition();
        }
        // When the front task belongs to another package, playback is stopped entirely rather than
        // just paused.
        if(isAppOnBackground(VideoPlayActivity.this)){
            videoView.stopPlayback();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        LogUtils.logDebug(TAG, "onstop() is called");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        LogUtils.logDebug(TAG, "onDestroy() is called");
        unregisterReceiver(mMediaController.getReceiver());
        super.onDestroy();
    }

    @Override
    public void windowFeature() {

    }

    private boolean isAppOnBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks(1) returns only the front task; an empty result counts as being in the
        // foreground.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            LogUtils.logError(TAG,
                    "top activity:" + topActivity.getPackageName() + " context:" + context.getPackageName());
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public MusicDetail currentPlayerEntity(){
        return videoList.get(mPosition);
    }

    public boolean previous(){
        if (videoList == null) {
            return false;
        }

        // Only play modes 1 and 2 step back. In any other mode previous returns true without
        // moving, so the same item plays again.
        if (MediaController.STATE_PLAY_MODE == 2
                || MediaController.STATE_PLAY_MODE == 1) {
            // Example: at position 0 this makes it -1, and the check below moves it back to 0 and
            // returns false.
            changePosition(true);
            if (mPosition < 0) {
                // already at the first item: step back so the position stays valid
                changePosition(false);
                CustomToast.showToast(R.string.hht3_first_number, false);
                return false;
            }
        }
        return true;
    }

    public boolean next(boolean isAutoPlay){
        if (videoList == null) {
            return false;
        }

        // In auto-play the last item closes the screen; before that only mode 2 advances, so other
        // modes repeat the current item. Example: with three items, index 2 finishes, while index
        // 1 in mode 1 replays index 1.
        if (isAutoPlay) {
            if (mPosition == videoList.size() - 1) {
                finish();
                return false;
            }

            if (MediaController.STATE_PLAY_MODE == 2) {
                changePosition(false);
            }
        } else {
            // A manual next at the last item only shows a toast. Modes 1 and 2 advance, and other
            // modes replay the current item.
            if (mPosition == videoList.size() - 1) {
                CustomToast.showToast(R.string.hht3_last_number, false);
                return false;
            }

            if (MediaController.STATE_PLAY_MODE == 2
                    || MediaController.STATE_PLAY_MODE == 1) {
                changePosition(false);
            }
        }
        return true;
    }

    private void changePosition(boolean isPrev){
        if(isPrev){
            mPosition -- ;
        }else {
            mPosition ++ ;
        }
        if(mMediaController != null){
            // Keeps the controller's position in step with mPosition after every move.
            mMediaController.setPosition(mPosition);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
