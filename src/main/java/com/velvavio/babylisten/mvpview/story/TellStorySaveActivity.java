/*
 * Lets the user play back a freshly recorded MP3, give it a name, and either keep it in a per-user
 * folder or discard it. Playback goes through the app-wide player, whose broadcasts are received
 * only between onStart and onStop. They drive the seek bar, the time labels and the play icon, and
 * dragging the bar seeks the player. Saving checks the name, pauses playback, moves the file, and
 * updates the database record named by the incoming record_name extra. It then asks whether to
 * open the story list. Both the header back button and the back key open a confirmation whose
 * positive choice deletes that record and file.
 */
package com.velvavio.babylisten.mvpview.story;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.velvavio.babylisten.HeaderBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.db.RecordBean;
import com.velvavio.babylisten.db.RecordDao;
import com.velvavio.babylisten.service.MusicServiceManager2;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.LogUtils;
import com.velvavio.babylisten.utils.TimeUtil;
import com.velvavio.babylisten.customview.CustomToast;
import com.example.lamemp3.Mp3Recorder;
import com.example.lamemp3.StorageUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.ParseException;

public class TellStorySaveActivity extends HeaderBaseActivity implements SaveView {

    @BindView(R.id.ib_record_play)
    ImageButton ibRecordPlay;
    @BindView(R.id.seekbar_progress)
    SeekBar sb_recording;
    @BindView(R.id.tv_currenttime)
    TextView tvCurrentTime;
    @BindView(R.id.tv_durationtime)
    TextView tvDurationTime;
    @BindView(R.id.et_rename)
    EditText etRename;
    @BindView(R.id.button_save)
    Button buttonSave;

    /**
     * recordDao, recorderUtil and musicServiceManager are set in initData and re-created in
     * onStart if still null, so the click handlers can use them without null checks.
     */
    private RecordDao recordDao;
    private PlaybackReceiver mReceiver;
    private Mp3Recorder recorderUtil;
    private String title;
    /**
     * Name of the record created for this recording before this screen; both the discard path and
     * updateDb look the record up by it, not by the new name.
     */
    private String recordName;

    private String newName;
    private MusicServiceManager2 musicServiceManager;

    /**
     * Every broadcast is first handed to the player manager so it can track its own state, and
     * only then is it mapped to a UI change.
     */
    class PlaybackReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            musicServiceManager.onReceive(context,intent);
            String action = intent.getAction();
            if ("com.velvavio.action_update_seekbar_progressstory_music".equals(action)) {
                // A missing extra yields -1. updateProgress returns early only for a duration of
                // exactly 0.
                int current = intent.getIntExtra("current", -1);
                int duration = intent.getIntExtra("duration", -1);
                updateProgress(current, duration);
            } else if ("com.velvavio.action_play_change_tagstory_music".equals(action)) {
                // A play-change broadcast pauses the shared player and shows the play icon, so
                // this screen never keeps playing while another track takes over.
                musicServiceManager.pause();
                refreshPlayerUI(false);
            } else if ("com.velvavio.action_play_music_finshstory_music".equals(action)){
                // The view fields can be null after unbinding, and a late finish broadcast must
                // not touch them.
                if (ibRecordPlay == null) {
                    return;
                }
                refreshPlayerUI(false);
                sb_recording.setProgress(0);
                tvCurrentTime.setText(R.string.current_time);
            }
        }
    }

    @Override
    public View initContentView() {
        return mInflater.inflate(R.layout.activity_tell_story_save, null);
    }

    @Override
    protected void initListener() {
        super.initListener();
        ibRecordPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onPlayRecordClick();

            }
        });
        sb_recording.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    onProgressChangedFromUser(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClick();
            }
        });
    }

    /**
     * Three-way toggle on the recording's path: if it is playing, pause; if it is paused, resume;
     * otherwise start it afresh on the story_music channel. The icon is updated to match each
     * time.
     */
    private void onPlayRecordClick() {
        String filePath = recorderUtil.getFilePath();
        if(musicServiceManager.isPlayingUrl(filePath)) {
            musicServiceManager.pause();
            refreshPlayerUI(false);
        } else if(musicServiceManager.isPausedUrl(filePath)) {
            musicServiceManager.resume();
            refreshPlayerUI(true);
        } else {
            musicServiceManager.play(filePath, "story_music");
            refreshPlayerUI(true);
        }
    }

    /**
     * Checks run in order (empty, already in the database, longer than 20 characters), and the
     * first failure shows a toast and stops the save.
     */
    private void onSaveClick() {
        newName = etRename.getText().toString();
        LogUtils.logDebug(TAG + "录音命名：" + newName);
        if (TextUtils.isEmpty(newName)) {
            CustomToast.showToast(R.string.content_cant_empty, false);
            return;
        } else if (checkNameDuplicate(newName)) {
            CustomToast.showToast(R.string.tell_story_name_duplicate, false);
            return;
        } else if (newName.length() > 20) {
            CustomToast.showToast(R.string.tell_story_name_limit_tips, false);
            return;
        }

        // Playback is paused before the file is moved, so the player is not left holding a path
        // that is about to disappear.
        if (musicServiceManager.isPlaying()) {
            musicServiceManager.pause();
            refreshPlayerUI(false);
        }

        File oldFile = new File(recorderUtil.getFilePath());
        File saveFile = null;
        if (oldFile.exists()) {
            // For a name "Bedtime" the target is the storage audio path + "Babylisten/mp3/" + the
            // user's UID + "/Bedtime.mp3", giving one folder per user.
            saveFile = new File(StorageUtil.getAudioPath() + "Babylisten/mp3/" + MyApp.getInstance().getUserInfo().getUID() + "/" + newName + ".mp3");
            if (saveFile != null) {
                // Creates the per-user folder, since renameTo cannot move a file into a directory
                // that does not exist.
                saveFile.getParentFile().mkdirs();
                // A successful rename leaves nothing at the old path; a failed one keeps the recording there.
                if (!oldFile.renameTo(saveFile)) {
                    saveFile = null;
                }
            }
        }

        // The database is touched only when the file really moved, so the stored path matches a
        // file on disk.
        if (saveFile != null) {
            updateDb(saveFile.getAbsolutePath(), newName);
        }

        DialogHelper.dismissLoading();

        // The positive choice opens MyStoryActivity and the negative choice just closes; both
        // finish this screen with the same slide animation.
        DialogHelper.showConfirmDialog(TellStorySaveActivity.this, R.string.tell_story_look_over_storylist, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpTo(MyStoryActivity.class, true);
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        }, 1);
    }

    private void onProgressChangedFromUser(int progress) {
        // ParseException from an unreadable duration label is caught, and the drag then neither
        // moves the label nor seeks.
        try {
            // Seek position is derived from the displayed total duration
            long duration = TimeUtil.parseMinuteSecondDuration(tvDurationTime.getText()
                    .toString()) * progress / 100;
            // Multiplying before dividing keeps precision: a parsed duration of 120000 at progress
            // 50 gives 6000000 / 100 = 60000, and the current-time label shows that same value.
            tvCurrentTime.setText(TimeUtil.formatMinuteSecond(duration));
            musicServiceManager.seekTo((int) duration);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extra = intent.getExtras();
            if (extra != null) {
                // Both extras are optional. Without a title the header keeps its default text, and
                // without record_name the database lookups by name find nothing.
                title = extra.getString("title");
                recordName = extra.getString("record_name");
            }
        }
        if(title != null) {
            mHv.setText(title);
        }

        recordDao = new RecordDao();
        // Created with the same subdirectory as the save path, so getFilePath() points at the
        // recording made before this screen opened.
        recorderUtil = Mp3Recorder.create("Babylisten/mp3/");
        musicServiceManager = MyApp.getInstance().getPlayer();
    }

    @Override
    public void initHeaderListener() {
        mHv.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPress();
            }
        });
    }

    /**
     * The confirmation offers no negative action, so cancelling leaves the recording and its
     * record untouched.
     */
    private void onBackPress() {
        DialogHelper.showConfirmDialog(TellStorySaveActivity.this,
                R.string.tell_story_reforce_exit_on_nosave,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // 不保存录音
                        String filePath = recorderUtil.getFilePath();
                        // With a recording path, the database record is removed first and then the
                        // file if it exists. Playback is paused either way before the screen
                        // closes.
                        if (!TextUtils.isEmpty(filePath)) {
                            RecordBean record = recordDao.queryByFilename(recordName);
                            if (record != null) {
                                recordDao.delete(record);
                            }
                            File recordFile = new File(filePath);
                            if (recordFile.exists()) {
                                LogUtils.logDebug(TAG + "delete file :" + filePath);
                                recordFile.delete();
                            }
                        }

                        if (musicServiceManager.isPlaying()) {
                            musicServiceManager.pause();
                            refreshPlayerUI(false);
                        }
                        finish();
                        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                    }
                }, null, 1);
    }

    // DB中是否有重名的对象
    private boolean checkNameDuplicate(String newName) {
        // A name counts as taken when any record's filename equals it exactly; the check does not
        // ignore case or surrounding spaces.
        RecordBean queryByFilename = recordDao.queryByFilename(newName);
        if (queryByFilename != null) {
            return true;
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A fresh receiver is registered on each start and unregistered in onStop, which keeps
        // registrations paired across repeated start/stop cycles.
        mReceiver = new PlaybackReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.velvavio.action_update_seekbar_progressstory_music");
        intentFilter.addAction("com.velvavio.action_play_change_tagstory_music");
        intentFilter.addAction("com.velvavio.action_play_music_finshstory_music");
        registerReceiver(mReceiver, intentFilter);
        if (recordDao == null) {
            recordDao = new RecordDao();
        }
        if (recorderUtil == null) {
            recorderUtil = Mp3Recorder.create("Babylisten/mp3/");
        }
        if(musicServiceManager == null) {
            musicServiceManager = MyApp.getInstance().getPlayer();
        }
    }

    private void updateProgress(int current, int duration) {
        // Guards the division below. For example, current 45000 with duration 180000 gives 4500000
        // / 180000 = 25 percent.
        if (duration == 0) {
            return;
        }
        int progress = current * 100 / duration;
        if (sb_recording != null) {
            sb_recording.setProgress(progress);
            // Any value above 300000 is shown as "5:00" instead of being formatted, so the label
            // never shows more than that.
            if (current > 300000) {
                tvCurrentTime.setText("5:00");
            } else {
                String ctime = TimeUtil.formatMinuteSecond(current);
                if (tvCurrentTime != null) {
                    tvCurrentTime.setText(ctime);
                }
            }

            if (duration > 300000) {
                tvDurationTime.setText("5:00");
            } else {
                String dtime = TimeUtil.formatMinuteSecond(duration);
                if (tvDurationTime != null) {
                    tvDurationTime.setText(dtime);
                }
            }

        }
    }

    private void refreshPlayerUI(boolean isPlay) {
        if (ibRecordPlay == null) {
            return;
        }

        // The play icon is shown when stopped and the stop icon while playing, so the icon names
        // the action a tap will take.
        if (!isPlay) {
            ibRecordPlay.setImageResource(R.mipmap.icon_recording_file_play);
        } else {
            ibRecordPlay.setImageResource(R.mipmap.icon_recording_file_stop);
        }
    }

    /**
     * Looks up the record by the original recordName and renames it, also pointing its path at the
     * moved file. If no record exists it does nothing.
     */
    private void updateDb(String filename, String name) {
        RecordBean queryByFilename = recordDao.queryByFilename(recordName);
        if (queryByFilename == null) {
            return;
        }
        queryByFilename.name = name;
        queryByFilename.fileName = name;
        queryByFilename.path = filename;
        recordDao.update(queryByFilename);
        LogUtils.logDebug(TAG + "-------" + name + "更新完成");
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(mReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, so leaving always passes through the discard
        // confirmation.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            onBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports page resume and pause to the analytics agent, kept in step with the activity
        // lifecycle.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
