/*
 * Search feedback form: the send button trims the text and shows a toast if it is empty, or else
 * calls postCommitRequest. That method fills the request map with the text, the platform, the app
 * version name, the device model and the OS release, shows a committing dialog and posts. A
 * successful reply goes to parseData, which shows a tip dialog whose button closes the screen. A
 * failed request dismisses the dialog and shows a retry toast.
 */
package com.velvavio.babylisten.ui.search;

import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvavio.babylisten.BaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.AddOrDelBean;
import com.velvavio.babylisten.callback.RequestCallback;
import com.velvavio.babylisten.customview.HeaderView;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.AppVersionHelper;
import com.velvavio.babylisten.utils.JsonUtils;
import com.velvavio.babylisten.utils.image.RequestManager;

import java.util.Map;

/**
 * 搜索提交反馈意见页
 */
public class SearchCallbackActivity extends BaseActivity {

    @BindView(R.id.header_view_search_callback)
    HeaderView headerView;
    @BindView(R.id.et_content_search_callback)
    EditText etContent;
    @BindView(R.id.ib_send_search_callback)
    ImageButton ibSend;
    /**
     * Filled afresh in postCommitRequest from the app instance before each send.
     */
    private Map<String,String> map;

    @Override
    protected void setView() {
        setContentView(R.layout.activity_search_callback);
        ButterKnife.bind(this);
    }

    @Override
    protected void initListener() {
        ibSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming means input made only of spaces or line breaks counts as empty and is
                // not sent.
                String content = etContent.getText().toString().trim();
                if(content.isEmpty()){
                    DialogHelper.showToast(SearchCallbackActivity.this,R.string.search_empty_remind);
                }else{
                    postCommitRequest(content);
                }
            }
        });
    }

    /**
     * post请求提交数据
     * @param content
     */
    private void postCommitRequest(String content) {
        map = MyApp.getInstance().getRequestParams();
        // The map from the app instance is cleared first, so any keys already in it are not sent
        // with this request.
        map.clear();
        map.put("content",content);
        map.put("type","Android");
        // The version name comes from AppVersionHelper, and the device model and OS release come
        // from android.os.Build.
        map.put("version",""+new AppVersionHelper(this).getVersionName());
        map.put("model",Build.MODEL);
        map.put("os",Build.VERSION.RELEASE);
        DialogHelper.showLoadingWithTextRes(this,R.string.data_committing);
        RequestManager.getInstance().postString(TAG,"https://api.example/baby/api/t32/searchFeedback?",
                map, new RequestCallback() {
                    @Override
                    public void onSuccess(JsonUtils.ResponseData response) {
                        // The reply is parsed, and any success dialog requested, before the
                        // loading dialog is dismissed.
                        parseData(response.body);
                        DialogHelper.dismissLoading();
                    }

                    @Override
                    public void onFail(int status, String msg) {
                        DialogHelper.dismissLoading();
                        DialogHelper.showToast(SearchCallbackActivity.this, R.string.commit_fail_retry);
                    }
                });
    }

    /**
     * 解析请求返回结果，如果请求成功，dialog提示返回上一界面
     * @param body
     */
    private void parseData(String body) {
        AddOrDelBean bean = JsonUtils.fromJson2(body,AddOrDelBean.class);
        // The success dialog appears only when checkAddResult accepts the parsed bean; tapping its
        // button finishes this activity.
        if(JsonUtils.checkAddResult(this,bean,true)){
            DialogHelper.showTipsDialog(this, R.string.commit_success, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // The header title and back listener are set here in initData, since initView does
        // nothing.
        headerView.setText(R.string.search_callback_title);
        headerView.setLeftListener(this);
    }
}
