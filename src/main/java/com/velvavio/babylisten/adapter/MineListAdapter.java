/*
 * Shows the rows of the mine screen list, each one an icon and a name taken from a
 * MineFragmentListItem. The layout is inflated only for a new row, and recycled rows reuse the
 * views cached in MineItemHolder.
 */
package com.velvavio.babylisten.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.bean.MineFragmentListItem;

import java.util.List;

public class MineListAdapter extends BaseListAdapter<MineFragmentListItem> {

    //传递数据集合
    public MineListAdapter(Context context, List<MineFragmentListItem> list) {
        //传递上下文和数据集
        super(context, list);
    }


    @Override
    public View buildItemView(int position, View convertView, ViewGroup parent) {
        MineItemHolder holder;
        if (convertView == null) {
            // The view is inflated with the parent but not attached, so the list itself adds it to
            // its layout.
            convertView = layoutInflater.inflate(R.layout.fragment_mine_listview_item,parent,false);
            holder = new MineItemHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (MineItemHolder) convertView.getTag();
        }
        // Both fields are set on every bind, so a recycled row never keeps another item's icon or
        // name.
        holder.icon.setImageResource(dataList.get(position).resId);
        holder.name.setText(dataList.get(position).name);
        return convertView;
    }

    class MineItemHolder {
        ImageView icon;
        TextView name;
    }

}
