/*
 * Holds app-wide constants: player state codes, action strings, request URLs and a few mutable
 * static flags that any class can read and write. Most URL fields append the session id from
 * MyApp.getSsid(). That call is not a compile-time constant, so each such field is computed once,
 * when Constant is first initialized, and keeps that id afterwards. Most endpoint strings end in
 * "?" or "&", so callers concatenate further key=value pairs straight onto them.
 */
package com.velvavio.babylisten.constant;

import com.velvavio.babylisten.app.MyApp;

public class Constant {
    public static final String H5_URL = "http://h5.chatservice.example/app/chat?b_mark=huohuotu&appid=YOUR_APP_ID&os=android";

    /**
     * The four player states take the distinct values 0 to 3, so one int can carry the state;
     * compare against these names rather than the literals.
     */
    public static final int MEDIA_PLAYER_STATE_PLAYING = 0;
    public static final int MEDIA_PLAYER_STATE_PAUSE = 1;
    public static final int MEDIA_PLAYER_STATE_STOP = 2;
    public static final int MEDIA_PLAYER_STATE_ERROR = 3;

    /** 播放音频列表顺序 **/
    public static int STATE_PLAY_MODE = 1;

    /**
     * Public, mutable and shared by every reader in the process, these flags start as false and
     * change only when other code assigns them.
     */
    public static boolean IS_CHILDRENFAGMENT_INITIAL = false;
    public static boolean IS_PLAYFAGMENT_INITIAL = false;

    /**
     * User-facing toast texts, asking the user to check the network connection and reporting that
     * data could not be fetched.
     */
    public static final String TOAST_CONN = "请检查网络是否已连接";
    public static final String TOAST_DATA = "获取数据失败";

    /**
     * Every action string here is distinct and shares one namespace prefix, so code matching by
     * string equality can tell them apart; what must stay stable is the string value, not the
     * field name.
     */
    public static final String ACTION_FM_PLAYING = "com.velvavio.action_fm_playing";
    public static final String ACTION_RECORD_PLAYER_PLAYING = "com.velvavio.action_record_player_playing";
    public static final String ACTION_WHINE_PLAYER_PLAYING = "com.velvavio.action_whine_player_playing";
    public static final String ACTION_AUDIO_PLAYER_PLAYING = "com.velvavio.action_audio_player_playing";
    public static final String ACTION_VIDEO_PLAYER_PLAYING = "com.velvavio.action_video_player_playing";
    public static final String ACTION_BLUETOOTH_PLAYER_PLAYING = "com.velvavio.action_bluetooth_player_playing";
    public static final String ACTION_DOWNLOAD_MUSIC = "com.velvavio.action_download_music";
    public static final String ACTION_PLAY_MUSIC = "com.velvavio.action_music_play";
    public static final String ACTION_SHARE = "com.velvavio.action_share";
    public static final String ACTION_PLAY_MUSIC_FROM = "com.velvavio.action_music_play_from";
    public static final String ACTION_PLAY_MUSIC_START = "com.velvavio.action_play_music_start";
    public static final String ACTION_PLAY_MUSIC_FINISH = "com.velvavio.action_play_music_finsh";
    public static final String ACTION_PLAY_MUSIC_ERROR = "com.velvavio.action_play_music_error";
    public static final String ACTION_DOWNLOAD = "com.velvavio.action_download";
    public static final String ACTION_SEEK_MUSIC = "com.velvavio.action_seek_music";
    public static final String ACTION_STOP_MUSIC = "com.velvavio.action_stop_music";
    public static final String ACTION_PAUSE_MUSIC = "com.velvavio.action_pause_music";
    public static final String ACTION_RESUME_MUSIC = "com.velvavio.action_resume_music";
    public static final String ACTION_UPDATE_BUFFER_GROGRESS = "com.velvavio.action_update_buffer_grogress";
    public static final String ACTION_UPDATE_SEEKBAR_PROGRESS = "com.velvavio.action_update_seekbar_progress";
    public static final String ACTION_SET_NAME = "com.velvavio.action_set_name";
    public static final String ACTION_FINISH_ACTIVITY = "com.velvavio.action_finish_activity";
    public static final String ACTION_PLAY_TAG_CHANGE = "com.velvavio.action_play_change_tag";
    public static final String ACTION_START_SLEEP_MODE = "com.velvavio.action_service_sleep";
    public static final String ACTION_STORYFRAGMENT_START_SLEEP_MODE = "com.velvavio.action_storyfragment_sleep";

    /**
     * These two follow the same rule: their values differ from every other action above.
     */
    public static final String ACTION_MYAPP_PLAY_NEXT_MUSIC = "com.velvavio.action_myapp_play_next_music";
    public static final String ACTION_FRAGMENT_PLAY_MUSIC = "com.velvavio.action_fragment_play_music";

    public static enum Position {
        LEFT, RIGHT
    }

    /**
     * Two distinct names, kept apart so that values stored under one never collide with the other.
     */
    public static final String USER_INFO = "com.velvavio.userinfo";
    public static final String APP_SETTINGS = "settings";

    /**
     * COMMER_URL ends with "/", so each path appended below starts without one. VERSION_UPDATE_URL
     * and SSID_URL use no method call and are compile-time constants, which Java copies into the
     * classes that use them; changing them needs those classes recompiled.
     */
    public static final String COMMER_URL = "https://cloud.kidsaudio.example/baby/api/";
    public static final String VERSION_UPDATE_URL = Constant.COMMER_URL + "checkNewVersion?";
    /**
     * This is the first field here that calls MyApp.getSsid(), and every such call runs during
     * class initialization; if it returns null then, string concatenation writes the text "null"
     * into each URL that uses it.
     */
    public static final String THIRD_PARTY_URL = Constant.COMMER_URL + "user/app_login?" + "ssid=" + MyApp.getSsid() + "&";

    /**
     * BANNER_LIST_URL ends with the ssid value and no separator, so a caller adding parameters
     * must begin with "&"; RECOMMEND_LIST_URL, FIND_URL, VIDEO_HOME_PAGE_BANNER and FM_RADIO_LIST
     * follow the same rule.
     */
    public static final String BANNER_LIST_URL = "http://javaapi.kidsaudio.example/rabbitapi/interface.action?" + "method=getBannerList" + "&ssid="
            + MyApp.getSsid();
    public static final String RECOMMEND_LIST_URL = "http://javaapi.kidsaudio.example/rabbitapi/interface.action?" + "method=getRecommendList" + "&ssid="
            + MyApp.getSsid();
    /**
     * SUBJECT_URL carries no method parameter, so the caller must append method= along with its
     * other fields.
     */
    public static final String SUBJECT_URL = "http://javaapi.kidsaudio.example/rabbitapi/interface.action?" + "ssid=" + MyApp.getSsid() + "&";
    public static final String ALBUM_URL = "http://api.kidsaudio.example/Api/Pc/getSpecialInfo?" + "ssid=" + MyApp.getSsid() + "&";
    /**
     * The method is fixed in the string, and the trailing "&" leaves room for the video's own
     * parameters.
     */
    public static final String BANNER_VIDEO_URL = "http://javaapi.kidsaudio.example/rabbitapi/interface.action?" + "method=getVideoById" + "&ssid="
            + MyApp.getSsid() + "&";

    public static final String FIND_URL = "http://api.kidsaudio.example/Api/Phone/getClassAge?" + "ssid=" + MyApp.getSsid();
    /**
     * client_sign=android comes before ssid here, and the same order is used in SEARCH_ALUBM and
     * FM_RADIO_MUSIC_LIST.
     */
    public static final String FIND_CHILDSTORY_DETAIL = "http://api.kidsaudio.example/Api/Phone/getTypeSpecial?" + "client_sign=android" + "&ssid="
            + MyApp.getSsid() + "&";

    /**
     * pageSize=9 and page=0 are written into the string itself. To ask for another page or size,
     * edit this constant; appending another page value would send the key twice.
     */
    public static final String HOT_SEARCH_LABLE = COMMER_URL + "hotSearch/tabList?" + "pageSize=9&page=0&" + "ssid=" + MyApp.getSsid() + "&";
    public static final String SEARCH_ALUBM = "http://api.kidsaudio.example/Api/Phone/getSpecialByname?" + "client_sign=android" + "&ssid=" + MyApp.getSsid()
            + "&";
    public static final String SEARCH_SINGLE = "http://api.kidsaudio.example/Api/Phone/getMusicByname?" + "ssid=" + MyApp.getSsid() + "&";

    public static final String SSID_URL = COMMER_URL + "getConn" + "?";

    public static final String VIDEO_HOME_PAGE_BANNER = COMMER_URL + "eduVideo/homeVideo?" + "ssid=" + MyApp.getSsid();
    /**
     * VIDEO_HOME_PAGE_ALBUMLIST and VIDEO_SEARCH_ALBUMLIST hold identical text, as do
     * VIDEO_ALBUMLIST and VIDEO_SEARCH_SINGLELIST, so home and search requests differ only in what
     * the caller appends.
     */
    public static final String VIDEO_HOME_PAGE_ALBUMLIST = COMMER_URL + "eduVideo/albumList?" + "ssid=" + MyApp.getSsid() + "&";
    public static final String VIDEO_SEARCH_ALBUMLIST = COMMER_URL + "eduVideo/albumList?" + "ssid=" + MyApp.getSsid() + "&";
    public static final String VIDEO_ALBUMLIST = COMMER_URL + "eduVideo/albumVideoList?" + "ssid=" + MyApp.getSsid() + "&";
    public static final String VIDEO_SEARCH_SINGLELIST = COMMER_URL + "eduVideo/albumVideoList?" + "ssid=" + MyApp.getSsid() + "&";

    public static final String FM_RADIO_LIST = "http://api.kidsaudio.example/Api/Phone/getTranscceiver?" + "ssid=" + MyApp.getSsid();
    /**
     * This one ends with "&", unlike FM_RADIO_LIST above, so the caller appends its first field
     * without a separator.
     */
    public static final String FM_RADIO_MUSIC_LIST = "http://api.kidsaudio.example/Api/Phone/getMusicOne?" + "client_sign=android" + "&ssid="
            + MyApp.getSsid() + "&";

    /**
     * The account and favourite endpoints share the prefix, the ssid and the trailing "&"; a
     * caller supplies only its own request fields, joined with "&".
     */
    public static final String REGIST_URL = COMMER_URL + "user/register?" + "ssid=" + MyApp.getSsid() + "&";
    public static final String LOGIN_URL = COMMER_URL + "user/login?" + "ssid=" + MyApp.getSsid() + "&";
    public static final String USERINFO_URL = COMMER_URL + "user/getUserInfo?" + "ssid=" + MyApp.getSsid() + "&";
    public static final String USER_LOGOUT_URL = COMMER_URL + "user/logout?" + "ssid=" + MyApp.getSsid() + "&";
    public static final String USER_MODIFY_USERINFO = COMMER_URL + "user/modifyUserInfo?" + "ssid=" + MyApp.getSsid() + "&";
    public static final String USER_MODIFY_AVATAR = COMMER_URL + "user/modifyAvatar?" + "ssid=" + MyApp.getSsid() + "&";
    public static final String USER_MODIFY_PASSWORD = COMMER_URL + "user/modifyUserPassword?" + "ssid=" + MyApp.getSsid() + "&";
    public static final String USER_FIND_PASSWORD = COMMER_URL + "user/sendMail?" + "ssid=" + MyApp.getSsid() + "&";
    public static final String LIKE_ADD = COMMER_URL + "user/addFavourite?" + "ssid=" + MyApp.getSsid() + "&";
    public static final String LIKE_DEL = COMMER_URL + "user/delFavourite?" + "ssid=" + MyApp.getSsid() + "&";
    public static final String LIKE_ISADD = COMMER_URL + "user/isFavorite?" + "ssid=" + MyApp.getSsid() + "&";
    public static final String LIKE_LIST = COMMER_URL + "user/favouriteList?" + "ssid=" + MyApp.getSsid() + "&";
    public static final String LIKE_CLEAN = COMMER_URL + "user/delAllFavourite?" + "ssid=" + MyApp.getSsid() + "&";

    /**
     * The play-history endpoints follow the same pattern: the caller appends its fields directly.
     */
    public static final String PLAYHISTORY_ADD = COMMER_URL + "history/addPlayHistory?" + "ssid=" + MyApp.getSsid() + "&";
    public static final String PLAYHISTORY_LIST = COMMER_URL + "history/playHistoryList?" + "ssid=" + MyApp.getSsid() + "&";
    public static final String PLAYHISTORY_CLEAN = COMMER_URL + "history/delAllPlayHistory?" + "ssid=" + MyApp.getSsid() + "&";
    public static final String PLAYHISTORY_DEL = COMMER_URL + "history/delPlayHistory?" + "ssid=" + MyApp.getSsid() + "&";

    /**
     * The feedback endpoint uses the same prefix and trailing "&" rule as the account endpoints.
     */
    public static final String USER_FEEDBACK = COMMER_URL + "feedback?" + "ssid=" + MyApp.getSsid() + "&";

    // share
    public static final String SHARE_AUDIO = COMMER_URL + "share/audio?" + "ssid=" + MyApp.getSsid() + "&";
    public static final String SHARE_VIDEO = COMMER_URL + "share/video?" + "ssid=" + MyApp.getSsid() + "&";

    // 网络连接状态
    /** 网络状态：未知 0 **/
    public static final int NETWORK_CONNECT_UNKNOWN = 0;
    /** 网络状态：wifi 1 **/
    public static final int NETWORK_CONNECT_WIFI = 1;
    /** 网络状态：断开 2 **/
    public static final int NETWORK_CONNECT_DISCONNECT = 2;
    /** 网络状态：g网络 3 **/
    public static final int NETWORK_CONNECT_G = 3;

    // 网络连接状态类型
    /** 网络链接状态--wifi的广播 **/
    public static final String NETWORK_CONNECT_STATE_WIFI = "broadcast.network.state.wifi";
    /** 网络链接状态--nowifi的广播 **/
    public static final String NETWORK_CONNECT_STATE_DISCONNECT = "broadcast.network.state.disconnect";
    /** 网络链接状态--g网络的广播 **/
    public static final String NETWORK_CONNECT_STATE_G = "broadcast.network.state.g";

    // 电话通话状态类型
    /** 从挂断状态到响铃状态广播 **/
    public static final String PHONE_STATE_RINGING = "broadcast.phone.state.ringing";
    /** 从拨号状态到接通状态广播 **/
    public static final String PHONE_STATE_OFFHOOK = "broadcast.phone.state.offhook";
    /** 从响铃状态到挂断状态广播 **/
    public static final String PHONE_STATE_IDLE = "broadcast.phone.state.idle";
    /** 拨号状态 **/
    public static final String PHONE_STATE_OUTGOING = "broadcast.phone.state.outgoing";
}
