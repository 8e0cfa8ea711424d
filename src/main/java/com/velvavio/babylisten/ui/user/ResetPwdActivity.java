/*
 * Lets a user set a new password for the phone number passed in by the screen that started it.
 * Both password fields start masked, and a checkbox switches both between masked and plain text.
 * Tapping the confirm text first checks the new password, then checks that the two fields match.
 * Only after both checks does it send the reset through UserAccountManager. When the reply passes
 * the check, a toast is shown and the screen closes 1.5 seconds later.
 */
package com.velvavio.babylisten.ui.user;

import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.velvavio.babylisten.HeaderBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.bean.AddOrDelBean;
import com.velvavio.babylisten.callback.RequestCallback;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.JsonUtils;

/**
 * 重置密码界面
 */
public class ResetPwdActivity extends HeaderBaseActivity implements View.OnClickListener {
    @BindView(R.id.et_pwd_reset_pwd)
    EditText mEtPwd;
    @BindView(R.id.et_pwd_ensure_reset_pwd)
    EditText mEtEnsuerPwd;
    @BindView(R.id.cb_toggle_pwd_reset_pwd)
    CheckBox mCbBox;
    @BindView(R.id.tv_sure_reset_pwd)
    TextView mTvSure;
    private UserAccountManager mUserManager;
    /**
     * Phone number read from the launching intent in initData and sent with the new password.
     */
    private String mPhone;

    @Override
    public View initContentView() {
        return mInflater.inflate(R.layout.activity_reset_pwd, null);
    }

    @Override
    protected void initListener() {
        mTvSure.setOnClickListener(this);
        // One checkbox drives both fields, so the new and confirmation passwords are shown or
        // hidden together.
        mCbBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mCbBox.isChecked()) {
                    mEtPwd.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    mEtEnsuerPwd.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mEtEnsuerPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    @Override
    protected void initData() {
        mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mEtEnsuerPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // The starting intent must carry a "phone" extra; if it has no extras at all, getExtras()
        // returns null and this line throws.
        mPhone = getIntent().getExtras().getString("phone");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onClick relies on this being set before the confirm button is tapped.
        mUserManager = UserAccountManager.getInstance(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_sure_reset_pwd) {
            // A rejected first password clears only that field, while a mismatch below clears both
            // so the user retypes them together.
            if (!mUserManager.checkPasswordInput(mEtPwd)) {
                mEtPwd.setText("");
                return;
            }
            if (!mUserManager.checkPasswordsMatch(mEtPwd, mEtEnsuerPwd)) {
                mEtPwd.setText("");
                mEtEnsuerPwd.setText("");
                return;
            }
            // The confirmation field is sent; after the match check it holds the same text as the
            // first field.
            mUserManager.resetPassword(mPhone, mEtEnsuerPwd, new RequestCallback() {

                @Override
                public void onSuccess(JsonUtils.ResponseData response) {
                    parseData(response.body);
                }

                @Override
                public void onFail(int errorCode, String msg) {
                }
            });
        }
    }

    private void parseData(String body) {
        AddOrDelBean result = JsonUtils.fromJson2(body, AddOrDelBean.class);

        // Only a reply that passes checkAddResult shows the toast, and finish is delayed 1500 ms
        // so the toast is visible before the screen closes.
        if (JsonUtils.checkAddResult(this, result, true)) {
            DialogHelper.showToast(this, R.string.reset_pwd_success);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1500);
        }
    }
}
