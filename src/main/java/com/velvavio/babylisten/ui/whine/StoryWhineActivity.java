/*
 * Shows a push-to-talk voice changer: holding a button records through the native SoundTouch
 * recorder, and releasing it plays the recording back with a pitch shift taken from the selected
 * radio button. It also lists six named categories with a count of their recordings and opens a
 * detail screen for a tapped category, passing the category name. Each count is a database query
 * on the directory path built from the category name, and counts are recomputed in every onResume,
 * so they also refresh on return from the detail screen. Recording and playback are stopped in
 * onDestroy.
 */
package com.velvavio.babylisten.ui.whine;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.db.RecordBean;
import com.velvavio.babylisten.db.RecordDao;
import com.velvavio.babylisten.utils.LogUtils;
import com.example.soundtouchdemo.NativeSoundTouch;
import com.example.soundtouchdemo.SilkDecoder;
import com.example.soundtouchdemo.SoundTouchRecorder;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 变声主页面
 */

public class StoryWhineActivity extends Activity implements View.OnClickListener {

    // 表头布局
    private ImageButton ibBack;
    private TextView tvTitle;
    //火火兔、老师、爷爷、奶奶、爸爸、妈妈
    private ImageButton ibHht,ibTeacher,ibFather,ibGrandfather,ibMother,ibGrandmother;
    private TextView tvNumHht,tvNumTeacher,tvNumFather,tvNumGrandfather,tvNumMother,tvNumGrandmother;
    private RelativeLayout rlHht,rlTeacher,rlGrandFather,rlGrandMother,rlFather,rlMother;
    //变声相关控件
    private RadioGroup rg;
    private ImageButton ibWhine;
    private TextView tvWhine;
    private ProgressBar pbVolume;
    //媒体播放类
    private MediaPlayer mPlayer;
    //录音文件集合目录
    private String mRecAudioDir;
    private String lastRecordFile = null;

    private boolean isPlaying = false;// 是否正在播放
    private boolean finishEncodeDecode = false;// 编解码是否完成
    private boolean needEncodeDecode = false;// silk是否支持
    private boolean recordAuthSuccess = true;// 录音权限
    private String dataPath; // 录音存储路径

    //变声相关
    private SoundTouchRecorder soundTouchRec;
    private SilkDecoder silkDecoder;
    private static final String TAG = "StoryWhineActivity";


    static {
        // Loads the native library when the class is first initialised, before any
        // NativeSoundTouch call; if it cannot be found, class initialisation fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("_pitchandroid_soundtouch_jni_gyp");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whine);

        View headerView = (View) findViewById(R.id.headerView);
        ibBack = (ImageButton) headerView.findViewById(R.id.ib_back);
        tvTitle = (TextView) headerView.findViewById(R.id.tv_title);

        ibHht = (ImageButton) findViewById(R.id.ib_hht);
        tvNumHht= (TextView) findViewById(R.id.tv_file_hht);
        ibTeacher = (ImageButton)findViewById(R.id.ib_teacher);
        tvNumTeacher= (TextView) findViewById(R.id.tv_file_teacher);
        ibFather = (ImageButton)findViewById(R.id.ib_father);
        tvNumFather= (TextView) findViewById(R.id.tv_file_father);
        ibGrandfather = (ImageButton)findViewById(R.id.ib_grandfather);
        tvNumGrandfather= (TextView) findViewById(R.id.tv_file_grandfather);
        ibMother = (ImageButton)findViewById(R.id.ib_mother);
        tvNumMother= (TextView) findViewById(R.id.tv_file_mother);
        ibGrandmother = (ImageButton)findViewById(R.id.ib_grandmother);
        tvNumGrandmother= (TextView) findViewById(R.id.tv_file_grandmother);
        rlHht = (RelativeLayout) findViewById(R.id.rl_hht);
        rlTeacher = (RelativeLayout) findViewById(R.id.rl_teacher);
        rlGrandFather = (RelativeLayout) findViewById(R.id.rl_grandfather);
        rlGrandMother = (RelativeLayout) findViewById(R.id.rl_grandmother);
        rlFather = (RelativeLayout) findViewById(R.id.rl_father);
        rlMother = (RelativeLayout) findViewById(R.id.rl_mother);
        rg = (RadioGroup) findViewById(R.id.rg);
        ibWhine = (ImageButton) findViewById(R.id.ib_whine);
        tvWhine = (TextView) findViewById(R.id.tv_whine);
        pbVolume = (ProgressBar) findViewById(R.id.pb_volume);

        setLisntener();
        // Created after the listeners are attached; the touch listener only reads this field when
        // a touch arrives, which is after onCreate returns.
        soundTouchRec = new SoundTouchRecorder(this);
        soundTouchRec.setStateListener(new SoundTouchRecorder.RecorderStateListener() {

            @Override
            public void onStoped() {
                // The recorder's callbacks may arrive off the UI thread, so the visibility change
                // is posted to run on the view's UI thread.
                pbVolume.post(new Runnable() {
                    @Override
                    public void run() {
                        pbVolume.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void OnError(int errorReason) {
                pbVolume.post(new Runnable() {

                    @Override
                    public void run() {
                        pbVolume.setVisibility(View.GONE);

                    }
                });

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    /**
     * 设置各种监听
     */
    private void setLisntener() {
        ibBack.setOnClickListener(this);
        rlHht.setOnClickListener(this);
        rlTeacher.setOnClickListener(this);
        rlFather.setOnClickListener(this);
        rlGrandFather.setOnClickListener(this);
        rlMother.setOnClickListener(this);
        rlGrandMother.setOnClickListener(this);
        // With this default selected, ACTION_UP falls into the final else branch and uses a pitch
        // of 0.16 semitones.
        rg.check(R.id.ib_origion);//默认原声

        ibWhine.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true below consumes the whole gesture, so the later ACTION_UP or
                // ACTION_CANCEL also reaches this listener.
                final int action = event.getAction();
                switch (action){
                    case MotionEvent.ACTION_DOWN://按下
                        soundTouchRec.stopPlay(false);
                        try {
                            soundTouchRec.startRecord();
                            v.setPressed(true);
                            tvWhine.setText("变声中");
                            pbVolume.setVisibility(View.VISIBLE);
                        } catch (Exception ex) {
                            LogUtils.e(TAG, "user reject record ");
                        }

                        break;
                    case MotionEvent.ACTION_UP://抬起
                        tvWhine.setText("长按可变声对讲");
                        lastRecordFile = soundTouchRec.stopRecord();
                        v.setPressed(false);
                        pbVolume.setVisibility(View.GONE);
                        // Pitch is set on the shared SoundTouch instance before startPlay: uncle
                        // gives -10 semitones, lorie +10, funny +20, anything else 0.16.
                        if(rg.getCheckedRadioButtonId() == R.id.ib_uncle){
                            NativeSoundTouch.getSoundTouch().setPitchSemiTones(-10f);
                        }else if(rg.getCheckedRadioButtonId() == R.id.ib_lorie){
                            NativeSoundTouch.getSoundTouch().setPitchSemiTones(10f);
                        }else if(rg.getCheckedRadioButtonId() == R.id.ib_funny){
                            NativeSoundTouch.getSoundTouch().setPitchSemiTones(20f);
                        }else {
                            NativeSoundTouch.getSoundTouch().setPitchSemiTones(0.16f);
                        }
                        //发送广播通知其他播放暂停
                        Intent intent = new Intent("com.velvavio.action_whine_player_playing");
                        sendBroadcast(intent);
                        soundTouchRec.startPlay(getFileToPlay());
                        break;
                    // A cancelled gesture still stops the recording and keeps its path, but
                    // nothing is played.
                    case MotionEvent.ACTION_CANCEL://取消
                        tvWhine.setText("长按可变声对讲");
                        lastRecordFile = soundTouchRec.stopRecord();
                        v.setPressed(false);
                        pbVolume.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }


                return true;
            }
        });
    }


    /**
     * 初始化数据：变声文件个数
     */
    private void initData() {
        tvTitle.setText("变声对讲");

        // The category strings must match exactly, including the double spaces, those passed to
        // enterWhineDetail, since they become directory names.
        tvNumGrandfather.setText(getNumFile("爷  爷")+"个文件");
        tvNumGrandmother.setText(getNumFile("奶  奶")+"个文件");
        tvNumFather.setText(getNumFile("爸  爸")+"个文件");
        tvNumMother.setText(getNumFile("妈  妈")+"个文件");
        tvNumHht.setText(getNumFile("火火兔")+"个文件");
        tvNumTeacher.setText(getNumFile("老  师")+"个文件");


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.rl_hht:
                enterWhineDetail("火火兔");
                break;
            case R.id.rl_teacher:
                enterWhineDetail("老  师");
                break;
            case R.id.rl_father:
                enterWhineDetail("爸  爸");
                break;
            case R.id.rl_grandfather:
                enterWhineDetail("爷  爷");
                break;
            case R.id.rl_mother:
                enterWhineDetail("妈  妈");
                break;
            case R.id.rl_grandmother:
                enterWhineDetail("奶  奶");
                break;
            default:
                break;
        }
    }

    /**
     * The detail screen receives the category name under the key "name".
     */
    public void enterWhineDetail(String name) {
        Intent intent = new Intent(this,StoryWhineDetailActivity.class);
        Bundle nameBundle = new Bundle();
        nameBundle.putString("name", name);
        intent.putExtras(nameBundle);
        startActivity(intent);
    }


    /**
     * 文件的绝对路径,在sdCard卡上
     *
     * @return path
     */
    public String getFileName() {
        // 判断sd是否挂载上
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Picks the public Music/RECORD/ folder when external storage is mounted, else RECORD/
            // under the app's internal files directory; the result keeps a trailing slash and is
            // also stored in dataPath.
            dataPath = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_MUSIC)
                    .getAbsolutePath() + "/RECORD/";
        } else {
            // 未挂载，录音文件存储在data下
            dataPath = getFilesDir().getAbsolutePath() + "/RECORD/";
        }
        return dataPath;
    }

    /**
     * 根据分类名称读取文件个数
     */
    public int getNumFile(String name){
        // Counts rows whose filedir equals the full directory path; a null result counts as 0. For
        // "爸  爸" on mounted storage the key is the public Music path plus /RECORD/爸  爸, so rows
        // saved while the mount state differed do not match.
        RecordDao recordDao = new RecordDao(this);
        Map<String,Object> params = new HashMap<String, Object>();
        params.put("filedir", getDirName(name));
        List<RecordBean> recordList = recordDao.query(params);
        if (recordList != null) {
            return recordList.size();
        }
        return 0;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both calls run even when nothing is recording or playing; the field is then cleared.
        if (soundTouchRec != null) {
            soundTouchRec.stopRecord();
            soundTouchRec.stopPlay(false);
            soundTouchRec = null;
        }
    }

    /**
     * Accepts names ending in ".amr" by a case-sensitive suffix match.
     */
    class MusicFilter implements FilenameFilter {
        @Override
        public boolean accept(File dir, String name) {
            return (name.endsWith(".amr"));
        }
    }

    // 编解码完成时使用解码后的文件，否则使用录音文件
    protected String getFileToPlay() {
        // The decoded file is used only when both flags are true; otherwise it is the path
        // returned by the last stopRecord, which is null before any recording.
        if (needEncodeDecode && finishEncodeDecode) {
            return silkDecoder.getDecodedFile();
        } else {
            return lastRecordFile;
        }
    }

    /**
     * 录音文件存储的目录
     */
    public String getDirName(String name) {

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // Unlike getFileName, this path has no trailing separator and ends with the category
            // name; it is also stored in mRecAudioDir.
            mRecAudioDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_MUSIC).getAbsolutePath()
                    + File.separator
                    + "RECORD"
                    + File.separator + name;
        } else {
            mRecAudioDir = getFilesDir().getAbsolutePath() + File.separator
                    + "RECORD" + File.separator + name;
        }
        return mRecAudioDir;
    }


}
