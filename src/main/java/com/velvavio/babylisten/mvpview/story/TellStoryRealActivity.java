/*
 * Records a spoken story as an MP3 file while an optional background track plays, and caps each
 * take at five minutes. A static RecordState value (idle, recording or paused) decides what each
 * button does. The start, pause, resume and stop methods change that value and then call
 * refreshUI, which redraws the controls to match. The mHandler timer adds 1000 ms to recordTime
 * once a second and pauses the take when it reaches the cap. Two bottom dialogs offer bundled
 * sound effects and background tracks. Saving writes a RecordBean through RecordDao and then opens
 * TellStorySaveActivity, and initData depends on the fields that initView reads from the intent
 * extras.
 */
package com.velvavio.babylisten.mvpview.story;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvavio.babylisten.BaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.adapter.story.LocalMaterialAdapter;
import com.velvavio.babylisten.adapter.story.MaterialAdapter;
import com.velvavio.babylisten.bean.story.StoryMaterialBean;
import com.velvavio.babylisten.callback.PermissionCallback;
import com.velvavio.babylisten.customview.CustomToast;
import com.velvavio.babylisten.db.RecordBean;
import com.velvavio.babylisten.db.RecordDao;
import com.velvavio.babylisten.f.c.MaterialPresenter;
import com.velvavio.babylisten.f.c.MaterialPresenterImpl;
import com.velvavio.babylisten.service.MusicServiceManager2;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.EventTracker;
import com.velvavio.babylisten.utils.FileSizeFormatter;
import com.velvavio.babylisten.utils.LogUtils;
import com.velvavio.babylisten.utils.NetworkUtils;
import com.velvavio.babylisten.utils.TimeUtil;
import com.velvavio.babylisten.utils.image.RequestManager;
import com.example.lamemp3.Mp3Recorder;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 用户讲故事页面
 */
public class TellStoryRealActivity extends BaseActivity implements View.OnClickListener, MaterialView {
    @BindView(R.id.iv_cover_pic)
    ImageView ivCover;
    @BindView(R.id.tv_lrc)
    TextView tvLrc;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.ib_back)
    ImageButton ibBack;
    @BindView(R.id.ib_choose_bgm)
    ImageButton ibChoooseBgm;
    @BindView(R.id.ib_save)
    ImageButton ibSave;
    @BindView(R.id.ib_material)
    ImageButton ibMaterial;
    @BindView(R.id.iv_recording_control1)
    ImageView ivRecord;
    @BindView(R.id.seekbar_progress)
    ProgressBar pbProgress;
    @BindView(R.id.rl_recording_control)
    RelativeLayout rlControl;
    @BindView(R.id.tv_currenttime)
    TextView tvCurrentTime;
    @BindView(R.id.tv_durationtime)
    TextView tvDurationTime;
    @BindView(R.id.tv_record_tips)
    TextView tvRecordTips;

    /**
     * Intent extra keys. The screen that opens this one must use them so that initView can read
     * the story's name, lyrics, cover, accompaniment and id.
     */
    public static final String KEY_COVER_PATH = "cover_path";
    public static final String KEY_LRC = "lrc";
    public static final String KEY_ACCOMPANY_PATH = "accompany_path";
    public static final String KEY_NAME = "name";
    public static final String KEY_STORY_ID="story_id";

    /**
     * MESSAGE_RECORD is the message code mHandler reacts to, and MESSAGE_RECORD_PERIOD is its
     * delay in milliseconds, so recordTime advances one second per tick.
     */
    private static final int MESSAGE_RECORD = 100;
    private static final int MESSAGE_RECORD_PERIOD = 1000;

    /**
     * Timestamp name chosen in startRecord. It is passed to the recorder and later stored as both
     * the record's name and its file name.
     */
    private String fileName;
    private String coverPath;
    private String accompanyPath;
    private String lrc;
    private String name;
    private int storyId;

    private Bundle bundle;
    private Mp3Recorder recorderUtil;
    private List<StoryMaterialBean.Material> materialList;
    private MaterialAdapter materialPanelAdapter;
    private ListView materialLv;

    private MaterialPresenter iTellStoryRealPresent;
    private MusicServiceManager2 musicPlayer;
    private RecordDao recordDao;
    /**
     * Bundled sound effects. getLocalMaterialResource pairs each entry by index with the string
     * array material_name, so both must keep the same order, and the name array needs at least as
     * many entries.
     */
    public int[] audioResource = new int[]{
            R.raw.applause
            // 0
            , R.raw.cricket
            // 1
            , R.raw.funny
            // 2
            , R.raw.hehe
            // 3
            , R.raw.howl
            // 4
            , R.raw.insect
            // 5
            , R.raw.thunder
            // 6
            , R.raw.water_drop
            //7
    };
    /**
     * Set by executePlay after a track preview, so the next playBackgroundMusic call restarts the
     * track from position 0 instead of resuming it.
     */
    private boolean listeningTest = false;
    /**
     * Row last picked in the background music list; -1 means none. It is kept across dialogs so
     * the pick is highlighted again.
     */
    private int clickPosition = -1;
    private AnimationDrawable animationDrawable;
    /**
     * Elapsed recorded milliseconds, counted by mHandler ticks rather than taken from the
     * recorder. refreshUI resets it to 0 in the idle state.
     */
    private int recordTime = 0;

    @Override
    protected void setView() {
        setContentView(R.layout.activity_tell_story_real);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        // If the activity was started without extras, the fields stay null and storyId stays 0;
        // initData then skips the text and cover setup.
        Intent intent=getIntent();
        if(intent!=null){
            bundle=intent.getExtras();
        }
        if(bundle==null){
            return;
        }
        name=bundle.getString(KEY_NAME);
        lrc=bundle.getString(KEY_LRC);
        coverPath=bundle.getString(KEY_COVER_PATH);
        accompanyPath=bundle.getString(KEY_ACCOMPANY_PATH);
        storyId=bundle.getInt(KEY_STORY_ID);

        EventTracker.getInstance().trackTellStory(name);
    }

    @Override
    protected void initListener() {
        ibBack.setOnClickListener(this);
        ibChoooseBgm.setOnClickListener(this);
        ibMaterial.setOnClickListener(this);
        rlControl.setOnClickListener(this);
        ibSave.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        recordDao = new RecordDao();
        if(bundle!=null){
            if(name==null){
                tvName.setText("");
            }else{
                tvName.setText(name);
            }
            if(lrc==null){
                tvLrc.setText("");
            }else {
                tvLrc.setText(lrc);
            }
            if(!TextUtils.isEmpty(coverPath)){
                RequestManager.getInstance().loadImage(coverPath,ivCover,10);
            }
        }

        // Matches the 300000 ms cap that mHandler and resumeRecord enforce.
        tvDurationTime.setText("5:00");
        iTellStoryRealPresent = new MaterialPresenterImpl(this);
        // Output folder is per user, built from the current user's UID, so each account's
        // recordings stay apart.
        recorderUtil = Mp3Recorder.create("Babylisten/mp3/" + MyApp.getInstance().getUserInfo().getUID() + "/");
        if (musicPlayer == null) {
            musicPlayer = MyApp.getInstance().getPlayer();
        }
        //暂停后台歌曲
        pauseBackgroundMusic();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Recreates the recorder only if it is missing; initData normally creates it first.
        if (recorderUtil == null) {
            recorderUtil = Mp3Recorder.create("Babylisten/mp3/" + MyApp.getInstance().getUserInfo().getUID() + "/");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                exitActivityWithTips();
                break;

            case R.id.ib_choose_bgm:
                // Slides the button down and opens the background music dialog once the animation
                // ends.
                startAnimation(ibChoooseBgm);
                break;

            case R.id.ib_material:
                // While recording, this button opens the effects panel. After a pause it acts as
                // re-record: it stops, resets the recorder and starts a fresh take from the idle
                // state.
                if (RecordState.recordState == RecordState.stateRecording) {
                    initMaterialDialog();
                } else if (RecordState.recordState == RecordState.statePaused) {
                    stopRecord();
                    recorderUtil.reset();
                    startOrStopRecording();
                }
                break;

            case R.id.ib_save:
                // recordTime grows only on one-second ticks, so a take needs at least three ticks
                // to be saved. A shorter one has its file deleted and the screen returns to idle.
                if (recordTime < 3000) {
                    if (!TextUtils.isEmpty(recorderUtil.getFilePath())) {
                        File file = new File(recorderUtil.getFilePath());
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    stopRecord();
                    CustomToast.showToast(R.string.record_time_too_short, false);
                    return;
                }
                // recordTime is checked before this call because stopRecord reaches refreshUI's
                // idle branch, which sets recordTime back to 0.
                stopRecord();

                addRecordToDb(storyId, name, coverPath, recorderUtil
                        .getFilePath(), fileName, fileName);
                Bundle bundle = new Bundle();
                bundle.putString("title", name);
                bundle.putString("record_name", fileName);

                jumpTo(bundle, TellStorySaveActivity.class, true);
                break;
            case R.id.rl_recording_control:
                startOrStopRecording();
                break;
        }
    }

    private void exitActivityWithTips() {
        // Leaving during a take, recording or paused, asks for confirmation because the unsaved
        // file will be deleted. From idle the screen closes at once.
        if (RecordState.recordState == RecordState.stateRecording) {
            showConfirmTipsDialog(R.string.tell_story_reforce_exit_on_recording);
        } else if (RecordState.recordState == RecordState.statePaused) {
            showConfirmTipsDialog(R.string.tell_story_reforce_exit_on_nosave);
        } else {
            exitActivityWithAnimation();
        }
    }

    private void exitActivityWithAnimation() {
        // Pauses the shared player so the accompaniment does not keep playing after this screen
        // closes.
        pauseBackgroundMusic();
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    private void showConfirmTipsDialog(int resid) {
        DialogHelper.showConfirmDialog(this, resid, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On confirm the take is stopped first so the recorder lets go of the file, then
                // the partial file is deleted before leaving.
                stopRecord();
                if (recorderUtil.getFilePath() != null) {
                    File file = new File(recorderUtil.getFilePath());
                    if (file.exists()) {
                        file.delete();
                    }
                }

                exitActivityWithAnimation();
            }
        }, null, 1);
    }

    private void checkPermission() {
        String[] permission = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission
                .WRITE_EXTERNAL_STORAGE};
        // Recording starts only after both microphone and storage permissions are granted; a
        // denial shows an explanation and the state stays idle.
        CheckRequestPermission(permission, new PermissionCallback() {
            @Override
            public void onGranted() {
                startRecord();
            }

            @Override
            public void onDenied() {
                DialogHelper.showToast(TellStoryRealActivity.this, R.string.record_permission_desc);
            }
        });
    }

    /**
     * Single entry point for the main record control: idle starts a take (behind a runtime
     * permission check on API 23 and above), recording pauses it, and paused resumes it.
     */
    private void startOrStopRecording() {
        if (RecordState.recordState == RecordState.stateIdle) {
            if (Build.VERSION.SDK_INT >= 23) {
                checkPermission();
            } else {
                startRecord();
            }
        } else if (RecordState.recordState == RecordState.stateRecording) {
            pauseRecord();
        } else if (RecordState.recordState == RecordState.statePaused) {
            resumeRecord();
        }
    }

    /**
     * The only place the controls are matched to RecordState. In the idle branch it also clears
     * progress, the time label and recordTime.
     */
    private void refreshUI() {
        if (RecordState.recordState == RecordState.stateIdle) {
            ibMaterial.setVisibility(View.GONE);
            ibSave.setVisibility(View.GONE);
            tvRecordTips.setText(R.string.tell_story_start_record);
            pbProgress.setProgress(0);
            tvCurrentTime.setText(R.string.current_time);
            recordTime = 0;
            rlControl.setBackgroundResource(R.drawable.tellstory_real_record_pic1);
            ibChoooseBgm.setVisibility(View.VISIBLE);
        } else if (RecordState.recordState == RecordState.stateRecording) {
            ibMaterial.setVisibility(View.VISIBLE);
            ibMaterial.setImageResource(R.drawable.tellstory_real_material);
            tvRecordTips.setText(R.string.tell_story_pause_record);
            rlControl.setBackgroundResource(R.drawable.tellstory_real_record_pic0);
            ibSave.setVisibility(View.GONE);
            ibChoooseBgm.setVisibility(View.GONE);
            startAnimation(true);
        } else if (RecordState.recordState == RecordState.statePaused) {
            // The effects button stays visible but switches to the re-record icon, matching
            // onClick, where a paused state means re-record.
            ibMaterial.setImageResource(R.drawable.tellstory_real_rerecord);
            rlControl.setBackgroundResource(R.drawable.tellstory_real_record_pic1);
            tvRecordTips.setText(R.string.tell_story_goon_record);
            ibSave.setVisibility(View.VISIBLE);
            startAnimation(false);
            ibChoooseBgm.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 保存录音文件至本地数据库
     *
     * @param storyId    故事id
     * @param name       故事名称
     * @param coverPath  故事封面路径
     * @param recordPath 录音保存路径
     * @param recordName 录音保存名称
     */
    public void addRecordToDb(int storyId, String name, String coverPath, String recordPath, String
            recordName, String fileName) {
        // Empty name, cover and lyrics are left unset on the bean. A storyId of 0, which getInt
        // returns when the extra is missing, is treated as no story. Lyrics come from the field,
        // not a parameter.
        RecordBean bean = new RecordBean();
        bean.fileName = fileName;
        if (!TextUtils.isEmpty(name)) {
            bean.storyName = name;
        }
        if (!TextUtils.isEmpty(coverPath)) {
            bean.coverPath = coverPath;
        }
        if (!TextUtils.isEmpty(lrc)) {
            bean.lrc = lrc;
        }
        if (storyId != 0) {
            bean.storyId = storyId+"";
        }
        bean.path = recordPath;
        bean.name = recordName;
        bean.isupload = "1";
        bean.token = MyApp.getInstance().getUserInfo().getToken();

        recordDao.add(bean);
    }


    /**
     * 播放后台歌曲
     */
    public void playBackgroundMusic() {
        // Lazily fetches the shared player in case this runs before initData has set it.
        if (musicPlayer == null) {
            musicPlayer = MyApp.getInstance().getPlayer();
        }
        if (!TextUtils.isEmpty(accompanyPath)) {
            // After a preview, the track is restarted at 0 and the flag cleared. Otherwise
            // playback resumes from wherever the player stopped.
            if (listeningTest) {
                musicPlayer.playFrom(accompanyPath, 0, "story_bgm");
                listeningTest = false;
            } else {
                musicPlayer.playOrResume(accompanyPath, "story_bgm");
            }

        }
    }

    /**
     * 暂停后台歌曲
     */
    public void pauseBackgroundMusic() {
        // Checks isPlaying so pause is only sent to a player that is actually playing.
        if (musicPlayer != null && musicPlayer.isPlaying()) {
            musicPlayer.pause();
        }
    }

    /**
     * 开始录音
     */
    private void startRecord() {
        // Pattern yyyyMMddHHmmss yields a 14-digit name, so takes started in different seconds get
        // distinct files.
        fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        // The state switches before the recorder starts, so the UI and the one-second timer begin
        // at once.
        RecordState.recordState = RecordState.stateRecording;
        refreshUI();
        mHandler.sendEmptyMessageDelayed(MESSAGE_RECORD, MESSAGE_RECORD_PERIOD);
        // The recorder starts one second later. If the take was stopped meanwhile (idle), nothing
        // starts. If it was paused meanwhile, it starts and pauses at once so the recorder stays
        // in step with RecordState.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (RecordState.recordState != RecordState.stateIdle) {
                    recorderUtil.startRecording(fileName);
                    if (RecordState.recordState == RecordState.statePaused) {
                        recorderUtil.pauseRecording();
                    }
                }
            }
        }, 1000);

        playBackgroundMusic();
    }

    /**
     * 暂停录音
     */
    private void pauseRecord() {
        // Clearing every pending message stops the timer, so paused time is not counted.
        recorderUtil.pauseRecording();
        RecordState.recordState = RecordState.statePaused;
        refreshUI();
        mHandler.removeCallbacksAndMessages(null);
        pauseBackgroundMusic();
    }

    /**
     * 继续录音
     */
    private void resumeRecord() {
        // Once the five-minute cap is reached the take cannot be resumed; only re-record or save
        // remain.
        if (recordTime == 300000) {
            return;
        }
        recorderUtil.resumeRecording();
        RecordState.recordState = RecordState.stateRecording;
        refreshUI();
        // The next tick follows one period after recording resumes.
        mHandler.sendEmptyMessageDelayed(MESSAGE_RECORD, MESSAGE_RECORD_PERIOD);

        playBackgroundMusic();
    }

    private void stopRecord() {
        recorderUtil.stopRecording();
        // Only timer ticks are removed here, unlike pauseRecord, which clears all messages.
        mHandler.removeMessages(MESSAGE_RECORD);
        RecordState.recordState = RecordState.stateIdle;
        refreshUI();
        pbProgress.setProgress(0);
        tvCurrentTime.setText(R.string.current_time);
        pauseBackgroundMusic();
    }

    /**
     * True swaps in the recording frame animation and starts it. False stops whichever animation
     * was last started and leaves its current frame.
     */
    private void startAnimation(boolean isrecording) {
        if (isrecording) {
            ivRecord.setBackgroundResource(R.drawable.anim_recording_new);
            animationDrawable = (AnimationDrawable) ivRecord.getBackground();
            if (animationDrawable != null && !animationDrawable.isRunning()) {
                animationDrawable.start();
            }
        } else {
            if (animationDrawable != null && animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
        }

    }

    /**
     * The state is static, so the value is shared by every instance of this activity rather than
     * held per screen.
     */
    private static final class RecordState {
        public static final int stateIdle = 0;
        public static final int stateRecording = 1;
        public static final int statePaused = 2;
        public static int recordState = stateIdle;
    }

    @Override
    public void onSuccess(List<StoryMaterialBean.Material> list) {
        // A null list means the background music dialog is not open, and its dismiss listener
        // clears the list, so results arriving late are dropped.
        if (materialList == null) {
            return;
        }
        // Results are appended, so several successful loads add to the same list. The adapter is
        // created on first use, and otherwise only told to refresh.
        materialList.addAll(list);
        if (materialPanelAdapter == null) {
            materialPanelAdapter = new MaterialAdapter(this, materialList);
            materialLv.setAdapter(materialPanelAdapter);
        } else {
            materialPanelAdapter.notifyDataSetChanged();
        }
    }

    private void initMaterialDialog() {
        View view = mInflater.inflate(R.layout.dialog_material, null);
        final AlertDialog dialog = DialogHelper.showBottomDialog(view, this, true);
        Button btn = (Button) view.findViewById(R.id.btn_comfirm);
        materialLv = (ListView) view.findViewById(R.id.lv_list);
        // The effects list is rebuilt from the bundled resources each time the panel opens.
        localMaterialList = new ArrayList<>();
        getLocalMaterialResource();
        localMaterialPanelAdapter = new LocalMaterialAdapter(this, localMaterialList);
        materialLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each tap plays the effect at once through playLocalMaterial and also records the
                // effect's name through EventTracker.
                localMaterialPanelAdapter.setSelectedPosition(position);
                playLocalMaterial(localMaterialList.get(position).resId);
                EventTracker.getInstance().trackStoryMaterial(localMaterialList.get(position).name);
            }
        });

        materialLv.setAdapter(localMaterialPanelAdapter);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing these lets onSuccess drop late results once the panel is closed.
                materialLv = null;
                localMaterialPanelAdapter = null;
                materialList = null;
            }
        });
    }

    private void initBackgroundMusicDialog() {
        View view = mInflater.inflate(R.layout.dialog_bgm, null);
        final AlertDialog dialog = DialogHelper.showBottomDialog(view, this, false);
        Button btn = (Button) view.findViewById(R.id.btn_comfirm);
        SeekBar sb = (SeekBar) view.findViewById(R.id.seekbar_progress);
        // Background tracks arrive through onSuccess, which fills materialList.
        iTellStoryRealPresent.loadMaterial(1);
        // The seek bar controls the device's music stream volume rather than a volume of its own.
        initRingingModule(sb);
        materialLv = (ListView) view.findViewById(R.id.lv_list);
        materialList = new ArrayList<>();

        materialPanelAdapter = new MaterialAdapter(this, materialList);
        if (clickPosition != -1) {
            materialPanelAdapter.setSelectedPosition(clickPosition);
        }
        materialLv.setAdapter(materialPanelAdapter);
        materialLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clickPosition = position;
                materialPanelAdapter.setSelectedPosition(clickPosition);
                // Picking a row makes its path the new accompaniment, then previews it, subject to
                // the network check.
                if (materialList != null && materialList.size() > 0) {
                    StoryMaterialBean.Material material = materialList.get(position);
                    EventTracker.getInstance().trackStoryBgMusic(material.name);
                    accompanyPath = material.path;
                    checkNetworkType(material.size);
                }
            }
        });

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Closing the dialog nulls the list so late results are ignored, slides the button
                // back up, and stops the preview.
                materialLv = null;
                materialPanelAdapter = null;
                materialList = null;
                clearAnimation(ibChoooseBgm);
                pauseBackgroundMusic();
            }
        });
    }

    private void checkNetworkType(int size) {
        // With no network the check shows its own toast and nothing plays. On a mobile-only
        // connection the user first confirms with the track size. Otherwise playback starts at
        // once.
        if (!NetworkUtils.isNetworkAvailableWithToast(this)) {
            return;
        }
        if (NetworkUtils.isMobileOnly(this)) {
            showFlowRemindDialog(size);
        } else {
            executePlay();
        }
    }

    private void executePlay() {
        // The flag is set after playing, so this preview resumes as usual while the next play, for
        // example when recording starts, restarts the track from 0.
        playBackgroundMusic();
        listeningTest = true;
    }

    /**
     * 是否允许移动网络环境下播放
     */
    private void showFlowRemindDialog(int size) {
        // The track size is formatted for display and appended to the mobile data warning.
        String sizeText = FileSizeFormatter.formatSize(size);
        DialogHelper.showConfirmDialog(this, getString(R.string.hht3_flow_tips) + sizeText, new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                executePlay();
            }
        }, null, 1);
    }

    private void initRingingModule(SeekBar sb) {
        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        final int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Maps the stream volume onto 0 to 100 for the seek bar, e.g. current 9 of max 15 gives 9
        // * 100 / 15 = 60.
        int currentVolumeProgress = (int) (currentVolume * 100.0f / maxVolume);
        LogUtils.logDebug(TAG + "currentVolume = " + currentVolume + ",maxVolume = " + maxVolume + ",currentVolumeProgress = " + currentVolumeProgress);
        sb.setProgress(currentVolumeProgress);
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // Volume is applied only when the drag ends. It is the reverse mapping with
                // integer truncation: progress 60 of max 15 gives 9, and 50 gives 7. Flag 0 means
                // no system volume UI appears.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume * progress / 100, 0);
                LogUtils.logDebug(TAG + "currentVolume = " + maxVolume * progress / 100 + ",progress = " + progress);
            }
        });
    }

    // 录音计时：每秒刷新进度，满 5 分钟自动暂停
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == MESSAGE_RECORD) {
                // After 300 ticks the counter reads 300000. The next tick pauses the take and pins
                // the bar at full instead of counting further.
                if (recordTime == 300000) {
                    pauseRecord();
                    pbProgress.setProgress(100);
                    tvCurrentTime.setText("5:00");
                } else {
                    recordTime += 1000;
                    // Percent of the five-minute cap, e.g. 150000 * 100 / 300000 = 50. The largest
                    // product, 30,000,000, fits in an int.
                    int progress = recordTime * 100 / 300000;
                    pbProgress.setProgress(progress);
                    tvCurrentTime.setText(TimeUtil.formatDuration(recordTime));
                    // Each tick schedules the next one, so removing the pending message is enough
                    // to stop the timer.
                    mHandler.sendEmptyMessageDelayed(MESSAGE_RECORD, MESSAGE_RECORD_PERIOD);
                }
            }
        }
    };

    private void startAnimation(View view) {
        // Moves the view down by five times its own height over 500 ms. Fill-after keeps it there
        // until clearAnimation moves it back.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 5);
        animation.setDuration(500);
        animation.setFillAfter(true);
        animation.setInterpolator(new LinearInterpolator());
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The dialog opens only after the slide ends, so the two never overlap on screen.
                initBackgroundMusicDialog();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void clearAnimation(final View view) {
        // Reverse of the slide in startAnimation, from five heights down back to the view's own
        // place. The animation is cleared afterwards.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 5, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(500);
        animation.setFillAfter(true);
        animation.setInterpolator(new LinearInterpolator());
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onFail() {

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Detaches the view from the presenter and frees the recorder's resources when the screen
        // is destroyed.
        iTellStoryRealPresent.detach();
        recorderUtil.release();
    }

    //本地音效资源
    private LocalMaterialAdapter localMaterialPanelAdapter;
    private List<LocalMaterialAdapter.LocalMaterialItem> localMaterialList;

    //播放本地音效
    public void playLocalMaterial(int audioId) {
        // A new player is created for every tap, so taps in quick succession overlap. Each one
        // releases itself when its sound finishes.
        MediaPlayer localMaterialMedia = MediaPlayer.create(this, audioId);
        localMaterialMedia.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });

        localMaterialMedia.start();
    }

    //获取本地音效资源
    public void getLocalMaterialResource() {
        // The names and resource ids are paired by index.
        String[] materialName = this.getResources().getStringArray(R.array.material_name);
        for (int i = 0; i < audioResource.length; i++) {
            LocalMaterialAdapter.LocalMaterialItem item = new LocalMaterialAdapter.LocalMaterialItem();
            item.name = materialName[i];
            item.resId = audioResource[i];
            localMaterialList.add(item);
        }
    }




    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key takes the same confirm-or-leave path as the back button and is
        // consumed here.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            exitActivityWithTips();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking is kept in step with the activity lifecycle, resumed here and
        // paused in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
