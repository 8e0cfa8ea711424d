/*
 * Lets the user add one or more songs to one of their albums, or to the header entry above the
 * album list. On start it reads the song id and batch flag from the intent, then fetches the album
 * list, which fills the list and the header's song count. Tapping the header or a row posts the
 * add through SpecialSongApi; when the batch flag is set it uses a batch call instead. A create
 * dialog from the title bar sends a new album name, and the reply is parsed like the album list.
 */
package com.velvavio.babylisten.ui.special;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.velvavio.babylisten.HeaderBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.SpecialSongAdapter;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.AddOrDelBean;
import com.velvavio.babylisten.bean.special.SpecialListBean;
import com.velvavio.babylisten.callback.RequestCallback;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.EventTracker;
import com.velvavio.babylisten.utils.JsonUtils;
import com.velvavio.babylisten.utils.LogUtils;
import com.velvavio.babylisten.utils.NetworkUtils;
import com.velvavio.babylisten.utils.SpecialSongApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//将音乐添加到专辑列表中
public class AddToSpecialActivity extends HeaderBaseActivity implements View.OnClickListener {
    @BindView(R.id.lv_list)
    ListView mLv;

    /**
     * Count label inside the list header; it is set in initListener and filled by
     * updateListViewHeader.
     */
    TextView tvNum;

    //dialog_myspecial_create
    public AlertDialog mcreateDialog;
    public TextView tvTitle;//专辑创建的title
    public EditText etName;
    public TextView tvCancel;
    public TextView tvSave;

    private List<SpecialListBean.Song> mSongList;
    private SpecialSongAdapter mAdapter;
    private Map<String, String> map;
    private SpecialSongApi specialManager;

    /**
     * Intent extra key for the song id or ids to add.
     */
    public static final String ID = "id";//添加歌曲到专辑中去
    private String musicId;
    /**
     * Intent extra key for the batch flag; when it is absent, the single-add path is used.
     */
    public static final String IS_BATCH="isBatch";//是否批量操作
    private boolean isBatch = false;


    @Override
    public View initContentView() {
        return mInflater.inflate(R.layout.activity_addto_special, null);
    }

    /**
     * Needs extras on the intent; the ID value is read without a null check on the bundle.
     */
    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        musicId = bundle.getString(ID);
        if(bundle.containsKey(IS_BATCH)){
            isBatch = bundle.getBoolean(IS_BATCH);
        }
    }

    @Override
    protected void initListener() {
        // The header row sits at list position 0, which shifts every album row down by one.
        View headView = mInflater.inflate(R.layout.activity_addto_special_item, null);
        tvNum = (TextView) headView.findViewById(R.id.tv_number);
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the header adds the song with sid -9.
                postAddToSpecial(-9, musicId);
            }
        });
        mLv.addHeaderView(headView);
    }

    @Override
    protected void initData() {
        getIntentData();

        map = MyApp.getInstance().getRequestParams();

        specialManager = new SpecialSongApi(this);
        mHv.setText(R.string.addto_special_title);
        mHv.setRightTextAndListener(R.string.addto_special_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCreateDialog();
            }
        });

        initListView();

        getDataFromServer();
    }

    /**
     * Shows a loading dialog; it is dismissed in onFail or at the start of parseAddToSpecialData,
     * so every outcome closes it.
     */
    private void postAddToSpecial(int sid,String musicIds) {
        LogUtils.logDebug(TAG + "sid = " + sid + ",musicIds = " + musicIds);
        DialogHelper.showLoadingWithTextRes(this, R.string.on_adding);
        if(!isBatch) {
            specialManager.addMusicToSpecial(sid + "", musicIds, new RequestCallback() {
                @Override
                public void onSuccess(JsonUtils.ResponseData response) {
                    parseAddToSpecialData(response.body);
                }

                @Override
                public void onFail(int code, String message) {
                    DialogHelper.dismissLoading();
                }
            });
        }else{
            // The batch call takes the id string first and the target sid last as a string; both
            // paths share the same reply handling.
            specialManager.batchOperation(musicIds, 1, 2, sid + "", new RequestCallback() {
                @Override
                public void onSuccess(JsonUtils.ResponseData response) {
                    parseAddToSpecialData(response.body);//与单个添加的逻辑一致
                }

                @Override
                public void onFail(int code, String message) {
                    DialogHelper.dismissLoading();
                }
            });
        }
    }

    private void parseAddToSpecialData(String data) {
        DialogHelper.dismissLoading();
        AddOrDelBean addBean = JsonUtils.fromJson2(data, AddOrDelBean.class);
        boolean ok = JsonUtils.checkAddResult(this, addBean, true);
        // On success the tip dialog's button closes the screen with a slide animation; otherwise a
        // failure toast shows and the screen stays open.
        if (ok) {
            DialogHelper.showTipsDialog(this, R.string.add_success, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddToSpecialActivity.this.finish();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                }
            });
        } else {
            DialogHelper.showToast(AddToSpecialActivity.this, R.string.add_fail);
        }
    }


    private void initListView() {
        mSongList = new ArrayList<>();
        mAdapter = new SpecialSongAdapter(this, mSongList);
        mLv.setAdapter(mAdapter);

        //点击listview，相当于点击item，将这首歌添加到一个歌单中
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one because the header takes position 0: tapping the first album row
                // gives position 1, which reads mSongList index 0.
                SpecialListBean.Song song = mSongList.get(position - 1);
                int sid = song.id;
                String musicIds = musicId;
                postAddToSpecial(sid,musicIds);
            }
        });
    }

    /**
     * Inflates a fresh dialog view each time and repoints the field references at it, so onClick
     * always works on the dialog that is currently shown.
     */
    public void showCreateDialog() {
        View view = mInflater.inflate(R.layout.dialog_myspecial_create, null);
        etName = (EditText) view.findViewById(R.id.et_name_myspecial);
        tvTitle = (TextView) view.findViewById(R.id.tv_title_myspeical);
        tvCancel = (TextView) view.findViewById(R.id.tv_cancle_myspecial);
        tvSave = (TextView) view.findViewById(R.id.tv_save_myspecial);
        tvCancel.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        mcreateDialog = DialogHelper.showNewPlayListDialog(view, this);
    }

    //新建歌单
    public void postCreateSpecialRequest(String name) {
        // An empty UID blocks creation with a login toast before anything is tracked or sent.
        if (MyApp.getInstance().getUserInfo().getUID().isEmpty()) {
            DialogHelper.showToast(this, R.string.login_first);
            return;
        }
        EventTracker.getInstance().trackCreateAlbum(this, name, MyApp.getInstance().getUserInfo().getUID());
        // The create reply goes through parseListData, so a good reply refreshes the header and
        // the album list; a failure is ignored.
        specialManager.collectSpecial("-1", name, new RequestCallback() {
            @Override
            public void onSuccess(JsonUtils.ResponseData response) {
                parseListData(response.body);
            }

            @Override
            public void onFail(int code, String message) {
            }
        });
    }

    /**
     * 获取网络端的所有的专辑列表
     */
    private void getDataFromServer() {
        // Passes 0 as the text resource for the loading dialog.
        DialogHelper.showLoadingWithTextRes(this, 0);
        specialManager.fetchSongLists(new RequestCallback() {
            @Override
            public void onSuccess(JsonUtils.ResponseData response) {
                DialogHelper.dismissLoading();
                parseListData(response.body);
            }

            @Override
            public void onFail(int code, String message) {
                DialogHelper.dismissLoading();
            }
        });
    }

    private void parseListData(String data) {
        SpecialListBean specialListBean = JsonUtils.fromJson2(data, SpecialListBean.class);

        boolean ok = JsonUtils.checkAddResult(this, specialListBean, true);
        if (ok) {
            // After a passing check, content and myFavSongList are used without null checks.
            SpecialListBean.MyFavSongList myFavSongList = specialListBean.content.myFavSongList;
            List<SpecialListBean.Song> songList = specialListBean.content.songList;
            // The header count is updated before the null check on songList, so the header can
            // change even when the list does not.
            updateListViewHeader(myFavSongList);
            if (songList == null) {
                return;
            }
            // Keeps mSongList the same list the adapter holds, since row clicks index into it.
            mSongList = songList;
            mAdapter.setDataList(mSongList, true);
        }
    }

    private void updateListViewHeader(SpecialListBean.MyFavSongList myFavSongList) {
        // Puts the count between two resource strings, for example prefix + 12 + suffix.
        tvNum.setText(getString(R.string.myspecial_gong) + myFavSongList.musicCount + getString(R.string.myspecial_shou));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancle_myspecial:
                DialogHelper.dismissDialog(mcreateDialog);
                break;
            case R.id.tv_save_myspecial:
                // With no network the method returns early and the dialog stays open.
                if (!NetworkUtils.isNetworkAvailableWithToast(this)) {
                    return;
                }

                String name = etName.getText().toString().trim();
                // The name is trimmed first; a blank name shows a reminder toast and leaves the
                // dialog open.
                if (!name.isEmpty()) {
                    DialogHelper.dismissDialog(mcreateDialog);
                    postCreateSpecialRequest(name);
                } else {
                    DialogHelper.showToast(this, R.string.search_empty_remind);
                }
                break;
        }
    }
}
