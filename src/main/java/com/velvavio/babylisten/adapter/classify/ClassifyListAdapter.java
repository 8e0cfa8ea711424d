/*
 * Builds category rows, each with a background resource and an embedded grid of that category's
 * items drawn by ClassifyGridAdapter. Tapping a grid cell launches ClassifyPropertyDetailActivity
 * with the category's full item list and the tapped index.
 */
package com.velvavio.babylisten.adapter.classify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.BaseListAdapter;
import com.velvavio.babylisten.bean.classify.ClassifyListViewItem;
import com.velvavio.babylisten.bean.classify.ClassifyPropertyTabItemBean;
import com.velvavio.babylisten.ui.classify.ClassifyPropertyDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class ClassifyListAdapter extends BaseListAdapter<ClassifyListViewItem> {

    public ClassifyListAdapter(Context context, List<ClassifyListViewItem> dataList) {
        super(context, dataList);
    }

    @Override
    public View buildItemView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.fragment_classify_listview_item, parent, false);
            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // resId names the background resource for this row.
        mViewHolder.background.setBackgroundResource(dataList.get(position).resId);
        // A new grid adapter is created on every bind, recycled rows included, so the grid always
        // shows the list belonging to the row now at this position.
        ClassifyGridAdapter mAdapter = new ClassifyGridAdapter(context, dataList.get(position).list);
        mViewHolder.gridView.setAdapter(mAdapter);

        // The outer position picks the row and the inner i is the tapped cell; for example,
        // tapping the third cell of row 1 sends row 1's list with index 2.
        mViewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int i, long arg3) {
                startDetailActivity(dataList.get(position).list, i);
            }

        });

        return convertView;
    }

    class ViewHolder {

        LinearLayout background;
        GridView gridView;

        public ViewHolder(View convertView) {
            this.background = (LinearLayout) convertView.findViewById(R.id.ll_bg);
            this.gridView = (GridView) convertView.findViewById(R.id.gv_age_classify_item);
        }
    }

    /**
     * Data travels in a Bundle under the keys musicList and position, which the detail screen must
     * read under the same names.
     */
    public void startDetailActivity(List<ClassifyPropertyTabItemBean> list, int position) {
        Bundle bundle = new Bundle();

        // The raw cast requires the list to be an ArrayList at runtime, or a ClassCastException is
        // thrown.
        bundle.putParcelableArrayList("musicList", (ArrayList) list);
        bundle.putInt("position", position);

        Intent intentDetail = new Intent(context, ClassifyPropertyDetailActivity.class);
        intentDetail.putExtras(bundle);
        context.startActivity(intentDetail);
    }
}
