/*
 * Shared base for the phone screens: it inflates the phone-and-code form, sends code requests and
 * runs the resend countdown. onResume fetches the user manager before anything uses it.
 * getVericodeFromServer registers a listener so the countdown starts only once the manager reports
 * the code as sent. onTick and onFinish then drive the code button's text and clickability.
 * onPause detaches and stops the countdown, and the next onResume restores the button; subclasses
 * choose the code type and handle the verify button.
 */
package com.velvavio.babylisten.ui.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.velvavio.babylisten.HeaderBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.CountDownUtil;

public class FindPwdBoundPhoneBaseActivity extends HeaderBaseActivity implements View.OnClickListener, CountDownUtil.CountDownListener {

    /**
     * Null until the first onResume; resetGetVerifyCode checks for that.
     */
    public UserAccountManager userManager;
    @BindView(R.id.et_phone_find_pwd)
    EditText mEtPhone;
    @BindView(R.id.et_vericode_find_pwd)
    EditText mEtVericode;
    @BindView(R.id.tv_getvericode_find_pwd)
    TextView mTvGetVericode;
    @BindView(R.id.tv_unreceive_vericode_find_pwd)
    TextView mTvUnreceiveVericode;
    @BindView(R.id.tv_verify_find_pwd)
    TextView mTvVerify;
    @BindView(R.id.tv_use_email_find_find_pwd)
    TextView mTvUseEmailFindPwd;
    /**
     * Replaced by each new countdown; null until the first code is reported sent.
     */
    private CountDownUtil mCountDownUtil;
    /**
     * Set by getVericodeFromServer to the trimmed number of the last code request, and by
     * FindPwdActivity to the number being verified.
     */
    public String phone;

    @Override
    protected void initData() {

    }

    @Override
    public View initContentView() {
        return mInflater.inflate(R.layout.activity_find_pwd, null);
    }

    @Override
    protected void initListener() {
        mTvUnreceiveVericode.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        userManager = UserAccountManager.getInstance(this);
        resetGetVerifyCode();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The listener is removed and the countdown stopped, so no ticks reach the screen while it
        // is paused; onResume then resets the button.
        if (mCountDownUtil != null) {
            mCountDownUtil.removeListener(this);
            mCountDownUtil.stop();
        }
    }

    public void getVericodeFromServer(int source) {
        // The trimmed text is stored even when empty, but an empty number stops before any request
        // is made.
        phone = mEtPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            DialogHelper.showToast(this, R.string.phone_empty);
            return;
        }

        // The listener is set before the request so the manager can call it once the code is sent.
        userManager.setVericodeListener(new UserAccountManager.VericodeListener() {
            @Override
            public void onVericodeSent() {
                startCountDown();
            }
        });
        userManager.requestVericode(this, source, phone);
    }

    public void startCountDown() {
        // Creates a new countdown object for each sent code and listens to it.
        mCountDownUtil = new CountDownUtil();
        mCountDownUtil.setListener(this);
        mCountDownUtil.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_unreceive_vericode_find_pwd:
                DialogHelper.showUnreceiveVericodeDialog(this);
                break;
        }
    }

    public boolean isPhoneValid(EditText et_phone) {
        // This local name hides the phone field, so the field is not changed here.
        String phone = userManager.getInputText(et_phone);
        if (userManager.checkPhone(phone))
            return true;
        else
            return false;
    }

    public void resetGetVerifyCode() {
        // Does nothing before onResume has set the manager or before any countdown has started;
        // otherwise it stops the countdown and restores the button at once.
        if (userManager != null) {
            if (mCountDownUtil != null) {
                mCountDownUtil.stop();
                mTvGetVericode.setText(R.string.register_phone_vericode_button_text);
                mTvGetVericode.setClickable(true);
            }
        }
    }

    @Override
    public void onTick(long millisUntilNext) {
        mTvGetVericode.setClickable(false);
        // Integer division shows whole seconds: 59500 ms left displays as 59s.
        mTvGetVericode.setText("已发送(" + millisUntilNext / 1000 + "s)");
    }

    @Override
    public void onFinish() {
        // Restores the same button state that resetGetVerifyCode sets, this time when the
        // countdown ends on its own.
        mTvGetVericode.setText(R.string.register_phone_vericode_button_text);
        mTvGetVericode.setClickable(true);
    }
}
