/*
 * Delete-only batch screen: it hides the download and add buttons. The delete button acts only for
 * list type 23. It reads the checked ids, asks for confirmation and passes them to postDeleteLike.
 * deleteCollectSpecial runs a batch request through specialManager and shows a loading dialog
 * while it waits.
 */
package com.velvavio.babylisten.ui.batch;

import android.text.TextUtils;
import android.view.View;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.callback.RequestCallback;
import com.velvavio.babylisten.customview.CustomToast;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.JsonUtils;

public class DelBatchActivity extends BaseBatchActivity {
    @Override
    protected void initData() {
        super.initData();
        ibDownload.setVisibility(View.GONE);
        ibAddTo.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        super.initListener();
        ibDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For any other type, a tap on delete does nothing.
                if (type == 23) {
                    // The ids are captured when the button is tapped, so the confirm listener
                    // deletes that selection even if checks change while the dialog is open.
                    final String id = DelBatchActivity.this.getCheckedIds();
                    if (TextUtils.isEmpty(id)) {
                        CustomToast.showToast(R.string.none_operation_task, false);
                    } else {
                        DialogHelper.showConfirmDialog(DelBatchActivity.this, R.string.delete_tips, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                handleDelete(id);
                            }
                        }, null, 1);
                    }
                }
            }
        });

    }

    /**
     * 删除我的列表中的内容
     */
    public void handleDelete(String id) {
        postDeleteLike(3, id);
    }

    /**
     * 删除已收藏的专辑
     */
    private void deleteCollectSpecial() {
        // The button stays disabled until the request answers. Both callbacks enable it again and
        // dismiss the loading dialog, so neither outcome leaves the screen locked.
        ibDelete.setClickable(false);
        DialogHelper.showLoadingWithTextRes(DelBatchActivity.this, R.string.myspecial_deleting);
        specialManager.batchOperation(getCheckedIds(),3,1,"",new RequestCallback() {

            @Override
            public void onSuccess(JsonUtils.ResponseData data) {
                ibDelete.setClickable(true);
                // Only a successful response is parsed into the list. On failure the list is left
                // unchanged.
                parseData(data.body);
                DialogHelper.dismissLoading();
            }

            @Override
            public void onFail(int code, String message) {
                ibDelete.setClickable(true);
                DialogHelper.dismissLoading();
            }
        });
    }
}
