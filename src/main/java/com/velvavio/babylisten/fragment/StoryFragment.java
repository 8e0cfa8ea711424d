/*
 * Shows the story-machine tab: a user header, menu rows that open download, favourites, history
 * and settings screens, a sleep countdown, a button that opens a Bluetooth scan or connected
 * screen, and a floating button drawn in its own window. The sleep countdown starts either from
 * the picker dialog here or from a broadcast. Both go through sleepAction, which arms a
 * java.util.Timer whose SleepTask posts a message each minute to the handler; the handler
 * subtracts a minute, redraws the label and, at zero, stops the timer and broadcasts a service
 * sleep action. Bluetooth device, avatar and manager are static, set through setConnectState, and
 * read when the button is tapped and in onResume.
 */
package com.velvavio.babylisten.fragment;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvavio.babylisten.MedicalActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bluetooth.BLEDeviceManager;
import com.velvavio.babylisten.constant.BluetoothConstant;
import com.velvavio.babylisten.listener.OnSleepTimeChangeListener;
import com.velvavio.babylisten.ui.LikeActivity;
import com.velvavio.babylisten.ui.PlayHistoryActivity;
import com.velvavio.babylisten.ui.bluetooth.StoryConnSuccessActivity;
import com.velvavio.babylisten.ui.bluetooth.StoryScanSuccessActivity;
import com.velvavio.babylisten.ui.download.MyDownloadActivity;
import com.velvavio.babylisten.ui.setting.SettingActivity;
import com.velvavio.babylisten.ui.user.LoginActivity;
import com.velvavio.babylisten.ui.user.UserInfoActivity;
import com.velvavio.babylisten.utils.DialogUtils;
import com.velvavio.babylisten.utils.ExtraUtils;
import com.velvavio.babylisten.utils.LogUtils;
import com.velvavio.babylisten.utils.SharedPreUserInfoUtils;
import com.velvavio.babylisten.utils.WindowsUtils;
import com.velvavio.babylisten.view.CircleImageView;
import com.velvavio.babylisten.view.FloatView;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager.OnBluetoothDeviceConnectionStateChangedListener;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.util.Timer;
import java.util.TimerTask;

public class StoryFragment extends BaseFragment implements OnClickListener {
    /**
     * Message code shared by SleepTask and the handler, and used again in onDestroy to drop ticks
     * still queued.
     */
    private static final int SLEEP_TIMER = 1;
    private MyReceiver mReceiver;
    private TextView tvSleepTime;
    private TextView tvName;
    private RelativeLayout rlUser;
    private RelativeLayout rlDownload;
    private RelativeLayout rlLike;
    private RelativeLayout rlPlayRemember;
    private RelativeLayout rlSettings;
    private RelativeLayout rlSleep;
    private ImageButton ibSleepGoin;
    private Button btnEnterStory;
    private ImageView ivDoctor;

    private static final String TAG = "StoryFragment";
    private Intent mSleepIntent;
    private int mHour = 0;
    private int mMinute = 0;
    /**
     * Remaining countdown in milliseconds; the handler lowers it by one minute per tick and never
     * lets it go below zero.
     */
    private long totaltime;
    /**
     * mTimer and task are always swapped as a pair in timerOrTaskIsEmpty, because a cancelled
     * Timer cannot schedule again and a TimerTask can be scheduled only once.
     */
    private Timer mTimer;
    private SleepTask task;
    private CircleImageView ivAvatar;
    private BitmapUtils utils;
    private SharedPreUserInfoUtils mUserSp;
    private String uid;
    private String token;
    private static boolean mIsVisibleToUser = false;

    private static int mCurrentState;
    /**
     * Static, so shared by every instance; filled by setConnectState and passed as an extra when
     * the connected screen opens.
     */
    private static BluetoothDevice device;
    private static int avatar;
    /**
     * Static manager that onResume attaches a connection-state listener to; null until
     * setConnectState is called.
     */
    private static BLEDeviceManager mBluetoothDeviceManager;

    /**
     * Runs on the Looper of the thread that builds the fragment, so ticks from SleepTask's Timer
     * thread update tvSleepTime there. Example: totaltime 3,660,000 becomes 3,600,000, giving
     * mHour 1 and mMinute 0 (shown as 01时00分); the next tick leaves 3,540,000, shown as 00时59分.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case SLEEP_TIMER:
                // Less than a minute left goes straight to zero instead of going negative.
                if (totaltime < 1000 * 60) {
                    totaltime = 0;
                } else {
                    totaltime = totaltime - 1000 * 60;
                }
                mHour = (int) (totaltime / 1000 / 60 / 60);
                mMinute = (int) (totaltime / 1000 / 60 % 60);
                tvSleepTime.setText(String.format("%02d", mHour) + "时" + String.format("%02d", mMinute) + "分");

                // Countdown finished: clear the label, cancel and replace the timer pair so no
                // further ticks arrive, then tell the playback side to sleep by broadcast.
                if (mHour == 0 && mMinute == 0) {
                    tvSleepTime.setText("");
                    timerOrTaskIsEmpty();
                    mSleepIntent = new Intent("com.velvavio.action_service_sleep");
                    mActivity.sendBroadcast(mSleepIntent);
                }
                break;
            default:
                break;
            }
        }
    };
    private WindowManager windowManager = null;
    private FloatView floatView = null;


    /**
     * Built afresh in each createView and kept after hideFloatView, so getWindowParams returns the
     * last layout, or null before the first show.
     */
    private WindowManager.LayoutParams windowManagerParams = null;


    public LayoutParams getWindowParams() {
        return windowManagerParams;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReceiver = new MyReceiver();
        // Registered once until onDestroy: the sleep time is picked in PlayActivity, while this
        // screen is paused.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.velvavio.action_storyfragment_sleep");
        mActivity.registerReceiver(mReceiver, filter);
        // Initial timer pair; initData replaces the task again, and sleepAction swaps both before
        // scheduling.
        task = new SleepTask();
        mTimer = new Timer();
        utils = new BitmapUtils(mActivity);
        mUserSp = MyApp.getSharedPreferencesUtils();
    }

    @Override
    public View getCustomView(LayoutInflater inflater) {
        // Inflated without a parent, so the root's layout attributes from the XML are not applied
        // against a container here.
        View view = inflater.inflate(R.layout.fragment_story, null);
        return view;
    }

    @Override
    public void initView() {
        rlUser = (RelativeLayout) mRootView.findViewById(R.id.rl_user);
        ivAvatar = (CircleImageView) mRootView.findViewById(R.id.iv_avatar);
        tvName = (TextView) mRootView.findViewById(R.id.tv_loginandregist);

        rlDownload = (RelativeLayout) mRootView.findViewById(R.id.rl_download);
        rlLike = (RelativeLayout) mRootView.findViewById(R.id.rl_like);
        rlPlayRemember = (RelativeLayout) mRootView.findViewById(R.id.rl_playremember);
        rlSettings = (RelativeLayout) mRootView.findViewById(R.id.rl_settings);

        rlSleep = (RelativeLayout) mRootView.findViewById(R.id.rl_sleep);
        ibSleepGoin = (ImageButton) mRootView.findViewById(R.id.ib_sleep_goingto);
        tvSleepTime = (TextView) mRootView.findViewById(R.id.tv_sleep_time);
        btnEnterStory = (Button) mRootView.findViewById(R.id.btn_enterstory);
        // Runs last because it needs every clickable row already bound from mRootView.
        setListener();
    }

    /**
     * Adds a new FloatView as a toast-type window that takes no focus and lets touches outside it
     * pass through, placed from the top-left at display width minus 70dp and display height minus
     * 240dp. It is shown only when the host's view pager is on item 3, otherwise it is added but
     * hidden. Callers go through showFloatView so a second view is not added while one exists.
     */
    private void createView() {
        windowManagerParams = new LayoutParams();
        windowManager = (WindowManager) mActivity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        floatView = new FloatView(mActivity);
        floatView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logged in opens the medical screen; otherwise a notice is shown and the login
                // screen opens one second later.
                if (MyApp.isLogined()) {

                    jumpTo(MedicalActivity.class);
                } else {
                    DialogUtils.showConnSuccessDialog(mActivity, "您还未登录，请先登录!");
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                            jumpTo(LoginActivity.class);
                        }
                    }, 1000);
                }
            }
        });

        floatView.setImageResource(R.drawable.dlzt_floating_window);
        windowManagerParams.type = LayoutParams.TYPE_TOAST;
        windowManagerParams.format = 1;
        windowManagerParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
        windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP;
        windowManagerParams.x = WindowsUtils.getDisplayWidth(mActivity) - ExtraUtils.dpToPx(70, mActivity);
        windowManagerParams.y = WindowsUtils.getDisplayHeight(mActivity) - ExtraUtils.dpToPx(240, mActivity);
        windowManagerParams.width = LayoutParams.WRAP_CONTENT;
        windowManagerParams.height = LayoutParams.WRAP_CONTENT;
        mActivity.getViewPager().getCurrentItem();
        windowManager.addView(floatView, windowManagerParams);
        if (mActivity.getViewPager().getCurrentItem() == 3) {
            floatView.setVisibility(View.VISIBLE);
        } else {
            floatView.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        rlUser.setOnClickListener(this);
        rlDownload.setOnClickListener(this);
        rlLike.setOnClickListener(this);
        rlPlayRemember.setOnClickListener(this);
        rlSettings.setOnClickListener(this);
        rlSleep.setOnClickListener(this);
        btnEnterStory.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Replaces the task and helpers already made in onCreate; the timer from onCreate is kept.
        task = new SleepTask();
        utils = new BitmapUtils(mActivity);
        mUserSp = MyApp.getSharedPreferencesUtils();

    }

    /**
     * Fills the header from MyApp's user info rather than from mUserSp as the click handlers do:
     * if the UID or the token is empty it shows the login prompt and default avatar. A pending
     * sleep time is redrawn from mHour and mMinute, here with 小时/分钟 units rather than the
     * handler's 时/分.
     */
    public void initVisibleData() {
        utils.configDefaultLoadingImage(R.drawable.gsj_dlzt_tx_default);
        if (TextUtils.isEmpty(MyApp.getUserInfo().getUID())
                || TextUtils.isEmpty(MyApp.getUserInfo().getToken())) {
            tvName.setText(R.string.login_or_regist);
            ivAvatar.setImageResource(R.drawable.gsj_dlzt_tx_default);
        } else {
            tvName.setText(MyApp.getUserInfo().getUserName());
            if (!TextUtils.isEmpty(MyApp.getUserInfo().getAvatar())) {
                utils.display(ivAvatar, MyApp.getUserInfo().getAvatar());
            } else {
                ivAvatar.setImageResource(R.drawable.gsj_dlzt_tx_default);
            }
        }
        if (!(mHour == 0 && mMinute == 0)) {
            tvSleepTime.setText(String.format("%02d", mHour) + "小时" + String.format("%02d", mMinute) + "分钟");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_user:
            // Login is judged by mUserSp's stored uid and token, here and in NoLoginRemind.
            if (!TextUtils.isEmpty(mUserSp.getUid()) && !TextUtils.isEmpty(mUserSp.getToken())) {
                jumpTo(UserInfoActivity.class);
            } else {
                jumpTo(LoginActivity.class);
            }
            break;
        case R.id.rl_download:
            jumpTo(MyDownloadActivity.class);
            break;
        case R.id.rl_like:
            NoLoginRemind(LikeActivity.class, null);
            break;
        case R.id.rl_playremember:
            NoLoginRemind(PlayHistoryActivity.class, "你需要登录后查看播放历史");
            break;
        case R.id.rl_settings:
            jumpTo(SettingActivity.class);
            break;
        case R.id.rl_sleep:
            startSleepMode();
            break;
        case R.id.btn_enterstory:
            // states 1 and 8 open the connected screen, state 0 opens the scan screen
            if (BluetoothConstant.BluetoothState.CURRENT_CONNECT_STATE == 1
                    || BluetoothConstant.BluetoothState.CURRENT_CONNECT_STATE == 8) {
                // Extras are the static device and avatar from the last setConnectState call, null
                // if it was never called; states other than 0, 1 and 8 leave the tap with no
                // effect.
                Intent intent = new Intent(mActivity, StoryConnSuccessActivity.class);
                intent.putExtra("mDevice", device);
                intent.putExtra("avatar", avatar);
                startActivity(intent);
            } else if (BluetoothConstant.BluetoothState.CURRENT_CONNECT_STATE == 0) {
                Intent intent = new Intent(mActivity, StoryScanSuccessActivity.class);
                startActivity(intent);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Opens cls when mUserSp holds both a uid and a token; otherwise shows a reminder dialog with
     * content, which the favourites row passes as null.
     */
    public void NoLoginRemind(Class<?> cls, String content) {
        if (!TextUtils.isEmpty(mUserSp.getUid()) && !TextUtils.isEmpty(mUserSp.getToken())) {
            jumpTo(cls);
        } else {
            DialogUtils.showLikeRemind(mActivity, content);
        }

    }

    /**
     * Writes statics, so the values are seen by every instance; a newly passed manager only gets
     * its listener at the next onResume.
     */
    public static void setConnectState(BluetoothDevice mDevice, int mAvatar, BLEDeviceManager dManager) {
        device = mDevice;
        avatar = mAvatar;
        mBluetoothDeviceManager = dManager;
    }

    /**
     * The picked time string goes straight into sleepAction, the same path a broadcast through
     * MyReceiver takes.
     */
    public void startSleepMode() {
        DialogUtils.showDateTimePicker(mActivity, new OnSleepTimeChangeListener() {

            @Override
            public void sleepTimeChange(String time) {
                sleepAction(time);
            }
        });
    }

    /**
     * Expects H:M text: the label shows the parts as typed, e.g. "1:30" gives 1时30分, and the log
     * line needs a second part. One minute is added to the parsed duration because the task is
     * scheduled with no delay, so its first tick takes that minute straight back; if the parsed
     * value is 90 minutes in milliseconds (5,400,000), totaltime starts at 5,460,000 and the first
     * tick shows 01时30分.
     */
    public void sleepAction(String time) {
        String[] timeSplit = time.split(":");

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < timeSplit.length; i++) {
            if (i == 0) {
                sb.append(timeSplit[0]).append("时");
            } else if (i == 1) {
                sb.append(timeSplit[1]).append("分");
            }
        }
        tvSleepTime.setText(sb.toString());
        LogUtils.d("StoryFragment-睡眠时间", time.split(":")[0] + "小时" + time.split(":")[1] + "分钟");
        try {
            totaltime = ExtraUtils.parseSleepDuration(time) + 1000 * 60;
            // Any running countdown is cancelled and replaced first, so a new time restarts the
            // countdown rather than adding a second timer.
            timerOrTaskIsEmpty();
            mTimer.schedule(task, 0, 1000 * 60);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the current task and timer and puts fresh ones in their place, ready for the next
     * schedule call; each is skipped when null. Cancelling without replacing would make the next
     * schedule throw IllegalStateException.
     */
    public void timerOrTaskIsEmpty() {
        if (task != null) {
            task.cancel();
            task = null;
            task = new SleepTask();
        }
        if (mTimer != null) {

            mTimer.cancel();
            mTimer = null;
            mTimer = new Timer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initVisibleData();
        // Only done once setConnectState has supplied a manager; the listener copies device states
        // 0 and 1 into the global CURRENT_CONNECT_STATE and leaves it unchanged for any other
        // state, which decides what the enter button opens.
        if (mBluetoothDeviceManager != null) {
            mBluetoothDeviceManager.setOnBluetoothDeviceConnectionStateChangedListener(new OnBluetoothDeviceConnectionStateChangedListener() {
                @Override
                public void onBluetoothDeviceConnectionStateChanged(BluetoothDevice device, int state) {
                    LogUtils.d(TAG, "onBluetoothDeviceConnectionStateChanged" + state);
                    BLEDeviceManager.LogBLEStateLog(TAG, state);
                    if (state == 0) {
                        BluetoothConstant.BluetoothState.CURRENT_CONNECT_STATE = 0;
                    } else if (state == 1) {
                        BluetoothConstant.BluetoothState.CURRENT_CONNECT_STATE = 1;
                    }
                }
            });
        }

        // Page tracking start, paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("故事机");
        // Recreates the floating window that the last onPause removed.
        showFloatView();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("故事机");
        hideFloatView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreate; the timer pair is only cancelled, not replaced,
        // and queued ticks are removed so none reach tvSleepTime afterwards.
        mActivity.unregisterReceiver(mReceiver);
        if (task != null) {
            task.cancel();
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
        handler.removeMessages(SLEEP_TIMER);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            mIsVisibleToUser = true;
            showFloatView();
            floatView.setVisibility(View.VISIBLE);
        } else {
            hideFloatView();
        }
    }

    /**
     * Removes the window and nulls both fields, which is what lets showFloatView build a new one
     * later.
     */
    public void hideFloatView() {
        if (windowManager != null && floatView != null) {
            windowManager.removeView(floatView);
            windowManager = null;
            floatView = null;
        }
    }

    public void showFloatView() {
        // Builds only when both are null, so repeated calls from onResume and setUserVisibleHint
        // do not add duplicate windows.
        if (windowManager == null && floatView == null) {
            createView();
        }
    }

    /**
     * Takes the sleep time picked on another screen from the "time" extra and starts the countdown
     * through sleepAction.
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.velvavio.action_storyfragment_sleep".equals(action)) {
                String time = intent.getStringExtra("time");
                sleepAction(time);
            }
        }
    }

    /**
     * Runs on the Timer's background thread, so it only posts SLEEP_TIMER and leaves the counting
     * and view updates to the handler.
     */
    class SleepTask extends TimerTask {
        @Override
        public void run() {
            Message message = new Message();
            message.what = SLEEP_TIMER;
            handler.sendMessage(message);
        }
    }

}
