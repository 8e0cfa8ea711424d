/*
 * Registration screen for a username, email and password. Leaving the username or email field
 * after it has once had a focus event posts an existence check, and the reply sets a flag for that
 * field. Tapping register runs isVerifySuccess, which reads all four inputs, checks their format
 * and length and then those flags, and only then posts the registration. A successful reply stores
 * the user, reloads favorites and asks the app to finish its registered activities; this screen
 * registers itself in onResume.
 */
package com.velvavio.babylisten.ui.user;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.velvavio.babylisten.HeaderBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.user.IsUserNameRegisterBean;
import com.velvavio.babylisten.bean.user.RegisterBean;
import com.velvavio.babylisten.callback.RequestCallback;
import com.velvavio.babylisten.customview.CustomToast;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.EventTracker;
import com.velvavio.babylisten.utils.InputChecker;
import com.velvavio.babylisten.utils.JsonUtils;
import com.velvavio.babylisten.utils.RegexUtils;
import com.velvavio.babylisten.utils.image.RequestManager;

import java.util.HashMap;
import java.util.Map;

public class EmailRegisterActivity extends HeaderBaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    @BindView(R.id.et_username_email_register)
    EditText mEtUsername;
    @BindView(R.id.et_email_email_register)
    EditText mEtEmail;
    @BindView(R.id.et_pwd_email_register)
    EditText mEtPwd;
    @BindView(R.id.et_pwd_ensure_email_register)
    EditText mEtEnsurePwd;
    @BindView(R.id.tv_register_email_register)
    TextView mTvRegister;
    @BindView(R.id.tv_use_phone_email_register)
    TextView mTvPhoneRegister;
    @BindView(R.id.ll_login_email_register)
    LinearLayout mLlLogin;

    /**
     * Filled by getEditTextContent each time isVerifySuccess runs; postRegisterRequest sends these
     * values, so it must follow a successful check.
     */
    private String username;
    private String email;
    private String pwd;
    private String ensurePwd;

    /**
     * Fetched in onResume; the focus and click handlers use it, so they rely on the screen having
     * resumed.
     */
    private UserAccountManager userManager;

    /**
     * Request parameters shared by both existence checks; emptied and refilled for each request
     * and recreated on each resume.
     */
    private Map<String, String> map;

    /**
     * Each becomes true on its field's first focus event, so a later loss of focus is what
     * triggers an existence check.
     */
    private boolean isUsernameFocus = false;
    private boolean isEmailInitFocus = false;
    /**
     * Per instance of this screen. Each is cleared when a new check is sent for its field, and
     * parseIsExistData sets it from the reply.
     */
    private boolean is_username_exist = false;
    private boolean is_email_exist = false;

    @Override
    protected void initData() {
    }

    @Override
    public View initContentView() {
        return mInflater.inflate(R.layout.activity_register_email, null);
    }

    @Override
    protected void initListener() {
        mTvRegister.setOnClickListener(this);
        mTvPhoneRegister.setOnClickListener(this);
        mLlLogin.setOnClickListener(this);
        mEtUsername.setOnFocusChangeListener(this);
        mEtEmail.setOnFocusChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApp.getInstance().addActivity(this);
        initHeaderView();
        userManager = UserAccountManager.getInstance(this);
        map = new HashMap<>();
    }

    private void getEditTextContent() {
        username = userManager.getInputText(mEtUsername);
        email = userManager.getInputText(mEtEmail);
        pwd = userManager.getInputText(mEtPwd);
        ensurePwd = userManager.getInputText(mEtEnsurePwd);
    }

    public boolean isVerifySuccess() {
        getEditTextContent();
        if (InputChecker.isAnyEmpty(mEtUsername, mEtEmail, mEtPwd, mEtEnsurePwd))//如果为空则不进行进一步判断
            return false;

        // Invalid characters clear only the username field; later failures clear the fields they
        // concern, while the empty check clears nothing.
        if (!RegexUtils.isAlphanumericChinese(username)) {
            DialogHelper.showToast(this, R.string.username_illegal);
            mEtUsername.setText("");
            return false;
        }
        // For example "ab中" gives 1 + 1 + 2 = 4; nine such characters give 18 and pass, while a
        // single letter gives 1 and is too short.
        int length = 0;
        /** 判断长度 汉字占两个字节**/
        for (int i = 0; i < username.length(); i++) {
            if (username.substring(i, i + 1).matches("[\u4e00-\u9fa5]")) {
                length += 2;
            } else {
                length++;
            }
        }
        if (length < 2) {
            DialogHelper.showToast(this, R.string.username_atleast_2);
            return false;
        }
        if (length > 18) {
            DialogHelper.showToast(this, R.string.username_atmost_18);
            return false;
        }
        // A malformed email clears that field before the toast is shown.
        if (!RegexUtils.isEmail(email)) {
            mEtEmail.setText("");
            DialogHelper.showToast(this, R.string.email_format_error);
            return false;
        }
        //这里检测字符串是否合法，长度是否符合规定
        if (!userManager.checkPasswordInput(mEtPwd)) {
            mEtPwd.setText("");
            return false;
        }
        // Applied after checkPasswordInput: the password must be 6 to 18 characters, so 5 or 19
        // characters clear the field.
        if (mEtPwd.getText().toString().length() < 6 || mEtPwd.getText().toString().length() > 18) {
            mEtPwd.setText("");
            DialogHelper.showToast(this, R.string.pwd_format_error);
            return false;
        }
        //检测两次输入的密码是否一致
        if (!userManager.checkPasswordsMatch(mEtPwd, mEtEnsurePwd)) {
            // Both password fields are cleared so that they are typed again together.
            mEtPwd.setText("");
            mEtEnsurePwd.setText("");
            DialogHelper.showToast(this, R.string.twice_pwd_disagree);
            return false;
        }
        // Checked last, so format errors are reported first; if both flags are set, only the
        // username message shows. A check still waiting for its reply leaves its flag false and
        // does not block.
        if (is_username_exist || is_email_exist) {
            if (is_username_exist) {
                DialogHelper.showToast(this, R.string.username_exist);
            } else if (is_email_exist) {
                DialogHelper.showToast(EmailRegisterActivity.this, R.string.email_exist);
            }
            return false;
        }
        return true;
    }

    private void initHeaderView() {
        mHv.setText(R.string.register_email_title);
        mHv.setLeftListener((Activity) this);
    }

    private void postRegisterRequest() {
        // Tracked when the request is sent, before its outcome is known.
        EventTracker.getInstance().trackRegister(this);
        userManager.registerByAccount(username, pwd, email, new RequestCallback() {
            @Override
            public void onSuccess(JsonUtils.ResponseData response) {
                parseData(response.body);
            }

            // A failed request leaves the form as it is and shows the error.
            @Override
            public void onFail(int errorCode, String errorMessage) {
                CustomToast.showToast(errorMessage, false);
            }
        });
    }

    private void parseData(String json) {
        // checkAddResult judges the reply; on success the returned content is handed to
        // setUserInfo before the app state is refreshed.
        RegisterBean data = JsonUtils.fromJson2(json, RegisterBean.class);
        boolean success = JsonUtils.checkAddResult(this, data, true);
        if (success) {
            MyApp.getInstance().setUserInfo(data.content);
            MyApp.getInstance().refreshUserState();
            // userManager is set in onResume; the null check guards against a reply arriving
            // without it.
            if (userManager != null) {
                userManager.loadFavorites();
            }
            // Closes the activities registered with the app; this screen added itself in onResume.
            MyApp.getInstance().finishActivities();
        } else {
            CustomToast.showToast(data.msg, false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_register_email_register:
                // Registration is posted only when every local check passes and neither existence
                // flag is set.
                if (isVerifySuccess()) {
                    postRegisterRequest();
                }
                break;
            case R.id.tv_use_phone_email_register:
                jumpTo(PhoneReqisterActivity.class, false);
                break;
            case R.id.ll_login_email_register:
                jumpTo(LoginActivity.class, false);
                break;
        }
    }

    /**
     * 发送请求，查询用户名（type 为 1）或邮箱是否存在
     */
    public void postReqestIsExist(String value, String url, final int type) {
        // The map is shared, so it is emptied first; the type picks both the parameter name and
        // the request key, and clears that field's flag until the reply arrives.
        map.clear();
        String key;
        if (type == 1) {
            map.put("username", value);
            key = "username_is_exist";
            is_username_exist = false;
        } else {
            map.put("email", value);
            key = "email_is_exist";
            is_email_exist = false;
        }
        // Both checks send the same fixed channel value.
        map.put("channel", "hhtjgs");
        RequestManager.getInstance().postString(key, url, map, new RequestCallback() {
            @Override
            public void onSuccess(JsonUtils.ResponseData response) {
                parseIsExistData(response.body, type);
            }

            // On failure the flag stays false, so the field is not treated as taken.
            @Override
            public void onFail(int errorCode, String errorMessage) {
            }
        });
    }

    /**
     * 解析是否存在的请求结果
     */
    private void parseIsExistData(String json, final int type) {
        final IsUserNameRegisterBean data = JsonUtils.fromJson2(json, IsUserNameRegisterBean.class);
        boolean success = JsonUtils.checkAddResult(this, data, true);
        // The flags change only for a successful reply with content and isExist present; otherwise
        // they keep the false value set when the request was sent.
        if (success) {
            if (data.content != null && data.content.isExist != null) {
                // When isStatusOk accepts isExist, the field's flag is set and the user is told at
                // once, before pressing register.
                if (JsonUtils.isStatusOk(data.content.isExist)) {
                    if (type == 1) {
                        is_username_exist = true;
                        DialogHelper.showToast(this, R.string.username_exist);
                    } else {
                        is_email_exist = true;
                        DialogHelper.showToast(this, R.string.email_exist);
                    }
                } else {
                    if (type == 1) {
                        is_username_exist = false;
                    } else {
                        is_email_exist = false;
                    }
                }
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus, or a field's first event of any kind, sets its flag; each later loss of
        // focus posts a check with the field's current text, so focus followed by blur posts one
        // request.
        switch (v.getId()) {
            case R.id.et_username_email_register:
                if (!hasFocus && isUsernameFocus) {
                    // Type 1 marks a username check; type 2 below marks an email check.
                    postReqestIsExist(userManager.getInputText(mEtUsername), "https://cloud.service.example/baby/api/t32/user/isUsernameExist?", 1);
                } else {
                    isUsernameFocus = true;
                }
                break;
            case R.id.et_email_email_register:
                if (!hasFocus && isEmailInitFocus) {
                    postReqestIsExist(userManager.getInputText(mEtEmail), "https://cloud.service.example/baby/api/t32/user/isEmailExist?", 2);
                } else {
                    isEmailInitFocus = true;
                }
                break;
        }
    }
}
