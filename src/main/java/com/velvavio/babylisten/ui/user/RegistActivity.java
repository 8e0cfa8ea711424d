/*
 * Collects a username, email, password and gender on a registration screen, checks them in
 * onClick, and posts them to Constant.REGIST_URL through HttpUtil. The reply comes back on the
 * handler as a message tagged REGIST_CODE, which hands the raw string to parseData. parseData
 * turns it into a RegistBean and, when ret is "1", saves the returned account data in the
 * user-info preferences before the screen closes. initView must run before initData, because
 * initData sets listeners and defaults on the views that initView looks up.
 */
package com.velvavio.babylisten.ui.user;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velvavio.babylisten.BaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.RegistBean;
import com.velvavio.babylisten.constant.Constant;
import com.velvavio.babylisten.utils.DialogUtils;
import com.velvavio.babylisten.utils.ExtraUtils;
import com.velvavio.babylisten.utils.HttpUtil;
import com.velvavio.babylisten.utils.JSONUtils;
import com.velvavio.babylisten.utils.LogUtils;
import com.velvavio.babylisten.utils.SharedPreSettingUtils;
import com.velvavio.babylisten.utils.SharedPreUserInfoUtils;
import com.velvavio.babylisten.utils.WindowsUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RegistActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Tags the registration request passed to HttpUtil.postRequest, so that handleMessage can tell
	 * its reply apart by msg.what.
	 */
	private final static int REGIST_CODE = 1;
	private ImageButton ibBack;
	private TextView tvTitle;
	private EditText etUser;
	private EditText etEmail;
	private EditText etPwd;
	private EditText etComfirmPwd;
	private RadioGroup rgGender;
	private ImageButton ibRegist;
	
	private String mUsername;
	private String mEmail;
	private String mPwd;
	/**
	 * Holds the ExtraUtils.getMD5 digest of the trimmed password; this is what gets sent and later
	 * stored, not the plain text.
	 */
	private String mSecPwd;
	/**
	 * Set from the radio group: 1 for male, 2 for female, 0 when neither is checked.
	 */
	private int mGender;
	private RegistBean mRegistBean;
	private SharedPreUserInfoUtils mUserSP;
	private SharedPreSettingUtils mSettingSP;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_story_regist);
		initView();
		initData();
	}

	/**
	 * Name:initView
	 * Remarks:	Initialize the UI Component
	 */
	public void initView(){
		View headerView = findViewById(R.id.headerView_regist);
		ibBack = (ImageButton) headerView.findViewById(R.id.ib_back);
		tvTitle = (TextView) headerView.findViewById(R.id.tv_title);
		etUser = (EditText) findViewById(R.id.et_username_regist);
		etEmail = (EditText) findViewById(R.id.et_email_regist);
		etPwd = (EditText) findViewById(R.id.et_pwd_regist);
		etComfirmPwd = (EditText) findViewById(R.id.et_comfirmpwd_regist);
		rgGender = (RadioGroup) findViewById(R.id.rg_gender);
		ibRegist = (ImageButton) findViewById(R.id.ib_regist);
	}
	
	/**
	 * Name:initData
	 * Remarks:	Set up the preferences, listeners and default values
	 */
	public void initData(){
		mUserSP = new SharedPreUserInfoUtils(RegistActivity.this, "com.velvavio.userinfo");
		mSettingSP = new SharedPreSettingUtils(RegistActivity.this, "settings");
		ibBack.setOnClickListener(this);
		ibRegist.setOnClickListener(this);
		tvTitle.setText("注     册");
		rgGender.check(R.id.rb_male);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.ib_regist:
			mUsername = etUser.getText().toString().trim();
			mEmail = etEmail.getText().toString().trim();
			mPwd = etPwd.getText().toString().trim();
			// The digest is taken before any check runs, so it may come from an empty or invalid
			// password; only a request that passes every check uses it.
			mSecPwd = ExtraUtils.getMD5(mPwd);
			String cpwd = etComfirmPwd.getText().toString().trim();
			// Only shows a dialog for the first empty field and returns nothing, so the checks
			// below still run.
			isEmpty();
			if(!ExtraUtils.isNumHanChar(this, mUsername)){
				DialogUtils.showConnSuccessDialog(this, "用户名含非法字符!");
				etUser.setText("");
				break;
			}
			if(TextUtils.isEmpty(mPwd)){
				DialogUtils.showConnSuccessDialog(this,"密码不能为空!");
				break;
			}
			if(!ExtraUtils.isNumChar(this, mPwd)){
				DialogUtils.showConnSuccessDialog(this,"密码只能有字母数字!");
				etPwd.setText("");
				etComfirmPwd.setText("");
				break;
			}
			if(!mPwd.equals(cpwd)){
				etPwd.setText("");
				etComfirmPwd.setText("");
				DialogUtils.showConnSuccessDialog(this, R.string.regist_input_not_same);
				break;
			}
			// Chinese characters count as two
			int len = 0;
	        for (int i = 0; i < mUsername.length(); i++) {
	            String temp = mUsername.substring(i, i + 1);
	            // The range covers the common CJK Unified Ideographs block; any other character,
	            // including a digit or a letter, counts as 1.
	            if (temp.matches("[\u4E00-\u9FA5]")) {
	                len += 2;
	            } else {
	                len += 1;
	            }
	        }
			if(len<4){
				DialogUtils.showConnSuccessDialog(this, R.string.regist_input_atleast_4);
				break;
			}
			if(!ExtraUtils.isEmail(mEmail)){
				DialogUtils.showConnSuccessDialog(this, R.string.regist_input_email_not_correct);
				break;
			}
			// Length is measured after trim, so 6 to 18 characters are accepted at both ends; for
			// example, 5 is rejected and 18 passes.
			if(mPwd.length()<6){
				DialogUtils.showConnSuccessDialog(this, R.string.regist_input_atleast_6);
				break;
			}
			if(mPwd.length()>18){
				DialogUtils.showConnSuccessDialog(this, R.string.regist_input_atmost_18);
				break;
			}
			if(rgGender.getCheckedRadioButtonId()==R.id.rb_male){
				mGender = 1;
			}else if(rgGender.getCheckedRadioButtonId()==R.id.rb_female){
				mGender = 2;
			}else {
				mGender = 0;
				DialogUtils.showConnSuccessDialog(this, R.string.regist_chose_gender);
				break;
			}
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("username",mUsername));
			// The server receives the digest with "_0" appended, while parseData stores the digest
			// without that suffix.
			params.add(new BasicNameValuePair("password",mSecPwd+"_0"));
			params.add(new BasicNameValuePair("email",mEmail));
			params.add(new BasicNameValuePair("sex",mGender+""));
			params.add(new BasicNameValuePair("model",android.os.Build.MODEL));
			params.add(new BasicNameValuePair("os","Android"+ android.os.Build.VERSION.RELEASE));
			HttpUtil.postRequest(Constant.REGIST_URL, params, REGIST_CODE, handler);
			// The progress dialog opened here is closed by DialogUtils.processComplete on each
			// branch of parseData.
			DialogUtils.processsing(this, "正在注册中...");
			// This settings username is written once the request is sent, before any reply, so it
			// is set whether or not registration succeeds.
			mSettingSP.setUsername(mUsername);
			break;
		default:
			break;
		}
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Assumes every message carries an HttpUtil.postResult in obj; the cast happens before
			// the switch, so even other message codes must carry one.
			HttpUtil.postResult postR = (HttpUtil.postResult) msg.obj;
			switch (msg.what) {
			case REGIST_CODE:
				parseData(postR.mResult);
				LogUtils.d(TAG, "result:"+postR.mResult);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Name:parseData
	 * @param result the registration response from the server
	 * Description：Parse the response and, on success, store the user info;
	 */
	protected void parseData(String result) {
		// A null bean, for example when the JSON cannot be parsed, only closes the progress dialog
		// and shows no message.
		mRegistBean= JSONUtils.fromJson(result,RegistBean.class);
		if(mRegistBean==null){
			DialogUtils.processComplete();
			return;
		}else if(mRegistBean.ret.equals("1")){
			MyApp.getMyAppInstance().finishAll();
			etUser.setText("");
			etEmail.setText("");
			etPwd.setText("");
			etComfirmPwd.setText("");
			String username = mRegistBean.content.username;
			String uid = mRegistBean.content.uid;
			String token = mRegistBean.content.token;
			String email = mRegistBean.content.email;
			mUserSP.setUsername(username);
			mUserSP.setUid(uid);
			mUserSP.setToken(token);
			// Stores the digest computed locally rather than a value from the response.
			mUserSP.setPassword(mSecPwd);
			mUserSP.setEmail(email);
			MyApp.LoadUserinfo();
			MobclickAgent.onProfileSignIn(uid);
			DialogUtils.processComplete();
			DialogUtils.showConnSuccessDialog(this, R.string.regist_regist_success);
			// Waits 1500 ms, which leaves time for the success dialog to be seen.
			WindowsUtils.delayFinishActivity(this, 1500);
		}else{
			DialogUtils.processComplete();
			DialogUtils.showConnSuccessDialog(this, mRegistBean.msg);
		}
	}
	
	/**
	 * Checks the fields in the order username, email, password, and reports only the first empty
	 * one.
	 */
	public void isEmpty(){
		if(TextUtils.isEmpty(mUsername)){
			DialogUtils.showConnSuccessDialog(this, R.string.regist_input_username_not_null);
		}else if(TextUtils.isEmpty(mEmail)){
			DialogUtils.showConnSuccessDialog(this, R.string.regist_input_email_not_null);
		}else if(TextUtils.isEmpty(mPwd)){
			DialogUtils.showConnSuccessDialog(this, R.string.regist_input_password_not_null);
		}
	}
	
}
