/*
 * Lets a user ask for a password reset by email, using two server round trips. The confirm button
 * reads the typed address and checks its format. It then asks the server whether the address is
 * registered. Only when the reply's existence flag is "1" does it send the reset request. The
 * address is kept in a field between the two callbacks, so the second request uses the value the
 * first one checked. A successful second reply shows a tip dialog whose button closes the screen.
 */
package com.velvavio.babylisten.ui.user;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.velvavio.babylisten.HeaderBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.bean.AddOrDelBean;
import com.velvavio.babylisten.bean.user.IsUserNameRegisterBean;
import com.velvavio.babylisten.callback.RequestCallback;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.JsonUtils;
import com.velvavio.babylisten.utils.JsonUtils.ResponseData;
import com.velvavio.babylisten.utils.RegexUtils;

public class FindPwdUseEmailActivity extends HeaderBaseActivity implements View.OnClickListener{

    @Override
    public View initContentView() {
        return mInflater.inflate(R.layout.activity_find_pwd_email, null);
    }

    @BindView(R.id.et_email_find_pwd)
    EditText mEtEmail;
    @BindView(R.id.tv_verify_find_pwd)
    TextView mTvComfirm;

    /**
     * Fetched again on every onResume. Clicks use it to read input and to send both requests, so
     * they depend on onResume having run.
     */
    private UserAccountManager mUserManager;
    /**
     * Captured when the button is clicked and reused by findPwdByEmail inside the first request's
     * success callback.
     */
    private String email;


    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        // Only the confirm button is wired, and onClick's switch acts only on that id.
        mTvComfirm.setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        mUserManager = UserAccountManager.getInstance(this);
        mHv.setLeftListener((Activity) this);
        mHv.setText(R.string.find_pwd_title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_verify_find_pwd:
                email = mUserManager.getInputText(mEtEmail);
                // A malformed address stops here with a toast, and no request is sent.
                if(!RegexUtils.isEmail(email)){
                    DialogHelper.showToast(this,R.string.email_format_error);
                    return;
                }
                mUserManager.checkEmailExists(email, new RequestCallback() {
                    @Override
                    public void onSuccess(ResponseData responseData) {
                        parseEmailIsExistData(responseData.body);
                    }

                    @Override
                    public void onFail(int errorCode, String message) {

                    }
                });
                break;
            default:
                break;
        }
    }

    private void parseEmailIsExistData(String data){
        IsUserNameRegisterBean bean = JsonUtils.fromJson2(data,IsUserNameRegisterBean.class);
        // Both reply handlers parse the body into a bean and continue only if checkAddResult
        // accepts it.
        if(JsonUtils.checkAddResult(this,bean,true)){
            if(bean.content == null){
                return;
            }
            // Only the exact string "1" counts as registered. Any other value shows the
            // not-registered toast and sends nothing.
            if(bean.content.isExist.equals("1")){
                mUserManager.findPwdByEmail(email, new RequestCallback() {
                    @Override
                    public void onSuccess(ResponseData responseData) {
                        parseData(responseData.body);
                    }

                    @Override
                    public void onFail(int errorCode, String message) {

                    }
                });
            }else{
                DialogHelper.showToast(this,R.string.email_not_exist);
            }
        }
    }
    private void parseData(String data){
        AddOrDelBean bean = JsonUtils.fromJson2(data,AddOrDelBean.class);
        if(JsonUtils.checkAddResult(this,bean,true)){
            DialogHelper.showTipsDialog(this, R.string.email_modify_pwd, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The screen closes only when the user presses the tip dialog's button, not as
                    // soon as the reply arrives.
                    finish();
                }
            });
        }
    }
}
