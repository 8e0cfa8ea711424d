/*
 * Lets the signed-in user change their password. The confirm button trims the three fields and
 * runs its checks in a fixed order: old and new filled in, MD5 of the old password equal to the
 * stored one, new password made of letters and digits only, confirmation matching, then both
 * lengths from 6 to 18. Only when all of these pass does it post both MD5 hashes, each suffixed
 * with "_0", together with the stored token. handler routes the reply to parseData, and the
 * checkbox masks or unmasks all three fields.
 */
package com.velvavio.babylisten.ui.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvavio.babylisten.BaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.bean.LogoutBean;
import com.velvavio.babylisten.constant.Constant;
import com.velvavio.babylisten.utils.DialogUtils;
import com.velvavio.babylisten.utils.ExtraUtils;
import com.velvavio.babylisten.utils.HttpUtil;
import com.velvavio.babylisten.utils.JSONUtils;
import com.velvavio.babylisten.utils.SharedPreUserInfoUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 修改密码界面
 *
 */
public class ModPWDActivity extends BaseActivity {

	private View headerView ;
	private ImageButton ibBack ;
	private TextView tvTitle ;
	private EditText etOldPwd ;
	private EditText etNewPwd ;
	private EditText etComfirmPwd ;
	private CheckBox cbShowPwd ;
	private Button btnSure ;
	private SharedPreUserInfoUtils mUserInfo ;
	private boolean isShowPwd = false ;
	/**
	 * Tags the modify-password request so handler can match its reply.
	 */
	private static final int MODIFY_PASSWOPD_CODE = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_modify_password);
		initView();
		initData();
	}
	public void initView(){
		headerView = findViewById(R.id.headerView);
		ibBack = (ImageButton) headerView.findViewById(R.id.ib_back);
		tvTitle = (TextView) headerView.findViewById(R.id.tv_title);
		etOldPwd = (EditText) findViewById(R.id.et_old_pwd);
		etNewPwd = (EditText) findViewById(R.id.et_new_pwd);
		etComfirmPwd = (EditText) findViewById(R.id.et_comfirm_pwd);
		cbShowPwd = (CheckBox) findViewById(R.id.cb_show_pwd);
		btnSure = (Button) findViewById(R.id.btn_sure);
	}
	public void initData() {
		mUserInfo = new SharedPreUserInfoUtils(this, "com.velvavio.userinfo");
		ibBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvTitle.setText(R.string.modify_password);
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String oldPwd = etOldPwd.getText().toString().trim();
				String newPwd = etNewPwd.getText().toString().trim();
				String comfirmPwd = etComfirmPwd.getText().toString().trim();
				String secOldPwd = ExtraUtils.getMD5(oldPwd);
				String secNewPwd = ExtraUtils.getMD5(newPwd);
				
				// A blank confirmation is not caught here; it fails the later equality test
				// instead, which clears both new-password fields.
				if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd)) {
						DialogUtils.showConnSuccessDialog(ModPWDActivity.this, R.string.regist_input_not_null);
				}else {
					
					
					// The stored-password check comes first, so a wrong 3-character old password
					// is reported as wrong rather than too short, and only the old field is
					// cleared.
					boolean isSamePWD = ExtraUtils.getMD5(oldPwd).equals(mUserInfo.getPassword());
					if(!isSamePWD){
						DialogUtils.showConnSuccessDialog(ModPWDActivity.this, "原始密码错误");
						etOldPwd.setText("");
						return;
					}
					boolean isNumChar = ExtraUtils.isNumChar(ModPWDActivity.this, newPwd);
					if (!isNumChar) {
						DialogUtils.showConnSuccessDialog(ModPWDActivity.this, "密码只能由字母数字组成!");
						etNewPwd.setText("");
						etComfirmPwd.setText("");
					}else if (!newPwd.equals(comfirmPwd)) {
						etNewPwd.setText("");
						etComfirmPwd.setText("");
						DialogUtils.showConnSuccessDialog(ModPWDActivity.this, R.string.regist_input_not_same);
					}else {
						// Reached only after the confirmation matched. A 5-character new password
						// shows the at-least-6 notice and a 19-character one shows the at-most-18
						// notice; neither notice clears any field.
						if (oldPwd.length()<6 || newPwd.length()<6) {//检测密码长度
							DialogUtils.showConnSuccessDialog(ModPWDActivity.this, R.string.regist_input_atleast_6);
						}else {
							if (oldPwd.length()>18 || newPwd.length()>18) {
								DialogUtils.showConnSuccessDialog(ModPWDActivity.this, R.string.regist_input_atmost_18);
							}else {
								// Opens the same preferences store as mUserInfo in order to read
								// the session token.
								SharedPreUserInfoUtils sp = new SharedPreUserInfoUtils(ModPWDActivity.this, "com.velvavio.userinfo");
								String token = sp.getToken();
								List<NameValuePair> params = new ArrayList<NameValuePair>();
								// Both hashes were computed from the trimmed text before
								// validation began, and both get the same _0 suffix.
								params.add(new BasicNameValuePair("oldPassword", new StringBuilder(String.valueOf(secOldPwd)).append("_0").toString()));
								params.add(new BasicNameValuePair("newPassword", new StringBuilder(String.valueOf(secNewPwd)).append("_0").toString()));
								params.add(new BasicNameValuePair("token", token));
								// handler is a field initialised when the activity is constructed,
								// so it already exists here even though it is declared further
								// down.
								HttpUtil.postRequest(Constant.USER_MODIFY_PASSWORD, params, MODIFY_PASSWOPD_CODE, handler);
							}
						}
						
					}
				}
			}
		});
		cbShowPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// HideReturnsTransformationMethod shows the typed characters and
				// PasswordTransformationMethod masks them; the choice is applied to all three
				// fields at once.
				if (cbShowPwd.isChecked()) {
					etOldPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					etNewPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					etComfirmPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else {
					
					etOldPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
					etNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
					etComfirmPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());

				}
			}
		});
		
	}
	
	/**
	 * http handler 
	 */
	public Handler handler = new Handler(){
		// The Handler is built with the no-argument constructor while the activity is constructed,
		// so replies are handled on that thread; the cast comes before the what check.
		public void handleMessage(Message msg) {
			HttpUtil.postResult result = (HttpUtil.postResult) msg.obj;
			switch (msg.what) {
			case MODIFY_PASSWOPD_CODE:
				parseData(result.mResult);
				break;
			default:
				break;
			}
		};
	};


	/**
	 * parse the json data to LogoutBean
	 */
	private void parseData(String string) {
		// This screen opens no progress dialog, so parseData only reports the outcome; a null bean
		// counts as a failure, just like any ret other than 1.
		LogoutBean logoutBean = JSONUtils.fromJson(string, LogoutBean.class);
		if (logoutBean != null) {
			if (logoutBean.ret == 1) {
				DialogUtils.showConnSuccessDialog(ModPWDActivity.this, R.string.modify_password_success);
				// A fresh Handler posts finish 1500 ms later so the success notice stays visible
				// before the screen closes.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 1500);
			}else {
				DialogUtils.showConnSuccessDialog(ModPWDActivity.this, R.string.modify_password_fail);
			}
		}else {
			DialogUtils.showConnSuccessDialog(ModPWDActivity.this, R.string.modify_password_fail);
		}
	}
	
	
}
