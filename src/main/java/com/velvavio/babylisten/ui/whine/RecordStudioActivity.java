/*
 * Records voice clips while the record button is held, saves each clip as an .amr file under a
 * per-folder directory, and lists the stored clips for playback, rename and removal. While the
 * button is held, a 200 ms handler tick adds to recordTime, moves the progress bar and picks a
 * volume image. When the button is released or the time limit is reached, the same handler stops
 * the recorder and stores a RecordBean through RecordDao. Each list row plays its file through
 * RecordMusicServiceManager. RecordReceiver turns the service's broadcasts into progress updates
 * on whichever row is on screen for that path.
 */
package com.velvavio.babylisten.ui.whine;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.velvavio.babylisten.HeaderBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.customview.CustomToast;
import com.velvavio.babylisten.db.RecordBean;
import com.velvavio.babylisten.db.RecordDao;
import com.velvavio.babylisten.service.RecordMusicService;
import com.velvavio.babylisten.service.RecordMusicServiceManager;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.TimeUtil;
import com.velvavio.babylisten.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FilenameFilter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordStudioActivity extends HeaderBaseActivity {

    /**
     * The only message "what" the handler acts on; each one is one recording tick of
     * MESSAGE_RECORD_PERIOD ms.
     */
    private static final int MESSAGE_RECORD = 100;
    @BindView(R.id.tv_currenttime)
    TextView tvCurrenttime;
    @BindView(R.id.tv_durationtime)
    TextView tvDuration;
    @BindView(R.id.pb_progress)
    ProgressBar pbProgress;
    @BindView(R.id.ib_record)
    ImageButton ibRecord;
    @BindView(R.id.tv_record)
    TextView tvRecord;
    @BindView(R.id.iv_recording)
    ImageView ivRecording;
    @BindView(R.id.rl_recording)
    RelativeLayout rlRecording;
    @BindView(R.id.ll_no_data)
    LinearLayout llEmpty;
    @BindView(R.id.lv)
    ListView lvList;
    public static final String tag = "RECORD";
    private static final int MESSAGE_RECORD_PERIOD = 200;
    /**
     * A clip is kept only if its tick-counted length is strictly above this, so 15 ticks (3000 ms)
     * is dropped and 16 ticks (3200 ms) is kept.
     */
    private static final int MIN_TIME = 3 * 1000;
    /**
     * Used only to clamp the playback position and duration reported by broadcasts in
     * RecordReceiver.
     */
    private static final int MAX_TIME = 50 * 1000;
    private RecordMusicServiceManager mMusicPlayer;
    private VoiceRecorder mRecorder;
    /**
     * Recording length in ms, counted as ticks times 200 rather than read from a clock; recordStop
     * resets it to 0 after addRecord has read it.
     */
    private int recordTime;
    private String timelength2;
    private File mRecAudioFile;
    private String createtime;
    private Long mlCreateTime;
    private long startTime;
    private long endTime;
    private RecordDao recordDao;
    private RecordReceiver receiver;
    private AnimationDrawable animRecording;
    private String mRecodeFoldername;
    private RecordAdapter mAdapter;
    private String mRecAudioDir;
    private List<RecordBean> list;
    private int timeLength;
    private int totalTime;
    /**
     * List position whose rename and remove buttons are shown; -1 means no row is selected.
     */
    private int mSelectIndex = -1;
    /**
     * Shown as the limit label and parsed in initData into totalTime, the length at which the
     * handler ends a recording.
     */
    private String totalTimeString = "00:50";
    /**
     * True whenever the record button is not held; the touch listener only flips it, and the
     * handler acts on it at the next tick.
     */
    private boolean isUP = true;
    //录音期间定时更新进度和音量图标
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_RECORD) {
                // Worked example: with totalTime 50000, after 50 ticks recordTime is 10000, so
                // progress is 10000 * 100 / 50000 = 20.
                if (!isUP && recordTime < totalTime) {
                    recordTime += MESSAGE_RECORD_PERIOD;
                    int progress = (recordTime * 100) / totalTime;
                    LogUtils.logDebug(TAG, "progress = " + progress);
                    pbProgress.setProgress(progress);
                    tvCurrenttime.setText(TimeUtil.formatDuration(recordTime));
                    if (mRecorder != null) {
                        int decibel = mRecorder.getDecibel();
                        // Maps the level into eight 8 dB bands, the first being everything below
                        // 44; for example 58 falls in the third band, and 100 or more leaves the
                        // current image unchanged.
                        if (decibel < 44) {
                            ivRecording.setImageLevel(1);
                            ivRecording.setImageResource(R.drawable.pic_recording_01);
                        } else if (decibel < 52) {
                            ivRecording.setImageLevel(2);
                            ivRecording.setImageResource(R.drawable.pic_recording_02);
                        } else if (decibel < 60) {
                            ivRecording.setImageLevel(3);
                            ivRecording.setImageResource(R.drawable.pic_recording_03);
                        } else if (decibel < 68) {
                            ivRecording.setImageLevel(4);
                            ivRecording.setImageResource(R.drawable.pic_recording_04);
                        } else if (decibel < 76) {
                            ivRecording.setImageLevel(5);
                            ivRecording.setImageResource(R.drawable.pic_recording_05);
                        } else if (decibel < 84) {
                            ivRecording.setImageLevel(6);
                            ivRecording.setImageResource(R.drawable.pic_recording_06);
                        } else if (decibel < 92) {
                            ivRecording.setImageLevel(7);
                            ivRecording.setImageResource(R.drawable.pic_recording_07);
                        } else if (decibel < 100) {
                            ivRecording.setImageLevel(8);
                            ivRecording.setImageResource(R.drawable.pic_recording_08);
                        }
                        // The next tick is queued only here, so this line keeps the loop alive
                        // until the stop branch runs.
                        mHandler.sendEmptyMessageDelayed(MESSAGE_RECORD, MESSAGE_RECORD_PERIOD);
                    }
                } else {
                    // Stop branch, reached on release or at the limit; clearing the queue keeps
                    // any stray pending tick from running a second stop.
                    mHandler.removeCallbacksAndMessages(null);
                    // The timeout toast appears only when the limit ended the recording, not when
                    // the user let go.
                    if (recordTime >= totalTime) {
                        CustomToast.showToast(R.string.record_timeout, false);
                    }
                    recordStop(ibRecord);
                    pbProgress.setProgress(0);
                    tvCurrenttime.setText("00:00");
                }
            }
        }
    };

    @Override
    protected void setView() {
        super.setView();
        startService(new Intent(this, RecordMusicService.class));
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The "name" extra becomes the last path segment of the storage directory and part of
            // the title; without extras it stays null.
            mRecodeFoldername = extras.getString("name");
        }
        mMusicPlayer = new RecordMusicServiceManager(this);
        // mRecorder has to exist before initListener, which attaches its listener.
        mRecorder = new VoiceRecorder();
    }

    @Override
    public View initContentView() {
        return mInflater.inflate(R.layout.activity_record_studio, null);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Hold-to-record: pressing starts a recording, and releasing ends it through the handler
        // tick.
        ibRecord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        if (mHandler != null) {
                            // The first tick is queued before isUP is cleared; this works because
                            // the handler runs on this same thread and the tick fires 200 ms
                            // later.
                            mHandler.sendEmptyMessageDelayed(MESSAGE_RECORD, MESSAGE_RECORD_PERIOD);
                        }
                        isUP = false;
                        // A visible overlay means the previous recording has not gone through its
                        // stop path yet, so the press is rewritten as an UP and handed to the
                        // activity instead of starting a second recording.
                        if (rlRecording.getVisibility() == View.VISIBLE) {
                            event.setAction(MotionEvent.ACTION_UP);
                            onTouchEvent(event);
                            break;
                        }
                        startRecord();
                        tvRecord.setText(R.string.whine_recording);

                        v.setPressed(true);
                        isShowRecordingAnim(true);
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:

                        LogUtils.logDebug(TAG + " ACTION_UP ");
                        // Releasing only sets the flag, so the stop happens at the next tick, up
                        // to 200 ms later; CANCEL is handled the same way, so losing the gesture
                        // also ends the recording.
                        isUP = true;

                        break;
                }
                // Consuming every event keeps the rest of the gesture, including the UP, coming to
                // this listener.
                return true;
            }
        });
        mRecorder.setListener(new VoiceRecorder.RecorderListener() {

            @Override
            public void onStarted() {
            }

            @Override
            public void onStopped() {
                // post runs the UI reset on the main thread, whichever thread the callback arrives
                // on.
                rlRecording.post(new Runnable() {
                    @Override
                    public void run() {
                        ibRecord.setPressed(false);
                        tvRecord.setText(R.string.whine_longclick_record);
                        isShowRecordingAnim(false);
                    }
                });
            }

            // Resets the button and shows an error toast; the tick loop is left running and ends
            // through the release or limit path as usual.
            @Override
            public void onError(int errCode) {
                rlRecording.post(new Runnable() {
                    @Override
                    public void run() {
                        ibRecord.setPressed(false);
                        tvRecord.setText(R.string.whine_longclick_record);
                        isShowRecordingAnim(false);
                        CustomToast.showToast(R.string.whine_record_fail_retry, false);
                    }
                });
            }
        });
    }

    /**
     * 录音结束
     *
     * @param view
     */
    public void recordStop(View view) {
        // stopRecord must run first because it fills timelength2, which addRecord stores; an
        // exception in either one skips the rest and shows the retry toast.
        try {
            stopRecord();
            addRecord();
        } catch (Exception e) {
            e.printStackTrace();
            DialogHelper.showToast(this, R.string.whine_record_fail_retry);
        }
        // Reset only after addRecord, which compares recordTime with MIN_TIME.
        recordTime = 0;
        view.setPressed(false);
        tvRecord.setText(R.string.whine_longclick_record);
        isShowRecordingAnim(false);
    }

    /**
     * 开始录音
     */
    public void startRecord() {
        // createtime keeps only the date, which is stored on the bean; mlCreateTime keeps the full
        // instant, so the file name built here and the name stored later by addRecord match.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        createtime = sdf.format(date);
        startTime = date.getTime();
        mlCreateTime = date.getTime();
        try {
            // The path is mRecAudioDir plus a 14-digit stamp plus ".amr", so two recordings
            // started within the same second get the same name; exceptions are only printed, and
            // the caller still switches the UI into recording state.
            mRecorder.startRecord(getFileName(createFileNameByCreateTime()));
            LogUtils.logDebug(TAG, mRecAudioFile.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats mlCreateTime to seconds, so it gives a meaningful name only after startRecord has
     * set that field.
     */
    protected String createFileNameByCreateTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String title = sdf.format(mlCreateTime);
        return title;
    }

    /**
     * 录音停止,并给时间长度赋值
     */
    public void stopRecord() {
        endTime = new Date().getTime();
        // The stored length comes from the tick count, not from endTime minus startTime.
        timeLength = recordTime;
        LogUtils.logDebug(TAG + "recordTime : " + recordTime);
        timelength2 = TimeUtil.formatMinuteSecond(timeLength);
        mRecorder.stopRecord();

    }

    /**
     * 给list集合添加item
     */
    protected void addRecord() {
        // Uses the path reported by the recorder rather than rebuilding it from the stamp.
        String outputPath = mRecorder.getRecordFilePath();
        mRecAudioFile = new File(outputPath);
        // If the file is missing or empty, nothing is stored and no message is shown.
        if (mRecAudioFile != null && mRecAudioFile.exists()
                && mRecAudioFile.length() > 0) {
            // Strictly greater, so a recording of exactly MIN_TIME is treated as too short.
            if (recordTime > MIN_TIME) {
                RecordBean recordbean = new RecordBean();

                // Recomputed from the same mlCreateTime, so this name equals the file's stem and
                // getFileName(name) gives back its path.
                recordbean.name = (createFileNameByCreateTime());
                recordbean.fileDir = (getDirName());
                recordbean.createTime = (createtime);
                recordbean.timeLength = (timelength2);
                recordDao.add(recordbean);
                reloadDatabase();
                // Selects and scrolls to the last row, on the assumption that the query returns
                // the new record last.
                mSelectIndex = list.size() - 1;
                mAdapter.notifyDataSetChanged();
                lvList.setSelection(mSelectIndex);
            } else {
                // The file of a too-short clip is deleted, so it never sits on disk without a
                // database row.
                mRecAudioFile.delete();
                CustomToast.showToast(R.string.record_time_too_short, false);
            }
        }
    }

    /**
     * 是否显示录音动画
     *
     * @param isShow
     */
    public void isShowRecordingAnim(boolean isShow) {
        // Overlay visibility also serves as the "recording in progress" check read by the touch
        // listener.
        if (isShow) {
            rlRecording.setVisibility(View.VISIBLE);
        } else {
            rlRecording.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化数据
     */

    @Override
    protected void initData() {
        mHv.setText(mRecodeFoldername + getString(R.string.record_title));
        tvDuration.setText(totalTimeString);
        try {
            // If parsing fails, totalTime stays 0, and the first tick goes straight to the stop
            // branch because recordTime < totalTime is false.
            totalTime = (int) TimeUtil.parseMinuteSecondDuration(totalTimeString);
            LogUtils.logDebug(TAG + "录音限制时长(ms) = " + totalTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Sets mRecAudioDir before anything calls getFileName or getPosByPath.
        CheckDirIsExist();
        recordDao = new RecordDao();
        // On this first load mAdapter is still null, so updateItems is skipped, and the adapter is
        // then given this same list object.
        reloadDatabase();
        // reloadDatabase swaps a null result for an empty list, so this branch always runs.
        if (list != null) {
            mAdapter = new RecordAdapter(this, list);
            lvList.setAdapter(mAdapter);
            lvList.setEmptyView(llEmpty);
            lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping a row selects it; notifyDataSetChanged rebinds the rows so the
                    // rename and remove buttons move to the new selection.
                    mSelectIndex = position;
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * 检查存储路径是否存在，不存在创建它 参数： mRecAudioDir
     */
    private void CheckDirIsExist() {
        // Also refreshes mRecAudioDir; the result of mkdirs is not checked.
        mRecAudioDir = getDirName();
        File fDir = new File(mRecAudioDir);
        if (!fDir.exists()) {
            fDir.mkdirs();
        }
    }

    /**
     * 获取存放录音文件的目录名
     */
    public String getDirName() {
        // Uses public Music/RECORD/<folder> when external storage is mounted and the app's
        // internal files/RECORD/<folder> otherwise; each call also overwrites mRecAudioDir, so
        // getFileName follows the most recent choice.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mRecAudioDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_MUSIC).getAbsolutePath()
                    + File.separator
                    + tag
                    + File.separator + mRecodeFoldername;
        } else {
            mRecAudioDir = getFilesDir().getAbsolutePath() + File.separator + tag
                    + File.separator + mRecodeFoldername;
        }
        return mRecAudioDir;
    }

    /**
     * 重新加载数据库
     */
    public void reloadDatabase() {
        Map<String, Object> map = new HashMap<String, Object>();
        // Records are filtered by exact directory string, so clips saved while the other storage
        // location was in use do not appear.
        map.put("filedir", getDirName());
        list = recordDao.queryByFields(map);
        if (list == null) {
            list = new ArrayList<RecordBean>();
        }
        if (mAdapter != null) {
            // list is a new object after each query, while the adapter keeps its own list and
            // refills it by copying, so after this point the two lists are separate objects.
            mAdapter.updateItems(list, true);
        }
    }

    /**
     * Binds one row per record, wires the play, rename and remove buttons, and leaves each row's
     * playback look to PlaybackViewUpdater.
     */
    class RecordAdapter extends BaseAdapter {

        private Context context;
        private List<RecordBean> items;
        private AlertDialog renameDialog;


        public RecordAdapter(Context context, List<RecordBean> items) {

            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertViews, ViewGroup arg2) {
            View convertView = convertViews;
            // Path built from the stored directory and name; it is the key compared with the
            // player's URLs and with the "path" extra of broadcasts.
            final String path = this.items.get(position).fileDir + File.separator + this.items.get(position).name
                    + ".amr";
            final RecordBean record = this.items.get(position);
            final ViewHolder holder;
            // Rows are recycled: a new view gets a ViewHolder in its tag, and a reused one takes
            // its holder back from the tag.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.activity_record_studio_item, null);
                holder = new ViewHolder();
                holder.rlIdle = (RelativeLayout) convertView.findViewById(R.id.rl_idle);
                holder.ibIdleStop = (ImageButton) convertView.findViewById(R.id.ib_idle_stop);
                holder.tvIdleName = (TextView) convertView.findViewById(R.id.tv_idle_name);
                holder.tvIdleCreatetime = (TextView) convertView.findViewById(R.id.tv_idle_createtime);
                holder.tvIdleTimelength = (TextView) convertView.findViewById(R.id.tv_idle_timelength);
                holder.ibPlayRename = (ImageButton) convertView.findViewById(R.id.ib_play_rename);
                holder.ibPlayRemove = (ImageButton) convertView.findViewById(R.id.ib_play_remove);
                holder.pbPlay = (ProgressBar) convertView.findViewById(R.id.pb_play_pb);
                holder.tvPlayCurrenttime = (TextView) convertView.findViewById(R.id.tv_play_currenttime);
                holder.tvPlayDurationtime = (TextView) convertView
                        .findViewById(R.id.tv_play_durationtime);
                holder.tvIdleNameExtra = (TextView) convertView.findViewById(R.id.tv_idle_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tvIdleCreatetime.setText(this.items.get(position).createTime);
            holder.tvIdleName.setText(this.items.get(position).name);
            holder.tvIdleTimelength.setText(getString(R.string.whine_duraion)
                    + this.items.get(position).timeLength);

            // Three cases: pause this path if it is playing, resume it if it is paused, otherwise
            // stop any other track and start this one.
            holder.ibIdleStop.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (mMusicPlayer.isPlayingUrl(path)) {
                        holder.ibIdleStop.setImageResource(R.mipmap.icon_recording_file_play);
                        mMusicPlayer.pause();
                    } else {
                        if (mMusicPlayer.isPausedUrl(path)) {
                            mMusicPlayer.resume();
                        } else {
                            String prevUrl;
                            // After stopping another track, its row is refreshed if it is on
                            // screen so its icon goes back to play; rows off screen are corrected
                            // when getView binds them again.
                            if (mMusicPlayer.isPlaying()) {
                                mMusicPlayer.stop();
                                prevUrl = mMusicPlayer.getPlayUrl();
                                View v = getVisibleItemByPath(prevUrl);
                                if (null != v) {
                                    final ViewHolder prevHolder = (ViewHolder) v.getTag();
                                    PlaybackViewUpdater updater = new PlaybackViewUpdater(prevHolder,
                                            prevUrl, getPosByPath(prevUrl) == mSelectIndex);
                                    updater.refresh();
                                }
                            }
                            holder.ibIdleStop.setImageResource(R.mipmap.icon_recording_file_stop);

                            // The tag passed here is "RECORD", the same text that ends both action
                            // names registered in onResume.
                            mMusicPlayer.play(path, tag);
                        }
                    }

                    // Runs after every branch so the icon, progress widgets and selected buttons
                    // match the player's new state.
                    PlaybackViewUpdater updater = new PlaybackViewUpdater(holder, path,
                            mSelectIndex == position);
                    updater.refresh();
                }
            });
            holder.ibPlayRename.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    showRenameDialog(items.get(position), path);
                }
            });
            holder.ibPlayRemove.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    showRemoveDialog(position, path);
                }
            });
            PlaybackViewUpdater updater = new PlaybackViewUpdater(holder, path,
                    mSelectIndex == position);
            updater.refresh();
            return convertView;
        }

        /**
         * The position is the one captured when the row was bound.
         */
        private void showRemoveDialog(final int position, final String path) {
            View v = mInflater.inflate(R.layout.dialog_record_remove, null);
            final AlertDialog dialog = DialogHelper.showNewPlayListDialog(v, RecordStudioActivity.this);
            Button btn_remove = (Button) v.findViewById(R.id.btn_remove);
            Button btn_cancel = (Button) v.findViewById(R.id.btn_cancel);
            btn_remove.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Removes the database row and list entry before deleting the file; the
                    // success toast depends only on the file delete, and the dialog closes either
                    // way.
                    removeItem(position);
                    File f = new File(path);
                    if (f.delete()) {
                        DialogHelper.showToast(RecordStudioActivity.this, R.string.whine_delete_success);
                    }
                    dialog.dismiss();
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

        }

        protected RecordBean getItemAt(int pos) {
            lvList.getChildCount();
            return null;
        }

        /**
         * Renames both the .amr file and the stored record, keeping the dialog open on invalid
         * input.
         */
        public void showRenameDialog(final RecordBean recordBean, final String path) {
            View v = mInflater.inflate(R.layout.dialog_myspecial_create, null);
            final EditText etName = (EditText) v.findViewById(R.id.et_name_myspecial);
            TextView tv_title = (TextView) v.findViewById(R.id.tv_title_myspeical);
            TextView tv_cancle = (TextView) v.findViewById(R.id.tv_cancle_myspecial);
            TextView tv_save = (TextView) v.findViewById(R.id.tv_save_myspecial);
            renameDialog = DialogHelper.showNewPlayListDialog(v, RecordStudioActivity.this);
            tv_title.setText(R.string.whine_rename_title);
            tv_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    String text = etName.getText().toString().trim();
                    // Blank input, including input that is only spaces, is rejected and the field
                    // is cleared.
                    if (text == null || text.length() == 0) {
                        DialogHelper.showToast(RecordStudioActivity.this,
                                R.string.whine_input_content_invalid);
                        etName.setText("");
                        return;
                    }

                    // Duplicates are checked against the activity's list with a case-sensitive
                    // match.
                    if (checkDuplicateName(text)) {
                        DialogHelper
                                .showToast(RecordStudioActivity.this,
                                        R.string.whine_input_content_repeating);
                        return;
                    }
                    String renamePath = getFileName(text);
                    File oldPath = new File(path);
                    File newPath = new File(renamePath);
                    // If the file cannot be renamed, the method returns with the dialog still open
                    // and the database untouched, so the stored name keeps matching the file.
                    if (!oldPath.renameTo(newPath)) {
                        return;
                    }
                    recordBean.name = text;
                    // The database is updated only after the file has moved.
                    recordDao.update(recordBean);
                    reloadDatabase();
                    mAdapter.notifyDataSetChanged();
                    renameDialog.dismiss();
                }
            });
            tv_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    renameDialog.dismiss();
                }
            });

        }

        /**
         * With reset the current rows are dropped before the new ones are appended; without it the
         * new rows are added after the existing ones.
         */
        public void updateItems(List<RecordBean> items, boolean reset) {
            if (reset) {
                this.items.clear();
            }
            this.items.addAll(items);
            this.notifyDataSetChanged();
        }

        public void removeItem(int position) {
            // Negative or out-of-range positions are ignored.
            if (position < 0 || items == null || items.size() <= position) {
                return;
            }
            final RecordBean item = items.get(position);
            if (item != null) {
                recordDao.delete(item);
                items.remove(item);
                // After any reload the adapter's list and the activity's list are different
                // objects, so the item is removed from both; while they are still one object, the
                // second removal is skipped.
                if (list != items) {
                    list.remove(item);
                }
            }
            this.notifyDataSetChanged();
        }

    }

    /**
     * Cached in each row's tag; getVisibleItemByPath and RecordReceiver read it back from there.
     */
    class ViewHolder {
        RelativeLayout rlIdle;
        ImageButton ibIdleStop;
        ImageButton ibPlayRename;
        ImageButton ibPlayRemove;
        TextView tvIdleCreatetime;
        TextView tvIdleTimelength;
        TextView tvIdleName;
        TextView tvIdleNameExtra;
        TextView tvPlayCurrenttime;
        TextView tvPlayDurationtime;
        ProgressBar pbPlay;

    }

    /**
     * A null or empty name counts as a duplicate; otherwise the method scans list for an exact,
     * case-sensitive match.
     */
    protected Boolean checkDuplicateName(String name) {
        if (name == null || name.length() == 0) {
            return true;
        }
        if (name != null && name.length() > 0) {
            for (RecordBean rb : list) {
                if (rb.name.equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Converts the list position into a child index; for example position 7 with first visible
     * position 5 gives child 2, and rows off screen give null from getChildAt.
     */
    protected View getVisibleItemByPath(String path) {
        View convertView = null;
        int pos = getPosByPath(path);

        if (pos >= 0) {
            int firstVisiblePos = lvList.getFirstVisiblePosition();
            convertView = lvList.getChildAt(pos - firstVisiblePos);
        }

        return convertView;
    }

    /**
     * Compares each record's path rebuilt from the current mRecAudioDir with the given path and
     * returns the first match, or -1.
     */
    protected int getPosByPath(String path) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {

                if (getFileName(list.get(i).name).equals(path)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Relies on mRecAudioDir having been set by getDirName.
     */
    public String getFileName(String name) {
        return mRecAudioDir + File.separator + name + ".amr";
    }

    class RecordReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The manager sees every broadcast first, even when the matching row is not on screen.
            mMusicPlayer.onReceive(context, intent);
            String action = intent.getAction();
            String path = intent.getStringExtra("path");
            LogUtils.logDebug(TAG + "path  = " + path);
            View v = getVisibleItemByPath(path);
            if (v == null) {
                return;
            }
            final ViewHolder holder = (ViewHolder) v.getTag();
            if ("com.velvavio.action_update_seekbar_progressRECORD".equals(action)) {
                int current = intent.getIntExtra("current", -1);
                int duration = intent.getIntExtra("duration", -1);
                // Both values are clamped to 50000 ms; for example current 12000 with duration
                // 30000 gives 40, and current 60000 becomes 50000.
                if (current > MAX_TIME) {
                    current = MAX_TIME;
                }
                if (duration > MAX_TIME) {
                    duration = MAX_TIME;
                }
                LogUtils.logDebug(TAG + "tag = " + RecordStudioActivity.tag);
                LogUtils.logDebug(TAG + "current = " + current);
                LogUtils.logDebug(TAG + "duration = " + duration);
                int progress = current * 100 / duration;
                // The position is saved on the record so the list keeps it after the row leaves
                // the screen.
                RecordBean recordBean = list.get(getPosByPath(path));
                recordBean.currentPosition = current;
                holder.pbPlay.setProgress(progress);

                holder.tvPlayCurrenttime.setText(TimeUtil.formatMinuteSecond(current));
                holder.tvPlayDurationtime.setText(TimeUtil.formatMinuteSecond(duration));
            } else if ("com.velvavio.action_play_music_finshRECORD".equals(action)) {
                // On completion the bar is filled, the icon goes back to play, and the row is
                // refreshed into its idle layout.
                holder.pbPlay.setProgress(holder.pbPlay.getMax());
                holder.ibIdleStop.setImageResource(R.mipmap.icon_recording_file_play);
                PlaybackViewUpdater updater = new PlaybackViewUpdater(holder, path,
                        mSelectIndex == getPosByPath(path));
                updater.refresh();
            }

        }
    }

    /**
     * Works out one row's appearance from the player's state for a single path and from whether
     * that row is selected.
     */
    class PlaybackViewUpdater {
        Boolean selected;
        ViewHolder holder;
        String path;

        public PlaybackViewUpdater(ViewHolder holder, String path, Boolean selected) {
            this.holder = holder;
            this.path = path;
            this.selected = selected;
        }

        public Boolean isPlaying() {
            return mMusicPlayer.isPlayingUrl(path);
        }

        public Boolean isStopped() {
            return !mMusicPlayer.isPausedUrl(path) && !mMusicPlayer.isPlayingUrl(path);
        }

        public Boolean isPaused() {
            return mMusicPlayer.isPausedUrl(path);
        }

        public void setSelected(Boolean selected) {
            this.selected = selected;
        }

        /**
         * Playing shows the stop icon, and paused or playing shows the progress widgets; for
         * example a paused track shows the play icon with the progress bar still visible.
         */
        public void refresh() {
            if (holder != null) {
                if (isPlaying()) {
                    holder.ibIdleStop.setImageResource(R.mipmap.icon_recording_file_stop);
                } else {
                    holder.ibIdleStop.setImageResource(R.mipmap.icon_recording_file_play);
                }
                // Idle means neither playing nor paused; the row then shows its length and
                // creation date in place of the progress widgets.
                if (!isPlaying() && !isPaused()) {
                    holder.ibIdleStop.setImageResource(R.mipmap.icon_recording_file_play);
                    holder.pbPlay.setVisibility(View.GONE);
                    holder.tvIdleTimelength.setVisibility(View.VISIBLE);
                    holder.tvIdleCreatetime.setVisibility(View.VISIBLE);
                    holder.tvPlayCurrenttime.setVisibility(View.GONE);
                    holder.tvPlayDurationtime.setVisibility(View.GONE);

                } else {
                    holder.pbPlay.setVisibility(View.VISIBLE);
                    holder.tvIdleTimelength.setVisibility(View.GONE);
                    holder.tvIdleCreatetime.setVisibility(View.GONE);
                    holder.tvPlayCurrenttime.setVisibility(View.VISIBLE);
                    holder.tvPlayDurationtime.setVisibility(View.VISIBLE);
                }
                // Only the selected row shows the rename and remove buttons.
                if (selected) {
                    holder.ibPlayRename.setVisibility(View.VISIBLE);
                    holder.ibPlayRemove.setVisibility(View.VISIBLE);
                } else {
                    holder.ibPlayRename.setVisibility(View.GONE);
                    holder.ibPlayRemove.setVisibility(View.GONE);
                }

            }
        }
    }

    class AmrFileFilter implements FilenameFilter {

        @Override
        public boolean accept(File dir, String filename) {
            // Case-sensitive, so a name ending ".AMR" is rejected.
            if (filename.endsWith(".amr")) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is registered each time the activity resumes and removed in onPause, so
        // broadcasts sent while it is in the background are not seen; rows catch up through
        // refresh when they are bound again.
        receiver = new RecordReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.velvavio.action_update_seekbar_progressRECORD");
        filter.addAction("com.velvavio.action_play_music_finshRECORD");
        registerReceiver(receiver, filter);

        /* 变声文件夹 */
        MobclickAgent.onPageStart("变声文件夹");
        // Paired with the onPageEnd and onPause calls in onPause so analytics measures the visible
        // time of the page.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        // Unregisters the receiver created in the matching onResume before the superclass pause
        // runs.
        unregisterReceiver(receiver);

        MobclickAgent.onPageEnd("变声文件夹");
        MobclickAgent.onPause(this);
        super.onPause();
    }
}
