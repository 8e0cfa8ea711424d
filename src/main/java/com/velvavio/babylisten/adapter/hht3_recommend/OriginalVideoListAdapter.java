/*
 * Binds MusicDetail videos into rows with cover, name and duration, and opens a download, share
 * and like popup when a row's more image is tapped. showDetailDialog builds the popup and attaches
 * a DialogClickListener to each action. It then shows the popup and sets the download and like
 * labels from the host activity and LikeManager. The dialog and label fields hold the latest
 * popup, so the like callback restyles that popup's heart. Every like, download and share call
 * here uses type code 2.
 */
package com.velvavio.babylisten.adapter.hht3_recommend;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvavio.babylisten.HeaderDownloadBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.BaseListAdapter;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.callback.LikeCallback;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.ui.dialog.ShareDialogHelper;
import com.velvavio.babylisten.utils.FontUtil;
import com.velvavio.babylisten.utils.LikeManager;
import com.velvavio.babylisten.utils.TimeUtil;
import com.velvavio.babylisten.utils.image.RequestManager;

import java.util.List;

public class OriginalVideoListAdapter extends BaseListAdapter<MusicDetail> {

	/**
	 * When false, popups opened afterwards hide the download action.
	 */
	private boolean downloadVisible = true;
	private final HeaderDownloadBaseActivity activity;
	/**
	 * The latest popup, dismissed by the actions. It is null until the first popup is shown.
	 */
	private AlertDialog dialog;
	/**
	 * Labels of the latest popup. The show*Icon methods skip restyling while these or likeManager
	 * are null.
	 */
	private TextView downloadText, likeText;
	private LikeManager likeManager;

	private ItemActionListener listener;

	public OriginalVideoListAdapter(Context context, List<MusicDetail> list) {
		super(context, list);
		// Requires a HeaderDownloadBaseActivity context; any other context makes this cast throw.
		activity = (HeaderDownloadBaseActivity) context;
	}

	@Override
	public View buildItemView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.activity_original_video_list_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MusicDetail item = dataList.get(position);
		RequestManager.getInstance().loadImage(item.coverpath, holder.coverImage, 1);
		holder.nameText.setText(item.name);
		// timelength is scaled by 1000 before formatting, so 240 becomes 240000.
		holder.timeText.setText(TimeUtil.formatDuration(item.timelength * 1000));

		// The anonymous listener needs a final copy of the holder. A new listener on each bind
		// keeps a recycled row pointing at its current position.
		final ViewHolder finalHolder = holder;
		holder.moreImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDetailDialog(finalHolder.nameText.getText().toString(), position);
			}
		});

		return convertView;
	}

	/**
	 * 点击更多按钮后弹出的dialog
	 */
	private void showDetailDialog(String name, final int position) {
		View view = layoutInflater.inflate(R.layout.dialog_popular_detail, null);

		TextView titleText = (TextView) view.findViewById(R.id.tv_title_dialog);
		titleText.setText(name);

		downloadText = (TextView) view.findViewById(R.id.ib_download_dialog);
		TextView shareText = (TextView) view.findViewById(R.id.ib_share_dialog);
		likeText = (TextView) view.findViewById(R.id.ib_like_dialog);
		TextView addText = (TextView) view.findViewById(R.id.ib_add_dialog);
		// The add action is hidden here, and DialogClickListener has no branch for it.
		addText.setVisibility(View.GONE);
		downloadText.setTypeface(FontUtil.getDefaultTypeface(context));
		shareText.setTypeface(FontUtil.getDefaultTypeface(context));
		likeText.setTypeface(FontUtil.getDefaultTypeface(context));
		addText.setTypeface(FontUtil.getDefaultTypeface(context));

		addText.setOnClickListener(new DialogClickListener(position));
		downloadText.setOnClickListener(new DialogClickListener(position));
		shareText.setOnClickListener(new DialogClickListener(position));
		likeText.setOnClickListener(new DialogClickListener(position));

		// The popup is shown only after its listeners are attached. The download and like labels
		// are then set to their current state.
		dialog = DialogHelper.showPopDialog(view, context);
		if(downloadVisible) {
			updateDownloadState(position);
		} else {
			downloadText.setVisibility(View.GONE);
		}
		updateLikeState(position);
	}


	private void updateLikeState(int position) {
		if (likeManager == null) {
			likeManager = LikeManager.getInstance(context);
		}
		// Reads the stored like state for this id and shows the filled or empty heart.
		boolean isLiked = likeManager.isLiked(2, dataList.get(position).id);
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
		// The host activity decides whether the track is already downloaded.
		if (activity.downloadComplete(dataList.get(position), 2)) {
			showDownloadedIcon();
		} else {
			showDownloadIcon();
		}
	}

	private void toggleLike(final int position) {
		if (likeManager == null) {
			likeManager = LikeManager.getInstance(context);
		}
		// A success result of 1 shows the filled heart and 2 the empty one. onFail leaves the
		// label as it was.
		likeManager.toggleLike(context, 2, dataList.get(position), new LikeCallback() {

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
		ImageView coverImage;
		TextView nameText;
		TextView timeText;
		ImageView moreImage;

		public ViewHolder(View convertView) {
			coverImage = (ImageView) convertView.findViewById(R.id.iv_avatar_original_video_item);
			nameText = (TextView) convertView.findViewById(R.id.tv_name_original_video_item);
			timeText = (TextView) convertView.findViewById(R.id.tv_time_original_video_item);
			moreImage = (ImageView) convertView.findViewById(R.id.iv_more_original_video_item);
		}
	}

	/**
	 * dialog的子view的点击事件
	 */
	class DialogClickListener implements OnClickListener {

		private int position;

		public DialogClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
				case R.id.ib_download_dialog:
					 // When checkWifiOnly returns true, the click ends here with the popup still
					 // open and no download started. The context is cast to AppCompatActivity
					 // here, so it must also be one.
					 if (DialogHelper.checkWifiOnly((AppCompatActivity) context, null)) return;
					dialog.dismiss();
					activity.initDownload(dataList.get(position), 2);
					break;
				// Share closes the popup first, then opens the share dialog for this track.
				case R.id.ib_share_dialog:
					dialog.dismiss();
					ShareDialogHelper.getInstance().showShareDialog(context, dataList.get(position), 2);
					break;
				// Without a listener the popup stays open and the toggle result restyles its
				// heart. With a listener the popup closes and onLikeChanged is called right after
				// the toggle is requested.
				case R.id.ib_like_dialog:
					toggleLike(position);
					if (listener != null) {
						dialog.dismiss();
						listener.onLikeChanged();
					}
					break;
			}
		}
	}

	public void setDownloadVisible(boolean visible) {
		this.downloadVisible = visible;
	}


	/**
	 * If no listener is set, the popup stays open after a like tap.
	 */
	public void setActionListener(ItemActionListener listener) {
		this.listener = listener;
	}
	public interface ItemActionListener {
		public void onLikeChanged();
	}
}
