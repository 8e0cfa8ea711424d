/*
 * Shows and edits the signed-in user's profile: avatar, nickname, phone, WeChat binding, birthday,
 * region and sex, and also handles logout. initData loads the profile from the server, and
 * updateView fills the rows. Each row click opens a picker dialog, another activity or a request,
 * and successful modify responses all pass through parseModifyUserInfoData, which updates the row
 * and, for some keys, the app-wide user info and preferences. Changing the avatar chains several
 * steps: camera or gallery, then the system crop, a save to mFilePath, and an upload whose
 * progress messages arrive at mHandler. The shared map holds request parameters, mBirthDialog
 * holds whichever picker was opened last, and isClickChecked keeps programmatic radio checks from
 * sending sex requests.
 */
package com.velvavio.babylisten.ui.user;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.velvavio.babylisten.HeaderBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.AddOrDelBean;
import com.velvavio.babylisten.bean.user.GetUserInfoBean;
import com.velvavio.babylisten.bean.user.ModifyAvatarBean;
import com.velvavio.babylisten.bean.user.ModifyUserInfoBean;
import com.velvavio.babylisten.callback.PermissionCallback;
import com.velvavio.babylisten.callback.RequestCallback;
import com.velvavio.babylisten.constants.AppConstants;
import com.velvavio.babylisten.customview.CircleImageView;
import com.velvavio.babylisten.customview.CustomToast;
import com.velvavio.babylisten.customview.wheelview.BirthdayView;
import com.velvavio.babylisten.customview.wheelview.RegionView;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.image.ImageUtils;
import com.velvavio.babylisten.utils.InputChecker;
import com.velvavio.babylisten.utils.JsonUtils;
import com.velvavio.babylisten.utils.LogUtils;
import com.velvavio.babylisten.utils.NetworkUtils;
import com.velvavio.babylisten.utils.ShareHelper;
import com.velvavio.babylisten.utils.StorageUtil;
import com.velvavio.babylisten.utils.UploadManager;
import com.velvavio.babylisten.utils.image.RequestManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Description:我的会员详情页
 */
public class VIPCenterActivity extends HeaderBaseActivity implements View.OnClickListener {
    @BindView(R.id.ll_change_avatar) LinearLayout mLLChangeAvatar; // 修改头像的整行布局，监听点击事件
    @BindView(R.id.iv_avatar) CircleImageView mIvAvatar; // 我的头像

    @BindView(R.id.tv_nickname) TextView mTvNickname; // 用户名
    @BindView(R.id.ll_nickname) LinearLayout mLLNickname; // 昵称的整行布局，监听点击事件
    @BindView(R.id.tv_phone) TextView mTvPhone; // 手机号
    @BindView(R.id.ll_phone) LinearLayout mLLPhone; // 手机号的整行布局，监听点击事件
    @BindView(R.id.tv_weixin) TextView mTvWeixin; // 微信
    @BindView(R.id.ll_weixin) LinearLayout mLLWeixin; // 微信的整行布局，监听点击事件

    @BindView(R.id.tv_birth) TextView mTvBirth; // 生日
    @BindView(R.id.ll_birth) LinearLayout mLLBirth; // 生日的整行布局，监听点击事件
    @BindView(R.id.tv_region) TextView mTvRegion; // 地区
    @BindView(R.id.ll_region) LinearLayout mLLRegion; // 地区的整行布局，监听点击事件
    @BindView(R.id.rg_sex) RadioGroup mRgSex; // 性别选择按钮组
    /**
     * Sex row; clicks reach onClick, but no case there matches ll_sex, so the value changes only
     * through the radio group listener below.
     */
    @BindView(R.id.ll_sex) LinearLayout mLLSex;

    @BindView(R.id.ib_logout) ImageButton mIbLogout; //退出登录的按钮，监听点击事件

    /**
     * Request codes for startActivityForResult. AVATAR_CAMERA and AVATAR_PICTURE are also passed
     * to checkPermission to choose which picker opens once permission is granted.
     */
    private static final int AVATAR_CAMERA = 1;
    private static final int AVATAR_PICTURE = 2;
    private static final int AVATAR_CROP = 3;
    /**
     * onActivityResult accepts this code but does nothing for it; the nickname screen is started
     * with MODIFY_NICKNAME.
     */
    private static final int REQUEST_CODE_BIND_PHONE = 4;
    private static final int MODIFY_NICKNAME = 5;

    private UserAccountManager userManager;
    /**
     * Request parameters reused by getUserInfoFromServer, setAvatarImage and postLogoutRequest.
     * Each of them clears the map first, so keys from one call never carry into the next. It is
     * created in initData.
     */
    private Map<String, String> map;
    private AlertDialog mAvatarDialog;
    /**
     * Last parsed profile response; the phone row click reads its content.
     */
    private GetUserInfoBean mGetUserInfoBean;

    private String mCameraPath; // 拍摄完成后得到的照片路径
    /**
     * For a camera photo it equals mCameraPath; for a gallery pick it is a fresh file in the app
     * files dir. setAvatarImage writes the cropped bitmap here, and parseModiyAvatarData stores it
     * as the local avatar.
     */
    private String mFilePath; // 头像裁剪完成后的存放的路径

    @Override
    public View initContentView() {
        // Inflated without a parent; the returned view is what the base activity is handed as its
        // content.
        View view = mInflater.inflate(R.layout.activity_vip_center, null);
        return view;
    }

    @Override
    protected void initListener() {
        // The rows and the logout button all use this activity as their click listener, and
        // onClick dispatches on the view id.
        mLLChangeAvatar.setOnClickListener(this);
        mLLNickname.setOnClickListener(this);
        mLLPhone.setOnClickListener(this);
        mLLWeixin.setOnClickListener(this);
        mLLBirth.setOnClickListener(this);
        mLLSex.setOnClickListener(this);
        mLLRegion.setOnClickListener(this);

        mIbLogout.setOnClickListener(this);

        // Sex changes are sent only while isClickChecked is true. updateView sets it after its
        // initial check() calls, and onFail clears it briefly while restoring the saved value.
        // Example: tapping rb_girl sends sex=2.
        mRgSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_boy:
                        if (isClickChecked) {
                            modifySexRequest("sex", "1");
                        }
                        break;
                    case R.id.rb_girl:
                        if (isClickChecked) {
                            modifySexRequest("sex", "2");
                        }
                        break;
                }
            }
        });
    }

    /**
     * Sends one key/value through userManager. On success, parseModifyUserInfoData stores the sex
     * in prefs and in the in-memory user info. If checkAddResult rejects the response, the radio
     * button stays on the tapped choice; only onFail restores it.
     */
    private void modifySexRequest(final String key, final String value) {
        userManager.modifyUserInfo(key, value, new RequestCallback() {
            @Override
            public void onSuccess(JsonUtils.ResponseData responseData) {
                parseModifyUserInfoData(responseData.body, key, value);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // Back to the saved sex; none is checked when the user never set one.
                String saved = MyApp.getInstance().getUserInfo().sex;
                // Cleared around check() so that restoring the button does not go through the
                // listener and fire another modify request.
                isClickChecked = false;
                // Maps a saved "2" to rb_girl and "1" to rb_boy; anything else, null included,
                // gives -1, which clears the group.
                mRgSex.check("2".equals(saved) ? R.id.rb_girl : "1".equals(saved) ? R.id.rb_boy : -1);
                isClickChecked = true;
                CustomToast.showToast(R.string.get_data_fail, false);
            }
        });
    }

    /**
     * 为true之后性别选择的变化才提交到服务器，避免初始化时调用check()就触发修改请求
     */
    private boolean isClickChecked = false;
    // 接收头像上传的开始、成功和失败消息
    public Handler mHandler = new Handler() {
        // Runs on the thread that created the activity, since the Handler was built without a
        // Looper. It is set as UploadManager's handler in setAvatarImage. what 5 shows the loading
        // dialog, 1 passes the response string in obj, and 3 reports failure; other codes are
        // ignored.
        @Override
        public void handleMessage(Message msg) {
            String result;
            switch (msg.what) {
                case 1: // 上传成功
                    DialogHelper.dismissLoading();// 取消上传的进度条
                    // 获得上传后的返回结果
                    result = (String) msg.obj;
                    // 解析返回结果
                    parseModiyAvatarData(result);
                    break;
                case 5: // 开始上传
                    DialogHelper.showLoadingWithTextRes(VIPCenterActivity.this,R.string.vip_center_avatar_uploading);
                    break;
                case 3: // 上传失败
                    DialogHelper.dismissLoading();// 取消上传的进度条
                    DialogHelper.showToast(VIPCenterActivity.this,R.string.vip_center_avatar_fail);
                    break;
            }
        }
    };


    /**
     * 解析从服务器上获取的头像修改成功后的数据
     *
     * @param result 待处理的json数据
     */
    private void parseModiyAvatarData(String result) {

        // The decoded text is used only for the debug log; the bean below is parsed from the raw
        // result string.
        String json = "";
        try {
            json = URLDecoder.decode(URLDecoder.decode(result,"GBK"),"UTF-8");
            json = new String(result.getBytes(),"UTF-8");
            LogUtils.logDebug(TAG, "json decode: " + json);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LogUtils.logDebug(TAG, "parseModiyAvatarData: " + result);
        ModifyAvatarBean  modifyAvatarBean = JsonUtils.fromJson2(result, ModifyAvatarBean.class);
        // On success, the server picUrl and the local cropped file path are both stored in prefs
        // and in the in-memory user info. The avatar view then shows the local file, not the
        // remote URL.
        if (JsonUtils.checkAddResult(this, modifyAvatarBean, true)) {
            String avatarPath = modifyAvatarBean.content.picUrl;
            MyApp.getInstance().getUserPrefs().saveAvatarUrl(avatarPath); // 保存头像网址
            MyApp.getInstance().getUserPrefs().saveLocalAvatarPath(mFilePath);//保存本地头像地址
            MyApp.getInstance().getUserInfo().setAvatar(avatarPath);
            MyApp.getInstance().getUserInfo().setLocalAvatar(mFilePath);
            ImageUtils.loadLocalImage(this, mFilePath, mIvAvatar); // 加载本地头像
        }
    }

    @Override
    protected void initData() {
        // The map must exist before getUserInfoFromServer, which clears and fills it.
        map = new HashMap<String, String>();
        mHv.setText(R.string.vip_center_title);
        getUserInfoFromServer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 显示绑定手机号后缓存的号码
        if (!TextUtils.isEmpty(AppConstants.CachedValues.cachedValue)) {
            mTvPhone.setText(AppConstants.CachedValues.cachedValue);
        }
        // userManager is assigned here rather than in initData, so the sex, nickname, birthday and
        // region requests rely on onResume having run before they are sent.
        userManager = UserAccountManager.getInstance(this);
        // Analytics page tracking; the start here is paired with the end in onPause.
        MobclickAgent.onPageStart("会员中心");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("会员中心");
        MobclickAgent.onPause(this);
        super.onPause();
    }

    /**
     * 从服务器上获取用户的个人信息
     */
    private void getUserInfoFromServer() {
        // Without a network, the method returns before the loading dialog is shown, so nothing is
        // left open to dismiss.
        if (!NetworkUtils.isNetworkAvailableWithToast(this)) {
            return;
        }
        DialogHelper.showLoadingWithTextRes(this, R.string.loading);
        String token;
        String channel;
        String url = "https://api.host.example/baby/api/t32/user/getUserInfo?";

        // Only token and channel are sent; the channel is a fixed value.
        map.clear();
        token = MyApp.getInstance().getUserInfo().getToken();
        channel = "hhtjgs";
        map.put("token", token);
        map.put("channel", channel);
        // The success path parses first and then dismisses the loading dialog; the fail path
        // dismisses it and shows a toast, leaving the rows unchanged.
        RequestManager.getInstance().postString("getUserInfo", url, map, new RequestCallback() {
            @Override
            public void onSuccess(JsonUtils.ResponseData responseData) {
                parseUserInfoData(responseData.body);
                DialogHelper.dismissLoading();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                DialogHelper.dismissLoading();
                CustomToast.showToast(R.string.get_data_fail, false);
            }
        });
    }

    /**
     * 解析从服务器上获取的用户信息数据
     *
     * @param result 待处理的json数据
     */
    private void parseUserInfoData(String result) {
        // On success, the content block fills the views. On failure, an expired status wipes the
        // stored prefs and the in-memory user, shows a toast, and opens LoginActivity after 1500
        // ms. Any other failure shows the generic fetch-failed toast.
        mGetUserInfoBean = JsonUtils.fromJson2(result, GetUserInfoBean.class);
        if (JsonUtils.checkAddResult(this, mGetUserInfoBean, false)) {
            updateView(mGetUserInfoBean.content);
        } else {
            if (JsonUtils.isStatusExpired(mGetUserInfoBean.ret)) {
                // 过期
                MyApp.getInstance().getUserPrefs().clearAll();
                MyApp.getInstance().clearUser();
                DialogHelper.showToast(this, R.string.user_expiry);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        jumpTo(LoginActivity.class, true);
                    }
                }, 1500);
            } else {
                CustomToast.showToast(R.string.get_data_fail, false);
            }
        }
    }

    /**
     * 解析各个界面上的信息
     *
     * @param content 待处理的json中的content数据块
     */
    private void updateView(GetUserInfoBean.Content content) {
        LogUtils.logDebug(TAG + "updateView---avatarPath = " + content.avatar);
        // Loads the remote avatar into the circle view; the third argument is passed through as
        // given.
        RequestManager.getInstance().loadAvatar(content.avatar, mIvAvatar, 9);
        String nickname = content.nickname;
        LogUtils.logDebug(TAG + "------nickname: ---" + nickname + "--");
        // b and nickname feed only the logs; the row itself is set from content.nickname below.
        boolean b = !TextUtils.isEmpty(nickname);
        LogUtils.logDebug(TAG + "------nickname is not empty: " + b);
        // Each field updates its row only when non-empty, so a missing value keeps the row's
        // current text.
        if (!InputChecker.isEmpty(content.nickname)){
            mTvNickname.setText(content.nickname);
        }

        // Only "1" and "2" check a button; any other value leaves the group untouched.
        // isClickChecked is still false here, so these check() calls send no modify request.
        if (content.sex != null && content.sex.equals("2")){
                mRgSex.check(R.id.rb_girl);
        } else if (content.sex != null && content.sex.equals("1")){
                mRgSex.check(R.id.rb_boy);
        }
        // From here on, user taps on the sex buttons reach the server.
        isClickChecked = true;

        if (!InputChecker.isEmpty(content.phone)){
            mTvPhone.setText(content.phone);
        }

        if (!InputChecker.isEmpty(content.wechat)){
            mTvWeixin.setText(content.wechat);
        }

        if (!InputChecker.isEmpty(content.birthday)){
            LogUtils.logDebug(TAG + "mGetUserInfoBean.birthday: " + content.birthday);
            mTvBirth.setText(content.birthday);
        }
        if (!InputChecker.isEmpty(content.city)){
            mTvRegion.setText(content.city);
        }
    }

    /**
     * 解析从服务器上获取的修改用户昵称/生日/性别/城市/微信的数据
     *
     * @param result 待解析的json数据
     */
    private void parseModifyUserInfoData(String result, String key, String value) {
        // Shared success handler for every modify request; key selects which row and stored fields
        // change. Nickname, birthday and sex are written to both prefs and the in-memory user
        // info, while city and wechat only change the row text. A rejected response leaves
        // everything unchanged.
        ModifyUserInfoBean modifyUserInfoBean = JsonUtils.fromJson2(result, ModifyUserInfoBean.class);
        if (JsonUtils.checkAddResult(this, modifyUserInfoBean, true)) {
            if ("nickname".equals(key)) { // 修改的是昵称
                mTvNickname.setText(value);
                MyApp.getInstance().getUserPrefs().saveNickname(value); // 将修改后的昵称值保存到本地
                MyApp.getInstance().getUserInfo().setNickName(value);
            } else if ("birthday".equals(key)) { // 修改的是生日
                mTvBirth.setText(value);
                MyApp.getInstance().getUserPrefs().saveBirthday(value); // 保存生日
                MyApp.getInstance().getUserInfo().setBirthday(value);
                // The age comes from the response content, not from the value that was sent.
                MyApp.getInstance().getUserPrefs().saveAge(modifyUserInfoBean.content.age); // 保存年龄
                MyApp.getInstance().getUserInfo().setAge(modifyUserInfoBean.content.age);
            } else if ("sex".equals(key)) { // 修改的是性别
                MyApp.getInstance().getUserPrefs().saveSex(value); // 保存性别
                MyApp.getInstance().getUserInfo().setSex(value);
            } else if("city".equals(key)){
                mTvRegion.setText(value);
            } else if ("wechat".equals(key)) {
                mTvWeixin.setText(value);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A single handler for the rows, the avatar dialog's two options and the buttons inside
        // the birthday and region dialogs, all of which register this activity as their listener.
        switch (v.getId()) {
            case R.id.ll_change_avatar: // 点击修改头像布局
                mAvatarDialog = DialogHelper.showModifyAvatarDialog(this, this);
                break;
            case R.id.ll_nickname: // 点击修改昵称布局
                startActivityForResult(new Intent(this,ModifyNickNameActivity.class),MODIFY_NICKNAME);
                break;
            case R.id.ll_phone: // 点击手机号的整行布局
                if (null != mGetUserInfoBean && !TextUtils.isEmpty(mGetUserInfoBean.content.phone)) {
                }
                // 跳转到绑定手机号页面
                jumpTo(BindPhoneActivity.class, false);
                break;
            case R.id.ll_weixin: // 点击微信的整行布局
                bindWeixin();
                break;
            // On API 23 and later, camera and storage permissions are requested first, and the
            // picker opens only from onGranted. The avatar dialog is dismissed right away in both
            // branches.
            case R.id.tv_capture: // 点击拍摄更换头像
                if (Build.VERSION.SDK_INT >= 23){
                    checkPermission(AVATAR_CAMERA);
                } else {
                    openImageCapture();
                }

                // 关闭对话框
                DialogHelper.dismissDialog(mAvatarDialog);
                break;
            case R.id.tv_take_picture: // 点击从相册中选择
                if (Build.VERSION.SDK_INT >= 23){
                    checkPermission(AVATAR_PICTURE);
                } else {
                    openImagePick();
                }

                // 关闭对话框
                DialogHelper.dismissDialog(mAvatarDialog);
                break;
            case R.id.ib_logout: // 退出登录
                postLogoutRequest();
                break;
            case R.id.ll_birth:
                initBirthdayView();
                break;
            // Both pickers are kept in mBirthDialog, so each complete or cancel button dismisses
            // the dialog most recently opened by initBirthdayView or initRegionView.
            case R.id.btn_complete_birthday:
                DialogHelper.dismissDialog(mBirthDialog);
                // The dialog is closed before the selection is validated and sent.
                postModifyBirthdayRequest();
                break;
            case R.id.btn_cancel_birthday:
                DialogHelper.dismissDialog(mBirthDialog);
                break;
            case R.id.ll_region:
                initRegionView();
                break;
            case R.id.btn_complete_region:
                DialogHelper.dismissDialog(mBirthDialog);
                modifyRegionRequest();
                break;
            case R.id.btn_cancel_region:
                DialogHelper.dismissDialog(mBirthDialog);
                break;
            default:
                break;
        }
    }

    /**
     * 绑定微信
     */
    private void bindWeixin() {
        // Authorization starts only when the row shows the not-bound text. The check is on the
        // displayed text, so it depends on what updateView or an earlier success put there. On
        // success, the response's wechat parameter becomes the row text; failures are silent.
        if (getString(R.string.vip_center_not_bound).equals(mTvWeixin.getText().toString())) {
            // 进入微信授权的界面
            ShareHelper.getInstance(this).authorize(SHARE_MEDIA.WEIXIN, false, new RequestCallback() {
                @Override
                public void onSuccess(JsonUtils.ResponseData responseData) {
                    parseModifyUserInfoData(responseData.body, "wechat", responseData.getParam("wechat"));
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                }
            });
        } else {
            CustomToast.showToast(R.string.vip_center_had_bound, false);
        }
    }

    private void modifyRegionRequest() {
        // Read from the regionView created by the latest initRegionView call. Request failures are
        // silent, and the row keeps its old text.
        final String region = regionView.getRegion();
        userManager.modifyUserInfo("city", region, new RequestCallback() {

            @Override
            public void onSuccess(JsonUtils.ResponseData responseData) {
                // The text shown is the region that was read when the request was sent.
                parseModifyUserInfoData(responseData.body, "city", region);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
            }
        });
    }

    private void postModifyBirthdayRequest() {
        // getBirthdayTextAndNum is called before the number and text getters are read. The numeric
        // form is parsed as yyyy-MM-dd only to compare it with the current time; the display text
        // is what gets sent.
        Date birthDate = null;
        try {
            birthdayView.getBirthdayTextAndNum();
            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
            birthDate = simpleDateFormat2.parse(birthdayView.getBirthdayNum());

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // h24 is the birth date minus now, in milliseconds. Example: a pick of tomorrow gives a
        // positive value, so nothing is sent.
        long h24 = birthDate.getTime() - System.currentTimeMillis();

        // All three conditions must hold: a past date, a non-empty display text, and a text that
        // differs from what the row already shows.
        if (h24 < 0 && !TextUtils.isEmpty(birthdayView.getBirthdayText()) && !mTvBirth.getText().toString().equals(birthdayView.getBirthdayText())) {
            modifyBirthdayRequest(birthdayView.getBirthdayText());
        }
    }

    /**
     * The same birthday string is sent and, on success, shown and stored; failures are silent.
     */
    private void modifyBirthdayRequest(final String birthday) {
        userManager.modifyUserInfo("birthday", birthday, new RequestCallback() {
            @Override
            public void onSuccess(JsonUtils.ResponseData responseData) {
                parseModifyUserInfoData(responseData.body, "birthday", birthday);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
            }
        });
    }

    /**
     * Holds whichever birthday or region dialog was opened last; both init methods overwrite it.
     */
    private AlertDialog mBirthDialog;
    private BirthdayView birthdayView;
    private RegionView regionView;

    /**
     * A new view and dialog are built on every tap, so birthdayView always points at the wheel in
     * the latest dialog.
     */
    private void initBirthdayView() {
        View view = mInflater.inflate(R.layout.dialog_birthday, null);
        Button mbtnCancel = (Button) view.findViewById(R.id.btn_cancel_birthday);
        Button mbtnComplete = (Button) view.findViewById(R.id.btn_complete_birthday);
        birthdayView = (BirthdayView) view.findViewById(R.id.birthview);
        mbtnComplete.setOnClickListener(this);
        mbtnCancel.setOnClickListener(this);
        mBirthDialog = DialogHelper.showDateDialog(this, view);
    }

    /**
     * Built the same way as the birthday picker and shown through the same date dialog helper, so
     * it also lands in mBirthDialog.
     */
    private void initRegionView() {
        View view = mInflater.inflate(R.layout.dialog_region, null);
        Button mbtnCancel = (Button) view.findViewById(R.id.btn_cancel_region);
        Button mbtnComplete = (Button) view.findViewById(R.id.btn_complete_region);
        regionView = (RegionView) view.findViewById(R.id.regionview);
        mbtnComplete.setOnClickListener(this);
        mbtnCancel.setOnClickListener(this);
        mBirthDialog = DialogHelper.showDateDialog(this, view);
    }

    /**
     * 修改昵称
     */
    private void postModifyNicknameRequest(final String nickName) {
        // An empty nickname, or one equal to the current row text, is ignored. Otherwise it is
        // sent, and on success it is shown and stored; failures are silent.
        if (!TextUtils.isEmpty(nickName) && !nickName.equals(mTvNickname.getText().toString())) {
            userManager.modifyUserInfo("nickname", nickName, new RequestCallback() {
                @Override
                public void onSuccess(JsonUtils.ResponseData responseData) {
                    parseModifyUserInfoData(responseData.body, "nickname", nickName);
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                }
            });
        }
    }

    /**
     * Camera and external storage are requested together; requestCode only chooses camera or
     * gallery after the grant. Denial does nothing, and the avatar dialog has already been closed.
     */
    public void checkPermission(final int requestCode) {
        CheckRequestPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        if (requestCode == AVATAR_CAMERA){
                            openImageCapture();
                        } else {
                            openImagePick();
                        }
                    }

                    @Override
                    public void onDenied() {

                    }
                });
    }

    /**
     * 打开拍照来获取图片
     */
    public void openImageCapture() {
        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When external storage is mounted, the photo goes to a timestamped jpg in the public
        // Pictures directory, and its path is kept in mCameraPath. Otherwise no output extra is
        // set, and mCameraPath keeps its previous value.
        if (StorageUtil.isExternalStorageMounted()) {
            File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
            mCameraPath = f.getAbsolutePath();
            imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        }
        startActivityForResult(imageCaptureIntent, AVATAR_CAMERA);
    }

    /**
     * 从图库中选择图片
     */
    public void openImagePick() {
        // Picks from external images; the returned content URI is resolved to a file path in
        // onActivityResult.
        Intent imageimagePickIntent = new Intent(Intent.ACTION_PICK);
        imageimagePickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(imageimagePickIntent, AVATAR_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only RESULT_OK goes on. The camera file becomes mFilePath, which is both the crop
            // source and the later save target. A media scan broadcast is then sent for that file.
            case AVATAR_CAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    mFilePath = mCameraPath;
                    cropRawPhoto(Uri.fromFile(new File(mFilePath)), mIvAvatar, AVATAR_CROP);

                    Uri uri = Uri.fromFile(new File(mFilePath));
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                } else {
                    return;
                }
                break;
            case AVATAR_PICTURE:
                // A missing intent, URI or cursor ends the gallery path without cropping.
                if (data == null) {
                    return;
                }

                Uri uriCrop = data.getData();
                if (uriCrop == null) {
                    return;
                }
                // Resolves the picked URI to a file path through the DATA column of the media
                // store.
                final String[] filePathColumn = {MediaStore.Images.Media.DATA};
                final Cursor cursor = getContentResolver().query(uriCrop, filePathColumn, null, null, null);
                String picturePath = mFilePath;
                if (cursor == null) {
                    return;
                } else {
                    // Only the first row's DATA column is read. If the cursor has no rows,
                    // the previous mFilePath is used as the source.
                    if (cursor.moveToNext()) {
                        picturePath = cursor.getString(0);
                    }
                }
                cursor.close();
                // mFilePath is replaced only after picturePath is read, because picturePath falls
                // back to the old mFilePath. Example target: the files dir plus the current millis
                // and ".jpg".
                mFilePath = new File(getFilesDir(), System.currentTimeMillis() + ".jpg").getAbsolutePath();
                cropRawPhoto(Uri.fromFile(new File(picturePath)), mIvAvatar, AVATAR_CROP);
                break;
            case AVATAR_CROP:
                // The crop was asked for return-data, so the cropped bitmap arrives in the intent
                // extras, not as a file URI.
                if (data == null) {
                    return;
                } else {
                    setAvatarImage(data);
                }
                break;
            case REQUEST_CODE_BIND_PHONE:
                break;
            case MODIFY_NICKNAME:
                LogUtils.logDebug(TAG + "onActivityResult --"+MODIFY_NICKNAME);
                // The new nickname comes back from ModifyNickNameActivity in the "nickname" extra
                // and only reaches the server through postModifyNicknameRequest.
                if (resultCode == Activity.RESULT_OK && data !=null){
                    String nickname = data.getStringExtra("nickname");
                    LogUtils.logDebug(TAG+"nickname = "+nickname);
                    postModifyNicknameRequest(nickname);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 裁剪原始的图片
     */
    public void cropRawPhoto(Uri uri, CircleImageView avatar, int requestCode) {
        // Uses the crop intent action with a 1:1 aspect ratio and an output size equal to the
        // avatar view's current pixels. If the view has not been laid out, getWidth and getHeight
        // return 0.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", avatar.getWidth());
        intent.putExtra("outputY", avatar.getHeight());
        intent.putExtra("return-data", true); // true:不返回uri，false：返回uri

        startActivityForResult(intent, requestCode);
    }

    /**
     * 设置修改后的头像
     */
    private void setAvatarImage(Intent data) {
        // Takes the cropped bitmap from the "data" extra, writes it as a jpg to mFilePath, and
        // uploads that file as form field pic with token and channel. The upload goes ahead even
        // when the save reports false.
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            boolean isSave = ImageUtils.saveBitmap(photo, mFilePath, "jpg");
            LogUtils.logDebug(TAG, "saveImage : " + isSave);


            String token;
            String channel;
            String url = "https://api.host.example/baby/api/t32/user/modifyAvatar?";
            map.clear();
            token = MyApp.getInstance().getUserInfo().getToken();
            channel = "hhtjgs";
            map.put("token", token);
            map.put("channel", channel);
            //调用接口,参数,设置回调
            UploadManager uploadManager = UploadManager.getInstance();
            // The handler is set before uploadFile, so this upload's start, success and failure
            // messages reach mHandler rather than a callback here.
            uploadManager.setHandler(mHandler);
            uploadManager.uploadFile(mFilePath, "pic", url, map, "image/*");
        }
    }

    /**
     * 点击退出登录按钮发送该请求
     */
    private void postLogoutRequest() {
        String token;
        String channel;
        String url = "https://api.host.example/baby/api/t32/user/logout?";
        map.clear();
        token = MyApp.getInstance().getUserInfo().getToken();
        channel = "hhtjgs";
        map.put("token", token);
        map.put("channel", channel);
        // 发送退出登录的请求
        RequestManager.getInstance().postString("logout", url, map, new RequestCallback() {
            @Override
            public void onSuccess(JsonUtils.ResponseData responseData) {
                parseLogoutData(responseData.body);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
            }
        });
    }

    /**
     * 处理退出登录后的响应数据
     *
     * @param body 待处理的json数据
     */
    private void parseLogoutData(String body) {
        // A parsed response that carries a ret value always finishes the activity; stored user
        // data is cleared only when the status is ok. A null bean or ret shows the logout-failed
        // toast and keeps the screen open.
        AddOrDelBean addOrDelBean = JsonUtils.fromJson2(body, AddOrDelBean.class);
        if (addOrDelBean != null && addOrDelBean.ret != null) {
            if (JsonUtils.isStatusOk(addOrDelBean.ret)) {
                MyApp.getInstance().getUserPrefs().clearAll();
                MyApp.getInstance().clearUser();
            }
            finish();
        } else {
            DialogHelper.showToast(this, R.string.vip_center_logout_fail);
        }
    }
}
