/*
 * Batch screen with delete and download buttons; the add button is hidden. Delete reads the
 * checked ids, asks for confirmation and then removes them in one of two ways, by list type.
 * Download runs only with a working network that also meets the wifi-only setting. It then
 * continues through requestPermission.
 */
package com.velvavio.babylisten.ui.batch;

import android.text.TextUtils;
import android.view.View;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.customview.CustomToast;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.NetworkUtils;

public class DelDownloadBatchActivity extends BaseBatchActivity {
    @Override
    protected void initData() {
        super.initData();
        ibAddTo.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        super.initListener();
        ibDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String id = DelDownloadBatchActivity.this.getCheckedIds();
                if (TextUtils.isEmpty(id)) {
                    CustomToast.showToast(R.string.none_operation_task, false);
                } else {
                    DialogHelper.showConfirmDialog(DelDownloadBatchActivity.this, R.string.delete_tips, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            handleDelete(id);
                        }
                    }, null, 1);
                }
            }
        });

        ibDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When no network is reported, the tap ends here.
                if(!NetworkUtils.isNetworkAvailableWithToast(DelDownloadBatchActivity.this)){
                    return;
                }

                // With the wifi-only download setting on and no wifi connection, the tap shows a
                // toast and downloads nothing.
                if(MyApp.getInstance().getPlaybackConfig().isWifiOnlyDownload() && !NetworkUtils.isWifiConnected(DelDownloadBatchActivity.this)){
                    DialogHelper.showToast(DelDownloadBatchActivity.this, R.string.setting_download_video_only_wifi);
                    return;
                }

                requestPermission();
            }
        });
    }

    /**
     * 删除下载的内容
     */
    private void handleDelete(String id) {
        if (type == 22) {
            postDeleteLike(2, id);
        } else if (type == 12) {
            // Play history ignores the checked-id string and sends the contents of
            // historyStringBuilder instead. Any type other than 22 or 12 does nothing.
            postDeletePlayHistory(historyStringBuilder.toString());
        }
    }
}
