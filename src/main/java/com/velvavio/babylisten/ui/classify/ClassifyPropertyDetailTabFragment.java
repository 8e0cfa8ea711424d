/*
 * Shows one paged list of items fetched for a category id and a type number passed in the fragment
 * arguments. Type 1 yields albums, and types 2 and 3 yield audio tracks. initData reads the
 * arguments, picks an adapter by type and makes the first request, while pull-to-refresh and
 * load-more send later requests through getDataFromServer. Each response goes to parseData, which
 * decodes the body into the bean for the current type and stores its page, pageSize and total. It
 * then hands the list to one of three converters that turn it into MusicDetail rows for the
 * adapter.
 */
package com.velvavio.babylisten.ui.classify;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.BaseListAdapter;
import com.velvavio.babylisten.adapter.hht3_recommend.AlbumDetailAdapter;
import com.velvavio.babylisten.adapter.hht3_recommend.DetailTabAdapter;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.bean.classify.ClassifyPropertyAgeBean;
import com.velvavio.babylisten.bean.classify.ClassifyPropertyEarlyBean;
import com.velvavio.babylisten.bean.classify.ClassifyPropertySceneBean;
import com.velvavio.babylisten.callback.RequestCallback;
import com.velvavio.babylisten.customview.RefreshListView;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.JsonUtils;
import com.velvavio.babylisten.utils.LogUtils;
import com.velvavio.babylisten.utils.image.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassifyPropertyDetailTabFragment extends ClassifyBaseFragment {

    /**
     * Argument keys read in initData; the caller puts the category id and the type number (1, 2 or
     * 3) under them.
     */
    public static final String ID = "id";
    public static final String TYPE = "type";
    private RefreshListView lvList;
    private BaseListAdapter mAdapter;

    /**
     * 加载类型：1 代表合集，2 代表场景，3 代表早教
     */
    private int type;
    //分类id
    private int id = 0;
    /**
     * Backing list given to the adapter when it is created; a new one is made on each initData
     * call.
     */
    private List<MusicDetail> musicList;
    /**
     * The last decoded list for each type; each one is replaced on a successful response of its
     * type and is only read to feed the matching converter.
     */
    private List<ClassifyPropertyAgeBean.Album> albumList;
    private List<ClassifyPropertySceneBean.Audio> sceneAudioList;
    private List<ClassifyPropertyEarlyBean.Audio> earlyAudioList;
    /**
     * Paging values copied from the latest successful response; onLoadMore compares them, and
     * getDataFromServer asks for page + 1. All three stay 0 until a response arrives.
     */
    private int page;
    private int pageSize;
    private int total;

    public ClassifyPropertyDetailTabFragment() {
    }

    @Override
    public View getCustomView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_classify_property_detail_tab, container, false);
    }

    @Override
    public void initView() {
        //添加自定义的listview
        lvList = (RefreshListView) mRootView.findViewById(R.id.lv_classify_property_detail);
        lvList.setHeaderDividersEnabled(false);
        lvList.setFooterDividersEnabled(false);

    }

    @Override
    public void initListener() {
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Type 1 rows are albums, so a tap opens the album page with specialid, which
                // getMusicDetailFromAlbumList fills with the album id. Rows of the other types are
                // tracks, and the whole list goes to the player with the tapped position.
                if (type == 1) {
                    MusicDetail musicDetail = (MusicDetail) mAdapter.dataList.get(position);
                    // A null row ends the handler without any navigation.
                    if (musicDetail == null)
                        return;

                    jumpToAlbumDetailActivity(musicDetail.specialid, "分类年龄播单", "");
                } else {
                    jumpToPlayActivity(mAdapter.dataList, true, position);
                }


            }
        });

        lvList.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh sends no page parameter, so it asks for the first page again; the
                // converters then pass true to setDataList.
                getDataFromServer(type, id, false);
            }

            @Override
            public void onLoadMore() {
                // More pages exist while the rows covered so far are fewer than total. With
                // pageSize 20 and total 45: page 0 gives 20 < 45, so page 1 is requested; page 1
                // gives 40 < 45, so page 2 is requested; page 2 gives 60, which is not below 45,
                // so the toast shows. Before any successful response, pageSize and total are 0, so
                // the test fails and the toast shows.
                if ((page + 1) * pageSize < total) {
                    getDataFromServer(type, id, true);
                } else {
                    // The footer is reset even when no request is made, so the list leaves its
                    // loading state.
                    lvList.onRefreshComplete(true);
                    DialogHelper.showToast(mActivity, R.string.last_page);
                }
            }
        });
    }


    @Override
    public void initData() {
        musicList = new ArrayList<>();

        Bundle bundle = getArguments();
        // Without arguments the method stops here: no adapter is set and no request is made, so
        // the list stays empty.
        if (bundle == null || bundle.size() == 0) {
            return;
        }

        type = bundle.getInt(TYPE);
        id = bundle.getInt(ID);

        if (type == 1) {
            mAdapter = new DetailTabAdapter(mActivity, musicList);
        } else {
            // The cast holds because musicList was created above as an ArrayList.
            mAdapter = new AlbumDetailAdapter(mActivity, (ArrayList<MusicDetail>) musicList);
        }
        lvList.setAdapter(mAdapter);

        //第一次进来要获取一下数据
        getDataFromServer(type, id, false);

    }

    /**
     * Builds the form parameters and posts them. The type and id parameters hide the fields of the
     * same names, but parseData reads the type field, so both must agree, as they do for every
     * call in this class.
     */
    private void getDataFromServer(final int type, int id, final boolean isLoadMore) {
        Map<String, String> map = new HashMap<>();
        map.put("type", type + "");
        map.put("id", id + "");

        //加载更多的时候page值需要+1
        map.put("pageSize", "20");
        // For load-more the next page is the last reported page plus one; for example, page 1
        // follows a response that reported page 0.
        if (isLoadMore) {
            map.put("page", (page + 1) + "");
        }
        // The user id is added only when a user is logged in.
        if (MyApp.getInstance().isLogin()) {
            map.put("uid", MyApp.getInstance().getUserInfo().getUID());
        }

        RequestManager.getInstance().postString(TAG, "https://cloud.example/baby/api/t32/propertyinfo?", map, new RequestCallback() {
            @Override
            public void onSuccess(JsonUtils.ResponseData result) {
                // Both callbacks end the refresh or load-more indicator first, so a failed request
                // does not leave it spinning. On failure the rows and the paging values keep their
                // earlier contents.
                lvList.onRefreshComplete(true);
                LogUtils.logDebug(TAG, result.body);
                // isLoadMore is captured from the request, so the rows are handed over with the
                // same refresh or load-more flag the request was made with.
                parseData(result.body, isLoadMore);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                lvList.onRefreshComplete(true);
                LogUtils.logDebug(TAG, errorMsg);
            }
        });

    }


    //不同的type返回的json解析的bean也不一样
    //1为合集，2为场景，3为早教
    private void parseData(String result, boolean isLoadMore) {
        // Each branch returns when the body cannot be decoded or has no content, and it changes
        // nothing when the status is not ok. Only a successful response updates page, pageSize,
        // total and the rows. A type outside 1 to 3 matches no case, and the response is dropped.
        switch (type) {
            case 1:
                ClassifyPropertyAgeBean propertyAgeBean = JsonUtils.fromJson2(result, ClassifyPropertyAgeBean.class);
                if (propertyAgeBean == null || propertyAgeBean.content == null) {
                    return;
                }
                if (JsonUtils.isStatusOk(propertyAgeBean.ret)) {
                    albumList = propertyAgeBean.content.list;
                    page = propertyAgeBean.content.page;
                    pageSize = propertyAgeBean.content.pageSize;
                    total = propertyAgeBean.content.total;
                    // A null list leaves the rows as they were, although the paging values above
                    // have already been updated.
                    if (albumList != null) {
                        getMusicDetailFromAlbumList(albumList, isLoadMore);
                    }
                }
                break;
            case 2:
                ClassifyPropertySceneBean sceneBean = JsonUtils.fromJson2(result, ClassifyPropertySceneBean.class);
                if (sceneBean == null || sceneBean.content == null) {
                    return;
                }

                if (JsonUtils.isStatusOk(sceneBean.ret)) {
                    sceneAudioList = sceneBean.content.list;
                    page = sceneBean.content.page;
                    pageSize = sceneBean.content.pageSize;
                    total = sceneBean.content.total;
                    if (sceneAudioList != null) {
                        getMusicDetailFromSceneAudioList(sceneAudioList, isLoadMore);
                    }
                }
                break;
            case 3:
                ClassifyPropertyEarlyBean earlyBean = JsonUtils.fromJson2(result, ClassifyPropertyEarlyBean.class);
                if (earlyBean == null || earlyBean.content == null) {
                    return;
                }

                if (JsonUtils.isStatusOk(earlyBean.ret)) {
                    earlyAudioList = earlyBean.content.list;
                    page = earlyBean.content.page;
                    pageSize = earlyBean.content.pageSize;
                    total = earlyBean.content.total;
                    if (earlyAudioList != null) {
                        getMusicDetailFromEarlyAudioList(earlyAudioList, isLoadMore);
                    }
                }
                break;
        }
    }


    /**
     * Maps each album to a row that holds the cover, the name, the track count and the album id in
     * specialid; an empty list still reaches the adapter.
     */
    public void getMusicDetailFromAlbumList(List<ClassifyPropertyAgeBean.Album> albumList, boolean isLoadMore) {
        List<MusicDetail> musicDetailList = new ArrayList<>();
        for (int i = 0; i < albumList.size(); i++) {
            MusicDetail musicDetail = new MusicDetail();
            musicDetail.coverpath = albumList.get(i).coverpath;
            musicDetail.name = albumList.get(i).name;
            musicDetail.count = albumList.get(i).musicCount;
            musicDetail.specialid = albumList.get(i).id;
            musicDetailList.add(musicDetail);
        }
        // Refresh calls setDataList with true and load-more calls it with false; the rows passed
        // are the same either way.
        if (!isLoadMore) {
            mAdapter.setDataList(musicDetailList, true);
        } else {
            mAdapter.setDataList(musicDetailList, false);
        }
    }

    /**
     * Copies the track fields one by one into a row; browse becomes text through string
     * concatenation.
     */
    public void getMusicDetailFromSceneAudioList(List<ClassifyPropertySceneBean.Audio> sceneAudioList, boolean isLoadMore) {
        List<MusicDetail> musicDetailList = new ArrayList<>();
        for (int i = 0; i < sceneAudioList.size(); i++) {
            MusicDetail musicDetail = new MusicDetail();
            musicDetail.coverpath = sceneAudioList.get(i).coverpath;
            musicDetail.name = sceneAudioList.get(i).name;
            musicDetail.nameEn = sceneAudioList.get(i).nameEn;
            musicDetail.path = sceneAudioList.get(i).path;
            musicDetail.browse = sceneAudioList.get(i).browse + "";
            musicDetail.timelength = sceneAudioList.get(i).timelength;
            musicDetail.specialid = sceneAudioList.get(i).special_id;
            musicDetail.specialname = sceneAudioList.get(i).specialname;
            musicDetail.classname = sceneAudioList.get(i).classname;
            musicDetail.id = sceneAudioList.get(i).id;
            musicDetail.size = sceneAudioList.get(i).size;
            musicDetailList.add(musicDetail);
        }
        if (!isLoadMore) {
            mAdapter.setDataList(musicDetailList, true);
        } else {
            mAdapter.setDataList(musicDetailList, false);
        }
    }

    /**
     * Uses the same field mapping as the scene converter, applied to the early-learning audio
     * bean.
     */
    public void getMusicDetailFromEarlyAudioList(List<ClassifyPropertyEarlyBean.Audio> earlyAudioList, boolean isLoadMore) {
        List<MusicDetail> musicDetailList = new ArrayList<>();
        for (int i = 0; i < earlyAudioList.size(); i++) {
            MusicDetail musicDetail = new MusicDetail();
            musicDetail.coverpath = earlyAudioList.get(i).coverpath;
            musicDetail.name = earlyAudioList.get(i).name;
            musicDetail.nameEn = earlyAudioList.get(i).nameEn;
            musicDetail.path = earlyAudioList.get(i).path;
            musicDetail.browse = earlyAudioList.get(i).browse + "";
            musicDetail.timelength = earlyAudioList.get(i).timelength;
            musicDetail.specialid = earlyAudioList.get(i).special_id;
            musicDetail.specialname = earlyAudioList.get(i).specialname;
            musicDetail.classname = earlyAudioList.get(i).classname;
            musicDetail.id = earlyAudioList.get(i).id;
            musicDetail.size = earlyAudioList.get(i).size;
            musicDetailList.add(musicDetail);
        }
        if (!isLoadMore) {
            mAdapter.setDataList(musicDetailList, true);
        } else {
            mAdapter.setDataList(musicDetailList, false);
        }
    }

}
