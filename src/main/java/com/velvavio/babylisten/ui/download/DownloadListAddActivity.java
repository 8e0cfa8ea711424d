/*
 * Lets the user pick tracks from a list passed in the intent and queue them for download. initData
 * reads the list and the video and audio flags, builds the selection adapter and keeps the
 * adapter's checked-state array in isSelected. The row click, select-all and download handlers all
 * read and write that array. A row click toggles one item and keeps the select-all box in step.
 * The download button checks the network, then the wifi-only setting for video, then the storage
 * permission on API 23 and up, before startDownload hands selected, not-yet-stored items to the
 * download helper, removes them from the list and shows a dialog that closes the screen.
 */
package com.velvavio.babylisten.ui.download;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.velvavio.babylisten.HeaderDownloadBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.download.DownloadSelectAdapter;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.callback.PermissionCallback;
import com.velvavio.babylisten.db.DownloadBean;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.FontUtil;
import com.velvavio.babylisten.utils.LogUtils;
import com.velvavio.babylisten.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadListAddActivity extends HeaderDownloadBaseActivity {
    public static final String MUSICLIST = "musicList";
    public static final String IS_VIDEO = "isVideo";
    public static final String IS_AUDIO = "isAudio";
    /**
     * Decides the download type written into each DownloadBean and whether the wifi-only check
     * runs.
     */
    private boolean isVideo;
    private boolean isAudio;
    private DownloadSelectAdapter mDownloadAddAdapter;
    //选中的项
    private SparseBooleanArray isSelected;
    private DownloadBean bean;
    /**
     * Rebuilt on each download attempt and holds only the selected items not yet in the download
     * database.
     */
    private ArrayList<DownloadBean> mDownloadList;
    @BindView(R.id.cb_check_all)
    CheckBox cbCheckAll;
    @BindView(R.id.tv_check_number)
    TextView tvCheckNumber;
    @BindView(R.id.lv_list)
    ListView lvDownloadSpecial;
    @BindView(R.id.ib_download_download_special)
    TextView ibDownload;
    private ArrayList<MusicDetail> musicList;

    private int checkedNumber = 0;  //已选中的数量
    /**
     * Set to false just before the code itself changes the select-all box, so the listener skips
     * selectAll or deselectAll for that one change and sets the flag back to true.
     */
    private boolean isManuFacture = true; //用来判断是否是人为手动点击下载列表的选中框

    @Override
    public View initContentView() {
        return mInflater.inflate(R.layout.activity_downloadlist_add, null);
    }

    @Override
    protected void initListener() {
        //全选按钮的点击事件
        cbCheckAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogUtils.logDebug(TAG + "isManuFacture11 = " + isManuFacture);
                // A change coming from the row click handler only makes the box follow the rows,
                // so the flag is reset and nothing else happens.
                if (!isManuFacture) {
                    isManuFacture = true;
                    return;
                } else {
                    LogUtils.logDebug(TAG + "isManuFacture22 = " + isManuFacture);
                    if (isChecked) {
                        DownloadListAddActivity.this.mDownloadAddAdapter.selectAll();
                        // The count is taken from the size of the shared state array after
                        // selectAll, not from the list size.
                        checkedNumber = isSelected.size();
                        setTvCheckNumberText();
                    } else {
                        DownloadListAddActivity.this.mDownloadAddAdapter.deselectAll();
                        checkedNumber = 0;
                        setTvCheckNumberText();
                    }
                    // Redraws the rows so their check boxes show the new states.
                    DownloadListAddActivity.this.mDownloadAddAdapter.notifyDataSetChanged();
                }
            }
        });
        //下载按钮的点击事件
        ibDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //没有网络提醒
                if (!NetworkUtils.isNetworkAvailableWithToast(DownloadListAddActivity.this)) {
                    return;
                }
                // Only video downloads can be stopped by the wifi-only check; audio goes straight
                // to the permission step.
                if (isVideo) {
                    if (DialogHelper.checkWifiOnly((AppCompatActivity) DownloadListAddActivity.this, null)) {
                        return;
                    }
                    checkPermissionByVersion();
                } else {
                    checkPermissionByVersion();
                }
            }
        });
        lvDownloadSpecial.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //判断是否选中项
                DownloadSelectAdapter.ViewHolder tag = (DownloadSelectAdapter.ViewHolder) view.getTag();
                // The row's own check box is toggled first, and its new state is copied into the
                // shared array and the counter; for example, a counter of 2 becomes 3 when an
                // unchecked row is clicked.
                tag.checkBox.toggle();
                isSelected.put(position, tag.checkBox.isChecked());
                if (tag.checkBox.isChecked()) {
                    checkedNumber++;
                } else {
                    checkedNumber--;
                }
                setTvCheckNumberText();
                // checkAll rescans every state. The select-all box is only changed when it
                // disagrees, because setChecked with the same value fires no listener and would
                // leave isManuFacture false.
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


    @Override
    protected void initData() {
        Bundle extras = getIntent().getExtras();
        musicList = extras.getParcelableArrayList(MUSICLIST);
        isVideo = extras.getBoolean(IS_VIDEO);
        isAudio = extras.getBoolean(IS_AUDIO);
        mHv.setText(R.string.hht3_pop_download);
        lvDownloadSpecial.setHeaderDividersEnabled(true);
        tvCheckNumber.setTypeface(FontUtil.getDefaultTypeface(this));
        cbCheckAll.setTypeface(FontUtil.getDefaultTypeface(this));
        setTvCheckNumberText();
        mDownloadList = new ArrayList<>();
        // Without the list extra, the adapter and isSelected stay null.
        if (musicList != null) {
            mDownloadAddAdapter = new DownloadSelectAdapter(this, musicList);
            lvDownloadSpecial.setAdapter(mDownloadAddAdapter);
            mDownloadAddAdapter.setModeFlags(isVideo, isAudio);
            isSelected = mDownloadAddAdapter.getCheckedStates(); //初始化选中项集合
        }
    }


    private void checkPermissionByVersion() {
        // Runtime storage permission starts at API 23; below it the permission is granted at
        // install, so the download starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //检测读写权限
            checkPermission();
        } else {
            startDownload();
        }
    }

    private void checkPermission() {
        CheckRequestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback() {
            @Override
            public void onGranted() {
                startDownload();
            }

            @Override
            public void onDenied() {

            }
        });
    }

    private void startDownload() {
        // Blocks repeat taps while the list is collected; both exits below make it clickable
        // again.
        ibDownload.setClickable(false);
        List<MusicDetail> removeList = new ArrayList<>();
        int count = 0;
        //下载数据重置
        mDownloadList.clear();
        //遍历所有，收集选中且未下载的项
        for (int i = 0; i < mDownloadAddAdapter.getDataList().size(); i++) {
            // count includes selected rows later skipped as already downloaded, so the toast below
            // only appears when nothing at all is selected.
            if (isSelected.get(i)) {
                count++;
                MusicDetail details = mDownloadAddAdapter.getDataList().get(i);
                if (isExistInDatabase(details)) {
                    continue;
                }
                removeList.add(details);
                //设置需要下载的数据
                if (!isVideo) {
                    // Type 1 marks audio and 2 marks video. The id becomes a string so it can be
                    // matched against guid in isExistInDatabase.
                    bean = new DownloadBean("" + details.id, details.path, details.name, details.coverpath, details.classname, 1, details.timelength);
                } else {
                    //类型：1：电音（音频） 2：视频
                    bean = new DownloadBean("" + details.id, details.path, details.name, details.coverpath, details.classname, 2 , details.timelength);
                }
                mDownloadList.add(bean);
            }
        }
        if (count == 0) {
            DialogHelper.showToast(this, R.string.downloadlist_check_download_file);
            ibDownload.setClickable(true);
            return;
        }
        //把选中的项添加进我的下载中
        MyApp.getInstance().getDownloadHelper().addDownloadList(mDownloadList);
        processAddtoSuccess(removeList);    //提供删除的数据和"cbCheckAll.setChecked(false);"的处理逻辑
    }

    private void processAddtoSuccess(final List<MusicDetail> removeList) {
        //从数据中删除已经选中的项
        mDownloadAddAdapter.removeDetails(removeList);
        // isManuFacture is still true here, so unchecking the box also runs deselectAll and
        // redraws the rows.
        if (cbCheckAll.isChecked()) {
            cbCheckAll.setChecked(false);
        }
        checkedNumber = 0;
        setTvCheckNumberText();
        ibDownload.setClickable(true);

        // The screen closes only when the dialog's button is pressed, with a slide animation.
        DialogHelper.showTipsDialog(DownloadListAddActivity.this, R.string.has_add_downloadlist, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadListAddActivity.this.finish();
                DownloadListAddActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });
    }


    /**
     * 检测音频或者视频是否存在下载数据库中
     * 存在则返回true，不能存在则返回false
     */
    private boolean isExistInDatabase(MusicDetail musicDetail) {
        // A null detail counts as existing, so startDownload skips it.
        if (musicDetail == null) {
            return true;
        }

        // Reads every stored download on each call, so once per selected row, and matches each
        // guid against the id as a string.
        List<DownloadBean> downloadBeanList = MyApp.getInstance().getDownloadDao().getAllDownloads();
        if (downloadBeanList == null) {
            return false;
        }

        for (int i = 0; i < downloadBeanList.size(); i++) {
            if (downloadBeanList.get(i).guid.equals("" + musicDetail.id)) {
                return true;
            }
        }
        return false;
    }

    public void setTvCheckNumberText() {
        tvCheckNumber.setText("(已选" + checkedNumber + "项)");
    }

    public boolean checkAll() {
        int num = 0;
        // Counts the true states over the current data size. For an empty list, num and size are
        // both 0, so it returns true.
        for (int j = 0; j < mDownloadAddAdapter.getDataList().size(); j++) {
            if (mDownloadAddAdapter.getCheckedStates().get(j))
                num++;
        }
        if (num == mDownloadAddAdapter.getDataList().size())
            return true;
        return false;
    }
}
