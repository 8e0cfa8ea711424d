/*
 * Shows song lists as rows with a name and a music count. An arrow button expands at most one row,
 * the one at selectedPosition. Tapping another row's arrow sets selectedPosition and redraws, and
 * buildItemView expands that row through toggleDetail, inflating its ViewStub on first use. The
 * rename and delete buttons in the expanded part check the network. They store the target song in
 * renamingSong or deletingSong and post a request with the shared requestParams map. The response
 * handlers read those fields back and, when ret is ok, rename the song in place or remove it, then
 * redraw.
 */
package com.velvavio.babylisten.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.AddOrDelBean;
import com.velvavio.babylisten.bean.special.SpecialListBean;
import com.velvavio.babylisten.callback.RequestCallback;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.ui.special.AddToSpecialActivity;
import com.velvavio.babylisten.ui.special.MySpecialActivity;
import com.velvavio.babylisten.utils.JsonUtils;
import com.velvavio.babylisten.utils.NetworkUtils;
import com.velvavio.babylisten.utils.image.RequestManager;

import java.util.List;
import java.util.Map;

/**
 * Lists song lists. Only the row at selectedPosition can expand to show rename and delete buttons.
 * Renaming uses the create dialog of the hosting MySpecialActivity or AddToSpecialActivity.
 */
public class SpecialSongAdapter extends BaseListAdapter<SpecialListBean.Song> {

    /**
     * -1 matches no row, so every row starts collapsed.
     */
    private int selectedPosition = -1;
    private MySpecialActivity activity;
    private String newName;
    private SpecialListBean.Song deletingSong;
    private SpecialListBean.Song renamingSong;
    /**
     * The shared map is fetched once at construction and cleared at the start of each request
     * before token and id are put in.
     */
    private Map<String,String> requestParams = MyApp.getInstance().getRequestParams();

    public SpecialSongAdapter(Context context, List<SpecialListBean.Song> list) {
        super(context, list);
    }

    @Override
    public View buildItemView(final int position, View convertView, ViewGroup parent) {
        final SpecialSongHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.activity_myspecial_item, parent, false);
            holder = new SpecialSongHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar_myspecial_item);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name_myspecial_item);
            holder.number = (TextView) convertView.findViewById(R.id.tv_number_myspecial_item);
            holder.detailButton = (ImageButton) convertView.findViewById(R.id.ib_detail_myspecial_item);
            holder.detailView = convertView.findViewById(R.id.viewstub_detail);
            convertView.setTag(holder);

        } else {
            holder = (SpecialSongHolder) convertView.getTag();
            // A recycled row is collapsed first, so an expansion from another position does not
            // carry over. The selected row is expanded again below.
            holder.detailView.setVisibility(View.GONE);
        }
        // The hov arrow marks a collapsed row and the nor arrow an expanded one.
        if (holder.detailView.getVisibility() == View.GONE) {
            holder.detailButton.setImageResource(R.mipmap.btn_album_arrow_hov);
        } else {
            holder.detailButton.setImageResource(R.mipmap.btn_album_arrow_nor);
        }

        SpecialListBean.Song song = dataList.get(position);

        StringBuilder builder = new StringBuilder(context.getString(R.string.hht3_special_number));
        // The music count is inserted after the first character of the string resource.
        holder.number.setText(builder.insert(1,song.musicCount));

        holder.name.setText(song.name);
        // detailView is GONE at this point for both new and recycled rows, so toggleDetail takes
        // its expanding branch.
        if (selectedPosition == position) {
            toggleDetail(holder, position);
        }else{
            holder.detailView.setVisibility(View.GONE);
        }
        // A fresh listener is set on each bind so it holds this bind's holder and position.
        holder.detailButton.setOnClickListener(new DetailToggleListener(holder, position));

        return convertView;
    }
    /**
     * When detailView is GONE the row expands and the rename and delete handlers are set for
     * currNow. Otherwise the row collapses and the arrow is reset.
     */
    public void toggleDetail(final SpecialSongHolder holder, final int currNow) {
        if (holder.detailView.getVisibility() == View.GONE) {
            if (holder.detailView instanceof ViewStub) {
                // On first expansion the stub is replaced by its inflated layout. Storing that
                // layout in the holder makes later expansions a plain visibility change.
                holder.detailView = ((ViewStub) holder.detailView).inflate();
            } else {
                holder.detailView.setVisibility(View.VISIBLE);
            }
            holder.detailButton.setImageResource(R.mipmap.btn_album_arrow_nor);
            ImageButton renameButton = (ImageButton) holder.detailView.findViewById(R.id.ib_rename_myspecial_item);
            ImageButton deleteButton = (ImageButton) holder.detailView.findViewById(R.id.ib_delete_myspecial_item);
            renameButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkUtils.isNetworkAvailableWithToast(context)) {return;}
                    // The song is captured before the dialog opens, because the rename request and
                    // its response read renamingSong later.
                    renamingSong = dataList.get(currNow);
                    showRenameDialog();
                    selectedPosition = -1;
                    holder.detailView.setVisibility(View.GONE);
                    notifyDataSetChanged();
                }
            });
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkUtils.isNetworkAvailableWithToast(context)) {return;}
                    // Deletion uses this row's position for the request, and the same song is
                    // removed on success.
                    deleteSong(currNow);
                    selectedPosition = -1;
                    holder.detailView.setVisibility(View.GONE);
                    notifyDataSetChanged();
                }
            });
        } else {
            holder.detailView.setVisibility(View.GONE);
            holder.detailButton.setImageResource(R.mipmap.btn_album_arrow_hov);
        }
    }
    /**
     * The map is cleared before the login check, so a logged-out user leaves it empty. After a
     * successful post, the loading dialog closes only after onDeleteResponse has run. A failure
     * only closes the dialog.
     */
    public void deleteSong(int position) {
        requestParams.clear();
        if (!MyApp.getInstance().isLogin()) {
            DialogHelper.showToast(context,R.string.login_first);
            return;
        }
        requestParams.put("token", MyApp.getInstance().getUserInfo().getToken());
        // deletingSong keeps the target object until the response, so removal does not depend on
        // the position still being valid then.
        deletingSong = dataList.get(position);
        requestParams.put("id", deletingSong.id+"");

        DialogHelper.showLoadingWithTextRes(context,R.string.myspecial_deleting);
        RequestManager.getInstance().postString("special_delete_request",
                "https://cloud.service.example/baby/api/t32/user/delSongList?",requestParams, new RequestCallback() {
                    @Override
                    public void onSuccess(JsonUtils.ResponseData responseData) {
                        onDeleteResponse(responseData);
                        DialogHelper.dismissLoading();
                    }

                    @Override
                    public void onFail(int errorCode, String responseString) {
                        DialogHelper.dismissLoading();
                    }
                });


    }

    /**
     * response of deleteSong method
     * @param responseData
     */
    private void onDeleteResponse(JsonUtils.ResponseData responseData){
        //解析res
        AddOrDelBean respose = JsonUtils.fromJson2(responseData.body,AddOrDelBean.class);
        // A response that cannot be parsed, or has no ret, changes nothing and shows nothing. A
        // ret that is not ok shows the delete-failed toast.
        if (respose != null && respose.ret != null) {
            boolean isSuccess = JsonUtils.isStatusOk(respose.ret);
            if (isSuccess) {
                removeSelectedSong();
            } else {
                DialogHelper.showToast(context,R.string.myspecial_delete_fail);
            }
        }
    }
    public void removeSelectedSong(){
        // The song sent in the delete request is the one removed.
        dataList.remove(deletingSong);
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * @param songId
     * @return the first song with this id, or null
     */
    public SpecialListBean.Song findSongById(int songId) {
        // This is a linear scan by id, and the first match wins.
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).id == songId) {
                return dataList.get(i);
            }
        }
        return null;
    }
    private void showRenameDialog() {
        // 我的听单 and the add-to-list screen both list song lists with this adapter, and both hold
        // the create dialog that the rename reuses.
        final AlertDialog dialog;
        final EditText etName;
        final TextView tvTitle, tvCancel, tvSave;
        // The context must be one of these two activities. Any other context fails at the
        // MySpecialActivity cast.
        if (context instanceof AddToSpecialActivity) {
            AddToSpecialActivity host = (AddToSpecialActivity) context;
            // showCreateDialog runs first, and the dialog and its views are then read from the
            // host's fields.
            host.showCreateDialog();
            dialog = host.mcreateDialog;
            etName = host.etName;
            tvTitle = host.tvTitle;
            tvCancel = host.tvCancel;
            tvSave = host.tvSave;
        } else {
            activity = (MySpecialActivity) context;
            activity.showCreateDialog();
            dialog = activity.mcreateDialog;
            etName = activity.etName;
            tvTitle = activity.tvTitle;
            tvCancel = activity.tvCancel;
            tvSave = activity.tvSave;
        }
        // The create dialog is relabelled for renaming, and the listeners set here replace the
        // host's own cancel and save handlers.
        tvTitle.setText(R.string.myspecial_rename);
        tvSave.setText(R.string.myspecial_sure);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.dismissDialog(dialog);
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed, so a name of only spaces counts as empty and gets a toast.
                // The dialog closes in both cases.
                newName = etName.getText().toString().trim();
                if (!TextUtils.isEmpty(newName)) {
                    renameSong(newName);
                } else {
                    DialogHelper.showToast(context, R.string.content_cant_empty);
                }
                DialogHelper.dismissDialog(dialog);
            }
        });
    }
    /**
     * The request goes out only when logged in and when the song's current name is not empty.
     * onRenameResponse applies the newName field, not this parameter.
     */
    public void renameSong(String newName) {
        requestParams.clear();
        if (!MyApp.getInstance().isLogin()) {
            DialogHelper.showToast(context,R.string.login_first);
            return;
        }
        requestParams.put("token", MyApp.getInstance().getUserInfo().getToken());
        requestParams.put("id",renamingSong.id+"");
        if (renamingSong.name.isEmpty()) {
            return;
        }
        requestParams.put("name",newName+"");

        RequestManager.getInstance().postString("special_Rename_request",
                "https://cloud.service.example/baby/api/t32/user/renameSongList?",requestParams, new RequestCallback() {
                    @Override
                    public void onSuccess(JsonUtils.ResponseData responseData) {
                        onRenameResponse(responseData);
                    }

                    @Override
                    public void onFail(int errorCode, String responseString) {

                    }
                });
    }

    /**
     * response of rename method
     * @param responseData
     */
    private void onRenameResponse(JsonUtils.ResponseData responseData){
        //解析res
        AddOrDelBean respose = JsonUtils.fromJson2(responseData.body,AddOrDelBean.class);
        if (respose != null && respose.ret != null) {
            boolean isSuccess = JsonUtils.isStatusOk(respose.ret);
            if (isSuccess) {
                // The song object in dataList is updated in place, so the redraw shows the new
                // name without reloading the list.
                renamingSong.name = newName;
                notifyDataSetChanged();
            }
        }
    }

    class SpecialSongHolder {
        ImageView  avatar;
        TextView   name;
        TextView   number;
        ImageButton   detailButton;
        View       detailView;
    }

    /**
     * Tapping the arrow of the row that is already selected toggles that row in place without a
     * redraw. Tapping any other row makes it the selected one and redraws, so the previous row
     * collapses and this one expands in buildItemView.
     */
    class DetailToggleListener implements View.OnClickListener {

        private SpecialSongHolder holder;
        private int position;

        public DetailToggleListener(SpecialSongHolder holder, int position) {
            this.holder = holder;
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            if(selectedPosition == position){
                toggleDetail(holder,position);
            }
            else{
                selectedPosition = position;
                notifyDataSetChanged();
            }
        }
    }
}
