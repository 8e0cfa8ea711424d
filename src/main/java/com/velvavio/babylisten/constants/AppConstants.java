/*
 * Groups the app's shared constants under one interface: a few top-level values, then nested
 * classes for broadcast actions, notification extras, service states, network and phone-state
 * actions, play and repeat modes, device modes, status codes, timer levels, tab ids, view types
 * and resource arrays. Interface fields are implicitly public static final and nested classes
 * implicitly static, so code reads them as AppConstants.X.y with no instance. Modes.currentMode,
 * CachedValues.cachedValue and TimerOptions.currentLevel are plain mutable statics, holding
 * process-wide state shared by every reader and writer. The ResourceLists arrays are final
 * references, but their elements can still be changed.
 */
package com.velvavio.babylisten.constants;

import android.os.Environment;

import com.velvavio.babylisten.R;

import java.io.File;

/**
 * 描述：应用程序常量 <br/>
 */
public interface AppConstants {

    /**
     * As an interface field this is implicitly public static final, so it is fixed at compile time
     * and inlined into every caller; it cannot be set at runtime.
     */
    String appKey = "YOUR_APP_ID";
    /**
     * Five minutes in milliseconds: 5 * 60 * 1000 = 300,000. The product is folded into one int
     * constant at compile time, far below int overflow.
     */
    int timeoutMillis = 5 * 60 * 1000;
    /**
     * 默认播放时长
     */
    String defaultDuration = "5:00";

    /**
     * 自定义广播
     */
    class BroadcastActions {
        /**
         * 播放音乐
         */
        public static final String actionMusicPlay = "com.velvavio.action_music_play";
        /**
         * 从第几个开始播放音乐
         */
        public static final String actionMusicPlayFrom = "com.velvavio.action_music_play_from";
        /**
         * 暂停音乐
         */
        public static final String actionPauseMusic = "com.velvavio.action_pause_music";
        /**
         * 拖动进度条播放音乐
         */
        public static final String actionSeekMusic = "com.velvavio.action_seek_music";
        /**
         * 下载音乐
         */
        public static final String actionDownloadMusic = "com.velvavio.action_download_music";
        /**
         * 停止音乐缓冲
         */
        public static final String actionStopMusic = "com.velvavio.action_stop_music";

        /**
         * 恢复播放
         */
        public static final String actionResumeMusic = "com.velvavio.action_resume_music";
        /**
         * 切换播放方式
         */
        public static final String actionPlayChangeTag = "com.velvavio.action_play_change_tag";


        /**
         * 更新seekbar的进度
         */
        public static final String actionUpdateSeekbarProgress = "com.velvavio.action_update_seekbar_progress";
        /**
         * 更新缓冲进度
         */
        public static final String actionUpdateBufferProgress = "com.velvavio.action_update_buffer_grogress";
        /**
         * 开始缓冲
         */
        public static final String actionMediaInfoBufferingStart = "com.velvavio.action_media_info_buffering_start";
        /**
         * 缓冲结束
         */
        public static final String actionMediaInfoBufferingEnd = "com.velvavio.action_media_info_buffering_end";
        /**
         * 音频播放开始
         */
        public static final String actionPlayMusicStart = "com.velvavio.action_play_music_start";
        /**
         * 音频播放停止
         */
        public static final String actionPlayMusicStop = "com.velvavio.action_play_music_stop";
        /**
         * 音频播放completion
         */
        public static final String actionPlayMusicFinish = "com.velvavio.action_play_music_finsh";
        /**
         * 音频播放error
         */
        public static final String actionPlayMusicError = "com.velvavio.action_play_music_error";
        /**
         * 暂停播放音频
         */
        public static final String actionPauseMusicService = "com.velvavio.action_pause_music_service";
        /**
         * fm播放
         */
        public static final String actionFmPlaying = "com.velvavio.action_fm_playing";
        /**
         * 音乐播放器播放
         */
        public static final String actionAudioPlayerPlaying = "com.velvavio.action_audio_player_playing";
        /**
         * 视频播放器播放
         */
        public static final String actionVideoPlayerPlaying = "com.velvavio.action_video_player_playing";
        /**
         * 录音机播放
         */
        public static final String actionRecordPlayerPlaying = "com.velvavio.action_record_player_playing";
        /**
         * 蓝牙播放器播放
         */
        public static final String actionBluetoothPlayerPlaying = "com.velvavio.action_bluetooth_player_playing";
        /**
         * 电台播放
         */
        public static final String actionWhinePlayerPlaying = "com.velvavio.action_whine_player_playing";
        /**
         * 给service发定时关闭服务
         */
        public static final String actionServiceSleep = "com.velvavio.action_service_sleep";
        /**
         * 返回当前播放的音乐,并且更新底部栏
         */
        public static final String actionUpdateFooterView = "com.velvavio.action_update_footer_view";
    }

    /**
     * 通知栏常数
     */
    class NotificationExtras {
        /**
         * 通知栏action
         */
        public static final String notificationAction = "notification_action";
        /**
         * 播放
         */
        public static final int notificationTypePlay = 1;
        /**
         * 暂停
         */
        public static final int notificationTypePause = 2;
        /**
         * 关闭
         */
        public static final int notificationTypeStop = 3;
    }

    /**
     * 服务状态
     */
    class ServiceStates {
        //空闲状态
        public static final int stateIdle = 0;
        //准备中
        public static final int statePreparing = 1;
        //播放
        public static final int statePlaying = 2;
        //暂停
        public static final int stateStopped = 3;
    }

    /**
     * 网络相关
     */
    class NetworkActions {
        /**
         * wifi
         */
        public static final String actionConnectWifi = "com.velvavio.network_connect_wifi";
        /**
         * 断开
         */
        public static final String actionConnectDisconnect = "com.velvavio.network_connect_disconnect";
        /**
         * 2g 3g流量
         */
        public static final String actionConnectG = "com.velvavio.network_connect_g";
    }

    /**
     * 播放模式
     */
    class PlayModes {
        /**
         * 顺序播放
         */
        public static final int modeSequence = 0;
        /**
         * 单曲循环
         */
        public static final int modeRepeatOne = 1;
        /**
         * 全部循环
         */
        public static final int modeRepeatAll = 2;
        /**
         * 随机播放
         */
        public static final int modeShuffle = 3;
    }

    /**
     * 电话状态
     */
    class PhoneStateActions {
        /**
         * 音乐播放 空闲状态
         */
        public static final String actionPhoneIdle = "com.velvavio.phone_state_idle";
        /**
         * 音乐播放 接通电话状态
         */
        public static final String actionPhoneOffhook = "com.velvavio.phone_state_offhook";
        /**
         * 音乐播放 来电响铃状态
         */
        public static final String actionPhoneRinging = "com.velvavio.phone_state_ringing";
        /**
         * 音乐播放 拨打电话状态
         */
        public static final String actionPhoneOutgoing = "com.velvavio.phone_state_outgoing";
    }

    /**
     * 模式
     */
    class Modes {
        /**
         * 基础模式  功能(温度、时间、闹钟、定时、声光)
         */
        public static final int modeOne = 1;
        /**
         * 单机点读模式 功能(故事、儿歌、英语、进修)
         */
        public static final int modeTwo = 2;
        /**
         * 点读模式 功能(故事、儿歌、英语、国学、FM)
         */
        public static final int modeThree = 3;
        /**
         * 当前模式
         */
        public static int currentMode = 2;
    }

    /**
     * 用户信息
     */
    class UserInfoKeys {
        /**
         * 用户信息广播
         */
        public static final String userInfoAction = "com.velvavio.userinfo";
        /**
         * Kept in the user-info group beside userInfoAction. Unlike that action it carries no
         * package prefix, so it is a bare name, not a broadcast action string.
         */
        public static final String settingsName = "settings";
    }

    /**
     * 设置图标
     */
    class SetIconActions {
        /**
         * 播放模式
         */
        public static final String setPlayModeIconAction = "com.velvavio.set_playmode_icon";
        /**
         * 下载
         */
        public static final String setDownloadIconAction = "com.velvavio.set_download_icon";
        /**
         * 收藏
         */
        public static final String setLikeIconAction = "com.velvavio.set_like_icon";
    }

    /**
     * 缓存值
     */
    class CachedValues {
        /**
         * Neither final nor initialised, so it reads null until something assigns it. As a plain
         * static it is shared by every caller in the process and is gone when the process ends.
         */
        public static String cachedValue;
    }

    /**
     * 资源数组
     */
    class ResourceLists {
        /**
         * A compile-time constant, so callers hold their own inlined copy, and a new text only
         * reaches code recompiled against it. recordDirectory below, by contrast, is computed when
         * the class initialises because it calls Environment.
         */
        public static final String prefsKey = "hhtjgs";
        /**
         * 录音文件存放地址
         */
        public static final String recordDirectory = Environment.getExternalStorageDirectory() + File.separator + "babylisten" + File.separator + "Record";

        /**
         * 已扫描的型号
         */
        public static final int[] alreadyScanIcons = new int[]{
                R.mipmap.icon_already_scan_model_f3,
                R.mipmap.icon_already_scan_model_f6,
                R.mipmap.icon_already_scan_model_f7,
                R.mipmap.icon_already_scan_model_g6,
                R.mipmap.icon_already_scan_model_g7,
                R.mipmap.icon_already_scan_model_p3,
                R.mipmap.icon_already_scan_model_v8
        };

        /**
         * 连接成功样式
         */
        public static final int[] successfulIcons = new int[]{
                R.mipmap.icon_successful_model_f3,
                R.mipmap.icon_successful_model_f6,
                R.mipmap.icon_successful_model_f7,
                R.mipmap.icon_successful_model_g6,
                R.mipmap.icon_successful_model_g7,
                R.mipmap.icon_successful_model_p3,
                R.mipmap.icon_successful_model_v8,
        };

        /**
         * Fourteen code strings: the first twelve share the "C9:18:" prefix and the last two are
         * shorter. alreadyScanIcons and successfulIcons above are index-aligned, seven entries
         * each in the same model order. This list is twice as long as those arrays, so a
         * modelCodes index cannot be used as an icon index without a mapping; any index of 7 or
         * more would throw ArrayIndexOutOfBoundsException there.
         */
        public static final String[] modelCodes = new String[]{
                "C9:18:00",
                "C9:18:20",
                "C9:18:01",
                "C9:18:21",
                "C9:18:02",
                "C9:18:22",
                "C9:18:03",
                "C9:18:04",
                "C9:18:05",
                "C9:18:06",
                "C9:18:07",
                "C9:18:08",
                "CC:CC",
                "CC:CD"

        };

        /**
         * 小夜灯普通样式
         */
        public static final int[] lightNormalIcons = new int[]{
                R.drawable.icon_light_white_nor,
                R.drawable.icon_light_red_nor,
                R.drawable.icon_light_orange_nor,
                R.drawable.icon_light_yellow_nor,
                R.drawable.icon_light_green_nor,
                R.drawable.icon_light_blue_nor,
                R.drawable.icon_light_bluish_violet_nor,
                R.drawable.icon_light_purple_nor
        };

        /**
         * 小夜灯点击样式
         */
        public static final int[] lightHoverIcons = new int[]{
                R.drawable.icon_light_white_hov,
                R.drawable.icon_light_red_hov,
                R.drawable.icon_light_orange_hov,
                R.drawable.icon_light_yellow_hov,
                R.drawable.icon_light_green_hov,
                R.drawable.icon_light_blue_hov,
                R.drawable.icon_light_bluish_violet_hov,
                R.drawable.icon_light_purple_hov
        };

        /**
         * Index-aligned with contentNames below: both hold 17 entries, so index 2 gives the
         * character_habit icon and the name 习惯性格. Indexes 15 and 16 reuse the song and english
         * drawables of indexes 1 and 4. categoryNames has 19 entries in a different order, so its
         * indexes do not line up with these two arrays. The two light icon arrays above pair the
         * same way, eight colours each.
         */
        public static final int[] contentIcons = new int[]{
                R.drawable.icon_content_story,
                R.drawable.icon_content_song,
                R.drawable.icon_content_character_habit,
                R.drawable.icon_content_popular_science,
                R.drawable.icon_content_english,
                R.drawable.icon_content_thinking,
                R.drawable.icon_content_sinology,
                R.drawable.icon_content_character_cultivation,
                R.drawable.icon_content_custom,
                R.drawable.icon_content_encyclopedic_knowledge,
                R.drawable.icon_content_habit_cultivation,
                R.drawable.icon_content_more,
                R.drawable.icon_content_piano,
                R.drawable.icon_content_poetry,
                R.drawable.icon_content_sleep,
                R.drawable.icon_content_song,
                R.drawable.icon_content_english
        };

        /**
         * modeTwo页面二级标签
         */
        public static final String[] contentNames = new String[]{
                "故事",
                "儿歌",
                "习惯性格",
                "科普知识",
                "英语",
                "爱思考",
                "国学",
                "性格培养",
                "自定义",
                "百科知识",
                "习惯培养",
                "更多",
                "器乐名曲",
                "诗词",
                "伴睡",
                "宝狄音乐",
                "宝狄英语"
        };

        /**
         * 分类名字
         */
        public static final String[] categoryNames = new String[]{
                "儿歌",
                "故事",
                "科普知识",
                "习惯性格",
                "录音文件",
                "收藏",
                "英语",
                "爱思考",
                "国学",
                "器乐名曲",
                "诗词",
                "习惯培养",
                "性格培养",
                "百科知识",
                "更多",
                "伴睡",
                "自定义",
                "宝狄音乐",
                "宝狄英语"
        };
    }

    /**
     * 错误码
     */
    class StatusCodes {
        /**
         * Each value equals the digits in its name. Declaration order starts with 41 and does not
         * follow value order, and the values group by tens digit: 11–12, 21–23, 31–32 and 41.
         */
        public static final int code41 = 41;
        public static final int code11 = 11;
        public static final int code12 = 12;
        public static final int code21 = 21;
        public static final int code22 = 22;
        public static final int code23 = 23;
        public static final int code31 = 31;
        public static final int code32 = 32;
    }

    /**
     * 定时选项
     */
    class TimerOptions {
        /**
         * Each level's value matches the number in its name, stepping 15, 15, 10, 10, 10. level0
         * is also the start value of currentLevel, a mutable static shared across the process.
         */
        public static final int level0 = 0;
        public static final int level15 = 15;
        public static final int level30 = 30;
        public static final int level40 = 40;
        public static final int level50 = 50;
        public static final int level60 = 60;
        /**
         * 当前定时等级
         */
        public static int currentLevel = level0;

    }

    /**
     * 说故事
     */
    class StoryKeys {
        /**
         * 说故事播放界面
         */
        public static final String playActivityName = "playActivity";
        /**
         * bgm
         */
        public static final String storyBgmTag = "story_bgm";
        /**
         * 说话音乐
         */
        public static final String storyMusicTag = "story_music";
    }

    /**
     * 标签id
     */
    class TabIds {
        /**
         * 听故事
         */
        public static final int tabOne = 1;
        /**
         * 唱歌曲
         */
        public static final int tabTwo = 2;
        /**
         * 听电台
         */
        public static final int tabThree = 3;
        /**
         * 学英语
         */
        public static final int tabFour = 4;
        /**
         * 学国学
         */
        public static final int tabFive = 5;
    }

    /**
     * item类型
     */
    class ViewTypes {
        /**
         * 我的订阅
         */
        public static final int typeTwo = 2;
        /**
         * 最近播放
         */
        public static final int typeFour = 4;
        /**
         * 本地播放
         */
        public static final int typeFive = 5;
        /**
         * With typeTwo, typeFour and typeFive, the values are 2, 4, 5 and 6. That leaves 1 and 3
         * unused, so these ids are not contiguous indexes from zero.
         */
        public static final int typeSix = 6;
    }

    /**
     * 播放方式
     */
    class RepeatModes {
        /**
         * 单曲循环
         */
        public static final int repeatOne = 1;
        /**
         * 全部循环
         */
        public static final int repeatTwo = 2;
        /**
         * 随机循环
         */
        public static final int repeatThree = 3;
    }


}
