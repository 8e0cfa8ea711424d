/*
 * Feedback screen: it loads a set of hot problem tags from the server into a grid, lets the user
 * toggle tags, and submits typed feedback with the chosen tag ids. Both requests reuse one
 * parameter map from MyApp, which is cleared before each use. Grid taps keep idList in step with
 * the adapter's selection state. On submit, idList is joined with commas into the category value,
 * and device and version details are added. A successful submit shows a tip dialog whose button
 * closes the screen.
 */
package com.velvavio.babylisten.ui.settting;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;

import com.velvavio.babylisten.HeaderBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.FeedbackTabAdapter;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.AddOrDelBean;
import com.velvavio.babylisten.bean.FeedbackTabBean;
import com.velvavio.babylisten.callback.RequestCallback;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.AppVersionHelper;
import com.velvavio.babylisten.utils.JsonUtils;
import com.velvavio.babylisten.utils.image.RequestManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//意见反馈界面
public class FeedbackActivity extends HeaderBaseActivity {
    @BindView(R.id.gv_problem)
    GridView mGvProblem;
    @BindView(R.id.et_content_feedback)
    EditText mEtContent;
    @BindView(R.id.et_contact_feedback)
    EditText mEtContact;
    @BindView(R.id.tv_commit)
    TextView mTvCommit;

    /**
     * Adapter over the tag list; it starts empty and is refilled once the hot tags arrive.
     */
    private FeedbackTabAdapter mTabAdapter;
    /**
     * Holds whatever list the adapter was last given, so grid positions map to entries here when
     * looking up a tag id.
     */
    private List<FeedbackTabBean.Tab> hotFeedbackList;
    /**
     * Number of hot tags asked for, sent as the pageSize parameter.
     */
    private int pageSize = 6;
    /**
     * Tag ids in the order they were selected, with no duplicates; it is joined into the category
     * value on submit.
     */
    private List<String> idList = new ArrayList<>();//传递选择的id列表
    /**
     * Reused buffer for the comma-joined id string; it is reset before each submit.
     */
    private StringBuilder sb = new StringBuilder();
    /**
     * Request parameters shared by both requests; each request clears it first so the other
     * request's keys do not leak in.
     */
    private Map<String, String> map;
    /**
     * Last tapped grid position; -1 until the first tap.
     */
    private int mPosition = -1;


    @Override
    public View initContentView() {
        return mInflater.inflate(R.layout.activity_feedback, null);
    }

    @Override
    protected void initData() {
        mHv.setText(R.string.feedback_title);

        map = MyApp.getInstance().getRequestParams();

        hotFeedbackList = new ArrayList<>();
        mTabAdapter = new FeedbackTabAdapter(this, hotFeedbackList);
        mGvProblem.setAdapter(mTabAdapter);

        // The request is asynchronous, so the grid stays empty until parseHotTabData runs.
        getHotTabDataFromServer(pageSize);
    }

    private void getHotTabDataFromServer(int pageSize) {
        // Clears the shared map so only pageSize is sent, e.g. "6".
        map.clear();
        map.put("pageSize", pageSize + "");
        RequestManager.getInstance().postString("feedback_tab", "https://api.example/baby/api/t32/hotFeedback?", map, new RequestCallback() {
            @Override
            public void onSuccess(JsonUtils.ResponseData response) {
                parseHotTabData(response.body);
            }

            @Override
            public void onFail(int ret, String message) {

            }
        });

    }

    @Override
    protected void initListener() {
        mHv.setLeftListener(this);
        mTvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postCommitRequest();
            }
        });

        mGvProblem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's holder comes from the view tag, and the current selected state
                // comes from the tag on its tabName view. A null tag counts as unselected, so the
                // first tap selects.
                FeedbackTabAdapter.FeedbackTabHolder holder = (FeedbackTabAdapter.FeedbackTabHolder) view.getTag();
                mPosition = position;
                String tid = getIdByPosition(position);
                Boolean isSelected = (Boolean) holder.tabName.getTag();
                if (isSelected != null && isSelected) {
                    mTabAdapter.setSelection(mPosition, false);
                    // The contains checks keep idList free of duplicates, even if the adapter
                    // state and the list drift apart.
                    if (tid != null && idList.contains(tid)) {
                        idList.remove(tid);
                    }
                } else {
                    mTabAdapter.setSelection(mPosition, true);
                    if (tid != null && !idList.contains(tid)) {
                        idList.add(tid);
                    }
                }
                // Redraws the grid so the changed selection shows.
                mTabAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Maps a grid position to the tag id in hotFeedbackList, which the adapter was given the same
     * list for.
     */
    private String getIdByPosition(int position) {
        if (hotFeedbackList == null && hotFeedbackList.size() == 0) {
            return null;
        }
        return hotFeedbackList.get(position).id;
    }

    private void postCommitRequest() {
        // Clears keys left by the tag request, such as pageSize, before building the submit
        // parameters.
        map.clear();

        String content = mEtContent.getText().toString().trim();
        // The content is trimmed first, so input made only of spaces counts as empty and no
        // request is sent.
        if (TextUtils.isEmpty(content)) {
            DialogHelper.showToast(FeedbackActivity.this, R.string.content_cant_empty);
            return;
        } else {
            map.put("content", content);
        }

        // The contact field is sent untrimmed and may be empty; it is not required.
        String contact = mEtContact.getText().toString();
        map.put("phone", contact);

        sb.setLength(0);
        // Joins without a trailing comma: ids "3" and "7" give "3,7", one id gives "3", and no
        // selection gives an empty category.
        for (int i = 0; i < idList.size(); i++) {
            if (idList.size() - 1 == i) {
                sb.append(idList.get(i));
            } else {
                sb.append(idList.get(i) + ",");
            }
        }
        map.put("type", "Android");
        int versionCode = new AppVersionHelper(this).getVersionCode();
        map.put("version", versionCode + "");
        map.put("model", android.os.Build.MODEL);
        map.put("os", android.os.Build.VERSION.RELEASE);

        map.put("category", sb.toString());
        // Both callbacks dismiss this loading dialog, so it never stays up after the request ends.
        DialogHelper.showLoadingWithTextRes(this, R.string.data_committing);
        RequestManager.getInstance().postString("commit_problem_feedback", "https://api.example/baby/api/t32/feedback?", map, new RequestCallback() {
            @Override
            public void onSuccess(JsonUtils.ResponseData response) {
                DialogHelper.dismissLoading();
                parseCommitProblemData(response.body);
            }

            @Override
            public void onFail(int ret, String message) {
                DialogHelper.dismissLoading();
            }
        });
    }

    private void parseCommitProblemData(String data) {

        AddOrDelBean addBean = JsonUtils.fromJson2(data, AddOrDelBean.class);
        // The dialog opens only when the result check passes; the screen then closes when the user
        // taps the dialog.
        boolean ok = JsonUtils.checkAddResult(this, addBean, true);
        if (ok) {
            DialogHelper.showTipsDialog(this, R.string.feedback_commit_success_desc, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    private void parseHotTabData(String data) {
        FeedbackTabBean feedbackTabBean = JsonUtils.fromJson2(data, FeedbackTabBean.class);
        boolean isOk = JsonUtils.checkAddResult(this, feedbackTabBean, false);
        if (isOk) {
            // A missing content block or list leaves the grid as it was.
            if (feedbackTabBean.content == null || feedbackTabBean.content.hotFeedBackList == null) {
                return;
            }
            // Replaces the field with the server list before handing it to the adapter, so later
            // id lookups index the same data the grid shows.
            hotFeedbackList = feedbackTabBean.content.hotFeedBackList;
            // An empty list returns before the adapter is touched, so the grid keeps its earlier
            // entries.
            if (hotFeedbackList.size() == 0) {
                return;
            }
            mTabAdapter.setDataList(hotFeedbackList, true);
            mTabAdapter.notifyDataSetChanged();
        }
    }

}
