/*
 * Lists the user's song lists under a header row for the default list, and lets the user create a
 * new list. The server list is fetched on every resume: getDataFromServer calls
 * parseSpecialListData, which sets the header count and swaps in the adapter's rows. Creating a
 * list goes showCreateDialog, then the save branch of onClick, then postCreateSpecialRequest, and
 * that reply is parsed by the same parser. Tapping the header or a row opens SpecialDetailActivity
 * with an id and title. updateListViewHeader writes to tvNumber, which initListener assigns, so
 * initListener must run before initData.
 */
package com.velvavio.babylisten.ui.special;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.velvavio.babylisten.HeaderBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.SpecialSongAdapter;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.special.SpecialListBean;
import com.velvavio.babylisten.callback.RequestCallback;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.EventTracker;
import com.velvavio.babylisten.utils.JsonUtils;
import com.velvavio.babylisten.utils.NetworkUtils;
import com.velvavio.babylisten.utils.SpecialSongApi;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的专辑 Activity
 */
public class MySpecialActivity extends HeaderBaseActivity implements View.OnClickListener{

    @BindView(R.id.iv_create_myspecial)
    ImageView mIvCreate;
    @BindView(R.id.lv_list_myspecial)
    ListView mLvList;
    @BindView(R.id.tv_empty_myspecial)
    TextView mTvEmpty;


    /**
     * Added as a list header, so it takes list position 0 and shifts every song row down by one.
     */
    private View listViewHeader;
    LinearLayout llSpecialContainer;
    ImageView ivAvatar;
    TextView tvName;
    TextView tvNumber;
    /**
     * Created in initData; used for both the list fetch and the create request.
     */
    private SpecialSongApi specialManager;
    private Bundle bundle;
    private SpecialSongAdapter mSpecialAdapter;
    /**
     * Replaced wholesale by parseSpecialListData, so the item click indexes the latest server list
     * and not the empty list first given to the adapter.
     */
    private List<SpecialListBean.Song> mSongList;
    public TextView tvCancel, tvTitle, tvSave;
    public EditText etName;
    /**
     * Holds the most recent create dialog so the cancel and save branches can dismiss it.
     */
    public AlertDialog mcreateDialog;
    private Map<String, String> map;

    @Override
    public View initContentView() {
        return mInflater.inflate(R.layout.activity_myspecial, null);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void initListener() {
        listViewHeader = mInflater.inflate(R.layout.activity_myspecial_item, null);
        llSpecialContainer = (LinearLayout) listViewHeader.findViewById(R.id.ll_special);
        ivAvatar = (ImageView) listViewHeader.findViewById(R.id.iv_avatar_myspecial_item);
        tvName = (TextView) listViewHeader.findViewById(R.id.tv_name_myspecial_item);
        tvNumber = (TextView) listViewHeader.findViewById(R.id.tv_number_myspecial_item);

        ImageButton ibDetail = (ImageButton) listViewHeader.findViewById(R.id.ib_detail_myspecial_item);
        // The header stands for the default list, so its detail button is hidden and the whole row
        // is clicked instead.
        ibDetail.setVisibility(View.GONE);
        mLvList.addHeaderView(listViewHeader);

        mFv.setVisibility(View.VISIBLE);

        setFooterView(mFv);

        mIvCreate.setOnClickListener(this);
        llSpecialContainer.setOnClickListener(this);

        mLvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Skips clicks while no songs are loaded. Position 1, the first song row, maps to
                // index 0.
                if (mSongList != null && mSongList.size() > 0) {
                    // 列表带有头部视图，位置需减一
                    int mId = mSongList.get(position - 1).id;
                    String mTitle = mSongList.get(position - 1).name;
                    jumpToSpecialDetailActivity(mId, mTitle);
                }
            }
        });
    }

    @Override
    protected void initData() {
        map = MyApp.getInstance().getRequestParams();
        mHv.setText(R.string.myspecial_title);
        specialManager = new SpecialSongApi(this);
        // Shows a count of 0 until the server answers.
        updateListViewHeader(0);
        // Binds an empty adapter so the header and footer appear before any data arrives.
        initListView();
    }



    @SuppressWarnings("deprecation")
    private void updateListViewHeader(int number) {
        // Inserts the number after the first character of the resource string; for example, 5 goes
        // between characters 0 and 1.
        StringBuilder sb = new StringBuilder(getString(R.string.hht3_special_number));
        tvNumber.setText(sb.insert(1, number));
    }

    public void initListView() {
        mSongList = new ArrayList<>();
        mSpecialAdapter = new SpecialSongAdapter(this, mSongList);
        mLvList.setAdapter(mSpecialAdapter);
    }

    private void getDataFromServer() {
        // The loading dialog is dismissed on both success and failure.
        DialogHelper.showLoadingWithTextRes(this, 0);
        specialManager.fetchSongLists(new RequestCallback() {
            @Override
            public void onSuccess(JsonUtils.ResponseData response) {
                parseSpecialListData(response.body);
                DialogHelper.dismissLoading();
            }

            @Override
            public void onFail(int errorCode, String message) {
                DialogHelper.dismissLoading();
            }
        });
    }

    private void parseSpecialListData(String json) {
        SpecialListBean beans = JsonUtils.fromJson2(json, SpecialListBean.class);
        // Header and rows change only when checkAddResult accepts the parsed bean.
        if (JsonUtils.checkAddResult(this, beans, true)) {
            // The header count comes from the default list's musicCount, not from the size of
            // songList.
            int number = beans.content.myFavSongList.musicCount;
            mSongList = beans.content.songList;
            updateListViewHeader(number);
            // With no songList the header is already updated, but the adapter keeps its previous
            // rows.
            if (mSongList == null) {
                return;
            }
            mSpecialAdapter.setDataList(mSongList, true);
        }
    }

    @Override
    public void onClick(View v) {
        // One handler serves the create icon, the header container and the dialog's cancel and
        // save buttons that showCreateDialog registers.
        switch (v.getId()) {
            case R.id.iv_create_myspecial:								// 新建播单
                showCreateDialog();
                break;
            case R.id.ll_special:									//默认专辑
                // The default list has no server row, so -9 is passed as its id with a fixed
                // title.
                jumpToSpecialDetailActivity(-9, getString(R.string.myspecial_default_name));
                break;

            case R.id.tv_cancle_myspecial:
                DialogHelper.dismissDialog(mcreateDialog);
                break;

            case R.id.tv_save_myspecial:
                // Without a network, save returns early and the dialog stays open.
                if (!NetworkUtils.isNetworkAvailableWithToast(this)) {
                    return;
                }
                String name = etName.getText().toString().trim();
                // The name is trimmed first, so input of only spaces becomes empty, shows a toast
                // and keeps the dialog open.
                if (!name.isEmpty()) {
                    DialogHelper.dismissDialog(mcreateDialog);
                    postCreateSpecialRequest(name);
                } else {
                    DialogHelper.showToast(this, R.string.search_empty_remind);
                }
                break;
        }
    }

    public void jumpToSpecialDetailActivity(int id, String title) {
        if (bundle == null) {
            bundle = new Bundle();
        } else {
            bundle.clear();
        }
        // Keys are the constants that SpecialDetailActivity reads back in getIntentData.
        bundle.putInt(SpecialDetailActivity.ID, id);
        bundle.putString(SpecialDetailActivity.TITLE, title);
        jumpTo(bundle, SpecialDetailActivity.class, false);
        bundle = null;
    }

    public void showCreateDialog() {
        // A fresh view is inflated each time, and the fields are reassigned so the save branch
        // reads the current dialog's EditText.
        View v = mInflater.inflate(R.layout.dialog_myspecial_create, null);
        etName = (EditText) v.findViewById(R.id.et_name_myspecial);
        tvTitle = (TextView) v.findViewById(R.id.tv_title_myspeical);
        tvCancel = (TextView) v.findViewById(R.id.tv_cancle_myspecial);
        tvSave = (TextView) v.findViewById(R.id.tv_save_myspecial);
        tvCancel.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        mcreateDialog = DialogHelper.showNewPlayListDialog(v, this);
    }

    public void postCreateSpecialRequest(String specialName) {

        // An empty UID stops the request with a login prompt, before any tracking or network call.
        if (MyApp.getInstance().getUserInfo().getUID().isEmpty()) {
            DialogHelper.showToast(this, R.string.login_first);
            return;
        }
        // 添加创建专辑数据统计
        EventTracker.getInstance().trackCreateAlbum(this, specialName, MyApp.getInstance().getUserInfo().getUID());

        // The success body is parsed as a song-list response, which refreshes the header and rows.
        // A failure leaves the screen unchanged and shows no message.
        specialManager.collectSpecial("-1", specialName, new RequestCallback() {
            @Override
            public void onSuccess(JsonUtils.ResponseData response) {
                parseSpecialListData(response.body);
            }

            @Override
            public void onFail(int errorCode, String message) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, so counts are current after returning from a detail or create
        // screen.
        getDataFromServer();

        // The page name must match the one passed to onPageEnd in onPause so the two calls pair
        // up.
        MobclickAgent.onPageStart("我的播单");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("我的播单");
        MobclickAgent.onPause(this);
        super.onPause();
    }
}
