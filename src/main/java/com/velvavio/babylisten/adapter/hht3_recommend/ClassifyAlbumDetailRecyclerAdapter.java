/*
 * Shows one classify album's tracks in a RecyclerView, with a header row at adapter position 0
 * followed by one row per MusicDetail in the inherited dataSet. getItemCount and getItemViewType
 * reserve that first slot, and onBindViewHolderImpl shifts positions down by one to reach the
 * data. The header hands the whole list to the hosting HeaderDownloadBaseActivity for batch
 * download or playing in order. Each row's more button opens a pop dialog whose add, download,
 * share and like entries act on that row's track. The dialog and its download and like labels are
 * kept in fields, so like results that arrive later update whichever dialog was opened last.
 */
package com.velvavio.babylisten.adapter.hht3_recommend;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvavio.babylisten.HeaderDownloadBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.MyBaseRecyclerAdapter;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.callback.LikeCallback;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.ui.dialog.ShareDialogHelper;
import com.velvavio.babylisten.ui.download.DownloadListAddActivity;
import com.velvavio.babylisten.ui.special.AddToSpecialActivity;
import com.velvavio.babylisten.utils.FontUtil;
import com.velvavio.babylisten.utils.LikeManager;
import com.velvavio.babylisten.utils.NetworkUtils;
import com.velvavio.babylisten.utils.StringUtil;
import com.velvavio.babylisten.utils.TimeUtil;

import java.util.ArrayList;

public class ClassifyAlbumDetailRecyclerAdapter extends MyBaseRecyclerAdapter<MusicDetail> {
    /**
     * The hosting activity, taken from the constructor's context; header and dialog actions
     * navigate and download through it.
     */
    public final HeaderDownloadBaseActivity activity;
    /**
     * View type codes; LIST_HEADER - 1 is also the adapter position of the header, so the header
     * is always the first row.
     */
    public static final int LIST_HEADER = 1;
    public static final int LIST_ITEM = 2;
    /**
     * The dialog opened most recently by a row's more button; each new open replaces it, and
     * DialogClickListener dismisses it.
     */
    private AlertDialog dialog;
    /**
     * Labels inside the current dialog, refreshed by the init...View methods; they stay null until
     * the first dialog is opened, which those methods check for.
     */
    private TextView ibDownload;
    private TextView ibLike;
    /**
     * Fetched lazily from LikeManager.getInstance by whichever of initLikeIcon, initDownloadIcon
     * or toggleLike runs first, and then reused.
     */
    private LikeManager likeManager;
    /**
     * Optional; when set, a like tap in the dialog closes the dialog and notifies this listener.
     */
    private OnLikeDeleteListener listener;
    /**
     * When false, the dialog hides its download entry instead of showing the track's download
     * state.
     */
    private boolean isShowDownloadIcon = true;

    public void setIsShowDownloadIcon(boolean is) {
        isShowDownloadIcon = is;
    }

    public ClassifyAlbumDetailRecyclerAdapter(Context context, ArrayList<MusicDetail> dataList) {
        super(context, dataList);
        // The context must be a HeaderDownloadBaseActivity; any other Context makes this cast
        // throw ClassCastException.
        activity = (HeaderDownloadBaseActivity) context;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header, so an empty list still shows the header row.
        return super.getItemCount() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        if (viewType == LIST_HEADER) {
            view = layoutInflater.inflate(R.layout.activity_classify_album_detail_list_header, parent, false);
            holder = new HeaderViewHolder(view);
        } else {
            view = layoutInflater.inflate(R.layout.activity_classify_album_detail_list_item, parent, false);
            holder = new ItemViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolderImpl(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            MusicDetail detail = null;
            // Adapter positions count the header, so position 3 becomes data index 2; an index out
            // of range or a null entry leaves the row unbound.
            position--;
            if (position >= 0 && position < dataSet.size()) {
                detail = dataSet.get(position);
            }
            if (detail == null)
                return;
            // pos is captured by the click listener and shown as the 1-based track number, so
            // index 2 shows "3".
            final int pos = position;
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Falls back to the English name when the local name is null or empty.
            if (!TextUtils.isEmpty(detail.name))
                itemViewHolder.nameText.setText(detail.name);
            else
                itemViewHolder.nameText.setText(detail.nameEn);
            // timelength is scaled by 1000 before formatting, so a value of 180 is passed as
            // 180000.
            itemViewHolder.durationText.setText(TimeUtil.formatDuration(detail.timelength * 1000));
            itemViewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initDialog(itemViewHolder.nameText.getText().toString(), pos);
                }
            });
            itemViewHolder.numberText.setText(pos + 1 + "");
            itemViewHolder.numberText.setTypeface(FontUtil.getDefaultTypeface(context));
            itemViewHolder.nameText.setTypeface(FontUtil.getDefaultTypeface(context));
            itemViewHolder.playAmountText.setTypeface(FontUtil.getDefaultTypeface(context));
            // browse holds the play count as a decimal string; Integer.parseInt throws
            // NumberFormatException on anything else, including null.
            String formatCount = StringUtil.formatCount(Integer.parseInt(detail.browse));
            itemViewHolder.playAmountText.setText(formatCount);
        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The cast only succeeds while dataSet is an ArrayList at runtime; the whole
                    // list goes to DownloadListAddActivity under "musicList" with isAudio set.
                    bundle.putParcelableArrayList("musicList", (ArrayList<? extends Parcelable>) dataSet);
                    bundle.putBoolean("isAudio", true);
                    activity.jumpTo(bundle, DownloadListAddActivity.class, false);
                }
            });
            headerViewHolder.playSequenceText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Plays the full list starting from its first track.
                    activity.jumpToPlayActivity(dataSet, true, 0);
                }
            });
        }

    }

    /**
     * Inflates and shows a fresh dialog for the track at data index position, sets the download
     * and like labels to the track's current state, then wires all four entries to a
     * DialogClickListener bound to that index.
     */
    private void initDialog(String musicName, final int position) {
        View popDialogView = layoutInflater.inflate(R.layout.dialog_popular_detail, null);
        dialog = DialogHelper.showPopDialog(popDialogView, context);
        TextView tvTitle = (TextView) popDialogView.findViewById(R.id.tv_title_dialog);
        tvTitle.setText(musicName);
        ibDownload = (TextView) popDialogView.findViewById(R.id.ib_download_dialog);
        TextView ibShare = (TextView) popDialogView.findViewById(R.id.ib_share_dialog);
        ibLike = (TextView) popDialogView.findViewById(R.id.ib_like_dialog);
        TextView ibAdd = (TextView) popDialogView.findViewById(R.id.ib_add_dialog);
        ibDownload.setTypeface(FontUtil.getDefaultTypeface(context));
        ibShare.setTypeface(FontUtil.getDefaultTypeface(context));
        ibLike.setTypeface(FontUtil.getDefaultTypeface(context));
        ibAdd.setTypeface(FontUtil.getDefaultTypeface(context));

        if (isShowDownloadIcon) {
            initDownloadIcon(position);
        } else {
            ibDownload.setVisibility(View.GONE);
        }
        initLikeIcon(position);

        ibAdd.setOnClickListener(new DialogClickListener(position));
        ibDownload.setOnClickListener(new DialogClickListener(position));
        ibShare.setOnClickListener(new DialogClickListener(position));
        ibLike.setOnClickListener(new DialogClickListener(position));
    }


    /**
     * Picks the filled or empty heart label from LikeManager's liked state for this track; the
     * type code 1 here matches the one toggleLike sends.
     */
    private void initLikeIcon(int position) {
        if (likeManager == null)
            likeManager = LikeManager.getInstance(context);
        if (likeManager.isLiked(1, dataSet.get(position).id)) {
            initLikeView();
        } else {
            initUnlikeView();
        }
    }

    /**
     * These label methods return quietly when no dialog has been opened yet or likeManager is
     * still unset.
     */
    private void initLikeView() {
        if (ibLike == null || likeManager == null) {
            return;
        }
        likeManager.setLikeLabel(ibLike, R.mipmap.album3_detail_pop_heart02, R.string.hht3_pop_like, 2);
    }

    private void initUnlikeView() {
        if (ibLike == null || likeManager == null) {
            return;
        }
        likeManager.setLikeLabel(ibLike, R.mipmap.album3_detail_pop_heart01, R.string.hht3_pop_like, 2);
    }

    private void initDownloadedView() {
        if (ibDownload == null || likeManager == null) {
            return;
        }
        likeManager.setLikeLabel(ibDownload, R.mipmap.album3_detail_pop_download02, R.string.hht3_pop_downloaded, 2);
    }

    private void initUndownloadView() {
        if (ibDownload == null || likeManager == null) {
            return;
        }
        likeManager.setLikeLabel(ibDownload, R.mipmap.album3_detail_pop_download01, R.string.hht3_pop_download, 2);
    }


    /**
     * Asks the activity whether this track's download is complete and shows the downloaded or
     * download label to match.
     */
    private void initDownloadIcon(int position) {
        if (likeManager == null)
            likeManager = LikeManager.getInstance(context);
        //是否缓存
        boolean isDownload = activity.downloadComplete(dataSet.get(position), 1);
        if (isDownload)
            initDownloadedView();
        else
            initUndownloadView();
    }

    /**
     * Sends a like toggle for the track; on success, status 1 shows the filled heart and status 2
     * the empty one on the currently open dialog, while a failure leaves the label unchanged.
     */
    private void toggleLike(int position) {
        if (likeManager == null)
            likeManager = LikeManager.getInstance(context);
        likeManager.toggleLike(context, 1, dataSet.get(position), new LikeCallback() {
            @Override
            public void onFail(int code, String msg) {
            }

            @Override
            public void onSuccess(int status) {
                if (status == 1) {
                    initLikeView();
                } else if (status == 2) {
                    initUnlikeView();
                }
            }

        });
    }

    /**
     * Carries the data index of the track the dialog was opened for, since the click itself only
     * tells which entry was tapped, through its view id.
     */
    class DialogClickListener implements View.OnClickListener {
        private int position;

        public DialogClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //添加
                case R.id.ib_add_dialog:
                    // Adding to a special needs both a network connection and a logged-in user; if
                    // either check fails the dialog stays open.
                    if (!NetworkUtils.isNetworkAvailableWithToast(context))
                        return;
                    if (!MyApp.getInstance().isLogin()) {
                        DialogHelper.showToast(context, R.string.login_first);
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("id", "" + dataSet.get(position).id);
                    activity.jumpTo(bundle, AddToSpecialActivity.class, false);
                    dialog.dismiss();
                    break;
                case R.id.ib_download_dialog:
                    // Dismissed before the download starts, unlike the like entry, which keeps the
                    // dialog open when no listener is set.
                    dialog.dismiss();
                    activity.initDownload(dataSet.get(position), 1);
                    break;
                case R.id.ib_share_dialog:
                    dialog.dismiss();
                    ShareDialogHelper.getInstance().showShareDialog(context, dataSet.get(position), 1);
                    break;
                case R.id.ib_like_dialog:
                    // The listener is notified right after the toggle request is sent, without
                    // waiting for its result.
                    toggleLike(position);
                    if (listener != null) {
                        dialog.dismiss();
                        listener.onLikeDelete();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void setOnLikeDeleteListener(OnLikeDeleteListener listener) {
        this.listener = listener;
    }

    public interface OnLikeDeleteListener {
        public void onLikeDelete();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position is a track row.
        if (position == LIST_HEADER - 1)
            return LIST_HEADER;
        else
            return LIST_ITEM;
    }

    abstract class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Views of one track row, looked up once when the row is created.
     */
    class ItemViewHolder extends BaseViewHolder {
        public TextView nameText;
        public TextView numberText;
        public TextView durationText;
        public ImageButton moreButton;
        public TextView playAmountText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_name_special_item);
            durationText = (TextView) itemView.findViewById(R.id.tv_duration_special_item);
            moreButton = (ImageButton) itemView.findViewById(R.id.ib_more_special_item);
            numberText = (TextView) itemView.findViewById(R.id.tv_number);
            playAmountText = (TextView) itemView.findViewById(R.id.tv_play_amount);
        }
    }

    /**
     * Views of the header row: the batch download button and the play-in-order text.
     */
    class HeaderViewHolder extends BaseViewHolder {
        public ImageButton downloadButton;
        public TextView playSequenceText;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            downloadButton = (ImageButton) itemView.findViewById(R.id.ib_download);
            playSequenceText = (TextView) itemView.findViewById(R.id.tv_play_sequence);
        }
    }
}
