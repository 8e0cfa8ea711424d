/*
 * Keeps one shared tracker that forwards screen views, session resume/pause and named user-action
 * events to MobclickAgent. Each track method builds a fresh map of string attributes from its
 * arguments and sends it under a fixed event id. Most methods use the caller's Context. The story,
 * activity and share events use the application context, and the share events also read the user
 * id from the app-wide user info when they are called. Several methods read an int pageType: 1
 * stands for audio, 2 for video and 3 for album.
 */
package com.velvavio.babylisten.utils;

import android.content.Context;
import android.text.TextUtils;

import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.db.DownloadBean;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class EventTracker {
    /**
     * Created lazily on the first getInstance call and reused from then on.
     */
    private static EventTracker instance;

    private EventTracker() {}

    /**
     * Synchronized, so two threads calling this at first use cannot both see null and build two
     * trackers.
     */
    public synchronized static EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    public void onPageStart(String Page) {
        MobclickAgent.onPageStart(Page);
    }

    public void onPageEnd(String Page) {
        MobclickAgent.onPageEnd(Page);
    }

    public void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    /**
     * The page start is recorded before the session resume, and endPageTracking undoes the two in
     * the same order.
     */
    public void startPageTracking(Context context, String Page) {
        onPageStart(Page);
        onResume(context);
    }

    public void endPageTracking(Context context, String Page) {
        onPageEnd(Page);
        onPause(context);
    }

    /**
     * 今日点击界面上专辑列表埋点
     * @param context
     * @param albumName
     */
    public void trackTodayClick(Context context, String albumName) {
        // A new map for each call, so attributes never carry over from one event to the next; the
        // album name goes under the key "name".
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("name", albumName);
        MobclickAgent.onEvent(context, "v3_today_click", hashMap);
    }

    /**
     * 班级点击界面上专辑列表埋点
     * @param context
     * @param albumName
     */
    public void trackClassesClick(Context context, String albumName) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("name", albumName);
        MobclickAgent.onEvent(context, "v3_classesClick", hashMap);
    }

    /**
     * 广告阅读埋点
     * @param title
     * @param context
     */
    public void trackAdRead(String title, Context context) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("title", title);
        MobclickAgent.onEvent(context, "v3_adread_click", hashMap);
    }

    /**
     * 广告关闭埋点
     * @param title
     * @param context
     */
    public void trackAdClose(String title, Context context) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("title", title);
        MobclickAgent.onEvent(context, "v3_adclose_click", hashMap);
    }

    /**
     * 播放音频埋点
     * @param context
     * @param detail
     */
    public void trackAudioPlay(Context context, MusicDetail detail) {
        // Numeric ids are turned into strings by concatenation, for example id 42 becomes "42".
        // The name fields are put in as they are, so a null name goes in as a null value.
        Map<String, String> map = new HashMap<>();
        map.put("name", detail.name);
        map.put("musicId", detail.id + "");
        map.put("albumId", detail.specialid + "");
        map.put("albumName", detail.specialname);
        MobclickAgent.onEvent(context, "v3_audioPlay", map);
    }

    /**
     * 播放专辑埋点
     * @param context
     * @param name
     * @param id
     */
    public void trackAlbumPlay(Context context, String name, String id, String category) {
        // The category argument is sent under "source".
        HashMap<String, String> map = new HashMap<>();
        map.put("albumId", id);
        map.put("albumName", name);
        map.put("source", category);
        MobclickAgent.onEvent(context, "v3_albumPlay", map);
    }

    /**
     * 播放视频埋点
     * @param context
     * @param detail
     */
    public void trackVideoPlay(Context context, MusicDetail detail, String albumName) {
        // For video plays the album name, not a category, is sent as "source".
        Map<String, String> map = new HashMap<>();
        map.put("videoId", detail.id + "");
        map.put("videoName", detail.name);
        map.put("source", albumName);
        MobclickAgent.onEvent(context, "v3_videoPlay", map);
    }

    /**
     * 播放视频专辑
     * @param context
     * @param albumId
     * @param albumName
     */
    public void trackVideoAlbumPlay(Context context, int albumId, String albumName) {
        Map<String, String> map = new HashMap<>();
        map.put("albumId", albumId + "");
        map.put("albumName", albumName);
        MobclickAgent.onEvent(context, "v3_videoAlbumPlay", map);
    }

    /**
     * 搜索埋点
     * @param context
     * @param keyWords
     */
    public void trackSearch(Context context, String keyWords) {
        HashMap<String, String> map = new HashMap<>();
        map.put("keyword", keyWords);
        MobclickAgent.onEvent(context, "v3_search", map);
    }

    /**
     * 返回搜索结果埋点
     * @param context
     * @param keyWords
     * @param albumCount
     * @param audioCount
     * @param videoCount
     */
    public void trackSearchResult(Context context, String keyWords, int albumCount, int audioCount,
                                  int videoCount) {
        // All three counts are sent as strings, so 3 albums, 0 audios and 5 videos give "3", "0"
        // and "5".
        Map<String, String> map = new HashMap<>();
        map.put("keyword", keyWords);
        map.put("albumCount", albumCount + "");
        map.put("audioCount", audioCount + "");
        map.put("videoCount", videoCount + "");
        MobclickAgent.onEvent(context, "v2_searchResult", map);
    }

    /**
     * 创建歌单埋点
     * @param context
     * @param albumName
     */
    public void trackCreateAlbum(Context context, String albumName, String uid) {
        Map<String, String> map = new HashMap<>();
        map.put("name", albumName);
        map.put("uid", uid);
        MobclickAgent.onEvent(context, "v3_createAlbum", map);
    }

    /**
     * 喜爱按钮埋点
     * @param context
     */
    public void trackLove(Context context, String uid, MusicDetail musicDetail, int pageType) {
        Map<String, String> map = new HashMap<>();
        map.put("name", musicDetail.name);
        map.put("uid", uid);
        // pageType decides which key holds the id: 1 gives audioId, 2 gives videoId and 3 gives
        // albumId. Any other value sends only name and uid.
        if (pageType == 1) {
            map.put("audioId", musicDetail.id + "");
        } else if(pageType == 2){
            map.put("videoId", musicDetail.id + "");
        } else if(pageType == 3){
            map.put("albumId", musicDetail.id + "");
        }
        MobclickAgent.onEvent(context, "v3_love", map);
    }

    /**
     * 下载按钮埋点
     * @param context
     */
    public void trackDownload(Context context, DownloadBean downloadBean, int pageType) {
        Map<String, String> map = new HashMap<>();
        // Only 1 (music) and 2 (video) are handled here; any other pageType sends the event with
        // an empty map.
        if (pageType == 1) {
            map.put("musicId", downloadBean.id + "");
            map.put("musicName", downloadBean.name);
        } else if (pageType == 2) {
            map.put("videoId", downloadBean.id + "");
            map.put("videoName", downloadBean.name);
        }
        MobclickAgent.onEvent(context, "v3_download", map);
    }

    /**
     * 取消喜爱埋点
     * @param context
     */
    public void trackCancelLove(Context context, String uid, MusicDetail musicDetail, int pageType) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        // Uses the same codes as trackLove, with the album case tested first; each branch sends
        // both the id and the name.
        if (pageType == 3) {
            map.put("albumName", musicDetail.name);
            map.put("albumId", musicDetail.id + "");
        } else if (pageType == 1) {
            map.put("audioId",musicDetail.id + "");
            map.put("audioName", musicDetail.name);
        } else if (pageType == 2) {
            map.put("videoId", musicDetail.id + "");
            // Appending "" turns a null video name into the text "null", while the audio branch
            // above puts the name in unchanged.
            map.put("videoName", musicDetail.name + "");
        }
        MobclickAgent.onEvent(context, "v3_cancelLove", map);
    }

    /**
     * 点击分享按钮的埋点
     * @param context
     * @param musicDetail
     * @param pageType
     */
    public void trackPlayShare(Context context, MusicDetail musicDetail, int pageType) {
        Map<String, String> map = new HashMap<>();
        if (pageType == 1) {
            map.put("musicName", musicDetail.name);
            map.put("musicId", musicDetail.id + "");
        } else if (pageType == 2) {
            map.put("videoId", musicDetail.id + "");
            map.put("videoName", musicDetail.name + "");
        } else if(pageType == 3){
            map.put("albumId", musicDetail.id + "");
            map.put("albumName", musicDetail.name + "");
        }
        // The uid is read from the current user info at call time and added whatever the pageType.
        map.put("uid", MyApp.getInstance().getUserInfo().getUID());
        MobclickAgent.onEvent(context, "v3_playShare", map);
    }

    /**
     * 语音唤醒埋点
     * @param context
     * @param source
     */
    public void trackVoiceEnter(Context context, String source) {
        Map<String, String> map = new HashMap<>();
        map.put("source", source);
        MobclickAgent.onEvent(context, "v2_voiceEnter", map);
    }

    /**
     * 语音助手使用埋点
     * @param context
     */
    public void trackVoiceStart(Context context) {
        // Sent without an attribute map.
        MobclickAgent.onEvent(context, "v2_voiceStart");
    }
    
    /**
     * 登录按钮埋点
     * @param context
     */
    public void trackLogin(Context context) {
        MobclickAgent.onEvent(context, "v3_login");
    }

    /**
     * 注册按钮埋点
     * @param context
     */
    public void trackRegister(Context context) {
        MobclickAgent.onEvent(context, "v3_register");
    }

    /**
     * 第三方登录
     * @param context
     */
    public void trackThirdLogin(Context context) {
        MobclickAgent.onEvent(context, "v3_thirdLogin");
    }

    /**
     * 短信获取按钮埋点
     * @param context
     * @param phone
     */
    public void trackGetCode(Context context, String phone) {
        Map<String, String> map = new HashMap<>();
        // The phone number is sent as given.
        map.put("phone", phone);
        MobclickAgent.onEvent(context, "v3_getCode", map);
    }

    /**
     * Banner点击埋点
     * @param context
     * @param bannerId
     * @param url
     */
    public void trackBannerClick(Context context, int bannerId, String url) {
        Map<String, String> map = new HashMap<>();
        map.put("id", bannerId + "");
        map.put("link", url);
        MobclickAgent.onEvent(context, "v3_bannerClick", map);
    }

    /**
     * The title is sent under "name" and the url under "link", the same keys trackBannerClick uses
     * for id and link.
     */
    public void trackParentBannerClick(Context context, String title, String url) {
        Map<String, String> map = new HashMap<>();
        map.put("name", title);
        map.put("link", url);
        MobclickAgent.onEvent(context, "v3_parentBannerClick", map);
    }

    /**
     * The int id is turned into a string before sending.
     */
    public void trackParentArticleClick(Context context, int id, String title) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id + "");
        map.put("name", title);
        MobclickAgent.onEvent(context, "v3_parentArticleClick", map);
    }

    /**
     * 连接讲故事的按钮埋点
     * @param context
     */
    public void trackConnectStory(Context context) {
        MobclickAgent.onEvent(context, "v3_connectStory");
    }

    /**
     * 进入讲故事页面埋点
     * @param context
     */
    public void trackEnterStory(Context context) {
        MobclickAgent.onEvent(context, "v3_enterStory");
    }

    /**
     * 开始讲故事点击模板以后的埋点
     */
    public void trackTellStory(String templateName) {
        // A null or empty template name sends the bare event; otherwise the name is attached under
        // "name".
        if (TextUtils.isEmpty(templateName)) {
            MobclickAgent.onEvent(MyApp.getAppContext(), "v3_tellStory");
        } else {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("name", templateName);
            MobclickAgent.onEvent(MyApp.getAppContext(), "v3_tellStory", hashMap);
        }
    }

    //使用每种素材的情况埋点
    public void trackStoryMaterial(String materialTypeName) {
        // Takes no Context and sends through the application context from MyApp.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("name", materialTypeName);
        MobclickAgent.onEvent(MyApp.getAppContext(), "v3_storyMaterial", hashMap);
    }

    //使用每种背景音乐情况
    public void trackStoryBgMusic(String materialTypeName) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("name", materialTypeName);
        MobclickAgent.onEvent(MyApp.getAppContext(), "v3_storybgMusic", hashMap);
    }

    /**
     * 上传故事
     *
     * @param name 故事名称
     * @param uid 用户id
     */
    public void trackStoryUpload(String name, String uid) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("name", name);
        hashMap.put("uid", uid);
        MobclickAgent.onEvent(MyApp.getAppContext(), "v3_storyUpload", hashMap);
    }

    /**
     * 分享故事埋点
     * @param detail
     */
    public void trackStoryShare(MusicDetail detail) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("name", detail.name);
        hashMap.put("id", detail.id + "");
        // The uid comes from the app-wide user info rather than from a parameter, as in
        // trackPlayShare.
        hashMap.put("uid", MyApp.getInstance().getUserInfo().getUID());
        MobclickAgent.onEvent(MyApp.getAppContext(), "v3_storyShare", hashMap);
    }

    /**
     * 活动页面标题埋点
     */
    public void trackActivityDetail(String title) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("title", title);
        MobclickAgent.onEvent(MyApp.getAppContext(), "v3_activityDetail", hashMap);
    }

    /**
     * Fixed label strings that hold no behavior; both this class and ListTitles define the same
     * "banner" key.
     */
    public static final class PlaylistTitles {
        public static final String bannerKey = "banner";
        public static final String categoryPlaylistTitle = "分类播单";
        public static final String searchPlaylistTitle = "搜索播单";
        public static final String agePlaylistTitle = "分类年龄播单";
        public static final String recommendPlaylistTitle = "推荐播单";
        public static final String lovePlaylistTitle = "喜爱播单";
    }

    public static final class ListTitles {
        public static final String bannerKey = "banner";
        public static final String videoListTitle = "视频列表";
        public static final String historyTitle = "播放历史";
        public static final String downloadTitle = "下载列表";
        public static final String loveTitle = "喜爱列表";
        public static final String searchTitle = "搜索列表";
    }
}
