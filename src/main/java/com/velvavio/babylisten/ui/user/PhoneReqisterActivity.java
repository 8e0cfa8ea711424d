/*
 * Phone registration. The user requests an SMS code, which starts a countdown that locks the
 * request button, then enters a phone number, the code and the password twice. prepareForRegister
 * checks these in a fixed order and clears the fields involved in the first failure. When all
 * checks pass, the register request is sent. A good reply stores the user, refreshes state, loads
 * favorites and calls MyApp.finishActivities. CountDownListener callbacks drive the button text,
 * and onPause stops the timer and restores the button.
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
import com.velvavio.babylisten.bean.user.RegisterBean;
import com.velvavio.babylisten.callback.RequestCallback;
import com.velvavio.babylisten.customview.CustomToast;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.CountDownUtil;
import com.velvavio.babylisten.utils.CountDownUtil.CountDownListener;
import com.velvavio.babylisten.utils.EventTracker;
import com.velvavio.babylisten.utils.InputChecker;
import com.velvavio.babylisten.utils.JsonUtils;
import com.velvavio.babylisten.utils.JsonUtils.ResponseData;

public class PhoneReqisterActivity extends HeaderBaseActivity implements View.OnClickListener, CountDownListener{

    @Override
    public View initContentView() {
        return mInflater.inflate(R.layout.activity_register_phone, null);
    }

    @BindView(R.id.et_phone_phone_register)
    EditText mEtPhone;
    @BindView(R.id.et_vericode_phone_register)
    EditText mEtVericode;
    @BindView(R.id.tv_getvericode_phone_register)
    TextView mTvGetVericode;
    @BindView(R.id.et_pwd_phone_register)
    EditText mEtPwd;
    @BindView(R.id.et_pwd_ensure_phone_register)
    EditText mEtEnsurePwd;
    @BindView(R.id.tv_register_phone_register)
    TextView mTvRegister;
    @BindView(R.id.tv_unreceive_vericode_phone_register)
    TextView mTvUnreceive;
    @BindView(R.id.ll_login_phone_register)
    LinearLayout mLLLogin;
    @BindView(R.id.tv_use_email_phone_register)
    TextView mTvEmailRegister;
    /**
     * Set in onResume. The click handlers and prepareForRegister use it.
     */
    private UserAccountManager mUserManager;

    /**
     * Null until the first code is sent. startCountDown creates a new one each time.
     */
    private CountDownUtil mCountDownUtil;

    /**
     * Snapshot filled by getEditTextContent and sent by postRegisterRequest.
     */
    private String phone;
    private String vericode;
    private String pwd;

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        mTvGetVericode.setOnClickListener(this);
        mTvUnreceive.setOnClickListener(this);
        mTvRegister.setOnClickListener(this);
        mTvEmailRegister.setOnClickListener(this);
        mLLLogin.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApp.getInstance().addActivity(this);
        initHeaderView();
        mUserManager = UserAccountManager.getInstance(this);
    }

    /**
     * Only three values are stored. The confirmation password is compared straight from its field.
     */
    private void getEditTextContent() {
        phone = mUserManager.getInputText(mEtPhone);
        vericode = mUserManager.getInputText(mEtVericode);
        pwd = mUserManager.getInputText(mEtPwd);
    }

    private void initHeaderView() {
        mHv.setLeftListener((Activity) this);
        mHv.setText(R.string.register_phone_title);
    }

    private void postRegisterRequest() {
        // Tracking happens before the request, so every attempt is counted whatever the outcome.
        EventTracker.getInstance().trackRegister(this);
        mUserManager.registerByPhone(phone, vericode, pwd, new RequestCallback() {
            @Override
            public void onSuccess(ResponseData responseData) {
                parseData(responseData.body);
            }

            @Override
            public void onFail(int errorCode, String message) {
                // On request failure the message passed to onFail is shown.
                CustomToast.showToast(message,false);
            }
        });
    }
    private void parseData(String data){
        RegisterBean bean = JsonUtils.fromJson2(data,RegisterBean.class);
        if(JsonUtils.checkAddResult(this,bean,true)){
            // On success the user from the reply is stored and state is refreshed. Favorites are
            // loaded if the manager exists, then finishActivities runs on the list this screen and
            // LoginActivity join in onResume.
            MyApp.getInstance().setUserInfo(bean.content);
            MyApp.getInstance().refreshUserState();
            if (mUserManager != null) {
                mUserManager.loadFavorites();
            }
            MyApp.getInstance().finishActivities();
        }else{
            // When checkAddResult rejects the reply, the bean's own message is shown.
            CustomToast.showToast(bean.msg,false);
        }
    }


    /**
     * 注册前的准备
     */

    public boolean prepareForRegister() {

        // Fields are read first, so the code check below uses the freshly typed value.
        getEditTextContent();
        // If any of the four fields is empty, all four are cleared.
        if (InputChecker.isAnyEmpty(mEtPhone, mEtVericode, mEtPwd, mEtEnsurePwd)) {
            mEtPhone.setText("");
            mEtVericode.setText("");
            mEtPwd.setText("");
            mEtEnsurePwd.setText("");
            return false;
        } else if (!mUserManager.checkPhoneInput(mEtPhone)) {
            mEtPhone.setText("");
            return false;
        } else if (!mUserManager.checkVerifyCode(vericode, mUserManager.verifyCode)) {
            mEtVericode.setText("");
            return false;
        } else if (!mUserManager.checkPasswordInput(mEtPwd)) {
            DialogHelper.showToast(this,R.string.pwd_illegal);
            mEtPwd.setText("");
            return false;
        } else if (mEtPwd.getText().toString().length() < 6 || mEtPwd.getText().toString().length() > 18) {
            mEtPwd.setText("");
            DialogHelper.showToast(this,R.string.pwd_format_error);
            return false;
        } else if (!mUserManager.checkPasswordsMatch(mEtPwd, mEtEnsurePwd)) {
            mEtPwd.setText("");
            mEtEnsurePwd.setText("");
            return false;
        } else {
            return true;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The listener is removed and the timer stopped, then onFinish is called directly to
        // restore the label and re-enable the button.
        if(mCountDownUtil != null){
            mCountDownUtil.removeListener(this);
            mCountDownUtil.stop();
            onFinish();
        }
    }

    @Override
    public void onClick(View v) {
        String phoneNum;
        switch (v.getId()) {
            case R.id.tv_getvericode_phone_register:
                phoneNum = mUserManager.getInputText(mEtPhone);
                // The countdown starts only when the manager reports the code as sent through the
                // listener, not when the request is made.
                if (mUserManager.checkPhone(phoneNum)) {
                    mUserManager.setVericodeListener(new UserAccountManager.VericodeListener() {
                        @Override
                        public void onVericodeSent() {
                            startCountDown();
                        }
                    });
                    mUserManager.requestVericode(this, 1, phoneNum);
                }
                break;
            case R.id.tv_register_phone_register:
                if(mUserManager != null){
                    // Pressing register stops a running countdown and restores the code button
                    // before validating, so another code can be requested if the checks fail.
                    if(mCountDownUtil != null) {
                        mCountDownUtil.stop();
                        mTvGetVericode.setText(R.string.register_phone_vericode_button_text);
                        mTvGetVericode.setClickable(true);
                    }
                }
                if (prepareForRegister()) {
                    postRegisterRequest();
                }
                break;
            case R.id.tv_unreceive_vericode_phone_register:
                DialogHelper.showUnreceiveVericodeDialog(this);
                break;
            case R.id.ll_login_phone_register:
                jumpTo(LoginActivity.class, true);
                break;
            case R.id.tv_use_email_phone_register:
                jumpTo(EmailRegisterActivity.class, true);
                break;
            default:
                break;
        }
    }

    public void startCountDown(){
        // A fresh timer replaces whatever instance the field held before.
        mCountDownUtil = new CountDownUtil();
        mCountDownUtil.setListener(this);
        mCountDownUtil.start();
    }

    @Override
    public void onTick(long second) {
        // The button stays unclickable for the whole countdown.
        mTvGetVericode.setClickable(false);
        // The tick value is divided by 1000, so 59000 is shown as 59s.
        mTvGetVericode.setText("已发送("+(second / 1000)+"s)");
    }

    @Override
    public void onFinish() {
        // Runs when the countdown ends or onPause calls it, restoring the label and clickability.
        mTvGetVericode.setText(R.string.register_phone_vericode_button_text);
        mTvGetVericode.setClickable(true);
    }
}
