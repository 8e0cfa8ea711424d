/*
 * Feeds the recommend list with subjects; each row shows a title, four cover images and a creation
 * time. Rows alternate between two layouts by position parity, which getItemViewType and
 * getViewTypeCount report so that recycling keeps each layout with its own ViewHolder. Tapping a
 * cover opens AlbumActivity with the matching id from the subject's special_ids and the subject's
 * title. addAll and add change only the backing list.
 */
package com.velvavio.babylisten.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.bean.SubjectBean;
import com.velvavio.babylisten.ui.recommend.AlbumActivity;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

/**
 * Description：RecommendFragment listview的适配器
 */
public class RecommendListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private BitmapUtils utils;

	/**
	 * Public and changed in place by addAll and add without any notify, so callers need
	 * notifyDataSetChanged afterwards.
	 */
	public ArrayList<SubjectBean.Subj> subjects;

	public RecommendListAdapter(Context context, ArrayList<SubjectBean.Subj> subjects) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.subjects = subjects;
		this.utils = new BitmapUtils(context);
		utils.configDefaultLoadingImage(R.drawable.ic_launcher115x94);
	}

	@Override
	public int getCount() {
		return subjects.size();
	}

	@Override
	public Object getItem(int position) {
		return subjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// Even positions get recommend_list_item and odd ones the right-hand variant; for example,
		// position 3 gives 3 % 2 = 1, which is TYPE_2.
		int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			case TYPE_1:
				convertView = inflater.inflate(R.layout.recommend_list_item,
						null);
				break;
			case TYPE_2:
				convertView = inflater.inflate(
						R.layout.recommend_list_item_right, null);
				break;
			default:
				break;
			}

			vh = new ViewHolder();
			vh.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			vh.ivFirst = (ImageView) convertView.findViewById(R.id.iv_first);
			vh.ivSecond = (ImageView) convertView.findViewById(R.id.iv_second);
			vh.ivThird = (ImageView) convertView.findViewById(R.id.iv_third);
			vh.ivFour = (ImageView) convertView.findViewById(R.id.iv_four);
			vh.tvDate = (TextView) convertView.findViewById(R.id.tv_date_item);
			vh.ibDetail = (ImageButton) convertView
					.findViewById(R.id.ib_detail_item);
			vh.ivFirst.setClickable(true);
			vh.ivSecond.setClickable(true);
			vh.ivThird.setClickable(true);
			vh.ivFour.setClickable(true);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		vh.tvTitle.setText(subjects.get(position).title);
		// Expects coverList to hold at least four entries; with fewer, get throws
		// IndexOutOfBoundsException.
		String picUrl1 = subjects.get(position).coverList.get(0).path;
		String picUrl2 = subjects.get(position).coverList.get(1).path;
		String picUrl3 = subjects.get(position).coverList.get(2).path;
		String picUrl4 = subjects.get(position).coverList.get(3).path;

		// An empty path sets the placeholder directly instead of loading, which also replaces an
		// image left from a recycled row.
		if (TextUtils.isEmpty(picUrl1)) {
			vh.ivFirst.setImageResource(R.drawable.ic_launcher115x94);
		} else {
			utils.display(vh.ivFirst, subjects.get(position).coverList.get(0).path);
		}

		if (TextUtils.isEmpty(picUrl2)) {
			vh.ivSecond.setImageResource(R.drawable.ic_launcher115x94);
		} else {
			utils.display(vh.ivSecond, subjects.get(position).coverList.get(1).path);
		}

		if (TextUtils.isEmpty(picUrl3)) {
			vh.ivThird.setImageResource(R.drawable.ic_launcher115x94);
		} else {
			utils.display(vh.ivThird, subjects.get(position).coverList.get(2).path);
		}

		if (TextUtils.isEmpty(picUrl4)) {
			vh.ivFour.setImageResource(R.drawable.ic_launcher115x94);
		} else {
			utils.display(vh.ivFour, subjects.get(position).coverList.get(3).path);
		}
		
		vh.tvDate.setText(subjects.get(position).createtime);
		
		// Listeners are replaced on every bind, because a recycled row would otherwise open the
		// subject of the position it last showed.
		vh.ivFirst.setOnClickListener(new MyOnClickListener(position));
		vh.ivSecond.setOnClickListener(new MyOnClickListener(position));
		vh.ivThird.setOnClickListener(new MyOnClickListener(position));
		vh.ivFour.setOnClickListener(new MyOnClickListener(position));

		return convertView;
	}

	class ViewHolder {
		TextView tvTitle;
		ImageView ivFirst;
		ImageView ivSecond;
		ImageView ivThird;
		ImageView ivFour;
		TextView tvDate;
		ImageButton ibDetail;
	}

	private static final int TYPE_1 = 0;
	private static final int TYPE_2 = 1;
	private static final int VIEW_TYPE = 2;

	/**
	 * Position parity picks the layout: 0, 2 and 4 map to TYPE_1, while 1, 3 and 5 map to TYPE_2.
	 */
	@Override
	public int getItemViewType(int position) {
		int p = position % 2;
		return p == 0 ? TYPE_1 : TYPE_2;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType returns, which here is two.
		return VIEW_TYPE;
	}

	/**
	 * With isClear true the new subjects replace the old ones; otherwise they are appended. No
	 * refresh is triggered here.
	 */
	public void addAll(ArrayList<SubjectBean.Subj> subjs, boolean isClear) {
		if (isClear) {
			subjects.clear();
		}
		subjects.addAll(subjs);
	}

	public void add(SubjectBean.Subj subj) {
		subjects.add(subj);
	}

	class MyOnClickListener implements View.OnClickListener {

		private int position;

		public MyOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The clicked view's id chooses which of the four covers, and so which special id, to
			// open.
			switch (v.getId()) {
			case R.id.iv_first:
				startAlbumActivity(position, 0);
				break;
			case R.id.iv_second:
				startAlbumActivity(position, 1);
				break;
			case R.id.iv_third:
				startAlbumActivity(position, 2);
				break;
			case R.id.iv_four:
				startAlbumActivity(position, 3);
				break;
			default:
				break;
			}
		}
	}

	public void startAlbumActivity(int position, int index) {
		Bundle bundle = new Bundle();
		// special_ids is split on commas and the index-th part is passed as uid; for "12,34,56,78"
		// and index 2 that is "56". The string needs more than index parts, or the array access
		// throws.
		bundle.putString("uid", subjects.get(position).special_ids.split(",")[index]);
		bundle.putString("title", subjects.get(position).title);
		Intent intent = new Intent(context, AlbumActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

}
