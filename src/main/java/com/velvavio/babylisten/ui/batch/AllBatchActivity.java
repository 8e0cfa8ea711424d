/*
 * Wires the download, delete and add-to buttons of the batch screen to the selection logic
 * inherited from BaseBatchActivity. Each button first reads the current selection through
 * getCheckedIds. Delete asks for confirmation and then picks a server call by the type passed in
 * the intent. Add-to hands the comma-joined ids to AddToSpecialActivity. onResume clears every
 * checkbox, so a return from another screen starts with nothing selected.
 */
package com.velvavio.babylisten.ui.batch;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.customview.CustomToast;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.ui.special.AddToSpecialActivity;
import com.velvavio.babylisten.utils.NetworkUtils;

public class AllBatchActivity extends BaseBatchActivity {

    @Override
    protected void initListener() {
        // The parent registers the select-all and row-click listeners; without this call the
        // selection count and header text never change.
        super.initListener();
        ibDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 下载，获取到选中的 position,再遍历出相对应的MusicDetail，包装成对应的Downloadbean
                if (!NetworkUtils.isNetworkAvailableWithToast(AllBatchActivity.this)) {
                    return;
                }
                // The download only starts after the storage permission check, which calls
                // startDownload once permission is granted.
                requestPermission();
            }
        });
        ibDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Besides returning the joined ids, this call refills the shared ids list and
                // historyStringBuilder, which handleDelete and the later updateData read.
                final String ids = getCheckedIds();
                if (TextUtils.isEmpty(ids)) {
                    CustomToast.showToast(R.string.none_operation_task, false);
                } else {
                    DialogHelper.showConfirmDialog(AllBatchActivity.this, R.string.delete_tips, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            handleDelete(ids);
                        }
                    }, null, 1);
                }


            }
        });

        ibAddTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!MyApp.getInstance().isLogin()) {
                    DialogHelper.showToast(AllBatchActivity.this, R.string.login_first);
                    return;
                }
                // For type 41, adding is ignored here, which matches onResume hiding this button
                // for that type.
                if (type == 41) {
                    return;
                }
                String ids = getCheckedIds();
                if (TextUtils.isEmpty(ids)) {
                    DialogHelper.showToast(AllBatchActivity.this, R.string.content_cant_empty);
                } else {
                    // Resets the selection and its count before the target screen opens; the rows
                    // stay in this list.
                    resetState();
                    // 添加到新的专辑
                    Bundle bundle = new Bundle();
                    bundle.putString(ID, ids);
                    bundle.putBoolean("isBatch", true);
                    jumpTo(bundle, AddToSpecialActivity.class, false);
                }
            }
        });

    }

    /**
     * Chooses the delete request by type, and other type values do nothing. For type 11 the string
     * sent is the musicId list built by getCheckedIds, not the ids argument.
     */
    private void handleDelete(String ids) {
        // 点击删除
        if (type == 21) {
            postDeleteLike(1, ids);
        } else if (type == 11) {
            postDeletePlayHistory(historyStringBuilder.toString());
        } else if (type == 41) {
            postDeleteSpecialMusic(specialId, ids);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (type == 41) {
            ibAddTo.setVisibility(View.GONE);
        }
        // Clears all checked states on each resume and redraws the rows.
        mDownloadAddAdapter.initCheckedStates();
        mDownloadAddAdapter.notifyDataSetChanged();
    }

}
