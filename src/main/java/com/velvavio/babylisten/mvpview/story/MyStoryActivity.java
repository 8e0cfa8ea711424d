/*
 * Lists the signed-in user's stories in a refreshable list, combining local recordings read
 * through the presenter's record query with uploaded works returned by the server. getData checks
 * login and network, clears the list unless it is loading more, and asks the presenter for
 * records. Local rows arrive through recordListCallback and server responses through onSuccess or
 * onFail, where flag 2 marks a delete response and other flags a list response. Deleting goes
 * through a confirmation dialog that keeps the chosen story in a field, so a later delete response
 * can remove it. A successful login started from here reloads the list.
 */
package com.velvavio.babylisten.mvpview.story;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.velvavio.babylisten.HeaderBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.story.MyStoryAdapter;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.AddOrDelBean;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.bean.story.HasReleasedProductionBean;
import com.velvavio.babylisten.customview.RefreshListView;
import com.velvavio.babylisten.db.RecordBean;
import com.velvavio.babylisten.db.RecordDao;
import com.velvavio.babylisten.f.c.StoryPresenter;
import com.velvavio.babylisten.f.c.StoryPresenterImpl;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.ui.user.LoginActivity;
import com.velvavio.babylisten.utils.JsonUtils;
import com.velvavio.babylisten.utils.LogUtils;
import com.velvavio.babylisten.utils.NetworkUtils;
import com.velvavio.babylisten.customview.CustomToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyStoryActivity extends HeaderBaseActivity implements RefreshListView.OnRefreshListener, IMyStoryView {

    private int type = 1;
    // 请求码
    private static final int REQUEST_CODE = 1000;

    @BindView(R.id.refreshListview)
    RefreshListView refreshListView;
    @BindView(R.id.ll_no_data)
    LinearLayout llEmpty;

    private StoryPresenter iMyStoryPresent;
    private List<MusicDetail> storyList;
    private MyStoryAdapter myStoryAdapter;
    /**
     * page, pageSize and total are overwritten from each successful list response rather than in
     * getData, so load-more depends on the server echoing back the page it served.
     */
    private int page = 0;
    private int pageSize = 10;
    private int total = 0;
    /**
     * Story picked in the delete dialog, kept so that a flag 2 success in onSuccess knows which
     * entry to remove.
     */
    private MusicDetail musicDetail;

    @Override
    public View initContentView() {
        return mInflater.inflate(R.layout.activity_mystory, null);
    }

    @Override
    protected void initData() {
        mHv.setText(R.string.mystory_title);
        iMyStoryPresent = new StoryPresenterImpl(this);
        initListView();
        getData(page, true, false);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initListView() {
        storyList = new ArrayList<>();
        myStoryAdapter = new MyStoryAdapter(this, storyList);
        // After an upload, the matching local record, looked up by the story's name as filename,
        // is marked uploaded with status "2". The current page is then reloaded from scratch with
        // the loading dialog.
        myStoryAdapter.setOnUploadSuccessListener(new MyStoryAdapter.OnUploadSuccessListener() {
            @Override
            public void onUploadSuccess(MusicDetail musicDetail, int flag) {
                LogUtils.logDebug(TAG + "onUploadStorySuccess");
                //修改数据库中的上传状态
                RecordDao recordDao = new RecordDao();
                RecordBean recordBean = recordDao.queryByFilename(musicDetail.name);
                if (recordBean != null) {
                    //修改数据库
                    recordBean.isupload = "2";
                    recordDao.update(recordBean);

                }
                getData(page, true, false);
            }
        });
        refreshListView.setAdapter(myStoryAdapter);
        refreshListView.setEmptyView(llEmpty);
        refreshListView.setOnRefreshListener(this);
    }

    /*
        弹出删除的对话框（布局）
     */
    public void initStoryDeleteDialog(final MusicDetail musicDetail) {
        if (musicDetail == null) {
            LogUtils.logError(TAG + "initStoryDeleteDialog：MusicDetail = null");
            return;
        }
        this.musicDetail = musicDetail;
        View view = mInflater.inflate(R.layout.dialog_delete_story, null);
        final AlertDialog dialog = DialogHelper.showDeleteDialog(view, this);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status "1" is a local story: when the presenter's isPlayable returns true the
                // entry is dropped from the list at once, otherwise a delete-failure tip shows.
                // Status "2" is an uploaded story: loadPage is called with its id, and removal
                // waits for a flag 2 response in onSuccess.
                if ("1".equals(musicDetail.isupload)) {
                    if (iMyStoryPresent.isPlayable(musicDetail)) {
                        refreshStoryList(musicDetail);
                    } else {
                        showTips(R.string.delete_fail);
                    }

                } else if ("2".equals(musicDetail.isupload)) {
                    iMyStoryPresent.loadPage(musicDetail.id);
                    iMyStoryPresent.isPlayable(musicDetail);
                }
                // The dialog closes after either branch, including for other status values, which
                // do nothing.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });


    }

    /**
     * isloading picks the blocking dialog (first load, reloads after login or upload) over the
     * list's own indicator; isLoadMore keeps the existing rows instead of clearing them.
     */
    private void getData(final int page, boolean isloading, boolean isLoadMore) {
        // Without a login nothing is requested; the login screen opens for a result, and
        // onActivityResult repeats this load on success.
        if (!MyApp.getInstance().isLogin()) {
            CustomToast.showToast(R.string.login_first, false);
            jumpToLoginActivity();
            return;
        }
        if (!NetworkUtils.isNetworkAvailableWithToast(this)) {
            // The refresh and load-more paths must close the list indicator themselves when
            // offline; the loading dialog is shown only after this check, so it is never left open
            // here.
            if (!isloading) {
                refreshListView.onRefreshComplete(true);
            }
            return;
        }

        if (isloading) {
            DialogHelper.showLoadingWithTextRes(this, 0);
        }

        if (!isLoadMore) {//不是加载更多，清空相关数据
            storyList.clear();
            myStoryAdapter.notifyDataSetChanged();
            // A fresh load also calls the presenter's clearRecords before querying, in step with
            // the emptied visible list.
            iMyStoryPresent.clearRecords();
        }
        iMyStoryPresent.queryRecords(type, page, pageSize);
    }


    @Override
    public void onRefresh() {
        page = 0;
        getData(page, false, false);
    }

    @Override
    public void onLoadMore() {
        // Example: total 25, pageSize 10, page 1 gives 25 > 20, so page 2 is requested and
        // appended; at page 2, 25 > 30 fails and the indicator just closes.
        if (total > pageSize * (page + 1)) {
            getData(page + 1, false, true);
        } else {
            refreshListView.onRefreshComplete(true);
        }
    }

    @Override
    public void recordListCallback(List<RecordBean> recordList) {
        transformDataSet(recordList);
    }

    /*
       数据转换
    */
    private void transformDataSet(List<RecordBean> recordList) {
        if (recordList == null) {
            return;
        }
        // The rows are rebuilt from the full record list, replacing everything shown, including
        // server rows added earlier.
        if (storyList != null && storyList.size() > 0) {
            storyList.clear();
        }
        //DB中所有数据
        for (RecordBean recordBean : recordList) {
            MusicDetail musicDetail = new MusicDetail();
            // An empty storyId leaves the id at its default; a non-numeric one makes parseInt
            // throw NumberFormatException.
            if (!TextUtils.isEmpty(recordBean.storyId)) {
                musicDetail.id = Integer.parseInt(recordBean.storyId);
            }
            musicDetail.name = recordBean.name;
            musicDetail.coverpath = recordBean.coverPath;
            // Local rows carry localPath, not path, which getMusicDetailByStoryid relies on to
            // tell them apart from server rows.
            musicDetail.localPath = recordBean.path;
            musicDetail.lrc = recordBean.lrc;
            musicDetail.isupload = recordBean.isupload;
            storyList.add(musicDetail);
        }
        for (RecordBean recordBean : recordList) {
            recordBean.toString();
        }
        if (myStoryAdapter != null) {
            myStoryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSuccess(String response, int flag) {
        LogUtils.logDebug(TAG + "onsuccess");
        // Every response first closes both the list indicator and the loading dialog, so each
        // early return below leaves the UI idle.
        refreshListView.onRefreshComplete(true);
        DialogHelper.dismissLoading();
        if (TextUtils.isEmpty(response)) {
            showTips(R.string.get_data_fail);
            return;
        }
        //请求删除返回的数据
        if (flag == 2) {

            // Delete response: an ok ret removes the stored story, and an expired ret sends the
            // user to log in. Any other ret, or JSON that fails to parse, shows a delete failure.
            AddOrDelBean entity = JsonUtils.fromJson2(response, AddOrDelBean.class);
            if (entity == null) {
                showTips(R.string.delete_fail);
                return;
            }
            if (JsonUtils.isStatusOk(entity.ret)) {
                refreshStoryList(musicDetail);
            } else if (JsonUtils.isStatusExpired(entity.ret)) {//登录过期
                showTips(R.string.user_expiry);
                jumpToLoginActivity();
            } else {
                showTips(R.string.delete_fail);
            }
        } else {//请求列表返回的数据
            HasReleasedProductionBean bean = JsonUtils.fromJson2(response, HasReleasedProductionBean.class);
            if (bean == null) {
                showTips(R.string.get_data_fail);
                return;
            }
            if (JsonUtils.isStatusOk(bean.ret)) {
                // A successful response with no content or no list changes nothing, and the paging
                // fields keep their previous values.
                if (bean.content == null || bean.content.list == null) {
                    return;
                }
                //设置分页参数
                page = bean.content.page;
                pageSize = bean.content.pageSize;
                total = bean.content.total;
                if (bean.content.list != null) {
                    for (HasReleasedProductionBean.Production t : bean.content.list) {
                        MusicDetail detail = new MusicDetail();
                        detail.id = t.id;
                        detail.name = t.name;
                        detail.path = t.filepath;
                        detail.lrc = t.lrc;
                        detail.coverpath = t.coverpath;
                        // Server rows are always marked "2" and carry the remote path, unlike rows
                        // built from local records.
                        detail.isupload = "2"; //请求的是已上传音乐
                        detail.size = t.size;
                        storyList.add(detail);
                    }
                    if (myStoryAdapter != null) {
                        myStoryAdapter.notifyDataSetChanged();
                    }
                }

                LogUtils.logDebug(TAG + "refreshStoryComplete()");
            } else if (JsonUtils.isStatusExpired(bean.ret)) {//登录过期
                showTips(R.string.user_expiry);
                jumpToLoginActivity();
            } else {
                showTips(R.string.get_data_fail);
            }
        }
    }

    private void jumpToLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, REQUEST_CODE);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 请求码与请求登录页面的请求码一致，并且登录成功
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            getData(page, true, false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFail(String fail, int flag) {
        refreshListView.onRefreshComplete(true);
        DialogHelper.dismissLoading();
        // A flag other than 1 or 2 only stops the indicators and shows no tip.
        if (flag == 2) {
            showTips(R.string.delete_fail);
        } else if (flag == 1) {
            showTips(R.string.get_data_fail);
        }
    }

    /**
     * Returns the first row with this non-zero id whose remote path is empty, meaning a row built
     * from a local record; id 0 or no match gives null.
     */
    private MusicDetail getMusicDetailByStoryid(int id) {
        if (id != 0) {
            for (int i = 0; i < storyList.size(); i++) {
                if (storyList.get(i).id == id) {
                    MusicDetail m = storyList.get(i);
                    if (m != null && TextUtils.isEmpty(m.path)) return m;
                }
            }
        }
        return null;
    }

    /*
    * 刷新我的作品列表中的数据。
    **/
    private void refreshStoryList(MusicDetail musicDetail) {
        // Removes the row by equals and shows the success tip even when nothing was removed or the
        // list was empty.
        if (storyList != null && storyList.size() > 0) storyList.remove(musicDetail);
        if (myStoryAdapter != null) myStoryAdapter.notifyDataSetChanged();
        showTips(R.string.delete_success);
    }


    private void showTips(int id) {
        CustomToast.showToast(id, false);
    }

    private void showTips(String tips) {
        CustomToast.showToast(tips, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking follows the activity's resume and pause.
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
