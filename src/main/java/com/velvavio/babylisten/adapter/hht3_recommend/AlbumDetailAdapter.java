/*
 * Binds a list of MusicDetail tracks into numbered rows showing name, duration and play count, and
 * opens a popup of actions when a row's more button is tapped. buildItemView wires each row's
 * button to showDetailDialog. showDetailDialog builds the popup, stores the dialog and its
 * download and like labels in fields, and fills those labels from LikeManager and the host
 * activity. DialogClickListener then runs the chosen action for the row position it was created
 * with. Each new popup overwrites the dialog and label fields, so the like callback and the
 * actions act on the most recently opened popup.
 */
package com.velvavio.babylisten.adapter.hht3_recommend;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvavio.babylisten.HeaderDownloadBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.BaseListAdapter;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.callback.LikeCallback;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.ui.dialog.ShareDialogHelper;
import com.velvavio.babylisten.ui.special.AddToSpecialActivity;
import com.velvavio.babylisten.utils.FontUtil;
import com.velvavio.babylisten.utils.LikeManager;
import com.velvavio.babylisten.utils.NetworkUtils;
import com.velvavio.babylisten.utils.RegexUtils;
import com.velvavio.babylisten.utils.StringUtil;
import com.velvavio.babylisten.utils.TimeUtil;

import java.util.ArrayList;

public class AlbumDetailAdapter extends BaseListAdapter<MusicDetail> {

    /**
     * 每个item的Type有两种：头部和列表项
     */
    public static final int TYPE_HEADER = 1; // 头部类型的标记
    public static final int TYPE_ITEM = 2; // 列表项类型的标记

    /**
     * When false, showDetailDialog hides the download action instead of showing its download
     * state. setDownloadVisible changes it, and only popups opened afterwards are affected.
     */
    private boolean downloadVisible = true;

	/**
	 * Host activity, obtained by casting the constructor's context. It answers download checks,
	 * starts downloads and performs navigation for the popup actions.
	 */
	public final HeaderDownloadBaseActivity activity;
	/**
	 * The popup currently open. Each showDetailDialog call replaces it, and the actions dismiss
	 * it.
	 */
	private AlertDialog popupDialog;
	/**
	 * Labels of the latest popup, kept so state updates and the like callback can restyle them
	 * after the popup is built. They are null until the first popup is shown.
	 */
	private TextView downloadText,  likeText;
	/**
	 * Created lazily on first use by the update and toggle methods. The show*Icon methods do
	 * nothing while it is still null.
	 */
	private LikeManager likeManager;

    /**
     * Optional. When it is set, a like tap also closes the popup and calls onLikeChanged.
     */
    private ItemActionListener listener;

	public AlbumDetailAdapter(Context context, ArrayList<MusicDetail> dataList) {
		super(context, dataList);
		// The context must be a HeaderDownloadBaseActivity, otherwise this cast throws
		// ClassCastException.
		activity = (HeaderDownloadBaseActivity) context;
	}

	@Override
	public View buildItemView (final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A recycled row reuses the ViewHolder stored as its tag, so findViewById runs only when a
		// row is first inflated.
		if(convertView == null){
			convertView = layoutInflater.inflate(R.layout.activity_classify_album_detail_list_item, parent, false);
			holder = new ViewHolder ();
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name_special_item);
			holder.durationText = (TextView) convertView.findViewById(R.id.tv_duration_special_item);
			holder.moreButton = (ImageButton) convertView.findViewById(R.id.ib_more_special_item);
			holder.numberText = (TextView) convertView.findViewById(R.id.tv_number);
			holder.playCountText = (TextView) convertView.findViewById(R.id.tv_play_amount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		MusicDetail music = dataList.get(position);
		// Falls back to nameEn when name is null or empty.
		if (!TextUtils.isEmpty(music.name)) {
			holder.nameText.setText(music.name);
		} else {
			holder.nameText.setText(music.nameEn);
		}

		// timelength is multiplied by 1000 before formatting, so a value of 95 is passed as 95000.
		holder.durationText.setText(TimeUtil.formatDuration(music.timelength * 1000));
		// A fresh listener is set on every bind, so a recycled button opens the popup for its
		// current position. The popup title is read from the name label filled just above.
		holder.moreButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				showDetailDialog(holder.nameText.getText().toString(), position);
			}
		});

		// Rows are numbered from one, so position 0 shows "1".
		holder.numberText.setText(""+(position+1));
		holder.numberText.setTypeface(FontUtil.getDefaultTypeface(context));
		holder.nameText.setTypeface(FontUtil.getDefaultTypeface(context));
		holder.playCountText.setTypeface(FontUtil.getDefaultTypeface(context));
		// The play count is hidden when browse is null or empty. An all-digit value such as "1200"
		// is parsed and passed through StringUtil.formatCount, and any other text is shown
		// unchanged.
		if(TextUtils.isEmpty(music.browse)) {
			holder.playCountText.setVisibility(View.GONE);
		} else {
			holder.playCountText.setVisibility(View.VISIBLE);
			if(RegexUtils.isDigits(music.browse)) {
				String playCount = StringUtil.formatCount(Integer.parseInt(music.browse));
				holder.playCountText.setText(playCount);
			} else {
				holder.playCountText.setText(music.browse);
			}
		}
		return convertView;
	}

	/**
	 * 点击更多按钮后弹出的dialog
	 * @param position
	 */
	private void showDetailDialog(String name, int position) {
		View view = layoutInflater.inflate(R.layout.dialog_popular_detail, null);
		// The dialog is stored before its labels are looked up, so every action can dismiss it.
		popupDialog = DialogHelper.showPopDialog(view, context);
		TextView titleText = (TextView) view.findViewById(R.id.tv_title_dialog);
		titleText.setText(name);

		downloadText = (TextView) view.findViewById(R.id.ib_download_dialog);
		TextView shareText = (TextView) view.findViewById(R.id.ib_share_dialog);
		likeText = (TextView) view.findViewById(R.id.ib_like_dialog);
		TextView addText = (TextView) view.findViewById(R.id.ib_add_dialog);

		downloadText.setTypeface(FontUtil.getDefaultTypeface(context));
		shareText.setTypeface(FontUtil.getDefaultTypeface(context));
		likeText.setTypeface(FontUtil.getDefaultTypeface(context));
		addText.setTypeface(FontUtil.getDefaultTypeface(context));

		// The download label shows its downloaded or not-downloaded state, or is hidden when
		// downloadVisible is false.
		if(downloadVisible) {
			updateDownloadState(position);
		} else {
			downloadText.setVisibility(View.GONE);
		}
		updateLikeState(position);

		// Each label gets its own listener carrying this row's position, and the clicked view's id
		// selects the action.
		addText.setOnClickListener(new DialogClickListener(position));
		downloadText.setOnClickListener(new DialogClickListener(position));
		shareText.setOnClickListener(new DialogClickListener(position));
		likeText.setOnClickListener(new DialogClickListener(position));

	}

		private void updateLikeState(int position) {
			if (likeManager == null) {
				likeManager = LikeManager.getInstance(context);
			}
			// Type code 1 is also the code this class passes to toggleLike, downloadComplete,
			// initDownload and the share dialog.
			boolean isLiked = likeManager.isLiked(1, dataList.get(position).id);
				if (isLiked) {
					showLikedIcon();
			} else {
					showUnlikedIcon();
			}
		}

		private  void showLikedIcon() {
			if (likeText == null || likeManager == null) return;
				likeManager.setLikeLabel(likeText, R.mipmap.album3_detail_pop_heart02, R.string.hht3_pop_like, 2);
		}

		private void showUnlikedIcon() {
			if (likeText == null || likeManager == null) return;
			likeManager.setLikeLabel(likeText, R.mipmap.album3_detail_pop_heart01, R.string.hht3_pop_like, 2);
		}

		private void showDownloadedIcon() {
		if (downloadText == null || likeManager == null) return;
			likeManager.setLikeLabel(downloadText, R.mipmap.album3_detail_pop_download02, R.string.hht3_pop_downloaded, 2);
	}

	private void showDownloadIcon() {
		if (downloadText == null || likeManager == null) return;
		likeManager.setLikeLabel(downloadText, R.mipmap.album3_detail_pop_download01, R.string.hht3_pop_download, 2);
	}

		private void updateDownloadState(int position) {
			if (likeManager == null) {
				likeManager = LikeManager.getInstance(context);
			}
			// The host activity decides whether this track is already downloaded, which picks the
			// icon and text.
			if (activity.downloadComplete(dataList.get(position), 1)) {
				showDownloadedIcon();
		} else {
			showDownloadIcon();
			}
	}

		private void toggleLike(final int position) {
			if (likeManager == null) {
				likeManager = LikeManager.getInstance(context);
			}
			// The label is restyled only on success: result type 1 shows the filled heart and type
			// 2 the empty one. A failure leaves the label unchanged.
			likeManager.toggleLike(context, 1, dataList.get(position), new LikeCallback() {

				@Override
				public void onFail(int err, String msg) {

				}

				@Override
				public void onSuccess(int type) {
					if (type == 1) {
						showLikedIcon();
					} else if (type == 2) {

						showUnlikedIcon();
					}
                }
            });
        }

	class ViewHolder {
		TextView nameText;
		TextView durationText;
		TextView playCountText;
		ImageButton moreButton;
		TextView numberText;
	}

	/**
	 * dialog的子view的点击事件
	 * 
	 * @ClassName AlbumDetailAdapter.java
	 */
	class DialogClickListener implements OnClickListener {

		private int position;

		public DialogClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// Adding requires both a network connection and a logged-in user. If either check
				// fails, the method returns early and the popup stays open.
				case R.id.ib_add_dialog:
					// 添加到专辑
					if (!NetworkUtils.isNetworkAvailableWithToast(context)) {
								return;
						}
				if (!MyApp.getInstance().isLogin()) {
					DialogHelper.showToast(context, R.string.login_first);
							return;
					}
						Bundle bundle = new Bundle();
						// The track id is passed as a string under the key "id".
						bundle.putString("id", dataList.get(position).id+"");
						activity.jumpTo(bundle,AddToSpecialActivity.class,false);
						popupDialog.dismiss();
					break;
				// Download and share first close the popup, then hand the track to the activity or
				// the share dialog with type code 1.
				case R.id.ib_download_dialog:

					// 下载
					popupDialog.dismiss();
					activity.initDownload(dataList.get(position), 1);
					break;
				case R.id.ib_share_dialog:

					// 分享
					popupDialog.dismiss();
					ShareDialogHelper.getInstance().showShareDialog(context, dataList.get(position), 1);
					break;
				// Without a listener the popup stays open and the toggle callback updates its
				// heart. With a listener the popup closes at once and onLikeChanged is called.
				case R.id.ib_like_dialog:
					//收藏
					toggleLike(position);
					if (listener != null) {
						popupDialog.dismiss();
						listener.onLikeChanged();
					}
					break;
			}
		}
	}

    public void setDownloadVisible(boolean visible) {
	    this.downloadVisible = visible;
    }

    public void setActionListener(ItemActionListener listener) {
		this.listener = listener;
	}

    // 判断当前item的type是否为头部
    @Override
    public int getItemViewType(int position) {
        // Position 0 is reported as the header type and every later position as an item.
        // buildItemView itself builds every row from the same layout.
        if (position == 0)
            return TYPE_HEADER;
        return TYPE_ITEM;
    }

    public interface ItemActionListener {
		public void onLikeChanged();
	}
}
