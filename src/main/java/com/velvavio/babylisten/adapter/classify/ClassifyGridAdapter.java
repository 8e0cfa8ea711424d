/*
 * Shows the name of each ClassifyPropertyTabItemBean as a single text cell. ClassifyListAdapter
 * uses it for the grid inside each category row.
 */
package com.velvavio.babylisten.adapter.classify;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.BaseListAdapter;
import com.velvavio.babylisten.bean.classify.ClassifyPropertyTabItemBean;

import java.util.List;

public class ClassifyGridAdapter extends BaseListAdapter<ClassifyPropertyTabItemBean> {

    public ClassifyGridAdapter(Context context, List<ClassifyPropertyTabItemBean> dataList) {
        super(context, dataList);
    }

    @Override
    public View buildItemView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // Only a new row is inflated and looked up; a reused row takes its holder from the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.fragment_classify_listview_gridview_item, parent, false);
            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // Only the name is bound. Clicks are handled by the grid's owner, which receives the cell
        // index.
        mViewHolder.title.setText(dataList.get(position).name);

        return convertView;
    }

    class ViewHolder {

        TextView title;

        public ViewHolder(View convertView) {
            this.title = (TextView) convertView.findViewById(R.id.tv_theme_gridview_item);
        }

    }

}
