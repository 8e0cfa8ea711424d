/*
 * Binds MusicDetail albums into rows with a cover image, a name and an item count, reusing each
 * recycled row's ViewHolder.
 */
package com.velvavio.babylisten.adapter.hht3_recommend;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.BaseListAdapter;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.utils.image.RequestManager;

import java.util.List;

public class OriginalVideoAlbumAdapter extends BaseListAdapter<MusicDetail> {

	public OriginalVideoAlbumAdapter(Context context, List<MusicDetail> list) {
		super(context, list);
	}

	@Override
	public View buildItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.activity_original_video_album_list_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MusicDetail item = dataList.get(position);
		RequestManager.getInstance().loadImage(item.coverpath, holder.coverImage, 5);
		holder.nameText.setText(item.name);

        // The count is inserted after the first character of the hht3_original_number string, so a
        // template "AB" with a count of 12 gives "A12B". That string must be at least one
        // character long, or insert throws.
        StringBuilder sb = new StringBuilder(context.getString(R.string.hht3_original_number));
		holder.numberText.setText(sb.insert(1, item.count));

		return convertView;
	}

	class ViewHolder {
		ImageView coverImage;
		TextView nameText;
		TextView numberText;

		/**
		 * Looks up the three views once, when a row is inflated.
		 */
		public ViewHolder(View convertView) {
			coverImage = (ImageView) convertView.findViewById(R.id.riv_original_video_cover);
			nameText = (TextView) convertView.findViewById(R.id.tv_original_video_name);
			numberText = (TextView) convertView.findViewById(R.id.tv_original_video_number);
		}
	}
}
