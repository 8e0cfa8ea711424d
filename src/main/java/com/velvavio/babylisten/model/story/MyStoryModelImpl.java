/*
 * Serves the StoryPresenter from two sources: server requests for the user's story list and story
 * deletion, and the local RecordDao for recorded files. Both server calls report through
 * onRequestSuccess or onRequestFail with code 1 for the list and 2 for deletion, so the presenter
 * can tell which request answered. Each request and query uses the current user's token from
 * MyApp. The same TAG is passed to postString and cancelAll, and detachView nulls the presenter so
 * the guarded callbacks stop delivering.
 */
package com.velvavio.babylisten.model.story;

import android.text.TextUtils;

import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.callback.RequestCallback;
import com.velvavio.babylisten.db.RecordBean;
import com.velvavio.babylisten.db.RecordDao;
import com.velvavio.babylisten.f.c.StoryPresenter;
import com.velvavio.babylisten.utils.JsonUtils;
import com.velvavio.babylisten.utils.image.RequestManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyStoryModelImpl implements MyStoryModel {

    private static final String TAG = "MyStoryModelImpl";
    private StoryPresenter view;
    private final RequestManager http;
    private RecordDao recordDao;

    public MyStoryModelImpl(StoryPresenter view) {
        this.view = view;
        http = RequestManager.getInstance();
        recordDao = new RecordDao();
    }

    @Override
    public void loadMyStories(int type, int page, int pageSize) {
        Map<String, String> map = new HashMap<>(6);
        map.put("token", MyApp.getInstance().getUserInfo().getToken());
        map.put("page", page + "");
        map.put("pageSize", pageSize + "");
        // The recordType argument is sent as the type parameter, e.g. 1 becomes "1".
        map.put("type", type + "");
        String addrUrl = "https://server.example/baby/api/t32/story/mylist?";
        http.postString(TAG, addrUrl, map, new RequestCallback() {
            @Override
            public void onSuccess(JsonUtils.ResponseData response) {
                if (view != null) {
                    view.onRequestSuccess(response.body, 1);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                if (view != null) {
                    view.onRequestFail(errorMsg, 1);
                }
            }
        });
    }

    @Override
    public void uploadPendingRecords() {
        if (recordDao == null) {
            recordDao = new RecordDao();
        }
        Map<String, Object> map = new HashMap<>();
        map.put("token", MyApp.getInstance().getUserInfo().getToken());
        // Selects only this user's rows whose isupload column equals "1"; the presenter is called
        // only when at least one row matches, so an empty or failed query produces no callback.
        map.put("isupload", "1");
        List<RecordBean> recordBeanList = recordDao.queryByFields(map);
        if (recordBeanList != null && recordBeanList.size() > 0) {
            view.onRecordList(recordBeanList);
        }
    }

    @Override
    public void deleteStory(int id) {
        Map<String, String> map = new HashMap<>();
        map.put("token", MyApp.getInstance().getUserInfo().getToken());
        map.put("storyid", id + "");
        String addrUrl = "https://server.example/baby/api/t32/story/delete?";
        http.postString(TAG, addrUrl, map, new RequestCallback() {
            @Override
            public void onSuccess(JsonUtils.ResponseData response) {
                if (view != null) {
                    view.onRequestSuccess(response.body, 2);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                if (view != null) {
                    view.onRequestFail(errorMsg, 2);
                }
            }
        });
    }

    /**
     * 删除本地缓存的故事资源
     */
    @Override
    public boolean deleteLocalStory(MusicDetail detail) {
        // The file is removed only when a path is set and the file exists; whether the delete
        // succeeds has no effect on the result.
        if (!TextUtils.isEmpty(detail.localPath)) {
            File file = new File(detail.localPath);
            if (file != null && file.exists()) {
                file.delete();
            }
        }
        // 删除数据库此文件
        Map<String, Object> map = new HashMap<>();
        // Rows are matched by the story's name as filename plus the current token, so every row
        // with that name for this user is deleted.
        map.put("filename", detail.name);
        map.put("token", MyApp.getInstance().getUserInfo().getToken());
        List<RecordBean> recordBeanList = recordDao.queryByFields(map);
        if (recordBeanList != null && recordBeanList.size() > 0) {
            for (RecordBean record : recordBeanList) {
                recordDao.delete(record);
            }
            // The result tells whether any database row was removed, not whether a file was
            // deleted; e.g. a story with a local file but no rows returns false.
            return true;
        }
        return false;
    }

    @Override
    public void cancelRequest() {
        http.cancelAll(TAG);
    }

    @Override
    public void detachView() {
        view = null;
    }
}
