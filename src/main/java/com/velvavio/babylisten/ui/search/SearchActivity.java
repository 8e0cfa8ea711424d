/*
 * The search entry screen shows a grid of hot search labels and a list of three classify groups
 * (age, scene, early education), each group paired with its own background drawable. initData
 * reads the extras and builds both adapters over empty lists. It then sends two POST requests, but
 * only when a network is available, and their callbacks parse the JSON body and refill the
 * adapters. Typing a keyword or tapping a label leads to enterSearchDetailActivity, which opens
 * SearchDetailActivity with that text. initClassifyList must run before refreshClassify, because
 * the refresh reuses bgList, dataList and mAdapter.
 */
package com.velvavio.babylisten.ui.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvavio.babylisten.BaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.classify.ClassifyListAdapter;
import com.velvavio.babylisten.adapter.hht3_recommend.LabelAdapter;
import com.velvavio.babylisten.bean.classify.ClassifyBean;
import com.velvavio.babylisten.bean.classify.ClassifyListViewItem;
import com.velvavio.babylisten.bean.classify.ClassifyPropertyTabItemBean;
import com.velvavio.babylisten.bean.SearchLabelData;
import com.velvavio.babylisten.callback.RequestCallback;
import com.velvavio.babylisten.customview.FooterView;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.JsonUtils;
import com.velvavio.babylisten.utils.LogUtils;
import com.velvavio.babylisten.utils.NetworkUtils;
import com.velvavio.babylisten.utils.ScreenUtils;
import com.velvavio.babylisten.utils.image.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Description  : 搜索页</p>
 */
public class SearchActivity extends BaseActivity {

    /**
     * Extra keys read by getIntentData; the int under TYPE is later sent as the "type" parameter
     * of the label request.
     */
    public static final String TYPE = "type";
    public static final String SOURCE = "source";

    @BindView(R.id.search_list)
    ListView listView;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.iv_delete_search)
    ImageView ivDelete;
    @BindView(R.id.gv_search)
    GridView gvHotLabel;
    @BindView(R.id.ib_change_search)
    ImageButton ibChange;
    @BindView(R.id.footer_view_search)
    FooterView footerView;
    @BindView(R.id.search_cancel)
    TextView tvCancel;

    private String source;//进入该activity的来源
    private ClassifyListAdapter mAdapter;
    private LabelAdapter mLabelAdapter;
    /**
     * Sent as text in getLabelData, so a value of 2 is posted as "2".
     */
    private int type;
    private SearchLabelData mSearchLabelData;
    private List<SearchLabelData.LabelName> labelList;//标签数据list
    /**
     * Holds exactly three items, one per classify group. mAdapter keeps this same list, so
     * refreshClassify refills it in place and then notifies the adapter.
     */
    private ArrayList<ClassifyListViewItem> items;
    private ArrayList<Integer> bgList;//背景图片id集合
    private List<ClassifyPropertyTabItemBean> ageList;
    private List<ClassifyPropertyTabItemBean> sceneList;
    private List<ClassifyPropertyTabItemBean> earlyList;
    /**
     * Keeps the groups in the fixed order age, scene, early education, so index i lines up with
     * bgList index i.
     */
    private List<List<ClassifyPropertyTabItemBean>> dataList;

    /**
     * 加载xml布局
     */
    @Override
    public void setView() {
        // ButterKnife.bind has to come after setContentView so the @BindView fields can find their
        // views in the inflated layout; the keyboard is hidden so it does not pop up when the
        // screen opens.
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        ScreenUtils.hideSoftInput(this);
    }


    /**
     * 初始化空间
     */
    @Override
    protected void initView() {
        setFooterView(footerView);
    }

    /**
     * 数据初始化
     */
    @Override
    protected void initData() {
        //获取从其他activity传递过来的数据
        getIntentData();

        //标签对象list
        initLabelList();

        //分类标签对象list
        initClassifyList();

        //请求服务器获取数据
        getDataFromServer();
    }

    /**
     * 请求服务器获取数据
     * - 如果有网络的话,调用服务器接口获取搜索界面标签数据和分类标签数据
     * - 没有网络的话,不请求
     */
    private void getDataFromServer() {
        // When offline, no dialog is shown and no request is sent, so the grid and the list stay
        // empty.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            return;
        }
        // Only the label request's callbacks dismiss this dialog; the classify request's callbacks
        // just log.
        DialogHelper.showLoadingWithTextRes(this, 0);
        //获取标签数据和分类标签数据
        getLabelData();
        getClassifyData();
    }

    /**
     * 标签对象list
     */
    private void initLabelList() {
        // The grid's click listener reads names from this list by position, and its size check
        // ignores clicks while the list is empty.
        labelList = new ArrayList<>();
        mLabelAdapter = new LabelAdapter(this, labelList);
        gvHotLabel.setAdapter(mLabelAdapter);
    }

    /**
     * 获取从其他activity传递过来的数据
     */
    private void getIntentData() {
        // Bundle.getInt returns 0 and getString returns null when a key is absent.
        Bundle bundle = getIntent().getExtras();
        type = bundle.getInt(TYPE);
        source = bundle.getString(SOURCE);
    }

    /**
     * 事件监听
     */
    @Override
    protected void initListener() {
        /**
         * 监听事件
         * - 点击取消按钮，退出Activity
         * - 点击清空搜索文本按钮，清空搜索文本框中的内容
         * - 点击换一批按钮，请求服务器，获取新的标签集合
         * - 点击软键盘搜索按键，跳转到详情页面，携带搜索关键词进行详情页面数据的加载
         * - 点击标签，跳转到详情页面，携带搜索关键字进行详情页面的加载
         */
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.this.finish();
                // The transition is set right after finish so the slide-out animation applies to
                // this exit.
                SearchActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the field fires the TextWatcher below, which hides the delete icon
                // again.
                if (!etSearch.getText().toString().isEmpty()) {
                    etSearch.setText("");
                }
            }
        });

        ibChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the same type, page and pageSize parameters again; parseData replaces the
                // grid contents with whatever comes back.
                getLabelData();
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete icon is shown only while the field holds at least one character.
                if (s.toString().length() > 0) {
                    ivDelete.setVisibility(View.VISIBLE);
                } else {
                    ivDelete.setVisibility(View.GONE);
                }
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed, by returning true; other actions
                // return false so default handling goes on. Empty input is rejected later, in
                // enterSearchDetailActivity.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏软键盘
                    ScreenUtils.hideSoftInput(SearchActivity.this);
                    //进入搜索详情页
                    enterSearchDetailActivity(etSearch.getText().toString());

                    return true;
                }
                return false;
            }

        });

        gvHotLabel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The grid position i is used directly as an index into labelList.
                if (labelList != null && labelList.size() > 0) {
                    enterSearchDetailActivity(labelList.get(i).name);
                }
            }
        });
    }

    /**
     * 请求服务器获取标签数据
     * 请求返回的结果是个json字符串，解析json串后，展示相应的标签
     */
    public void getLabelData() {
        Map<String,String> map = new HashMap<>();
        map.put("type",""+type);
        // Asks for page "0" with a page size of "6" on every call, including calls from the change
        // button.
        map.put("page","0");
        map.put("pageSize","6");
        RequestManager.getInstance().postString(TAG,
                "https://api.example/baby/api/t32/tabList?", map, new RequestCallback() {
                    @Override
                    public void onSuccess(JsonUtils.ResponseData response) {
                        // The loading dialog is dismissed on both success and failure, so it does
                        // not stay on screen after an error.
                        DialogHelper.dismissLoading();
                        parseData(response.body);
                    }

                    @Override
                    public void onFail(int status, String msg) {
                        DialogHelper.dismissLoading();
                    }
                });
    }

    /**
     * 当获取到label数据后，进行数据的解析，更新界面上的标签数据
     *
     * @param str
     */
    protected void parseData(String str) {
        mSearchLabelData = JsonUtils.fromJson2(str, SearchLabelData.class);
        // A body that does not parse, or that has no content, leaves the current labels unchanged.
        if (mSearchLabelData == null || mSearchLabelData.content == null) return;
        List<SearchLabelData.LabelName> newLabelList = mSearchLabelData.content.list;//返回的新的数据标签数据
        if (mLabelAdapter != null) {
            mLabelAdapter.setDataList(newLabelList, true);
        }
    }

    /**
     * 跳转到搜索详情界面
     *
     * @param label
     */
    public void enterSearchDetailActivity(String label) {
        Bundle b = new Bundle();
        // TextUtils.isEmpty treats both null and "" as empty, so whitespace-only text still passes
        // this check and is sent as the keyword.
        if (TextUtils.isEmpty(label)) {
            DialogHelper.showToast(this, R.string.search_empty_remind);
            return;
        }
        b.putString(SearchDetailActivity.KEYWORD, label);
        jumpTo(b, SearchDetailActivity.class, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * 分类标签
     */
    private void initClassifyList() {
        //数据集合
        dataList = new ArrayList<>();
        ageList = new ArrayList<>();
        sceneList = new ArrayList<>();
        earlyList = new ArrayList<>();
        //背景图片id集合
        bgList = new ArrayList<>();
        // The drawables are listed in the same group order as dataList: age, scene, early
        // education.
        int[] classfiyBGRes = {R.drawable.search2_age_bg, R.drawable.search2_scene_bg, R.drawable.search2_early_education_bg};
        for (int i = 0; i < classfiyBGRes.length; i++) {
            bgList.add(classfiyBGRes[i]);
        }

        dataList.add(ageList);
        dataList.add(sceneList);
        dataList.add(earlyList);

        items = new ArrayList<>();
        // The count of 3 matches the three entries in both bgList and dataList; a different number
        // of groups would need both lists and this loop changed together.
        for (int i = 0; i < 3; i++) {
            ClassifyListViewItem item = new ClassifyListViewItem();
            item.resId = bgList.get(i);
            item.list = dataList.get(i);
            items.add(item);
        }
        mAdapter = new ClassifyListAdapter(this, items);
        listView.setAdapter(mAdapter);
    }

    /**
     * 请求后台，得到分类数据
     */
    private void getClassifyData() {
        Map<String, String> map = new HashMap<>(6);
        map.clear();
        // Asks for six entries in each of the three classify groups.
        map.put("agesize", "6");
        map.put("scenesize", "6");
        map.put("earlysize", "6");
        RequestManager.getInstance().postString("https://api.example/baby/api/t32/getClassList?", "https://api.example/baby/api/t32/getClassList?", map, new RequestCallback() {

            @Override
            public void onSuccess(JsonUtils.ResponseData response) {
                // On success the raw body is logged before it is parsed; on failure only the
                // message is logged, and the list keeps what it showed before.
                LogUtils.logDebug(TAG, response.body);
                parseClassfiyData(response.body);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                LogUtils.logDebug(TAG, errorMsg);
            }
        });
    }

    /**
     * 当获取到分类标签数据后，解析，刷新分类数据
     */
    private void parseClassfiyData(String content) {
        ClassifyBean mClassifyBean = JsonUtils.fromJson2(content, ClassifyBean.class);
        if (mClassifyBean == null || mClassifyBean.content == null) return;
        // New group lists are applied only when isStatusOk accepts ret; otherwise the list stays
        // as it is.
        if (JsonUtils.isStatusOk(mClassifyBean.ret)) {
            // These assignments replace the field references only; dataList still points at the
            // old lists until refreshClassify rebuilds it.
            ageList = mClassifyBean.content.ageList;
            sceneList = mClassifyBean.content.sceneList;
            earlyList = mClassifyBean.content.earlyList;
            refreshClassify();
        }
    }

    /**
     * 刷新Listview相应的数据
     */
    private void refreshClassify() {
        if (items != null) {
            // items is cleared rather than replaced, because mAdapter holds this same list object.
            items.clear();
        } else {
            items = new ArrayList<>();
        }
        // Rebuilds dataList from the new references in the fixed order age, scene, early
        // education, so index i still matches bgList.get(i) below.
        dataList.clear();
        dataList.add(ageList);
        dataList.add(sceneList);
        dataList.add(earlyList);
        for (int i = 0; i < 3; i++) {
            ClassifyListViewItem item = new ClassifyListViewItem();
            item.resId = bgList.get(i);
            item.list = dataList.get(i);
            items.add(item);
        }
        // Tells the ListView to redraw from the refilled items list.
        mAdapter.notifyDataSetChanged();
    }
}
