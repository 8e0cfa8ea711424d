/*
 * Edits a nickname and hands it back to the caller. The header's complete action reads the field
 * and rejects empty text with a toast. Otherwise it finishes with RESULT_OK and the text stored
 * under EXTRA_NICKNAME.
 */
package com.velvavio.babylisten.ui.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.velvavio.babylisten.HeaderBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.customview.CustomToast;
import com.velvavio.babylisten.utils.LogUtils;

public class ModifyNickNameActivity extends HeaderBaseActivity{

    /**
     * Key under which the caller finds the new nickname in the returned intent.
     */
    public static final String EXTRA_NICKNAME = "nickname";
    @BindView(R.id.et_nickname)
    TextView etNickname;

    @Override
    public View initContentView() {
        return mInflater.inflate(R.layout.activity_modify_nick_name,null);
    }


    @Override
    protected void initData() {
        mHv.setText(R.string.vip_center_nickname_setting);
        mHv.setRightTextAndListener(R.string.complete, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult();
            }
        });
    }

    private void setResult(){
        // Does nothing once unbind has nulled the field.
        if(etNickname == null){
            return;
        }
        String nickname = etNickname.getText().toString();
        // Only a zero-length value is rejected; text of only spaces passes.
        if(TextUtils.isEmpty(nickname)){
            CustomToast.showToast(R.string.content_cant_empty,false);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(EXTRA_NICKNAME,nickname);
        LogUtils.logDebug(TAG+"nickname = "+nickname);
        // This two-argument call is Activity's own setResult, not the private no-argument method
        // of the same name.
        setResult(RESULT_OK,intent);
        finish();
    }
}
