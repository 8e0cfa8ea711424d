/*
 * Sends the app's account requests through RequestManager and checks user input, showing toasts on
 * the current Activity. The requests cover phone or username registration, verification codes,
 * phone binding, password recovery and reset, email checks, password login and profile edits.
 * getInstance must be called before any other method, because it stores that Activity and the
 * shared request map, which every request method except registerByPhone clears and refills. A
 * successful password or WeChat login is parsed into a LoginBean and saved to MyApp, then
 * loadFavorites fetches the cloud favourites. It writes to the local audio, video and album tables
 * each item whose id LikeManager does not already hold. Verification codes come back through
 * handleVericodeResponse, which stores the code in verifyCode and then calls the VericodeListener.
 */
package com.velvavio.babylisten.ui.user;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.widget.EditText;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.like.LikeBean;
import com.velvavio.babylisten.bean.user.LoginBean;
import com.velvavio.babylisten.bean.user.VericodeBean;
import com.velvavio.babylisten.callback.LikeCallback;
import com.velvavio.babylisten.callback.RequestCallback;
import com.velvavio.babylisten.customview.CustomToast;
import com.velvavio.babylisten.db.DBLikeAudioBean;
import com.velvavio.babylisten.db.DBLikeSpecialBean;
import com.velvavio.babylisten.db.DBLikeVideoBean;
import com.velvavio.babylisten.db.LikeAudioDao;
import com.velvavio.babylisten.db.LikeSpecialDao;
import com.velvavio.babylisten.db.LikeVideoDao;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.EventTracker;
import com.velvavio.babylisten.utils.JsonUtils;
import com.velvavio.babylisten.utils.LikeManager;
import com.velvavio.babylisten.utils.LogUtils;
import com.velvavio.babylisten.utils.Md5Utils;
import com.velvavio.babylisten.utils.NetworkUtils;
import com.velvavio.babylisten.utils.RegexUtils;
import com.velvavio.babylisten.utils.ShareHelper;
import com.velvavio.babylisten.utils.StringUtil;
import com.velvavio.babylisten.utils.image.RequestManager;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 处理登录， 注册，忘记密码 ， 绑定手机等业务
 */

public class UserAccountManager {
    /**
     * Log tag taken from the runtime simple class name, used by saveUserInfoFromString.
     */
    private String tag =  this.getClass().getSimpleName();
    /**
     * Code from the last successful getCode response, set only in handleVericodeResponse, so
     * callers can pass it to checkVerifyCode.
     */
    public String verifyCode;
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static UserAccountManager instance = null;
    private VericodeListener listener; //验证码回调接口
    /**
     * Static and replaced on every getInstance call, so all toasts, loading dialogs and the
     * LikeManager lookup use the Activity passed last.
     */
    private static Activity activity;
    /**
     * Taken from MyApp on each getInstance call; each request method except registerByPhone clears
     * and refills it, so its contents belong only to the latest request.
     */
    private static Map<String, String> params ;
    /**
     * Created on the first loadFavorites call; the is*Liked methods read local lists through it,
     * so they rely on loadFavorites having run.
     */
    private LikeManager likeManager; //同步本地和云端收藏记录
    /**
     * These DAOs are re-read from MyApp on every loadFavorites call and used by the save*Likes
     * methods to insert missing records.
     */
    private LikeAudioDao likeAudioDao;
    private LikeVideoDao likeVideoDao;
    private LikeSpecialDao likeSpecialDao;

    /**
     * Private so that getInstance is the only way to obtain the manager.
     */
    private UserAccountManager() {}

    /**
     * 获取单例，并更新当前Activity和请求参数
     * @param context
     * @return
     */
    public static UserAccountManager getInstance(Activity context) {
        if (instance == null) {
            instance = new UserAccountManager();
        }
        // Reset even when the instance already exists, so each screen points the manager at
        // itself.
        activity = context;
        params = MyApp.getInstance().getRequestParams();
        return instance;
    }

    /**
     * 短信验证码注册
     * @param phone
     * @param verityCode
     * @param pwd
     * @param callback
     */
    public void registerByPhone(String phone, String verityCode, String pwd, RequestCallback callback) {
        // A local map, so this request leaves the shared params untouched.
        Map<String, String> params = new HashMap<>(8); //手机号注册使用的参数不一致
        params.put("mobile", phone);
        params.put("code", verityCode);
        // The password is sent as its MD5 hash, as in registerByAccount, login and resetPassword.
        params.put("password", Md5Utils.md5(pwd));
        params.put("model", Build.MODEL);
        // For example, a device whose release string is "9" sends "Android9".
        params.put("os", "Android" + Build.VERSION.RELEASE);
        params.put("channel", "hhtjgs");
        RequestManager.getInstance().postString("phone_register_url", "https://cloud.babyaudio.example/baby/api/t32/user/m_register?", params, callback);
    }
    /**
     * 账号方式注册
     * @param account
     * @param password
     * @param email
     * @param callback
     */
    public void registerByAccount(String account,  String password, String email, RequestCallback callback) {
        // Cleared first so that fields left by an earlier request, such as a code or token, are
        // not sent with the registration.
        params.clear();
        params.put("username", account);
        params.put("password", Md5Utils.md5(password));
        params.put("model", Build.MODEL);
        params.put("os", "Android" + Build.VERSION.RELEASE);
        params.put("channel", "hhtjgs");
        // Account registration sends an empty phone and the email as given.
        params.put("phone", "");
        params.put("email", email);
        RequestManager.getInstance().postString("register_url", "https://cloud.babyaudio.example/baby/api/t32/user/register?", params, callback);
    }

    /**
     * 手机号检测 正则表达式检测手机号格式
     */
    public boolean checkPhone(String phone) {
        // Returns false after a toast for null, empty or badly formatted numbers; callers stop
        // when it returns false.
        if (TextUtils.isEmpty(phone)) {
            DialogHelper.showToast(activity, R.string.phone_empty);
            return false;
        } else if (!RegexUtils.isPhoneNumber(phone)) {
            DialogHelper.showToast(activity, R.string.phone_format_error);
            return false;
        }
        return true;
    }

    /**
     * 获得输入框中的字符串
     * @param editText
     * @return
     */
    public String getInputText(EditText editText) {
        // Trims both ends, so "  138 " becomes "138" and whitespace-only input counts as empty in
        // checkPhoneInput, checkPasswordInput and checkPasswordsMatch.
        return editText.getText().toString().trim();
    }
    /**
     * 请求验证码
     * @param context
     * @param type 验证码类型
     */
    public void requestVericode(Context context, int type, String phone) {
        // Tracked before the request is sent, so the event is recorded whether or not a code
        // arrives.
        EventTracker.getInstance().trackGetCode(context, phone);
        params.clear();
        params.put("mobile", phone);
        params.put("model", Build.MODEL);
        params.put("os", "Android" + Build.VERSION.RELEASE);
        // The int is sent as its decimal string, e.g. 2 becomes "2".
        params.put("type", type + "");
        params.put("channel", "hhtjgs");
        RequestManager.getInstance().postString("get_vericode", "https://cloud.babyaudio.example/baby/api/t32/user/getCode?", params, new RequestCallback() {
            @Override
            public void onSuccess(JsonUtils.ResponseData response) {
                // Only the body is passed on; onFail is empty, so on a network failure the
                // listener is not called.
                handleVericodeResponse(response.body);
            }
            @Override
            public void onFail(int errCode, String errMsg) { }
        });
    }

    /**
     * 验证码请求响应
     * @param response
     */
    private void handleVericodeResponse(String response) {
        // On a success that carries content, the server code is stored and the listener is called;
        // a success without content returns silently, and a failed result shows the server
        // message.
        VericodeBean bean = JsonUtils.fromJson2(response, VericodeBean.class);
        if (JsonUtils.checkAddResult(activity, bean, true)) {
            if (bean.content == null) { return; }
            verifyCode = bean.content.code;
            // Called without a null check, so setVericodeListener must be called before
            // requestVericode's response arrives.
            listener.onVericodeSent();
        } else {
            CustomToast.showToast(bean.msg, false);
        }
    }

    /**
     * 保存验证码获得接口
     * @param listener
     */
    public void setVericodeListener(VericodeListener listener) {
        // Only one listener is kept; a later call replaces the earlier one.
        this.listener = listener;
    }

    /**
     * 绑定手机号
     * @param code 验证码
     * @param phone 新的手机号
     * @param callback
     */
    public void bindPhone(String code, String phone, RequestCallback callback) {
        params.clear();
        params.put("mobile", phone);
        params.put("code", code);
        // The token is read from MyApp's current user info when the request is built.
        params.put("token", MyApp.getInstance().getUserInfo().getToken());
        RequestManager.getInstance().postString("bind_phone", "https://cloud.babyaudio.example/baby/api/t32/user/bindVerifyCode?", params, callback);
    }
    /**
     * 通过邮箱找回密码
     */
    public void findPwdByEmail(String email, RequestCallback callback) {
        params.clear();
        params.put("channel", "hhtjgs");
        params.put("email", email);
        RequestManager.getInstance().postString("find_pwd_by_email", "https://cloud.babyaudio.example/baby/api/t32/user/sendMail?", params, callback);
    }
    /**
     * 通过手机号找回密码-- 校验号码和验证码
     */
    public void findPwdByPhone(String phone, String code, RequestCallback callback) {
        // Sends only the phone and the entered code to be checked; no password is sent here.
        params.clear();
        params.put("channel", "hhtjgs");
        params.put("mobile", phone);
        params.put("code", code);
        RequestManager.getInstance().postString("find_pwd_by_phone", "https://cloud.babyaudio.example/baby/api/t32/user/verifyCode?", params, callback);
    }

    /**
     * 检查输入的手机号是否合法
     * @param editText
     * @return
     */
    public boolean checkPhoneInput(EditText editText) {
        // Same checks as checkPhone, but the text is trimmed first, so "   " gets the empty toast.
        String phone = getInputText(editText);
        if (TextUtils.isEmpty(phone)) {
            DialogHelper.showToast(activity, R.string.phone_empty);
            return false;
        } else if (!RegexUtils.isPhoneNumber(phone)) {
            DialogHelper.showToast(activity, R.string.phone_format_error);
            return false;
        }
        return true;
    }

    /**
     * 校验手机验证码
     * @param input
     * @return
     */
    public boolean checkVerifyCode(String input, String verifyCode) {
        // Exact, case-sensitive comparison with the given code: input "1234" against a stored
        // "1234" passes, while "123" fails with the wrong-code toast.
        if (TextUtils.isEmpty(input)) {
            DialogHelper.showToast(activity,R.string.content_cant_empty);
            return false;
        } else if (!input.equals(verifyCode)) {
            DialogHelper.showToast(activity, R.string.verity_code_error);
            return false;
        }
        return true;
    }

    /**
     * 检验密码
     * @param editText
     * @return
     */
    public boolean checkPasswordInput(EditText editText) {
        String pwd = getInputText(editText);
        if (TextUtils.isEmpty(pwd)) {
            DialogHelper.showToast(activity,R.string.content_cant_empty);
            return false;
        } else if (!RegexUtils.isAlphanumeric(pwd)
                || pwd.length() < 6 || pwd.length() > 16) {
            DialogHelper.showToast(activity, R.string.pwd_format_error);
            return false;
        }
        return true;
    }

    /**
     * 比较两次输入的密码是否相同
     * @param pwd
     * @param pwdAgain
     * @return
     */
    public boolean checkPasswordsMatch(EditText pwd, EditText pwdAgain) {
        String password = getInputText(pwd);
        String pwdConfirm = getInputText(pwdAgain);
        // Either field empty gives the empty toast before any comparison; the comparison is
        // case-sensitive, so "Abc123" and "abc123" do not match.
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(pwdConfirm)) {
            DialogHelper.showToast(activity,R.string.content_cant_empty);
            return false;
        } else if (!password.equals(pwdConfirm)) {
            DialogHelper.showToast(activity, R.string.twice_pwd_disagree);
            return false;
        }
        return true;
    }

    /**
     * 修改密码
     * @param phone
     * @param newPwdEditText
     * @param callback
     */
    public void resetPassword(String phone, EditText newPwdEditText, RequestCallback callback) {
        // The text is trimmed and hashed without validation here; checkPasswordInput is what
        // enforces the 6 to 16 character rule.
        String password = getInputText(newPwdEditText);
        params.clear();
        params.put("channel", "hhtjgs");
        params.put("mobile", phone);
        params.put("password", Md5Utils.md5(password));
        RequestManager.getInstance().postString("modify_pwd", "https://cloud.babyaudio.example/baby/api/t32/user/reset_pwd?", params, callback);
    }
    /**
     * 检查邮箱是否已经注册
     * @param email
     * @param callback
     */
    public void checkEmailExists(String email, RequestCallback callback) {
        params.clear();
        params.put("email", email);
        params.put("channel", "hhtjgs");
        RequestManager.getInstance().postString("email_is_exist", "https://cloud.babyaudio.example/baby/api/t32/user/isEmailExist?", params, callback);
    }

    /** 微信登录 */
    public void loginWithWechat(Context context) {
        // Stops before tracking or authorization when NetworkUtils reports no network.
        if(!NetworkUtils.isNetworkAvailableWithToast(context)){ return; }
        EventTracker.getInstance().trackThirdLogin(context);
        // The Context is cast to Activity, so callers must pass an Activity; the authorize result
        // is handled as a WeChat login, and failures are ignored.
        ShareHelper.getInstance((Activity) context).authorize(SHARE_MEDIA.WEIXIN, true, new RequestCallback() {
            @Override
            public void onSuccess(JsonUtils.ResponseData response) {
                handleLoginResponse(response.body,true);
            }
            @Override
            public void onFail(int errCode, String errMsg) { }
        });
    }


    /**
     * 账号方式登录统一处理接口
     * @param response
     * @param loginFromWechat 是否通过微信登录，不是，则是普通登录
     */
    private void handleLoginResponse(String response, boolean loginFromWechat) {
        // Shared by password and WeChat login; the loading dialog that login shows is dismissed by
        // login's callback, not here.
        LoginBean bean = JsonUtils.fromJson2(response, LoginBean.class);
        if (JsonUtils.checkAddResult(activity, bean, true)) {
            LogUtils.logDebug("UserManager", bean.toString());
            //保存用户信息并同步收藏
            saveUserInfo(bean.content, loginFromWechat);
            // saveUserInfo only starts the favourites request, so the pages close without waiting
            // for the sync.
            MyApp.getInstance().finishActivities(); //关闭登录、注册页面
        } else {
            CustomToast.showToast(bean.msg, false);
        }
    }

    /**
     * 保存登录信息并同步收藏
     * @param content
     * @param loginFromWechat
     */
    private void saveUserInfo(LoginBean.Content content, boolean loginFromWechat) {
        // Order matters: old preferences are cleared before the new login is saved, MyApp then
        // rebuilds user data and state, and loadFavorites runs last because it reads the new uid.
        MyApp.getInstance().getUserPrefs().clearAll();
        MyApp.getInstance().saveLoginInfo(content, loginFromWechat);
        MyApp.getInstance().initUserData();
        MyApp.getInstance().refreshUserState();
        loadFavorites(); //同步收藏
    }


    /**
     * 保存绑定登录返回的用户数据（key=value&key=value 格式）
     *
     * @param str
     */
    public void saveUserInfoFromString(String str) {
        // Parses input such as token=abc&uid=7&nickname=Tom, matching each key by its position in
        // this array, e.g. index 0 fills content.token.
        String[] strkey = new String[]{"token", "uid", "username", "avatar", "sex", "email", "nickname", "age"};
        LoginBean bean = new LoginBean();
        bean.content = bean.new Content();
        String[] split = null;
        // A string without '&' is not split, so even a single pair such as uid=7 is not parsed and
        // an empty Content is saved.
        if (str.contains("&")) {
            split = str.split("&");
        }
        if (split != null && split.length > 0) {
            for (int i = 0; i < split.length; i++) {
                String temp = split[i];
                int index = temp.indexOf("=");
                // Splits at the first '='; a piece without '=' keeps the whole piece as key and an
                // empty value, so it is skipped below.
                String key = index >= 0 ? temp.substring(0, index) : temp;
                LogUtils.logDebug(tag, "----" + key + "----\n");
                String value = "";
                // Trace for "uid=7": index 3, and 4 > 3, so the value is "7"; for "uid=", 3 > 3 is
                // false, so the value stays empty.
                if (temp.length() - 1 > index) {
                    value = temp.substring(index + 1, temp.length());
                }
                // Also skips any value that contains the text null, e.g. uid=null.
                if (value == null || value.contains("null") || value == "") {
                    continue;
                }
                if (key.equals(strkey[0])) {
                    bean.content.token = value;
                } else if (key.equals(strkey[1])) {
                    bean.content.uid = value;
                } else if (key.equals(strkey[2])) {
                    // username, nickname and age are URL-decoded through StringUtil, while token,
                    // uid, avatar and sex are stored as received.
                    bean.content.username = StringUtil.decodeUrl(value);
                } else if (key.equals(strkey[3])) {
                    bean.content.avatar = value;
                } else if (key.equals(strkey[4])) {
                    bean.content.sex = value;
                } else if (key.equals(strkey[5])) {
                } else if (key.equals(strkey[6])) {
                    bean.content.nickname = StringUtil.decodeUrl(value);
                }else if (key.equals(strkey[7])) {
                    bean.content.age = StringUtil.decodeUrl(value);
                }

            }
        }
        // Always saved as a WeChat login, even when no pair was parsed.
        saveUserInfo(bean.content, true);
        LogUtils.logDebug(tag, ":save userinfo success ");
    }
    /**
     * 账号和密码登录
     * @param account
     * @param password
     */
    public void login(String account, String password) {
        // The dialog is shown before the request and dismissed in both callbacks; on success, only
        // after handleLoginResponse has saved the user.
        DialogHelper.showLoadingWithTextRes(activity, R.string.logining);
        params.clear();
        params.put("username", account);
        params.put("password", Md5Utils.md5(password));
        params.put("model", Build.MODEL);
        params.put("os", "Android" + Build.VERSION.RELEASE);
        params.put("channel", "hhtjgs");
        EventTracker.getInstance().trackLogin(activity);
        RequestManager.getInstance().postString("login_url", "https://cloud.babyaudio.example/baby/api/t32/user/login?", params, new RequestCallback() {
            @Override
            public void onSuccess(JsonUtils.ResponseData response) {
                handleLoginResponse(response.body,false);
                DialogHelper.dismissLoading();
            }
            @Override
            public void onFail(int errCode, String errMsg) {
                DialogHelper.dismissLoading();
            }
        });
    }

    /**
     * 修改用户信息：昵称，年龄，性别，头像等
     * @param key 修改类型
     * @param value 修改的值
     * @param callback
     */
    public void modifyUserInfo(String key, String value, RequestCallback callback) {
        params.clear();
        params.put("token", MyApp.getInstance().getUserInfo().getToken());
        params.put("channel", "hhtjgs");
        // Added after the fixed entries, so a key of token or channel replaces those values.
        params.put(key, value);
        RequestManager.getInstance().postString("modify_userinfo", "https://cloud.babyaudio.example/baby/api/t32/user/modifyUserInfo?", params, callback);
    }

    /**
     * 同步云端已收藏列表到本地
     */
    public void loadFavorites(){
        // The LikeManager keeps the Activity current when it was first created; the DAOs below are
        // re-read on every call.
        if (likeManager == null){
            likeManager = LikeManager.getInstance(activity);
        }  //初始化收藏数据库操作者
        likeAudioDao = MyApp.getInstance().getLikeAudioDao();
        likeVideoDao = MyApp.getInstance().getLikeVideoDao();
        likeSpecialDao = MyApp.getInstance().getLikeSpecialDao();

        params.clear();
        // Reads the uid that saveUserInfo just stored, so after a login the list belongs to the
        // new user.
        params.put("uid", MyApp.getInstance().getUserInfo().getUID());
        RequestManager.getInstance().postString("UserManager", "https://cloud.babyaudio.example/baby/api/t32/user/requestFavorites?", params, new RequestCallback() {
            @Override
            public void onSuccess(JsonUtils.ResponseData response) {
                // onFail is empty, so on failure the local favourites stay as they were.
                handleFavoritesResponse(response);
            }
            @Override
            public void onFail(int errCode, String errMsg) { }
        });

    }

    /**
     * 处理云端已收藏列表
     * @param response
     */
    private void handleFavoritesResponse(JsonUtils.ResponseData response) {
        LikeBean bean = JsonUtils.fromJson2(response.body, LikeBean.class);
        // On a failed result or missing content, returns without touching dataLoaded or the
        // database.
        if (JsonUtils.isResultFailed(bean)) {
            return;
        }
        if (bean.content == null) { return; }

        // Set to false before any insert is attempted, so LikeManager treats its cached lists as
        // out of date.
        LikeManager.dataLoaded = false;  //置脏标志位
        List<LikeBean.Audio> audioLikes = bean.content.musicList;
        List<LikeBean.Video> videoLikes = bean.content.videoList;
        List<LikeBean.Special> specialLikes = bean.content.specialList;
        /**
         * 遍历收藏列表，把本地尚未保存的云端收藏写入数据库
         */
        saveAudioLikes(audioLikes);
        saveVideoLikes(videoLikes);
        saveSpecialLikes(specialLikes);
    }
    /**
     * 保存云端收藏记录到本地
     * @param audiolikes
     */
    private void saveAudioLikes(List<LikeBean.Audio> audiolikes) {
        if (audiolikes == null) { return; }
        for (int i = 0; i < audiolikes.size(); i++) {
            // Each cloud id is checked with a linear scan of LikeManager's local list, so n cloud
            // items against m local ones take up to n×m comparisons.
            if (isAudioLiked(audiolikes.get(i).id)) {
                continue;
            }
            LikeBean.Audio audio = audiolikes.get(i);
            DBLikeAudioBean audioLike = new DBLikeAudioBean();
            // Maps the cloud field names onto the database bean, e.g. browse to count and
            // special_id to specialId; uid is the current user's.
            audioLike.count = audio.browse;
            audioLike.coverPath = audio.coverpath;
            audioLike.id = audio.id;
            audioLike.name = audio.name;
            audioLike.nameEn = audio.nameEn;
            audioLike.path = audio.path;
            audioLike.size = audio.size;
            audioLike.specialId = audio.special_id;
            audioLike.specialName = audio.specialname;
            audioLike.timeLength = audio.timelength;
            audioLike.uid = MyApp.getInstance().getUserInfo().getUID();
            // Both callbacks are empty, so insert results are not checked.
            likeAudioDao.addLikeAudio(audioLike, new LikeCallback() {
                @Override
                public void onSuccess(int result) { }
                @Override
                public void onFail(int code, String msg) { }
            });
        }
    }

    /**
     * Same steps as saveAudioLikes for videos, matched by video id.
     */
    private void saveVideoLikes(List<LikeBean.Video> videolikes) {
        if (videolikes == null) { return; }

        for (int i = 0; i < videolikes.size(); i++) {
            if (isVideoLiked(videolikes.get(i).id)) {
                continue;
            }
            LikeBean.Video video = videolikes.get(i);
            DBLikeVideoBean videoLike = new DBLikeVideoBean();
            // Integer.parseInt throws NumberFormatException for a null or non-numeric albumid, and
            // that leaves handleFavoritesResponse before saveSpecialLikes runs.
            videoLike.specialId = Integer.parseInt(video.albumid);
            videoLike.specialName = video.albumname;
            videoLike.count = video.browse;
            videoLike.id = video.id;
            videoLike.name = video.name;
            videoLike.coverPath = video.picurl;
            videoLike.path = video.videopath;
            videoLike.size = video.size;
            videoLike.timeLength = video.timelong;
            videoLike.uid = MyApp.getInstance().getUserInfo().getUID();
            likeVideoDao.addLikeVideo(videoLike, new LikeCallback() {
                @Override
                public void onSuccess(int result) {

                }
                @Override
                public void onFail(int code, String msg) {
                }
            });
        }
    }

    /**
     * Albums are matched by specialId, which is stored as both id and specialId, so on later syncs
     * isSpecialLiked finds them by comparing with the local id.
     */
    private void saveSpecialLikes(List<LikeBean.Special> specialLikes) {
        if (specialLikes == null) { return; }
        for (int i = 0; i < specialLikes.size(); i++) {
            if (isSpecialLiked(specialLikes.get(i).specialId)) {
                continue;
            }
            LikeBean.Special special = specialLikes.get(i);
            DBLikeSpecialBean specialLike = new DBLikeSpecialBean();
            specialLike.id = special.specialId;
            specialLike.count = special.musicCount;
            specialLike.name = special.name;
            specialLike.coverPath = special.picurl;
            specialLike.specialId = special.specialId;
            specialLike.uid = MyApp.getInstance().getUserInfo().getUID();
            likeSpecialDao.addLikeSpecial(specialLike, new LikeCallback() {
                @Override
                public void onSuccess(int result) {

                }

                @Override
                public void onFail(int code, String msg) {

                }
            });
        }
    }


    /**  判断音频是否在已收藏列表中 */
    private boolean isAudioLiked(int albumId){
        // Returns false when the local list is null; otherwise a linear search by id.
        List<DBLikeAudioBean> audios = likeManager.getAudioLikes();
        if (audios == null) { return false; }
        for (int i = 0; i < audios.size(); i++) {
            if (albumId == audios.get(i).id) {
                return true;
            }
        }
        return false;
    }
    /**  判断视频是否在已收藏列表中 */
    private boolean isVideoLiked(int videoid){
        // Same linear id search over the local video list.
        List<DBLikeVideoBean> videos = likeManager.getVideoLikes();
        if (videos == null) { return false; }
        for (int i = 0; i < videos.size(); i++) {
            if (videoid == videos.get(i).id) {
                return true;
            }
        }
        return false;
    }
    /**  判断专辑是否在已收藏列表中 */
    private boolean isSpecialLiked(int specialid){
        // Compares with each local album's id field, which saveSpecialLikes fills with specialId.
        List<DBLikeSpecialBean> specials = likeManager.getSpecialLikes();
        if (specials == null) { return false; }
        for (int i = 0; i < specials.size(); i++) {
            if (specialid == specials.get(i).id) {
                return true;
            }
        }
        return false;
    }


    /**
     * 获取验证码回调接口
     */
    public interface VericodeListener {
        /**
         * handleVericodeResponse calls this only after a successful response with content, when
         * verifyCode is already set.
         */
        void onVericodeSent();
    }
}
