/*
 * Builds the recommendation sections: each RecommendAreaItem becomes one row with an icon-titled
 * header and a nested RecyclerView of its music list. buildItemView picks a layout manager from
 * the item's layoutType. It then attaches a new Recommend2RecommendationAdapter given the same
 * layoutType, so the manager and the inner adapter must agree on the type. Both are created anew
 * on every bind.
 */
package com.velvavio.babylisten.adapter.hht3_recommend;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.BaseListAdapter;
import com.velvavio.babylisten.adapter.MyBaseRecyclerAdapter;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.customview.CustomToast;

import java.util.List;

/**
 * 首页中的推荐区域
 * 
 * @ClassName RecommendAreaAdapter.java
 */

public class RecommendAreaAdapter extends BaseListAdapter<RecommendAreaAdapter.RecommendAreaItem> {

    /**
     * Values for RecommendAreaItem.layoutType. The four grid types share a two-column grid, and
     * the two list types choose a linear orientation.
     */
    public static final int TYPE_GRID_SMALL = 1001;
    public static final int TYPE_GRID_LARGE = 1002;
    public static final int TYPE_GRID_MEDIUM = 1003;
    public static final int TYPE_LIST_VERTICAL = 1004;
    public static final int TYPE_GRID_FEATURED = 1005;
    public static final int TYPE_LIST_HORIZONTAL = 1006;

	public RecommendAreaAdapter(Context context, List<RecommendAreaItem> dataList) {
        super(context, dataList);
    }

	@Override
	public View buildItemView(final int pos, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.recommend2_adapter, arg2, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.descText.setText(dataList.get(pos).title);
		// setCompoundDrawables draws the drawable at its own bounds, so they are set to its
		// minimum size first; otherwise the bounds stay empty.
		Drawable leftIcon = context.getResources().getDrawable(dataList.get(pos).iconResId);
		leftIcon.setBounds(0, 0, leftIcon.getMinimumWidth(), leftIcon.getMinimumHeight());
		holder.descText.setCompoundDrawables(leftIcon, null, null, null);

		// Tapping the more arrow shows a short toast.
		holder.moreArrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
                CustomToast.showToast("hello", false);
			}
		});

        RecyclerView recyclerView = holder.recyclerView;

        final int layoutType = dataList.get(pos).layoutType;
        // Only TYPE_GRID_FEATURED makes the first cell span both columns. With five items, item 0
        // fills a whole row and items 1 to 4 sit two per row. A layoutType matching none of the
        // constants sets no layout manager here, so a recycled row keeps the one it had.
        if (layoutType == TYPE_GRID_SMALL || layoutType == TYPE_GRID_LARGE || layoutType == TYPE_GRID_MEDIUM || layoutType == TYPE_GRID_FEATURED) {
            final GridLayoutManager gm = new GridLayoutManager(context,2);
            gm.setOrientation(LinearLayoutManager.VERTICAL);
            gm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {

                    boolean featured = ((position == 0) && (layoutType == TYPE_GRID_FEATURED)) ? true : false;
                    return featured ? 2 : 1;
                }
            });
            recyclerView.setLayoutManager(gm);
        } else if (layoutType == TYPE_LIST_VERTICAL) {
            LinearLayoutManager lm = new LinearLayoutManager(context);
            lm.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(lm);
        } else if (layoutType == TYPE_LIST_HORIZONTAL) {
            LinearLayoutManager lm = new LinearLayoutManager(context);
            lm.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(lm);
        }

        // The inner adapter also receives the layoutType. Clicking one of its items shows a toast
        // with the clicked position.
        Recommend2RecommendationAdapter adapter = new Recommend2RecommendationAdapter(context, dataList.get(pos).musicList, layoutType);

        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickLinster(new MyBaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                CustomToast.showToast("pos" + position, false);
            }
        });
        return convertView;
	}

    /**
     * One section: its header title and icon resource, the tracks for the nested list, and one of
     * the TYPE_ layout constants.
     */
    public static class RecommendAreaItem {
        public String title;
        public List<MusicDetail> musicList;
        public int layoutType;
        public int iconResId;
    }

    public class ViewHolder {
        public TextView descText;
        public TextView moreText;
        public RecyclerView recyclerView;
        public TextView moreArrow;

        public ViewHolder(View convertView) {
            descText = (TextView) convertView.findViewById(R.id.tv_recommend_area_desc);
            moreText = (TextView) convertView.findViewById(R.id.tv_recommend_area_more);
            recyclerView = (RecyclerView) convertView.findViewById(R.id.recyclerview_recommend);
            moreArrow = (TextView) convertView.findViewById(R.id.tv_recommend_area_more);

        }
    }

}
