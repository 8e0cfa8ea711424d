/*
 * Screen that binds a phone number to the signed-in account, reusing the phone-and-code form of
 * its parent. The parent fetches the user manager on resume and sends code requests, of type 3
 * here. On the verify button this class checks the number and the code, shows a loading dialog and
 * posts the bind request. A successful reply caches the number, then either hands it on to the
 * password reset screen or closes, depending on how the user signed in.
 */
package com.velvavio.babylisten.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.user.GetUserInfoBean;
import com.velvavio.babylisten.callback.RequestCallback;
import com.velvavio.babylisten.constants.AppConstants;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.JsonUtils;

public class BindPhoneActivity extends FindPwdBoundPhoneBaseActivity {

    /**
     * Hides the parent's public phone field: getVericodeFromServer writes the parent's field, so
     * this one only holds the number read when verify is tapped, which parseBindPhoneData then
     * caches and passes on.
     */
    private String phone;

    @BindView(R.id.iv_tips)
    ImageView mIVTips;
    @BindView(R.id.tv_tip)
    TextView mTvTips;

    @Override
    protected void initListener() {
        // The parent registers the listener for the missing-code link; this adds the verify button
        // and the code request.
        super.initListener();
        mTvVerify.setOnClickListener(this);
        mTvGetVericode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // verification code type used for binding a phone
                getVericodeFromServer(3);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        mHv.setText(R.string.bound_phone_title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume, after the parent's onResume has fetched the user manager and reset
        // the countdown; INVISIBLE hides the email link but keeps its space in the layout.
        mTvVerify.setText(R.string.bound_phone_commit);
        mIVTips.setVisibility(View.VISIBLE);
        mTvTips.setVisibility(View.VISIBLE);
        mTvUseEmailFindPwd.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Lets the parent handle the missing-code link before the verify case below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_verify_find_pwd:
                // Stops any running countdown and re-enables the code button before the bind is
                // attempted.
                resetGetVerifyCode();
                phone = userManager.getInputText(mEtPhone);
                if (!isPhoneValid(mEtPhone))
                    return;
                String vericode = userManager.getInputText(mEtVericode);
                // Compares the typed code with the one the manager stored when it sent the code;
                // if either check fails, the tap ends here.
                if (!userManager.checkVerifyCode(vericode, userManager.verifyCode))
                    return;
                DialogHelper.showLoadingWithTextRes(this, R.string.vip_center_verifing);
                userManager.bindPhone(vericode, phone, new RequestCallback() {

                    @Override
                    public void onSuccess(JsonUtils.ResponseData response) {
                        // The loading dialog is dismissed on both outcomes; a failure shows
                        // nothing further here.
                        DialogHelper.dismissLoading();
                        parseBindPhoneData(response.body);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                        DialogHelper.dismissLoading();
                    }
                });
                break;
        }
    }

    private void parseBindPhoneData(String json) {
        GetUserInfoBean data = JsonUtils.fromJson2(json, GetUserInfoBean.class);
        // checkAddResult decides success from the parsed reply; on failure the screen stays open.
        boolean success = JsonUtils.checkAddResult(this, data, true);
        if (success) {
            // Cached before the branch, so the number is stored whichever way the screen is left.
            AppConstants.CachedValues.cachedValue = phone;
            // Users signed in through WeChat (user/app_login) go on to ResetPwdActivity with the
            // number under "phone"; otherwise the screen just finishes.
            if (MyApp.getInstance().getUserPrefs().isLoginFromWechat()) {
                Bundle bundle = new Bundle();
                bundle.putString("phone", phone);
                jumpTo(bundle, ResetPwdActivity.class, true);
            }else {
                finish();
            }
        }
    }
}
