/*
 * Password recovery by phone, reusing the parent's phone-and-code form. It requests codes of type
 * 2 and offers a link to recovery by email. Verify checks the number and the code and posts the
 * recovery request. On success it opens ResetPwdActivity with the number under "phone"; on a
 * failed reply it shows the server message.
 */
package com.velvavio.babylisten.ui.user;

import android.os.Bundle;
import android.view.View;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.bean.AddOrDelBean;
import com.velvavio.babylisten.callback.RequestCallback;
import com.velvavio.babylisten.customview.CustomToast;
import com.velvavio.babylisten.utils.JsonUtils;

public class FindPwdActivity extends FindPwdBoundPhoneBaseActivity {

    @Override
    protected void initListener() {
        super.initListener();
        // Unlike the bind-phone screen, the email link is wired here and left visible.
        mTvUseEmailFindPwd.setOnClickListener(this);
        mTvVerify.setOnClickListener(this);
        mTvGetVericode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // verification code type used for password recovery
                getVericodeFromServer(2);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        mHv.setText(R.string.find_pwd_title);
    }

    @Override
    public void onClick(View v) {
        // The parent handles the missing-code link first.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_use_email_find_find_pwd:
                jumpTo(FindPwdUseEmailActivity.class, false);
                break;
            case R.id.tv_verify_find_pwd:
                // Stops any running countdown and re-enables the code button before checking.
                resetGetVerifyCode();
                // Sets the inherited phone, which parseData reads, so the number passed on is
                // the one being verified here.
                phone = userManager.getInputText(mEtPhone);
                String vericode = userManager.getInputText(mEtVericode);
                // checkPhoneInput validates the field, then the typed code is compared with the
                // one the manager stored when sending it; if either fails, the tap ends.
                if (!userManager.checkPhoneInput(mEtPhone))
                    return;
                if (!userManager.checkVerifyCode(vericode, userManager.verifyCode))
                    return;
                userManager.findPwdByPhone(phone, vericode, new RequestCallback() {

                    @Override
                    public void onSuccess(JsonUtils.ResponseData response) {
                        parseData(response.body);
                    }

                    // A request failure shows nothing here.
                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                    }
                });
                break;
        }
    }

    private void parseData(String json) {
        AddOrDelBean data = JsonUtils.fromJson2(json, AddOrDelBean.class);
        boolean success = JsonUtils.checkAddResult(this, data, true);
        if (success) {
            Bundle bundle = new Bundle();
            bundle.putString("phone", phone);
            jumpTo(bundle, ResetPwdActivity.class, true);
        } else {
            CustomToast.showToast(data.msg, false);
        }
    }

    /**
     * Defers to the parent, which fetches the user manager and resets the countdown.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
