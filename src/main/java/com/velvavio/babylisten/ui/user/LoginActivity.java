/*
 * Login screen with username and password login, links to phone registration and password
 * recovery, and two other login buttons. Each onResume adds the activity to MyApp's activity list,
 * sets the header and fetches the account manager that onClick uses. Leaving through the header's
 * left button or the back key sets result code 101, finishes and plays a slide animation.
 */
package com.velvavio.babylisten.ui.user;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;

import com.velvavio.babylisten.HeaderBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.utils.InputChecker;

public class LoginActivity extends HeaderBaseActivity implements View.OnClickListener {
    /**
     * Result code given to the caller each time the screen is left through dismissActivity,
     * letting the caller recognise a back-out.
     */
    private static final int RESULT_CODE = 101;

    @Override
    public View initContentView() {
        return mInflater.inflate(R.layout.activity_login, null);
    }

    @BindView(R.id.et_username_login)
    EditText mEtUsername;
    @BindView(R.id.et_pwd_login)
    EditText mEtPwd;
    @BindView(R.id.tv_forget_pwd_login)
    TextView mTvForgetPwd;
    @BindView(R.id.ib_login_login)
    ImageButton mIbLogin;
    @BindView(R.id.ib_register_login)
    ImageButton mIbRegister;
    @BindView(R.id.ib_weixin_login)
    ImageButton mIbWeixin;
    @BindView(R.id.ib_youle_login)
    ImageButton mIbYoule;
    private UserAccountManager mUserManager;
    private String username;
    private String pwd;

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        mTvForgetPwd.setOnClickListener(this);
        mIbLogin.setOnClickListener(this);
        mIbRegister.setOnClickListener(this);
        mIbWeixin.setOnClickListener(this);
        mIbYoule.setOnClickListener(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        MyApp.getInstance().addActivity(this);
        initHeaderView();
        mUserManager = UserAccountManager.getInstance(this);
    }
    private void initHeaderView() {
        mHv.setText(R.string.login_title);
        mHv.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissActivity();
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key calls dismissActivity, and the event is still passed to the superclass
        // afterwards.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            dismissActivity();
        }
        return super.onKeyDown(keyCode, event);
    }
    private void dismissActivity() {
        // The result is set before finish so that it is delivered to the calling activity.
        setResult(RESULT_CODE);
        finish();
        // Called after finish so the slide pair replaces the default closing transition.
        this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }
    /**
     * Copies both fields into username and pwd before checking them, so login() sends the values
     * just read. It returns false without a message if either field is empty.
     */
    private boolean readyLogin() {
        username = mUserManager.getInputText(mEtUsername);
        pwd = mUserManager.getInputText(mEtPwd);
        if (InputChecker.isEmpty(mEtUsername)) {
            /**不能为空*/
            return false;
        } else if (InputChecker.isEmpty(mEtPwd)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_login_login:
                if (readyLogin()) {
                    // Nothing is sent unless both fields have text.
                    mUserManager.login(username, pwd);
                }
                break;
            case R.id.ib_register_login:
                jumpTo(PhoneReqisterActivity.class, false);
                break;
            case R.id.tv_forget_pwd_login:
                jumpTo(FindPwdActivity.class, false);
                break;
            case R.id.ib_weixin_login:
                mUserManager.loginWithWechat(this);
                break;
            case R.id.ib_youle_login:
                // Opens an authorization page in an in-app web view, passing a fixed title string.
                jumpToMiguWebViewActivity("https://member.bestyoule.com/youle/index.html#/oauth2/authorize?response_type=code&appid=YOUR_APP_ID&redirect_uri=https://cloud.example/baby/api/t32/user/fx_login&state=babylisten","\u6709\u53fb\u4f1a\u5458\u767b\u5f55");
                break;
            default:
                break;
        }
    }
}
