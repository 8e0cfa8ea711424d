/*
 * Lists the albums of one subject, fetched by the integer "id" extra, and opens AlbumActivity for
 * a tapped album. onCreate reads the extras and looks up views, then initData wires the back,
 * item-click and refresh handlers and sends the first request. Each successful response with ret 1
 * replaces list and binds a new SubjectPagerAdapter; the click handler reads that same field, so a
 * tap resolves against the latest response. Pull-to-refresh and load-more both repeat the same
 * request.
 */
package com.velvavio.babylisten.ui.recommend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvavio.babylisten.BaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.SubjectPagerAdapter;
import com.velvavio.babylisten.bean.SubjectPagerData;
import com.velvavio.babylisten.constant.Constant;
import com.velvavio.babylisten.listener.OnNetDataBackListener;
import com.velvavio.babylisten.utils.DialogUtils;
import com.velvavio.babylisten.utils.HttpUtil;
import com.velvavio.babylisten.utils.JSONUtils;
import com.velvavio.babylisten.utils.NetWorkUtils;
import com.velvavio.babylisten.view.RefreshListView;

import java.util.ArrayList;

public class SubjectActivity extends BaseActivity {
    SubjectPagerAdapter mAdapter;
    private ImageButton ibBack;
    private TextView tvTitle;
    private RefreshListView lvListSubj;
    /**
     * Subject id from the intent; -1 makes getDataFromServer send nothing.
     */
    private int id;
    private String title;
    SubjectPagerData subjectPagerData;

    ArrayList<SubjectPagerData.SubjectPagerItemData> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subject_layout);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // getInt returns 0 when the key is absent, and 0 is still sent as an id; only -1
        // suppresses the request.
        id = bundle.getInt("id");
        title = bundle.getString("title");
        initView();
        initData();
    }

    private void initView() {
        View headerView = findViewById(R.id.headerview_subject);
        tvTitle = (TextView) headerView.findViewById(R.id.tv_title);

        ibBack = (ImageButton) headerView.findViewById(R.id.ib_back);
        lvListSubj = (RefreshListView) findViewById(R.id.lv_subject_item);
    }

    public void initData() {
        // Starts empty; parseData replaces it with the server list after each successful response.
        list = new ArrayList<SubjectPagerData.SubjectPagerItemData>();

        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getDataFromServer(id);
        // The header title comes from the intent, not from the response.
        tvTitle.setText(title);
        lvListSubj.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // parseData assigns content.list here even when it is null, so this guard is
                // needed.
                if (list == null) {
                    return;
                }
                int sid = list.get(position).id;
                String title = list.get(position).title;
                // AlbumActivity reads "uid" with getString, so the numeric id is passed as text,
                // e.g. 12 becomes "12".
                String uid = String.valueOf(sid);
                Bundle bundle = new Bundle();
                bundle.putString("uid", uid);
                bundle.putString("title", title);
                Intent intent = new Intent(SubjectActivity.this,
                        AlbumActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        lvListSubj.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDataFromServer(id);
            }

            @Override
            public void onLoadMore() {
                getMoreDataFromServer();

            }
        });
    }

    public void getMoreDataFromServer() {
        // Load-more sends the same request as refresh; no page or offset parameter is added, so
        // the list is rebound with the same first response.
        getDataFromServer(id);
    }

    private void getDataFromServer(int id) {
        if (NetWorkUtils.isNetWorkAvailable(SubjectActivity.this)) {
            // An id of -1 means no subject: nothing is requested and no loading dialog opens.
            if (id != -1) {
                showNetworkLoadingDialog();
                // The query carries id plus method=getSpecialList against Constant.SUBJECT_URL.
                String url = HttpUtil.getRequestUrl(Constant.SUBJECT_URL, "id",
                        id + "", "method", "getSpecialList");
                HttpUtil.getNetworkRequest(TAG + "== url",
                        url,
                        new OnNetDataBackListener() {
                            @Override
                            public void netRequestSuccess(String result) {
                                // Unlike AlbumActivity, the rows are bound and the refresh ended
                                // before the loading dialog closes.
                                SubjectActivity.this.parseData(result);
                                lvListSubj.onRefreshComplete(true);
                                dialog.dismiss();
                            }

                            @Override
                            public void netRequestFailed(int reason, String msg) {
                                lvListSubj.onRefreshComplete(false);
                                dialog.dismiss();
                                DialogUtils.showConnSuccessDialog(SubjectActivity.this,
                                        R.string.get_fail);
                            }
                        });
            }

        } else {
            // Offline: show a notice and end the refresh state with false.
            DialogUtils.showConnSuccessDialog(this, "请检查网络");// 没有网络
            lvListSubj.onRefreshComplete(false);
        }

    }

    protected void parseData(String result) {
        subjectPagerData = JSONUtils.fromJson(result, SubjectPagerData.class);
        // Null or incomplete responses are dropped silently, leaving the current adapter and list
        // in place.
        if (subjectPagerData != null && subjectPagerData.content != null
                && subjectPagerData.content.status != null) {
            if (subjectPagerData.content.status.ret == 1) {
                list = subjectPagerData.content.list;
                if (list != null) {
                    // A fresh adapter per response replaces the previous rows rather than
                    // appending to them.
                    mAdapter = new SubjectPagerAdapter(SubjectActivity.this,
                            list);
                    lvListSubj.setAdapter(mAdapter);
                }
            } else {
                DialogUtils.showConnSuccessDialog(SubjectActivity.this,
                        R.string.get_fail);
            }
        }
    }
}
