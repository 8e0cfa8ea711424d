/*
 * Batch screen that deletes finished local downloads or sends the checked items to
 * AddToSpecialActivity. It relies on state from BaseBatchActivity: type, ids, downloadDao and the
 * ibDelete and ibAddTo buttons. Delete asks for confirmation and then goes through ids. Type 31
 * uses media type 1 and type 32 uses media type 2. For each entry it removes the finished file
 * from disk and then its download record, and afterwards refreshes with updateData. Add needs a
 * logged-in user and a non-empty checked-id string, then opens AddToSpecialActivity in batch mode.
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

import java.io.File;

public class DelAddBatchActivity extends BaseBatchActivity {
    @Override
    protected void initData() {
        super.initData();
        ibDownload.setVisibility(View.GONE);

        if (type == 32) {
            //该列表类型不提供添加操作
            ibAddTo.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {
        super.initListener();

        ibDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirm dialog opens only when validOperation passes; otherwise a toast
                // reports that nothing is selected.
                if (validOperation()) {
                    DialogHelper.showConfirmDialog(DelAddBatchActivity.this, R.string.delete_tips, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            handleDelete();
                        }
                    }, null, 1);
                }else {
                    CustomToast.showToast(R.string.none_operation_task, false);
                }


            }
        });

        ibAddTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!MyApp.getInstance().isLogin()){
                    DialogHelper.showToast(DelAddBatchActivity.this, R.string.login_first);
                }else {
                    // An empty result from getCheckedIds means nothing is checked, so the add
                    // screen is not opened.
                    String id = DelAddBatchActivity.this.getCheckedIds();
                    if (TextUtils.isEmpty(id)) {
                        CustomToast.showToast(R.string.none_operation_task, false);
                        return;
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("id", id);
                    bundle.putBoolean("isBatch", true);
                    DelAddBatchActivity.this.jumpTo(bundle, AddToSpecialActivity.class, true);
                }
            }
        });
    }

    private void handleDelete(){
        // The button is disabled while the deletion loop runs, so a second tap cannot start
        // another pass.
        ibDelete.setClickable(false);
        for (int i = 0; i < ids.size(); i++) {
            // A type other than 31 or 32 deletes nothing, but updateData still runs.
            if (type == 31) {
                deleteFile(1, i);
                // The file is deleted first because its path is read through downloadDao, before
                // the record holding it is removed.
                deleteDBById(1, i);
            } else if (type == 32) {
                deleteFile(2, i);
                deleteDBById(2, i);
            }
        }
        updateData();
        ibDelete.setClickable(true);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The list is refreshed on every resume, so it shows changes made on other screens, such
        // as AddToSpecialActivity.
        updateData();
    }

    /**
     * The id parameter is an index into ids, not an id. A null path skips the file, and the result
     * of File.delete is ignored.
     */
    public void deleteFile(int mediaType, int id) {
        String path = downloadDao.getFinishedPath(mediaType, ids.get(id));
        if (path != null) {
            File file = new File(path);
            file.delete();
        }
    }

    /**
     * The type parameter hides the field of the same name and carries the media type (1 or 2). The
     * id parameter is an index into ids.
     */
    public void deleteDBById(int type,int id) {
        downloadDao.removeDownload(downloadDao.getFinishedDownload(type, ids.get(id)));
    }
}
