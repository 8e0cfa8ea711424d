/*
 * Binds activity-center entries into list rows that show a date, title, picture and description,
 * and whose details button records a tracking event and then opens the entry's link. Rows are
 * recycled through a ViewHolder kept in the view's tag, so every field is set again on each bind.
 */
package com.velvavio.babylisten.adapter.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.BaseListAdapter;
import com.velvavio.babylisten.bean.activity.ActivityListBean.ActivityBean;
import com.velvavio.babylisten.customview.RoundImageView;
import com.velvavio.babylisten.receiver.JPushReceiver;
import com.velvavio.babylisten.utils.EventTracker;
import com.velvavio.babylisten.utils.image.RequestManager;

import java.util.List;

public class ActivityCenterAdapter extends BaseListAdapter<ActivityBean> {

	public ActivityCenterAdapter(Context context, List<ActivityBean> dataList) {
		super(context, dataList);
	}

	@Override
	public View buildItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// A fresh row is inflated and its child views are looked up once; a recycled row reuses
		// the holder stored in its tag instead of repeating the lookups.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.activity_activity_center_item, parent, false);
			mViewHolder = new ViewHolder(convertView);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		final ActivityBean activity = dataList.get(position);
		// Null text is replaced by an empty string rather than skipped, so a recycled row never
		// keeps the previous entry's text.
		if (activity.createtime == null) {
			mViewHolder.dateTime.setText("");
		} else {
			mViewHolder.dateTime.setText(activity.createtime);
		}

		if (activity.title == null) {
			mViewHolder.title.setText("");
		} else {
			mViewHolder.title.setText(activity.title);
		}

		// Without a picture URL the bundled placeholder is set explicitly, because a recycled row
		// would otherwise keep the image it last showed.
		if (activity.pic == null) {
			mViewHolder.image.setImageResource(R.drawable.activity_pic);
		} else {
			RequestManager.getInstance().loadImage(activity.pic, mViewHolder.image, 7);
		}

		if (activity.description == null) {
			mViewHolder.description.setText("");
		} else {
			mViewHolder.description.setText(activity.description);
		}

		// A new listener is attached on every bind, so a click always refers to the entry now at
		// this position, captured through the final local.
		mViewHolder.detailsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JPushReceiver reveiver = new JPushReceiver();
				// The detail view is tracked by title before the link opens; link type, link and
				// title are then passed together to openLink.
				EventTracker.getInstance().trackActivityDetail(activity.title);
				reveiver.openLink(context, activity.linktype, activity.link, activity.title);
				
			}
		});

		return convertView;
	}

	class ViewHolder {
		public TextView dateTime;
		public TextView title;
		public RoundImageView image;
		public TextView description;
		public TextView detailsButton;

		public ViewHolder(View convertView) {
			this.dateTime = (TextView) convertView.findViewById(R.id.tv_date_time);
			this.title = (TextView) convertView.findViewById(R.id.tv_title);
			this.image = (RoundImageView) convertView.findViewById(R.id.iv_image);
			this.description = (TextView) convertView.findViewById(R.id.tv_description);
			this.detailsButton = (TextView) convertView.findViewById(R.id.tv_view_details);
		}
	}

}
