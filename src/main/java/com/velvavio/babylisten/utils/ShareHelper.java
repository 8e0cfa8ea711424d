/*
 * Wraps the Umeng social SDK to share a MusicDetail and to fetch a platform user profile for
 * logging in or updating the account. One shared instance is kept. getInstance must be called with
 * an Activity before any other method, because every share, string lookup and auth call reads the
 * static weak Activity it stores. Share methods build a UMusic, UMWeb or UMImage, add a link that
 * carries the item id via buildShareUrl, and pass it all to a ShareAction whose result only goes
 * to the log. For login, authorize starts the profile fetch, WechatAuthListener copies the profile
 * into fields through saveUserInfo, and then weixinLogin or loginWithWechat sends those fields
 * with the callback given to authorize.
 */
package com.velvavio.babylisten.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.callback.BitmapCallback;
import com.velvavio.babylisten.callback.RequestCallback;
import com.velvavio.babylisten.ui.user.UserAccountManager;
import com.velvavio.babylisten.utils.image.RequestManager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMusic;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ShareHelper {
    public String tag = getClass().getSimpleName();
    /**
     * Created lazily by the first getInstance call and reused afterwards; later calls only swap
     * the Activity.
     */
    private static ShareHelper instance;
    /**
     * Static and replaced on every getInstance call, so all shares, strings and auth calls use the
     * Activity passed most recently. It is held weakly so a closed screen can be collected.
     */
    private static WeakReference<Activity> activity;
    private UMShareAPI shareApi;
    /**
     * openId, avatarUrl, gender and nickname are filled by saveUserInfo from the latest
     * authorization and read by weixinLogin and loginWithWechat; a key missing from new data
     * leaves the earlier value in place.
     */
    private String openId;
    /**
     * Set by authorize and handed to whichever request the auth listener triggers.
     */
    private RequestCallback loginCallback;
    private String avatarUrl;
    private String gender;
    private String nickname;

    /**
     * Shared by every ShareAction in this class; outcomes are only logged and nothing is reported
     * back to callers.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtils.logDebug("share Result");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t != null)
                LogUtils.logDebug(t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            LogUtils.logDebug("share cancel");
        }

    };


    private ShareHelper() {
        super();
    }

    public static ShareHelper getInstance(Activity context) {
        if (instance == null) {
            instance = new ShareHelper();
        }
        activity = new WeakReference<Activity>(context);
        return instance;
    }

    public void shareMusic(final String openUrl, final MusicDetail musicDetail, final SHARE_MEDIA platform) {
        final UMusic music = new UMusic(musicDetail.path);
        // Only the WEIXIN and WEIXIN_CIRCLE targets get a thumbnail from a downloaded bitmap,
        // scaled to 99x99 by loadBitmap; other platforms get the cover URL and are shared at once.
        if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            loadBitmap(musicDetail.coverpath, new BitmapCallback() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    // The bitmap arrives later, so if the Activity has been collected by then the
                    // share is dropped without notice.
                    if (activity.get() == null) {
                        return;
                    }
                    if (bitmap != null){
                        UMImage  image = new UMImage(activity.get(), bitmap);
                        music.setTitle(musicDetail.name);
                        music.setThumb(image);
                        doShare(music, musicDetail, openUrl, platform);
                    }else {
                        // A null bitmap means the load failed, so the cover URL is passed as the
                        // thumbnail instead.
                        UMImage  image = new UMImage(activity.get(), musicDetail.coverpath);
                        music.setTitle(musicDetail.name);
                        music.setThumb(image);
                        doShare(music, musicDetail, openUrl, platform);
                    }

                }
            });
        } else {
            UMImage image = new UMImage(activity.get(), musicDetail.coverpath);
            music.setTitle(musicDetail.name);
            music.setThumb(image);
            doShare(music, musicDetail, openUrl, platform);
        }
    }

    public void doShare(UMusic music, MusicDetail musicDetail, String openUrl, SHARE_MEDIA platform) {
        // The link is the given page plus the item id, so the shared link names this item.
        String targetUrl = buildShareUrl(openUrl, musicDetail);

        // Turns off the SDK's own logging before each share; shareWebLink and shareImage do the
        // same.
        com.umeng.socialize.utils.Log.LOG = false;
        // Share text is share_text_pre + name + share_text_next; if the Activity is gone,
        // getString gives empty pieces and only the name is left.
        new ShareAction(activity.get())
                .setPlatform(platform)
                .setCallback(shareListener)
                .withTitle(musicDetail.name)
                .withText(getString(R.string.share_text_pre) + musicDetail.name + getString(R.string.share_text_next))
                .withMedia(music)
                .withTargetUrl(targetUrl).share();

        String msg = String.format(" 分享地址 ：%s \n 分享标题 ：%s \n 分享图标 ：%s \n 分享音频 ：%s", targetUrl, musicDetail.name, musicDetail.coverpath, musicDetail.path);
        LogUtils.logDebug(tag + "\n" + msg);
    }

    public Bitmap scaleBitmap(Bitmap bitmap) {
        // 得到Bitmap的宽高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // 设置想要的大小
        int newWidth = 99;
        int newHeight = 99;

        // 计算缩放比例
        float scaleWidth = (float) newWidth / width;
        float scaleHeight = (float) newHeight / height;

        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return newbm;
    }

    /**
     * Delivers a scaled bitmap once, at once from the cache or later from the listener. A failed
     * load delivers null.
     */
    public void loadBitmap(final String url, final BitmapCallback callback) {
        ImageLoader.ImageListener imageListener = new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // Volley calls this once right away with isImmediate true; on a cache miss that
                // first call has a null bitmap, which the null check skips until the network reply
                // comes.
                if (response != null) {
                    Bitmap bitmap = response.getBitmap();
                    if (bitmap != null) {
                        bitmap = scaleBitmap(bitmap);
                        if (bitmap != null && callback != null) {
                            callback.onBitmapReady(bitmap);

                        }
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Failure hands null to the callback, which shareMusic treats as the cue to fall
                // back to the cover URL.
                callback.onBitmapReady(null);
            }

        };
        // A cache hit reaches the listener at once (isImmediate), so the bitmap is delivered only there.
        RequestManager.getInstance().getImage(url, imageListener);
    }

    public void shareAudio(final String openUrl, final MusicDetail musicDetail, SHARE_MEDIA platform) {
        // Unlike shareMusic, the cover URL is always the thumbnail, with no download or scaling,
        // and the share starts at once.
        UMusic music = new UMusic(musicDetail.path);
        music.setTitle(musicDetail.name);
        music.setThumb(musicDetail.coverpath);
        doShare(music, musicDetail, openUrl, platform);
    }

    public void shareWebLink(final String openUrl, final MusicDetail musicDetail, SHARE_MEDIA platform) {

        // The link itself carries the id, so no separate target URL is set on the ShareAction.
        String url = buildShareUrl(openUrl, musicDetail);

        UMWeb web = new UMWeb(url);
        web.setTitle(musicDetail.name);
        web.setThumb(musicDetail.coverpath);

        com.umeng.socialize.utils.Log.LOG = false;
        new ShareAction(activity.get())
                .setPlatform(platform)
                .setCallback(shareListener)
                .withTitle(musicDetail.name)
                .withText(getString(R.string.share_text_pre) + musicDetail.name + getString(R.string.share_text_next))
                .withMedia(web)
                .share();

        String msg = String.format(" 分享地址 ：%s \n 分享标题 ：%s \n 分享图标 ：%s \n 分享音频 ：%s", url, musicDetail.name, musicDetail.coverpath, musicDetail.path);
        LogUtils.logDebug(tag + "\n" + msg);

    }

    public void shareImage(final String openUrl, final MusicDetail musicDetail, SHARE_MEDIA platform) {
        // musicDetail.path serves as the image source here and coverpath as its thumbnail.
        UMImage image = new UMImage(activity.get(), musicDetail.path);
        image.setTitle(musicDetail.name);
        image.setThumb(musicDetail.coverpath);

        String targetUrl = buildShareUrl(openUrl, musicDetail);

        com.umeng.socialize.utils.Log.LOG = false;
        new ShareAction(activity.get())
                .setPlatform(platform)
                .setCallback(shareListener)
                .withTitle(musicDetail.name)
                .withText(getString(R.string.share_text_pre) + musicDetail.name + getString(R.string.share_text_next))
                .withMedia(image)
                .withTargetUrl(targetUrl).share();

        String msg = String.format(" 分享地址 ：%s \n 分享标题 ：%s \n 分享图标 ：%s \n 分享音频 ：%s", targetUrl, musicDetail.name, musicDetail.coverpath, musicDetail.path);
        LogUtils.logDebug(tag + "\n" + msg);

    }

    public void shareApp() {
        Map<String, String> params = MyApp.getInstance().getRequestParams();
        // The app-wide params map is reused, so it is cleared first to drop entries left by an
        // earlier request before the token is added.
        params.clear();
        params.put("token", MyApp.getInstance().getUserInfo().getToken());
        // The reply body is not read; only a failure is logged.
        RequestManager.getInstance().postString("Shared_app_bean",
                "https://cloud.example/baby/api/t32/user/shareapp?",
                params,
                new RequestCallback() {
                    @Override
                    public void onSuccess(JsonUtils.ResponseData data) {

                    }

                    @Override
                    public void onFail(int errorCode, String message) {
                        LogUtils.logDebug("Shared_app_bean  获取兔豆失败");
                    }
                });
    }

    public String getString(int id) {
        // Text lookups go through the weak Activity; returning an empty string lets share text
        // still be built after it is collected.
        Activity current = activity.get();
        return current == null ? "" : current.getString(id);
    }

    public static String buildShareUrl(String path, MusicDetail musicDetail) {
        Map<String, String> params = new HashMap<String, String>();
        // The id becomes text by concatenation (id 42 gives "42") and is the only query parameter
        // passed to buildUrl.
        params.put("id", musicDetail.id + "");
        return RequestManager.getInstance().buildUrl(path, params);
    }


    private void loginWithWechat() {
        String platform = "wechat";
        // Sends the nickname from the latest profile with platform "wechat" to update the current
        // account, replying through loginCallback.
        UserAccountManager.getInstance(activity.get()).modifyUserInfo(platform, nickname, loginCallback);
    }

    public void authorize(SHARE_MEDIA platform, boolean isLogin, RequestCallback callback) {
        // The API handle is fetched for the current Activity on each call, so it follows whatever
        // getInstance last set.
        shareApi = UMShareAPI.get(activity.get());
        WechatAuthListener listener = new WechatAuthListener(isLogin);
        // getPlatformInfo asks for the user profile; when it arrives, the listener's isLogin
        // chooses between logging in and updating the account.
        shareApi.getPlatformInfo(activity.get(), platform, listener);
        loginCallback = callback;
    }

    /**
     * Made fresh for each authorize call; its isLogin flag decides which request follows a
     * successful profile fetch.
     */
    public class WechatAuthListener implements UMAuthListener {
        private boolean isLogin;

        public WechatAuthListener(boolean b) {
            isLogin = b;
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            LogUtils.logDebug(tag + getString(R.string.vip_center_auth_success));
            // Fields must be stored before either request, since both read them.
            saveUserInfo(data);
            if (isLogin) {
                weixinLogin();
            } else {
                loginWithWechat();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Error and cancel are only logged; loginCallback is not called on these paths.
            LogUtils.logDebug(tag + getString(R.string.vip_center_auth_error));
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            LogUtils.logDebug(tag + getString(R.string.vip_center_auth_cancel));
        }

    }

    public void saveUserInfo(Map<String, String> data) {

        // Only profile_image_url, gender, screen_name and openid are kept; every key, kept or not,
        // is logged with its value.
        for (String key : data.keySet()) {
            if (key.equals("profile_image_url")) {
                avatarUrl = data.get(key);
            } else if (key.equals("gender")) {
                gender = data.get(key);
            } else if (key.equals("screen_name")) {
                nickname = data.get(key);
            } else if (key.equals("openid")) {
                openId = data.get(key);
            }
            LogUtils.logDebug("weixin", key + "========" + data.get(key) + "\n");
        }

    }

    /**
     * 微信登陆
     */
    public void weixinLogin() {
        Map<String, String> params = new HashMap<String, String>();
        // The login uses what saveUserInfo stored: openid is the username, the profile supplies
        // sex, avatar and nickname, and os is "Android" joined to the release string, e.g.
        // "Android9".
        params.put("username", openId);
        params.put("os", "Android" + Build.VERSION.RELEASE);
        params.put("model", Build.MODEL);
        params.put("channel", "hhtjgs");
        params.put("sex", gender);
        params.put("from", "weixin");
        params.put("avatar", avatarUrl);
        params.put("email", "");
        params.put("nickname", nickname);

        // The reply goes straight to the callback given to authorize.
        RequestManager.getInstance().postString("weixin_login", "https://cloud.example/baby/api/t32/user/app_login?", params, loginCallback);
    }


}
