/*
 * Screen for press-and-hold voice recording that plays the clip back with its pitch shifted
 * according to the chosen role. It also shows a grid of relation folders, and each folder opens
 * RecordStudioActivity. Pressing the button (after a permission check on API 23 and above) sends a
 * broadcast, stops any playback and starts SoundTouchRecorder. Releasing it stops recording, sets
 * the SoundTouch pitch from the checked radio button and plays the file. On every resume the grid
 * is refilled with per-folder recording counts from RecordDao.
 */
package com.velvavio.babylisten.ui.whine;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.velvavio.babylisten.HeaderBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.whine.WhineRelationAdapter;
import com.velvavio.babylisten.bean.blz.WhineRelationInfo;
import com.velvavio.babylisten.callback.PermissionCallback;
import com.velvavio.babylisten.db.RecordBean;
import com.velvavio.babylisten.db.RecordDao;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.EventTracker;
import com.velvavio.babylisten.utils.LogUtils;
import com.example.soundtouchdemo.NativeSoundTouch;
import com.example.soundtouchdemo.SilkDecoder;
import com.example.soundtouchdemo.SoundTouchRecorder;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 撒娇，变腔对讲
 */
public class WhineActivity extends HeaderBaseActivity {

    @BindView(R.id.gv_whine)
    GridView gvRelative;
    @BindView(R.id.rg)
    RadioGroup rgRole;
    @BindView(R.id.ib_whine)
    ImageButton ibWhine;
    @BindView(R.id.tv_whine)
    TextView tvWhine;
    @BindView(R.id.rl_recording)
    RelativeLayout rlRecording;
    @BindView(R.id.iv_recording)
    ImageView ivRecording;

    /**
     * Created in initData and set to null in onDestroy. Every other use assumes initData has
     * already run.
     */
    private SoundTouchRecorder soundTouchRec;
    private String dataPath;
    /**
     * Overwritten by each getDirName call, so it holds only the most recent folder asked for.
     */
    private String mRecAudioDir;
    /**
     * Path returned by the latest stopRecord. getFileToPlay falls back to it, and it is null
     * before the first recording.
     */
    private String lastRecordFile = null;
    private boolean isPlaying = false;

    private MediaPlayer mPlayer;

    private AnimationDrawable animRecording;

    private WhineRelationAdapter mGvAdapter; //集合中关系列表适配器

    private List<WhineRelationInfo> infoList;

    private SilkDecoder silkDecoder;
    private boolean finishEncodeDecode = false;
    private boolean needEncodeDecode = false;
    /**
     * Set only after soundTouchRec.startRecord returns normally. The ACTION_UP and ACTION_CANCEL
     * branches act only while it is true.
     */
    private boolean isRecording = false;
    static {
        // Loaded once when the class is initialised, so the native library is present before
        // NativeSoundTouch is first used; if it cannot be loaded, class loading fails with
        // UnsatisfiedLinkError.
        // The stand-in of com.example.soundtouchdemo (stubs/) needs no native library.
    }
    /**
     * Background for grid item i, paired by index with relas[i]. relas must therefore have at
     * least six entries, or initInfoList throws ArrayIndexOutOfBoundsException.
     */
    private int[] bgs = new int[]{
            R.mipmap.voice_intercom_huohuotu_bg,
            R.mipmap.voice_intercom_custom_bg,
            R.mipmap.voice_intercom_father_bg,
            R.mipmap.voice_intercom_mother_bg,
            R.mipmap.voice_intercom_grandpa_bg,
            R.mipmap.voice_intercom_grandma_bg
    };

    /**
     * Relation names from R.array.whine_relative. Each name serves as a folder name under RECORD
     * and is also the value passed to the studio screen.
     */
    private String[] relas;

    @Override
    public View initContentView() {
        return mInflater.inflate(R.layout.activity_whine, null);
    }

    @Override
    protected void initListener() {
        super.initListener();

        // Returning true consumes the touch events, so the button's own press handling does not
        // run. That is why the branches below call setPressed themselves.
        ibWhine.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Counted once per press.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    EventTracker.getInstance().trackVoiceStart(WhineActivity.this);
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Before API 23, permissions are granted at install time, so recording
                        // starts at once. From API 23 on, it starts from the permission callback.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                            checkPermission(v);
                        } else {
                            startRecord(v);
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        // Releasing the button stops and plays only a recording that started.
                        if(!isPermissionRefuse && isRecording){
                            isRecording = false;
                            tvWhine.setText(R.string.whine_longclick_whine);
                            lastRecordFile = soundTouchRec.stopRecord();
                            v.setPressed(false);
                            isShowRecordingAnim(false);
                            // Uncle shifts the pitch -10 semitones, lorie +10 and funny +20. Any
                            // other choice, including rb_origion, which initData checks by
                            // default, uses 0.16.
                            if (rgRole.getCheckedRadioButtonId() == R.id.rb_uncle) {
                                NativeSoundTouch.getSoundTouch().setPitchSemiTones(-10f);
                            } else if (rgRole.getCheckedRadioButtonId() == R.id.rb_lorie) {
                                NativeSoundTouch.getSoundTouch().setPitchSemiTones(10f);
                            } else if (rgRole.getCheckedRadioButtonId() == R.id.rb_funny) {
                                NativeSoundTouch.getSoundTouch().setPitchSemiTones(20f);
                            } else {
                                NativeSoundTouch.getSoundTouch().setPitchSemiTones(.16f);
                            }
                            // The pitch must be set before playback starts, so that the shift
                            // applies to this clip.
                            soundTouchRec.startPlay(getFileToPlay());
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // A gesture the system takes away stops the recording without playing it.
                        if (isRecording) {
                            isRecording = false;
                            tvWhine.setText(R.string.whine_longclick_whine);
                            lastRecordFile = soundTouchRec.stopRecord();
                            v.setPressed(false);
                            isShowRecordingAnim(false);
                        }
                        break;
                }
                return true;
            }
        });

    }

    /**
     * Set by the permission callbacks. It stays true after a denial until a later request is
     * granted.
     */
    private boolean isPermissionRefuse = false;

    private void checkPermission(final View v) {

        // Both permissions are requested together. onGranted starts recording with the same button
        // view, which is why v is final.
        CheckRequestPermission(new String[]{Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback() {
            @Override
            public void onGranted() {
                isPermissionRefuse = false;
                startRecord(v);
            }

            @Override
            public void onDenied() {
                isPermissionRefuse = true;
                DialogHelper.showToast(WhineActivity.this,R.string.record_permission_desc);
            }
        });

    }

    private void startRecord(View v) {
        // The broadcast is sent and current playback stopped before recording, so the new clip
        // does not overlap earlier sound.
        sendBroadcast(new Intent("com.velvavio.action_whine_player_playing"));
        soundTouchRec.stopPlay(false);
        // If startRecord throws, isRecording stays false and the animation stays hidden. The
        // matching ACTION_UP then does nothing.
        try {
            soundTouchRec.startRecord();
            isRecording = true;
            v.setPressed(true);
            tvWhine.setText(R.string.whine_whining);
            isShowRecordingAnim(true);
        } catch (Exception e) {
            LogUtils.logError(TAG, "start record failed: " + e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the counts after returning from the studio screen. It relies on mGvAdapter,
        // which only initGridView creates.
        updateGridView();
        MobclickAgent.onPageStart("变声对讲");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("变声对讲");
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void initData() {
        mHv.setText(R.string.whine_title);
        // Selects the default role, which maps to the 0.16 pitch on release.
        rgRole.check(R.id.rb_origion);

        soundTouchRec = new SoundTouchRecorder(this);
        // Callbacks are posted through rlRecording so that hiding the animation runs on the UI
        // thread, whatever thread the recorder calls back on.
        soundTouchRec.setStateListener(new SoundTouchRecorder.RecorderStateListener() {

            @Override
            public void onStoped() {
                rlRecording.post(new Runnable() {
                    @Override
                    public void run() {
                        isShowRecordingAnim(false);
                    }
                });
            }

            @Override
            public void onStarted() {

            }

            @Override
            public void OnError(final int errorCode) {

                rlRecording.post(new Runnable() {
                        @Override
                        public void run() {
                            isShowRecordingAnim(false);
                        }
                    });


            }
        });
        initGridView();
    }


    private void initGridView() {
        infoList = new ArrayList<>();
        // relas has to be loaded before initInfoList, which indexes it.
        relas = getResources().getStringArray(R.array.whine_relative);
        initInfoList();
        mGvAdapter = new WhineRelationAdapter(this,infoList);
        gvRelative.setAdapter(mGvAdapter);
        gvRelative.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes relas directly. This matches the grid because infoList is built
                // in the same index order.
                enterRecordStudio(relas[position]);
            }
        });
    }


    private void updateGridView(){
        // The list is refilled in place rather than replaced, because the adapter holds this same
        // list object.
        initInfoList();
        mGvAdapter.notifyDataSetChanged();
    }

    private void initInfoList(){
        infoList.clear();
        // Runs one database query per relation on every call, which includes every resume.
        for (int i = 0; i < bgs.length; i++) {
            WhineRelationInfo info = new WhineRelationInfo();
            info.resId = bgs[i];
            info.fileNum = getNumFile(relas[i]);
            infoList.add(info);
        }

    }



    /**
     * 显示或隐藏录音动画
     */
    public void isShowRecordingAnim(boolean isShow) {
        if(isShow){
            rlRecording.setVisibility(View.VISIBLE);
            // The drawable is kept in animRecording so that the hide branch can stop it later.
            ivRecording.setBackgroundResource(R.drawable.anim_recording);
            animRecording = (AnimationDrawable) ivRecording.getBackground();
            if(!animRecording.isRunning()){
                animRecording.start();
            }
        }else{
            // animRecording is null if the animation is hidden before it was ever shown.
            if(animRecording!=null&&animRecording.isRunning()){
                animRecording.stop();
            }
            rlRecording.setVisibility(View.GONE);
        }
    }

    /**
     * 进入录音工作室
     *
     * @param relation 关系名，即录音文件夹名
     */
    public void enterRecordStudio(String relation) {

        Bundle bundle = new Bundle();
        // The relation name travels under the key "name".
        bundle.putString("name", relation);
        jumpTo(bundle, RecordStudioActivity.class, false);
    }


    /**
     * @return 录音文件存放路径
     */
    public String getFileName() {

        // Uses the public Music directory when external storage is mounted, and app-internal files
        // otherwise. Both paths end with "/RECORD/", unlike getDirName.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dataPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath() + "/RECORD/";
        } else {
            dataPath = getFilesDir().getAbsolutePath() + "/RECORD/";
        }
        return dataPath;
    }

    /**
     * 每个关系下录音文件数
     * @param relation 关系名，即录音文件夹名
     */
    public int getNumFile(String relation) {

        // Counts the rows whose filedir equals the folder path. A null result counts as 0.
        List<RecordBean> list = null;
        RecordDao recordDao = new RecordDao();
        Map<String, Object> map = new HashMap<>();
        map.put("filedir", getDirName(relation));
        list = recordDao.queryByFields(map);
        return list != null ? list.size() : 0;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops recording and playback when the screen is destroyed. The null check guards against
        // destruction before initData ran.
        if (soundTouchRec != null) {
            soundTouchRec.stopRecord();
            soundTouchRec.stopPlay(false);
            soundTouchRec = null;
        }

    }

    protected String getFileToPlay() {
        // The decoded file is used only when both flags are true. Otherwise this returns
        // lastRecordFile, which may be null.
        if (needEncodeDecode && finishEncodeDecode) {
            return silkDecoder.getDecodedFile();
        } else {
            return lastRecordFile;
        }
    }

    public String getDirName(String relation) {
        // This builds, for example, <Music dir>/RECORD/<relation>. getNumFile compares this string
        // exactly with the stored filedir values, so changing its format would make existing rows
        // stop counting.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mRecAudioDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath() + File.separator + "RECORD" + File.separator + relation;
        } else {
            mRecAudioDir = getFilesDir().getAbsolutePath() + File.separator + "RECORD" + File.separator + relation;
        }
        return mRecAudioDir;
    }
    /**
     * .amr文件过滤器
     */
    class AmrFileFilter implements FilenameFilter {
        @Override
        public boolean accept(File dir, String name) {
            // The match is case-sensitive, so ".AMR" is rejected.
            return name.endsWith(".amr");
        }
    }

}
