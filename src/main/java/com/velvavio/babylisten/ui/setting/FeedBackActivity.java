/*
 * Sends free-text feedback plus a contact number to the feedback endpoint and reports the outcome.
 * The commit button checks the content, posts it through HttpUtil.postRequest tagged with
 * REQUEST_CODE, and then opens a progress dialog. The reply comes back as a message to handler,
 * which passes its text to parseData. parseData reads the text as a LogoutBean and closes the
 * progress dialog on every branch. It then either shows a success notice and finishes the screen
 * after 1500 ms, or shows the server's msg or a generic failure notice.
 */
package com.velvavio.babylisten.ui.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvavio.babylisten.BaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.bean.LogoutBean;
import com.velvavio.babylisten.constant.Constant;
import com.velvavio.babylisten.utils.DialogUtils;
import com.velvavio.babylisten.utils.HttpUtil;
import com.velvavio.babylisten.utils.JSONUtils;
import com.velvavio.babylisten.utils.WindowsUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FeedBackActivity extends BaseActivity{

	private View headerView;
	private TextView tvTitle;
	private ImageButton ibBack;
	private EditText etNumber;
	private EditText etContent;
	private Button btnCommit;
	/**
	 * Tags the feedback request so handler can tell its reply apart from any other message.
	 */
	private static final int REQUEST_CODE = 1;

	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// The cast runs before the what check, so every message posted to this handler is
			// expected to carry a HttpUtil.postResult.
			HttpUtil.postResult result = (HttpUtil.postResult) msg.obj;
			switch (msg.what) {
			case REQUEST_CODE:
				parseData(result.mResult);
				break;
			default:
				break;
			}
		};
	};
	
	protected void parseData(String string) {
		LogoutBean logoutBean = JSONUtils.fromJson(string, LogoutBean.class);
		// A null bean means the reply text could not be parsed into a LogoutBean, and that is
		// reported as a failed submission.
		if (logoutBean != null) {
			//then finish FeedbackActivity
			if (logoutBean.ret == 1) {
				DialogUtils.processComplete();
				DialogUtils.showConnSuccessDialog(this, "提交成功");
				WindowsUtils.delayFinishActivity(this, 1500);
			}else {
				DialogUtils.processComplete();
				DialogUtils.showConnSuccessDialog(this, logoutBean.msg);
			}
		}else {
			DialogUtils.processComplete();
			DialogUtils.showConnSuccessDialog(this, "提交失败");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_story_feedback);
		initView();
		initData();
	}
	
	public void initView(){
		headerView = findViewById(R.id.headerView);
		tvTitle = (TextView) headerView.findViewById(R.id.tv_title);
		ibBack = (ImageButton) headerView.findViewById(R.id.ib_back);
		etNumber = (EditText) findViewById(R.id.et_qq_number);
		etContent = (EditText) findViewById(R.id.et_content);
		btnCommit = (Button) findViewById(R.id.btn_commit);
	}
	public void initData(){
		tvTitle.setText("意见反馈");
		ibBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String number = etNumber.getText().toString();
				String content = etContent.getText().toString();
				// Length is tested before emptiness, so 200 characters pass and 201 are rejected;
				// the contact number is sent as typed, even when blank.
				if (content.length() > 200) {
					DialogUtils.showConnSuccessDialog(FeedBackActivity.this, "字数长度不能超过200");
				}else {
					if (TextUtils.isEmpty(content)) {
						DialogUtils.showConnSuccessDialog(FeedBackActivity.this, "内容不能为空");
					}else {
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("content", content));
						params.add(new BasicNameValuePair("phone", number));
						HttpUtil.postRequest(Constant.USER_FEEDBACK, params , REQUEST_CODE, handler);
						DialogUtils.processsing(FeedBackActivity.this, "正在提交中...");
					}
				}
			}
		});
	}
	
	
}
