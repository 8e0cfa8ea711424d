/*
 * Sends the recommend page's network requests and turns each JSON reply into callbacks. Each list
 * load builds a URL or form map and hands RequestManager a ResponseHandler. On success the handler
 * picks a parser by URL prefix, the parser checks the status with JsonUtils, and a convert method
 * maps the items into MusicDetail objects before calling onMusicList. Banner replies skip
 * conversion and go to onBannerList. loadAd and loadHotPodcastDetail bypass this routing and pass
 * raw ResponseData to a RequestCallback.
 */
package com.velvavio.babylisten.hht3_recommend;

import android.text.TextUtils;

import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.callback.RequestCallback;
import com.velvavio.babylisten.hht3_recommend.bean.BannerListBean;
import com.velvavio.babylisten.hht3_recommend.bean.FMPodcastListBean;
import com.velvavio.babylisten.hht3_recommend.bean.OriginalVideoAlbumListBean;
import com.velvavio.babylisten.hht3_recommend.bean.RecommendationListBean;
import com.velvavio.babylisten.utils.JsonUtils;
import com.velvavio.babylisten.utils.LogUtils;
import com.velvavio.babylisten.utils.PlaybackConfig;
import com.velvavio.babylisten.utils.image.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide model for the recommend page. It fires requests and routes each reply, by its
 * request URL, to the RecommendCallback passed with that request.
 */
public class RecommendModel {

    public static final String TAG = "RecommendModel--";

    /**
     * Tells a RecommendCallback which list a reply fills; the convert methods receive it, chosen
     * from the request URL prefix, so for example a sleepZone? reply is reported as SLEEP_ZONE.
     */
    public enum RequestType {
        RECOMMENDATION, ORIGINAL_VIDEO, SLEEP_ZONE, CHARACTER_TRANING, FM_PODCAST, ALL_LISTENNING
    }

    /**
     * Created lazily by getInstance; with the constructor private, getInstance is the only way to
     * obtain one.
     */
    private static RecommendModel instance;
    /**
     * Each load call builds its own ResponseHandler holding the caller's callback, so every screen
     * gets the replies to its own requests.
     */

    public static RecommendModel getInstance() {
        // The first check skips the lock once the instance exists; the second, inside the lock,
        // keeps two threads racing on the first call from each creating an instance.
        if (instance == null) {
            synchronized (RecommendModel.class) {
                if (instance == null) {
                    instance = new RecommendModel();
                }
            }
        }
        return instance;
    }

    private RecommendModel() {
    }

    /**
     * Posts an ad request with fixed type and platform values plus the close and read times from
     * PlaybackConfig, and forwards success or failure to listener unchanged; a null listener just
     * drops the reply, and nothing here parses it.
     */
    public void loadAd(final RequestCallback listener) {
        PlaybackConfig config = MyApp.getInstance().getPlaybackConfig();
        Map<String, String> map = new HashMap<>();
        map.put("type", "1");
        map.put("platform", "1");
        // TextUtils.isEmpty is true for null as well as for an empty string, so a missing time is
        // sent as an empty value and the closetime key is always in the form; readtime below
        // follows the same rule.
        if (TextUtils.isEmpty(config.getCloseTime())) {
            map.put("closetime", "");
        } else {
            map.put("closetime", config.getCloseTime());
        }
        if (TextUtils.isEmpty(config.getReadTime())) {
            map.put("readtime", "");
        } else {
            map.put("readtime", config.getReadTime());
        }
        // Passes the URL itself as the first argument, where the other loads pass a short name.
        RequestManager.getInstance().postString("https://api.example/baby/api/t32/getAD?", "https://api.example/baby/api/t32/getAD?", map, new RequestCallback() {
            @Override
            public void onSuccess(JsonUtils.ResponseData data) {
                if (listener != null) {
                    listener.onSuccess(data);
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                if (listener != null) {
                    listener.onFail(errorCode, msg);
                }
            }
        });
    }

    /**
     * The banner URL carries platform=1, and the handler's banner check matches that whole prefix,
     * query included.
     */
    public void loadBanner(RecommendCallback callback) {
        RequestManager.getInstance().getString("recommend_banner", "https://api.example/baby/api/t32/getBannerList?platform=1", new ResponseHandler(callback));
    }

    /**
     * The page number goes straight into the query: page 2 requests recommendSpecial?page=2, and
     * dispatchRecommendation reports that reply as RECOMMENDATION.
     */
    public void loadRecommendation(int page, RecommendCallback callback) {
        RequestManager.getInstance().getString("recommend_recommendation", "https://api.example/baby/api/t32/recommendSpecial?page=" + page, new ResponseHandler(callback));
    }

    public void loadOriginalVideo(int page, RecommendCallback callback) {
        RequestManager.getInstance().getString("recommend_original_video_album", "https://api.example/baby/api/t32/videoAlbumList?page=" + page, new ResponseHandler(callback));
    }

    /**
     * Its reply falls through to parseRecommendation and is reported as SLEEP_ZONE.
     */
    public void loadSleepZone(int page, RecommendCallback callback) {
        RequestManager.getInstance().getString("recommend_sleep_zone", "https://api.example/baby/api/t32/sleepZone?page=" + page, new ResponseHandler(callback));
    }

    /**
     * Parsed like a recommendation reply and reported as CHARACTER_TRANING.
     */
    public void loadCharacterTraining(int page, RecommendCallback callback) {
        RequestManager.getInstance().getString("recommend_character_training", "https://api.example/baby/api/t32/characterTraining?page=" + page, new ResponseHandler(callback));
    }

    /**
     * Sends type and page as form fields in a POST: type 2 and page 3 become "2" and "3". The
     * radioInfo? prefix routes the reply to parseFmPodcast.
     */
    public void loadHotPodcast(int type, int page, RecommendCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("type", type + "");
        map.put("page", page + "");
        RequestManager.getInstance().postString("recommend_hot_podcast", "https://api.example/baby/api/t32/radioInfo?", map, new ResponseHandler(callback));
    }

    /**
     * Unlike the other list loads, hands the caller's RequestCallback to RequestManager directly,
     * so the caller receives raw ResponseData and must parse it itself.
     */
    public void loadHotPodcastDetail(String rid, int page, RequestCallback listener) {
        Map<String, String> map = new HashMap<>();
        map.put("rid", rid);
        map.put("page", page + "");
        RequestManager.getInstance().postString("recommend_hot_podcast_detail", "https://api.example/baby/api/t32/radios?", map, listener);
    }

    /**
     * Parsed like a recommendation reply and reported as ALL_LISTENNING.
     */
    public void loadAllListening(int page, RecommendCallback callback) {
        RequestManager.getInstance().getString("recommend_all_listening", "https://api.example/baby/api/t32/allListening?page=" + page, new ResponseHandler(callback));
    }

    /**
     * Keeps one caller's callback for one request; as an inner class it can reach the model's
     * parse methods.
     */
    class ResponseHandler implements RequestCallback {
        private RecommendCallback callback;

        ResponseHandler(RecommendCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(JsonUtils.ResponseData data) {
            LogUtils.logDebug(TAG + "holder = " + data);
            String requestUrl = data.errorMsg;
            String result = data.body;
            LogUtils.logDebug(TAG + " requestUrl = " + requestUrl + "===result = " + result);
            LogUtils.logDebug(TAG + "UrlConstant2.GET_BANNER_LIST = https://api.example/baby/api/t32/getBannerList?platform=1");
            // A null body stops here with no callback at all, so the waiting screen hears nothing
            // for that reply.
            if (data != null && data.body != null) {
                if (requestUrl.startsWith("https://api.example/baby/api/t32/getBannerList?platform=1")) {
                    parseBannerList(result, callback);
                } else if (requestUrl.startsWith("https://api.example/baby/api/t32/videoAlbumList?")) {
                    parseOriginalVideo(result, callback);
                } else if (requestUrl.startsWith("https://api.example/baby/api/t32/radioInfo?")) {
                    parseFmPodcast(result, callback);
                } else {
                    parseRecommendation(result, requestUrl, callback);
                }
            }
        }

        @Override
        public void onFail(int errorCode, String msg) {
            // A failure gets no onMusicList; onRequestError tells the waiting screen instead.
            LogUtils.logDebug(TAG + "msg = " + msg);
            if (callback != null) {
                callback.onRequestError();
            }
        }
    }

    /**
     * Reports the banners with type 1 when the status is OK and content is present; bannerList
     * itself may be null and is passed on as it is. A reply that fails to parse or has a non-OK
     * status produces no callback, not even onRequestError.
     */
    private void parseBannerList(String result, RecommendCallback callback) {
        LogUtils.logDebug(TAG + "parseBannerList");
        BannerListBean bean = JsonUtils.fromJson2(result, BannerListBean.class);
        if (bean != null && JsonUtils.isStatusOk(bean.ret)) {
            if (bean.content != null) {
                LogUtils.logDebug(TAG + "---RecommendRequestListener = " + callback);
                List<BannerListBean.BannerItem> bannerList = bean.content.bannerList;
                if (callback != null) {
                    callback.onBannerList(1, bannerList);
                }
            }
        }
    }

    /**
     * Serves four request types whose replies share one JSON shape, so the request URL passed
     * along decides which type the list is reported as.
     */
    private void parseRecommendation(String result, String requestUrl, RecommendCallback callback) {
        RecommendationListBean bean = JsonUtils.fromJson2(result, RecommendationListBean.class);
        if (bean != null && JsonUtils.isStatusOk(bean.ret)) {
            if (bean.content != null) {
                List<RecommendationListBean.RecommendationItem> list = bean.content.list;
                dispatchRecommendation(list, requestUrl, bean.content.page, bean.content.pageSize, bean.content.total, callback);
            }
        }
    }

    /**
     * A URL matching none of the four prefixes is dropped, and the callback receives nothing.
     */
    private void dispatchRecommendation(List<RecommendationListBean.RecommendationItem> list, String requestUrl, int page, int pageSize, int total, RecommendCallback callback) {
        if (requestUrl.startsWith("https://api.example/baby/api/t32/recommendSpecial?")) {
            convertRecommendations(RequestType.RECOMMENDATION, list, page, pageSize, total, callback);
        } else if (requestUrl.startsWith("https://api.example/baby/api/t32/sleepZone?")) {
            convertRecommendations(RequestType.SLEEP_ZONE, list, page, pageSize, total, callback);
        } else if (requestUrl.startsWith("https://api.example/baby/api/t32/characterTraining?")) {
            convertRecommendations(RequestType.CHARACTER_TRANING, list, page, pageSize, total, callback);
        } else if (requestUrl.startsWith("https://api.example/baby/api/t32/allListening?")) {
            convertRecommendations(RequestType.ALL_LISTENNING, list, page, pageSize, total, callback);
        }
    }

    /**
     * Applies the same status and content checks as parseRecommendation, then maps the video album
     * items.
     */
    private void parseOriginalVideo(String result, RecommendCallback callback) {
        OriginalVideoAlbumListBean bean = JsonUtils.fromJson2(result, OriginalVideoAlbumListBean.class);
        if (bean != null && JsonUtils.isStatusOk(bean.ret)) {
            if (bean.content != null) {
                List<OriginalVideoAlbumListBean.VideoAlbumItem> list = bean.content.list;
                convertVideoAlbums(list, bean.content.page, bean.content.pageSize, bean.content.total, callback);
            }
        }
    }

    /**
     * Applies the same status and content checks, then maps podcast items and reports them as
     * FM_PODCAST.
     */
    private void parseFmPodcast(String result, RecommendCallback callback) {
        FMPodcastListBean bean = JsonUtils.fromJson2(result, FMPodcastListBean.class);
        if (bean != null && JsonUtils.isStatusOk(bean.ret)) {
            if (bean.content != null) {
                List<FMPodcastListBean.FMItem> list = bean.content.list;
                convertFmItems(list, bean.content.page, bean.content.pageSize, bean.content.total, callback);
            }
        }
    }

    /**
     * Copies each item's cover, names, id, description and musicCount into a new MusicDetail,
     * keeping the server's order. A null list reports type 0 with a null list, while an empty list
     * reports type 1 with an empty list, so a screen can tell a missing list from an empty page.
     * The list is also returned, so the method works with a null callback too.
     */
    public List<MusicDetail> convertRecommendations(RequestType requestType, List<RecommendationListBean.RecommendationItem> list, int page, int pageSize, int total, RecommendCallback callback) {
        if (list == null) {
            if (callback != null) {
                callback.onMusicList(requestType, 0, null, page, pageSize, total);
            }
            return null;
        }

        List<MusicDetail> musicList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            MusicDetail detail = new MusicDetail();
            detail.coverpath = list.get(i).coverpath;
            detail.name = list.get(i).name;
            detail.nameEn = list.get(i).nameEn;
            detail.id = list.get(i).id;
            detail.description = list.get(i).description;
            detail.count = list.get(i).musicCount;
            musicList.add(detail);
        }

        if (callback != null) {
            callback.onMusicList(requestType, 1, musicList, page, pageSize, total);
        }

        return musicList;
    }

    /**
     * Maps fields differently from the recommendation case: picurl becomes coverpath, link becomes
     * path and type is copied, while nameEn is left unset.
     */
    public List<MusicDetail> convertVideoAlbums(List<OriginalVideoAlbumListBean.VideoAlbumItem> list, int page, int pageSize, int total, RecommendCallback callback) {
        if (list == null) {
            if (callback != null) {
                callback.onMusicList(RequestType.ORIGINAL_VIDEO, 0, null, page, pageSize, total);
            }
            return null;
        }

        List<MusicDetail> musicList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            MusicDetail detail = new MusicDetail();
            detail.coverpath = list.get(i).picurl;
            detail.name = list.get(i).name;
            detail.id = list.get(i).id;
            detail.description = list.get(i).description;
            detail.count = list.get(i).count;
            detail.type = list.get(i).type;
            detail.path = list.get(i).link;
            musicList.add(detail);
        }

        if (callback != null) {
            callback.onMusicList(RequestType.ORIGINAL_VIDEO, 1, musicList, page, pageSize, total);
        }

        return musicList;
    }

    /**
     * Maps like convertRecommendations except that nameEn is not set and musicIds is copied onto
     * each MusicDetail.
     */
    public List<MusicDetail> convertFmItems(List<FMPodcastListBean.FMItem> list, int page, int pageSize, int total, RecommendCallback callback) {
        if (list == null) {
            if (callback != null) {
                callback.onMusicList(RequestType.FM_PODCAST, 0, null, page, pageSize, total);
            }
            return null;
        }

        List<MusicDetail> musicList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            MusicDetail detail = new MusicDetail();
            detail.coverpath = list.get(i).coverpath;
            detail.name = list.get(i).name;
            detail.id = list.get(i).id;
            detail.description = list.get(i).description;
            detail.count = list.get(i).musicCount;
            detail.musicIds = list.get(i).musicIds;
            musicList.add(detail);
        }
        if (callback != null) {
            callback.onMusicList(RequestType.FM_PODCAST, 1, musicList, page, pageSize, total);
        }
        return musicList;
    }

    /**
     * This model always passes type 1 to onBannerList. In onMusicList, type is 1 when a list was
     * converted and 0 when the reply had no list, and page, pageSize and total are copied from the
     * reply's content. onRequestError comes only from a failed request, never from an unparseable
     * or non-OK reply.
     */
    public interface RecommendCallback {
        void onBannerList(int type, List<BannerListBean.BannerItem> list);

        void onMusicList(RequestType requestType, int type, List<MusicDetail> list, int page, int pageSize, int total);

        void onRequestError();
    }

}
