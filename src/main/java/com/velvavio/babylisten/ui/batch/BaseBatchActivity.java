/*
 * Shows a checkable list of MusicDetail rows passed in the intent and runs batch download, delete
 * and selection bookkeeping over them for subclasses that wire the buttons. Selection lives in the
 * adapter's SparseBooleanArray, keyed by row position; checkedNumber and the header text mirror
 * it, and resetState brings them back to zero. getCheckedIds turns the selection into comma-joined
 * strings held in shared fields. The delete paths later use those same fields in updateData to
 * drop rows once the request succeeds. The adapter is only created when the intent carries a list,
 * and every listener here reaches it.
 */
package com.velvavio.babylisten.ui.batch;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.velvavio.babylisten.HeaderBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.download.DownloadSelectAdapter;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.AddOrDelBean;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.callback.LikeCallback;
import com.velvavio.babylisten.callback.PermissionCallback;
import com.velvavio.babylisten.callback.RequestCallback;
import com.velvavio.babylisten.customview.CustomToast;
import com.velvavio.babylisten.db.DownloadBean;
import com.velvavio.babylisten.db.DownloadDao;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.JsonUtils;
import com.velvavio.babylisten.utils.LikeManager;
import com.velvavio.babylisten.utils.LogUtils;
import com.velvavio.babylisten.utils.RegexUtils;
import com.velvavio.babylisten.utils.SpecialSongApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:批量操作
 */

public class BaseBatchActivity extends HeaderBaseActivity {

    public static final String MUSICLIST = "musicList";
    public static final String TYPE = "type";
    public static final String ID = "id";
    /**
     * Rows read from the intent; adapter row positions are used as indexes into this list in
     * getCheckedIds.
     */
    public ArrayList<MusicDetail> musicList;
    /**
     * Set from the intent. It picks the delete request, the id format, and whether add-to and the
     * success dialog apply; 11, 12, 21 and 41 are the values checked.
     */
    public int type;
    /**
     * Read from the ID extra and sent as the album id in postDeleteSpecialMusic.
     */
    public int specialId;

    @BindView(R.id.cb_check_all)
    CheckBox cbCheckAll;
    @BindView(R.id.tv_check_number)
    TextView tvCheckNumber;
    @BindView(R.id.lv_list)
    ListView lvDownloadSpecial;// 显示
    @BindView(R.id.ib_download)
    ImageButton ibDownload;
    @BindView(R.id.ib_delete)
    ImageButton ibDelete;
    @BindView(R.id.ib_addto)
    ImageButton ibAddTo;
    public DownloadSelectAdapter mDownloadAddAdapter; // 下载专辑Adapter
    public SpecialSongApi specialManager;
    public DownloadDao downloadDao;

    // 将MusicDetail转化为downloadbean，并放入数据库
    public ArrayList<DownloadBean> mDownloadList;

    //选中的歌曲数量
    public int checkedNumber = 0;
    /**
     * Filled by getCheckedIds with each selected row's id, in row order; updateData removes rows
     * by these values.
     */
    public List<String> ids = new ArrayList<>();
    /**
     * Filled alongside ids with each selected row's musicId, at the same positions.
     */
    public List<String> historyIds = new ArrayList<>();
    /**
     * Rebuilt on every getCheckedIds call to hold the comma-joined form of ids and historyIds.
     */
    public StringBuilder stringBuilder = new StringBuilder();
    public StringBuilder historyStringBuilder = new StringBuilder();
    /**
     * False only for the one listener call caused by setChecked inside the row-click handler; the
     * select-all listener then skips its work and sets the flag back to true.
     */
    private boolean isManuFacture = true; // 在代码处理选中状态时，标记为不触发监听

    @Override
    public View initContentView() {
        return mInflater.inflate(R.layout.activity_batch, null);
    }


    @Override
    protected void initData() {
        getIntentData();
        lvDownloadSpecial.setHeaderDividersEnabled(true);
        specialManager = new SpecialSongApi(this);
        downloadDao = MyApp.getInstance().getDownloadDao();
        mHv.setText(R.string.batch_title);
        setTvCheckNumberText();
        mDownloadList = new ArrayList<>();
        initListView();
    }

    /**
     * Assumes the extras bundle is present; musicList may still be null, and then no adapter is
     * created.
     */
    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        musicList = bundle.getParcelableArrayList(MUSICLIST);
        type = bundle.getInt(TYPE);
        specialId = bundle.getInt(ID);
    }

    private void initListView() {
        if (musicList != null) {
            mDownloadAddAdapter = new DownloadSelectAdapter(this, musicList);
            lvDownloadSpecial.setAdapter(mDownloadAddAdapter);
        }
    }

    /**
     * Live checked-state map from the adapter, keyed by row position; get(i) reads false for a
     * position never put.
     */
    public SparseBooleanArray getIsSelected() {
        return mDownloadAddAdapter.getCheckedStates();
    }


    @Override
    protected void initListener() {
        cbCheckAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Set false just before a programmatic setChecked, so a row click that already
                // updated the counts is not undone by select-all or deselect-all.
                if (!isManuFacture) {
                    isManuFacture = true;
                    return;
                }
                if (isChecked) {
                    mDownloadAddAdapter.selectAll();
                    // Takes the number of entries the adapter holds in its checked map as the
                    // selected count.
                    checkedNumber = getIsSelected().size();
                    setTvCheckNumberText();
                } else {
                    mDownloadAddAdapter.deselectAll();
                    checkedNumber = 0;
                    setTvCheckNumberText();
                }
                mDownloadAddAdapter.notifyDataSetChanged();
            }
        });
        lvDownloadSpecial.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles the row's own checkbox through the holder stored in the view tag. It
                // then records the new state under the row position so the map and the view agree.
                DownloadSelectAdapter.ViewHolder holder = (DownloadSelectAdapter.ViewHolder) view.getTag();
                holder.checkBox.toggle();
                getIsSelected().put(position, holder.checkBox.isChecked());
                if (holder.checkBox.isChecked()) {
                    checkedNumber += 1;
                } else {
                    checkedNumber -= 1;
                }
                setTvCheckNumberText();
                // The select-all box is changed only when its state differs. setChecked with an
                // unchanged value fires no listener and would leave isManuFacture false.
                boolean ischeckAll = checkAll();
                LogUtils.logDebug(TAG + "ischeckAll= " + ischeckAll);
                if (ischeckAll) {
                    if (!cbCheckAll.isChecked()) {
                        isManuFacture = false;
                        cbCheckAll.setChecked(true);
                    }
                } else {
                    if (cbCheckAll.isChecked()) {
                        isManuFacture = false;
                        cbCheckAll.setChecked(false);
                    }
                }
            }
        });
    }


    /**
     * Header text such as (已选3项) for three selected rows.
     */
    public void setTvCheckNumberText() {
        tvCheckNumber.setText("(" + "已选" + checkedNumber + "项" + ")");
    }

    private void startDownload() {
        // The Wi-Fi-only check runs only when the first row has type 2; if checkWifiOnly returns
        // true, nothing is downloaded.
        if (mDownloadAddAdapter.dataList.size() > 0 && mDownloadAddAdapter.dataList.get(0).type == 2) {
            if (DialogHelper.checkWifiOnly((AppCompatActivity) BaseBatchActivity.this, null))
                return;
        }
        // Disabled while the selection is scanned; both exits below enable it again.
        ibDownload.setClickable(false);
        List<MusicDetail> details = new ArrayList<>();
        mDownloadList = new ArrayList<>();
        int downloadNum = 0; // 下载歌曲的个数
        for (int i = 0; i < mDownloadAddAdapter.getDataList().size(); i++) {
            // 判断用户选中了几个下载
            if (getIsSelected().get(i)) {
                // Rows already stored still count toward downloadNum and are later removed from
                // the list; only no new bean is created for them.
                downloadNum++;
                // 将选中的歌曲转化为downloadBean
                MusicDetail detail = mDownloadAddAdapter.getDataList().get(i);
                details.add(detail);
                // 判断是否已经在数据库中，如果在就不添加了
                if (!isExsitInDatabase(detail)) {
                    // 将新下载的歌曲放到新的ArrayList中
                    DownloadBean downloadBean = new DownloadBean("" + detail.id, detail.path, detail.name, detail.coverpath, detail.classname, detail.type, detail.timelength);
                    mDownloadList.add(downloadBean);
                }
            }
        }
        if (downloadNum == 0) {
            DialogHelper.showToast(this, R.string.downloadlist_check_download_file);
            ibDownload.setClickable(true);
            return;
        }
        // 将选中的歌曲的bean放在database中
        MyApp.getInstance().getDownloadHelper().addDownloadList(mDownloadList);
        mDownloadAddAdapter.removeDetails(details);
        resetState();
        ibDownload.setClickable(true);
        CustomToast.showToast(R.string.has_add_downloadlist, false);
    }

    /**
     * On API 23 and above, write permission for storage is requested first and startDownload runs
     * only on grant; older versions download at once.
     */
    public void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            CheckRequestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback() {
                @Override
                public void onGranted() {
                    startDownload();
                }

                @Override
                public void onDenied() {
                    DialogHelper.showToast(BaseBatchActivity.this, R.string.permission);
                }
            });
        } else {
            startDownload();
        }
    }


    /**
     * Rebuilds ids and historyIds from the checked map, then joins them. Example: rows 0 and 2
     * checked with ids 7 and 9 give "7,9"; for type 11 or 12, historyStringBuilder gets their
     * musicIds joined the same way. Returns an empty string when nothing is checked.
     */
    public String getCheckedIds() {
        ids.clear();
        historyIds.clear();
        stringBuilder.delete(0, stringBuilder.length());
        historyStringBuilder.delete(0, historyStringBuilder.length());
        for (int i = 0; i < mDownloadAddAdapter.getDataList().size(); i++) {
            // 判断用户选中了几个下载
            if (getIsSelected().get(i)) {
                historyIds.add("" + musicList.get(i).musicId);
                ids.add("" + musicList.get(i).id);
            }
        }
        if (type == 11 || type == 12) {
            for (int i = 0; i < historyIds.size(); i++) {
                if (i != historyIds.size() - 1) {
                    stringBuilder.append(ids.get(i) + ",");
                    historyStringBuilder.append(historyIds.get(i) + ",");
                } else {
                    stringBuilder.append(ids.get(i));
                    historyStringBuilder.append(historyIds.get(i));
                }
            }
        } else {
            for (int i = 0; i < ids.size(); i++) {
                if (i != ids.size() - 1) {
                    stringBuilder.append(ids.get(i) + ",");
                } else {
                    stringBuilder.append(ids.get(i));
                }
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Searches musicList in order, comparing id as text, and returns null when no row matches.
     */
    public MusicDetail getMusicDetailById(String id) {
        for (int i = 0; i < musicList.size(); i++) {
            if (id.equals("" + musicList.get(i).id)) {
                return musicList.get(i);
            }
        }
        return null;
    }

    /**
     * Handles a batch-operation response. When checkAddResult accepts it, the deleted rows leave
     * the list; otherwise a failure toast shows.
     */
    public void parseData(String result) {
        AddOrDelBean responseData = JsonUtils.fromJson2(result, AddOrDelBean.class);
        if ((JsonUtils.checkAddResult(BaseBatchActivity.this, responseData, true))) {
            // 接口删除成功之后，更新并刷新列表
            updateData();
        } else {
            DialogHelper.showToast(BaseBatchActivity.this, R.string.myspecial_delete_fail);
        }
    }

    /**
     * Sends the musicId list with batchOperation arguments 5 and 1 and an empty album id. The
     * delete button stays disabled until either callback runs.
     */
    public void postDeletePlayHistory(String ids) {
        ibDelete.setClickable(false);
        DialogHelper.showLoadingWithTextRes(this, R.string.myspecial_deleting);
        specialManager.batchOperation(ids, 5, 1, "", new RequestCallback() {
            @Override
            public void onSuccess(JsonUtils.ResponseData response) {
                DialogHelper.dismissLoading();
                parseData(response.body);
                ibDelete.setClickable(true);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                DialogHelper.dismissLoading();
                ibDelete.setClickable(true);
            }
        });
    }

    /**
     * Deletes likes through LikeManager rather than batchOperation. A comma means several ids:
     * "55,56" becomes two MusicDetail objects with ids 55 and 56, and any token that is not all
     * digits is dropped. Both callbacks enable the button again and close the loading dialog;
     * success also removes the rows.
     */
    public void postDeleteLike(int type, String ids) {
        ibDelete.setClickable(false);
        DialogHelper.showLoadingWithTextRes(this, R.string.myspecial_deleting);
        // 55,55  删除的是ids的值
        LogUtils.logDebug(TAG + "ids = " + ids);
        if (ids.contains(",")) {
            String[] idList = ids.split(",");
            List<MusicDetail> likes = new ArrayList<MusicDetail>();
            for (String id : idList) {
                MusicDetail musicDetail = new MusicDetail();
                if (RegexUtils.isDigits(id)) {
                    musicDetail.id = Integer.parseInt(id);
                    likes.add(musicDetail);
                }
            }
            LikeManager.getInstance(this).removeLikes(this, type, likes, new LikeCallback() {
                @Override
                public void onSuccess(int volume) {
                    ibDelete.setClickable(true);
                    DialogHelper.dismissLoading();
                    updateData();
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    ibDelete.setClickable(true);
                    DialogHelper.dismissLoading();
                    CustomToast.showToast(R.string.myspecial_delete_fail, false);
                }
            });
        } else {
            // A single id is sent only when it is all digits.
            MusicDetail musicDetail = new MusicDetail();
            if (RegexUtils.isDigits(ids)) {
                musicDetail.id = Integer.parseInt(ids);
                LikeManager.getInstance(this).removeLike(this, type, musicDetail, new LikeCallback() {
                    @Override
                    public void onSuccess(int volume) {
                        ibDelete.setClickable(true);
                        DialogHelper.dismissLoading();
                        updateData();
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        ibDelete.setClickable(true);
                        DialogHelper.dismissLoading();
                        CustomToast.showToast(R.string.myspecial_delete_fail, false);
                    }
                });
            }
        }

    }

    /**
     * Same flow as postDeletePlayHistory, but with batchOperation argument 4 and the album id
     * passed as text.
     */
    public void postDeleteSpecialMusic(int id, String ids) {
        ibDelete.setClickable(false);
        DialogHelper.showLoadingWithTextRes(this, R.string.myspecial_deleting);
        specialManager.batchOperation(ids, 4, 1, id + "", new RequestCallback() {
            @Override
            public void onSuccess(JsonUtils.ResponseData response) {
                DialogHelper.dismissLoading();
                parseData(response.body);
                ibDelete.setClickable(true);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                DialogHelper.dismissLoading();
                ibDelete.setClickable(true);
            }
        });
    }

    /**
     * Relies on ids still holding the values from the getCheckedIds call made before the request;
     * each id is looked up in musicList and that object is removed from the adapter data.
     */
    public void updateData() {
        if (ids == null) {
            return;
        }
        for (int i = 0; i < ids.size(); i++) {
            MusicDetail musicDetail = getMusicDetailById(ids.get(i));
            mDownloadAddAdapter.getDataList().remove(musicDetail);
        }

        if (type == 41) {
            // 特别处理专辑里面删除，显示删除成功dialog
            DialogHelper.showTipsDialog(this, R.string.delete_success, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissing the tips dialog closes this screen with a slide transition.
                    finish();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                }
            });
        }
        // Clears the checkmarks and the count after every removal.
        resetState();

    }


    // 数据库中是否存在下载的这首歌
    private boolean isExsitInDatabase(MusicDetail detail) {
        // Reads every stored download on each call and compares its guid with the row id as text;
        // for example, id 42 matches guid "42".
        boolean isExsit = false;
        List<DownloadBean> all = downloadDao.getAllDownloads();
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).guid.equals("" + detail.id)) {
                isExsit = true;
                break;
            }
        }
        return isExsit;
    }

    // 重置选中的歌曲
    public void resetState() {
        mDownloadAddAdapter.notifyDataSetChanged();
        // 将选中的状态置为false
        mDownloadAddAdapter.initCheckedStates();
        // 将选中的数字重置为0
        checkedNumber = 0;
        // 更新选中的歌曲个数
        setTvCheckNumberText();
    }

    /**
     * True when every row position is checked. An empty list gives 0 == 0, so it also returns
     * true.
     */
    public boolean checkAll() {
        int totalSize = mDownloadAddAdapter.getDataList().size();
        int selectedSize = 0;
        for (int i = 0; i < mDownloadAddAdapter.getDataList().size(); i++) {
            // 判断用户选中了几个下载
            if (getIsSelected().get(i)) {
                selectedSize++;
            }
        }
        return selectedSize == totalSize;
    }


    /**
     * True when at least one row is checked. Like getCheckedIds, it refills the shared id fields
     * as a side effect.
     */
    public boolean validOperation() {
        boolean isValid = true;
        String checkedIds = getCheckedIds();
        if (TextUtils.isEmpty(checkedIds)) {
            isValid = false;
        }
        return isValid;
    }

}
