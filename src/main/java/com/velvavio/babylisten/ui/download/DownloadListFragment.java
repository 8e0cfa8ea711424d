/*
 * Shows the download queue kept by the app-wide DownloadHelper as a list of swipeable rows, under
 * a header holding a start/pause-all button and a clear-all button. initData registers
 * refreshHandler with the helper and builds mMessageItems from the helper's tasks. Each message
 * the handler receives then either rebuilds the whole list (MSG_REFRESH_LIST) or repaints the
 * single row whose task guid arrives in msg.obj, and only if that row is on screen. Tapping a row
 * opens a delete dialog. The row's button pauses a running task, or restarts a paused or failed
 * one after permission and network checks. initView must run before initListener and initData,
 * because both use the views it looks up.
 */
package com.velvavio.babylisten.ui.download;

import android.Manifest;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvavio.babylisten.BaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.callback.PermissionCallback;
import com.velvavio.babylisten.customview.RoundProgressBar;
import com.velvavio.babylisten.customview.deletelistview.ListViewCompat;
import com.velvavio.babylisten.customview.deletelistview.SlideView;
import com.velvavio.babylisten.db.Conf;
import com.velvavio.babylisten.db.DownloadBean;
import com.velvavio.babylisten.db.DownloadHelper;
import com.velvavio.babylisten.ui.classify.ClassifyBaseFragment;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.LogUtils;
import com.velvavio.babylisten.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadListFragment extends ClassifyBaseFragment implements SlideView.OnSlideListener {

    // //管理下载的对象
    private DownloadHelper downloadHelper;

    // 辅助和整合Messgae的实体类。
    public class DownloadMessageItem {
        // 数据结构对象
        public DownloadBean downloadBean;
        //SlideView
        public SlideView slideView;
    }

    /**
     * Caches a row's child views. It is stored as the SlideView's tag, so a recycled row reuses it
     * instead of searching again.
     */
    private static class DownloadItemHolder {
        // 名称
        public TextView nameView;
        // 描述
        public TextView descView;
        // 网速
        public TextView speedView;
        // 进度条
        public RoundProgressBar progressBar;
        // 上述都在slideview里面
        // 右边的开始按钮
        public ImageButton startButton;
        // 整个层
        public ViewGroup holderLayout;

        DownloadItemHolder(View layout) {
            nameView = (TextView) layout.findViewById(R.id.tv_name_downloadlist_item);
            descView = (TextView) layout.findViewById(R.id.tv_desc_downloadlist_item);
            speedView = (TextView) layout.findViewById(R.id.tv_netspeed_downloadlist_item);
            progressBar = (RoundProgressBar) layout.findViewById(R.id.pb_progress_downloadlist_item);
            startButton = (ImageButton) layout.findViewById(R.id.ib_start_downloadlist_item);
            holderLayout = (ViewGroup) layout.findViewById(R.id.holder);
        }
    }

    private ImageButton cbStartOrPause;// 全部开始/暂停
    /**
     * Static, so its value is shared by every instance of this fragment and outlives each one.
     * updateMessageItem recomputes it on every rebuild, and the header click flips it.
     */
    private static boolean isAllPaused = true;// 是否是全部暂停
    private ImageButton ibClean;//全部清空
    /**
     * Backing list for the adapter. Index i holds the helper's task i because updateMessageItem
     * fills it in getDownloadBean order, and initDeleteDialog depends on that match when it
     * deletes by position.
     */
    private List<DownloadMessageItem> mMessageItems = new ArrayList<>();
    private ListViewCompat lvDownloadList;
    private DownloadAdapter myAdapter;
    /**
     * The row that is currently slid open, or null. onSlide shrinks it when a different row starts
     * to slide.
     */
    private SlideView mLastSlideViewWithStatusOn;
    private View listHeader;
    private TextView tvEmpty;


    //校正Handler
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DownloadHelper.MSG_REFRESH_LIST) { // 刷新整个列表
                updateMessageItem();
            } else {
                // For every other what value, what carries a task state and obj carries the task
                // guid.
                updateTaskItemUI(msg.what, (String) msg.obj);
            }
        }
    };

    @Override
    public View getCustomView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_downloadlist, null);
        return view;
    }

    @Override
    public void initView() {
        // The header takes list position 0, so each task row sits one position after its index in
        // mMessageItems.
        listHeader = mInflater.inflate(R.layout.fragment_downloadlist_header, null);
        tvEmpty = (TextView) mRootView.findViewById(R.id.tv_empty_downloadlist);
        cbStartOrPause = (ImageButton) listHeader.findViewById(R.id.cb_start_pause_downloadlist);
        ibClean = (ImageButton) listHeader.findViewById(R.id.ib_clean_downloadlist);
        lvDownloadList = (ListViewCompat) mRootView.findViewById(R.id.lv_downloadlist);
        // The header is added here, before initData calls setAdapter, which is the order older
        // ListView versions require.
        lvDownloadList.addHeaderView(listHeader);
    }

    /**
     * state 任务状体 guid 任务id
     */
    public void updateTaskItemUI(int state, String guid) {
        View convertView = getVisibleItemByGUID(guid);
        if (convertView != null) {
            DownloadItemHolder holder = (DownloadItemHolder) convertView.getTag();
            if (holder == null) {
                return;
            }
            DownloadBean downloadBean = downloadHelper.getDownloadBeanByGuid(guid);
            if (holder.startButton == null) {
                return;
            }
            // Same state-to-look mapping as getView. A state that matches no case leaves the row
            // unchanged.
            switch (state) {
                // 错误
                case 6:
                case 9:
                case Conf.STATE_TASK_ERROR:
                    updateErrorItemView(holder);
                    break;
                case Conf.STATE_TASK_PROCESSING: // 进度
                    holder.progressBar.setProgress(downloadBean.progress);
                    holder.startButton.setImageResource(R.mipmap.download_btn_downloading);
                    // Bytes to megabytes. For example, 1572864 / 1024 / 1024 = 1.5 and 3145728
                    // gives 3.0, so the text reads "1.50M/3.00M". String.format uses the default
                    // locale, so the decimal separator can differ.
                    float downLoadSize = ((float) downloadBean.downloadedSize / 1024 / 1024);//转换成M
                    float allSize = ((float) downloadBean.totalSize / 1024 / 1024);
                    String decimalFormat = String.format("%.2f", downLoadSize); //保留两位小数
                    String size = decimalFormat + "M/" + String.format("%.2f", allSize) + "M";
                    holder.descView.setText(size);
                    // Every non-error branch restores the normal colours, because a recycled row
                    // may still carry the error colours.
                    updateNormalItemView(holder.descView, holder.progressBar);
                    break;
                case Conf.STATE_TASK_PAUSE: // 暂停
                    holder.startButton.setImageResource(R.mipmap.download_btn_waiting);
                    holder.descView.setText(R.string.downloadlist_desc_pause);
                    updateNormalItemView(holder.descView, holder.progressBar);
                    break;
                case Conf.STATE_TASK_WAIT: // 等待
                    holder.descView.setText(R.string.downloadlist_desc_waitting);
                    holder.startButton.setImageResource(R.mipmap.download_btn_downloading);
                    updateNormalItemView(holder.descView, holder.progressBar);
                    break;
            }
        }
    }

    /**
     * 获取条目在屏幕上的可见view，无则为null
     */
    private View getVisibleItemByGUID(String guid) {
        if (lvDownloadList == null) {
            return null;
        }
        if (DownloadHelper.hasTask(guid)) {
            int position = downloadHelper.getTaskPosition(guid);
            int firstVisiblePosition = lvDownloadList.getFirstVisiblePosition();
            int lastVisiblePosition = lvDownloadList.getLastVisiblePosition();
            if (position != -1 && position + 1 >= firstVisiblePosition
                    && position + 1 <= lastVisiblePosition) {
                // +1 跳过列表头
                View itemView = lvDownloadList.getChildAt(position
                        - firstVisiblePosition + 1);
                return itemView;
            }
        }
        return null;
    }

    @Override
    public void initListener() {
        cbStartOrPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both pause-all and start-all need the network check to pass. If it fails,
                // neither the tasks nor the header state change.
                if (!NetworkUtils.isNetworkAvailableWithToast(mActivity)) {
                    return;
                }
                // false means a task was running at the last rebuild or toggle, so this click
                // pauses everything.
                if (!isAllPaused) { // 暂停所有
                    downloadHelper.pauseAll();
                    myAdapter.notifyDataSetChanged();
                    isAllPaused = true;
                    cbStartOrPause.setImageResource(R.drawable.download_btn_all_start);
                } else { // 开始所有
                    downloadHelper.startAll();
                    myAdapter.notifyDataSetChanged();
                    isAllPaused = false;
                    cbStartOrPause.setImageResource(R.drawable.download_btn_all_stop);
                }
            }
        });
        ibClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // -1 tells initDeleteDialog to remove every task instead of one row.
                initDeleteDialog(-1);
            }
        });
    }


    @Override
    public void initData() {
        // The helper must be set before updateMessageItem reads it. myAdapter is still null during
        // that first call, so its notify is skipped, and the adapter is then created over the
        // already filled list.
        downloadHelper = MyApp.getInstance().getDownloadHelper();
        downloadHelper.setHandler(refreshHandler);
        updateMessageItem();

        myAdapter = new DownloadAdapter();
        lvDownloadList.setAdapter(myAdapter);
        lvDownloadList.setEmptyView(tvEmpty);
    }

    /**
     * 更新Item：把下载管理中的内容添加到mMessageItems里面去
     */
    public void updateMessageItem() {
        // Rebuilds from scratch, so deleted tasks disappear. The new items have no slideView until
        // getView binds them.
        mMessageItems.clear();

        // /整合新的ITEM对象
        boolean isPause = false;
        // Calls getTaskCount on each pass, so the loop follows the helper's current count.
        for (int i = 0; i < downloadHelper.getTaskCount(); i++) {
            DownloadMessageItem messageItem = new DownloadMessageItem();
            messageItem.downloadBean = downloadHelper.getDownloadBean(i);
            // Set once any task is running, which decides the header button; an empty queue
            // leaves it false.
            if (downloadHelper.isTaskRunning(messageItem.downloadBean.guid)) {
                isPause = true;
            }
            mMessageItems.add(messageItem);
        }
        // Running tasks set the header to its stop icon and isAllPaused to false. With none
        // running, including an empty queue, it shows the start icon.
        if (isPause) {
            cbStartOrPause.setImageResource(R.drawable.download_btn_all_stop);
            isAllPaused = false;
        } else {
            cbStartOrPause.setImageResource(R.drawable.download_btn_all_start);
            isAllPaused = true;
        }

        //更新UI
        if (myAdapter != null) {
            myAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // Detaching the handler from the helper and dropping queued messages keeps handleMessage
        // from touching this fragment's views after it is destroyed.
        if (downloadHelper != null) {
            downloadHelper.setHandler(null);
        }
        refreshHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 更新item错误视图
     */
    public void updateErrorItemView(DownloadItemHolder holder) {
        holder.startButton.setImageResource(R.mipmap.download_btn_error);
        holder.descView.setText(R.string.downloadlist_desc_error);
        holder.progressBar.setCricleProgressColor(Color.parseColor("#afafaf"));
        holder.descView.setTextColor(Color.parseColor("#ff0000"));

    }

    /**
     * 更新item普通视图
     */
    public void updateNormalItemView(TextView view, RoundProgressBar bar) {
        view.setTextColor(Color.parseColor("#afafaf"));
        bar.setCricleProgressColor(Color.parseColor("#2dc7ff"));
    }


    /**
     * getItemId returns the position, so an item's id changes when rows above it are deleted.
     */
    private class DownloadAdapter extends BaseAdapter {
        DownloadItemHolder holder;
        private DownloadMessageItem currentItem;

        @Override
        public int getCount() {
            return mMessageItems.size();
        }

        @Override
        public Object getItem(int i) {
            return mMessageItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {

            // Every row this adapter creates is a SlideView, so a recycled convertView can be cast
            // back. The header row is not produced by this adapter.
            SlideView slideView = (SlideView) convertView;
            if (slideView == null) {
                View itemView = mInflater.inflate(
                        R.layout.fragment_downloaslist_item, null);
                slideView = new SlideView(mActivity);
                slideView.setContentView(itemView);
                holder = new DownloadItemHolder(slideView);
                // Each row reports its slides to onSlide, which keeps at most one row open.
                slideView.setOnSlideListener(DownloadListFragment.this);
                slideView.setTag(holder);
            } else {
                holder = (DownloadItemHolder) slideView.getTag();
            }
            currentItem = mMessageItems.get(position);
            currentItem.slideView = slideView;
            // Closes a recycled row that was left slid open, so it shows closed for its new item.
            currentItem.slideView.shrink();
            //开始数据填充
            holder.nameView.setText(currentItem.downloadBean.name);
            holder.progressBar.setProgress(currentItem.downloadBean.progress);
            //进入删除dialog
            holder.holderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initDeleteDialog(position);
                }
            });
            int percent = currentItem.downloadBean.state;
            switch (percent) {
                // 错误
                case 6:
                case 9:
                case Conf.STATE_TASK_ERROR:
                    updateErrorItemView(holder);
                    break;
                case Conf.STATE_TASK_PAUSE://暂停
                    holder.startButton.setImageResource(R.mipmap.download_btn_waiting);
                    holder.descView.setText(R.string.downloadlist_desc_pause);
                    updateNormalItemView(holder.descView, holder.progressBar);
                    break;
                case Conf.STATE_TASK_WAIT://等待
                    holder.descView.setText(R.string.downloadlist_desc_waitting);
                    holder.startButton.setImageResource(R.mipmap.download_btn_downloading);
                    updateNormalItemView(holder.descView, holder.progressBar);
                    break;
                case Conf.STATE_TASK_PROCESSING://进度
                    holder.startButton.setImageResource(R.mipmap.download_btn_downloading);
                    //设置进度
                    holder.progressBar.setProgress(currentItem.downloadBean.progress);
                    float downLoadSize = ((float) currentItem.downloadBean.downloadedSize / 1024 / 1024);//转换成M
                    float allSize = ((float) currentItem.downloadBean.totalSize / 1024 / 1024);
                    String decimalFormat = String.format("%.2f", downLoadSize); //保留两位小数
                    String size = decimalFormat + "M/" + String.format("%.2f", allSize) + "M";
                    holder.descView.setText(size);
                    updateNormalItemView(holder.descView, holder.progressBar);
                    break;
            }
            holder.startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 判断这次要干什么
                    DownloadMessageItem messageItem = mMessageItems.get(position);
                    if (currentItem.downloadBean != null) {
                        LogUtils.logDebug(TAG, "当前点击的位置是：：" + position);
                        // / 处理暂停或者继续
                        boolean isContainned = downloadHelper
                                .isTaskRunning(messageItem.downloadBean.guid);
                        if (isContainned) {// 包含，暂停
                            downloadHelper.pauseTask(messageItem.downloadBean.guid);
                        } else {// 否则继续下载
                            if (messageItem.downloadBean.state == Conf.STATE_TASK_PAUSE
                                    || messageItem.downloadBean.state == Conf.STATE_TASK_ERROR) {
                                checkPermissionAndStart(messageItem);
                            }
                        }
                    }
                }
            });


            slideView.setId(position);
            return slideView;
        }

        /**
         * From API 23, WRITE_EXTERNAL_STORAGE must be granted at runtime before the download
         * starts, and a denial starts nothing. Below 23, the download starts right away.
         */
        public void checkPermissionAndStart(final DownloadMessageItem messageItem) {
            if (Build.VERSION.SDK_INT >= 23) {
                String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                mActivity.CheckRequestPermission(permissions, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        startDownload(messageItem);
                    }

                    @Override
                    public void onDenied() {

                    }
                });
            } else {
                startDownload(messageItem);
            }
        }

        /**
         * A failed network check stops the start. The helper starts the task by guid.
         */
        public void startDownload(DownloadMessageItem messageItem) {
            if (!NetworkUtils.isNetworkAvailableWithToast(mActivity)) {
                return;
            }
            downloadHelper.startTask(messageItem.downloadBean.guid);
            int percent = messageItem.downloadBean.state;
        }

    }


    /**
     * position -1 clears the whole queue. Any other value is both the helper's task index and the
     * index in mMessageItems.
     */
    private void initDeleteDialog(final int position) {
        View deleteLayout = mInflater.inflate(R.layout.dialog_downloadlist_delete, null);
        final AlertDialog dialog = DialogHelper.showDownloadDeleteDialog(deleteLayout, mActivity);
        TextView tvDelete = (TextView) deleteLayout.findViewById(R.id.tv_delete_dialog_downloadlist);
        TextView tvCancel = (TextView) deleteLayout.findViewById(R.id.tv_cancel_dialog_downloadlist);

        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // -1 表示清空全部
                if (position == -1) {
                    // Collects every non-null bean first, then passes them to deleteTasks in a
                    // single call.
                    int dbCount = downloadHelper.getTaskCount();
                    List<DownloadBean> list = new ArrayList<>();
                    for (int j = 0; j < dbCount; j++) {
                        DownloadBean downloadBean = downloadHelper.getDownloadBean(j);
                        if (downloadBean != null) {
                            list.add(downloadBean);
                        }
                    }
                    downloadHelper.deleteTasks(list);
                    mMessageItems.clear();
                    myAdapter.notifyDataSetChanged();
                } else {
                    // Removing from the helper and from mMessageItems at the same index keeps the
                    // two lists in the same order, which later position-based deletes depend on.
                    DownloadBean downloadBean = downloadHelper.getDownloadBean(position);
                    downloadHelper.deleteTask(downloadBean);
                    mMessageItems.remove(position);
                    myAdapter.notifyDataSetChanged();
                }
                DialogHelper.dismissDialog(dialog);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogHelper.dismissDialog(dialog);
            }
        });
    }

    /**
     * Keeps at most one row open: a slide on any other row shrinks the remembered one. A row is
     * remembered only when status is 2, the value the code marks as expanded.
     */
    @Override
    public void onSlide(View view, int status) {
        if (mLastSlideViewWithStatusOn != null
                && mLastSlideViewWithStatusOn != view) {
            mLastSlideViewWithStatusOn.shrink();
        }
        if (status == 2) { // 展开状态
            mLastSlideViewWithStatusOn = (SlideView) view;
        }
    }
}
