package com.velvavio.babylisten.adapter.story;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.BaseListAdapter;

import java.util.List;

/**
 * 录故事的音效面板：应用自带的音效（R.raw），选中的一行打勾
 */
public class LocalMaterialAdapter extends BaseListAdapter<LocalMaterialAdapter.LocalMaterialItem> {
    private int mSelectedPosition = -1;

    public static class LocalMaterialItem {
        public String name;
        public int resId;
    }

    public LocalMaterialAdapter(Context context, List<LocalMaterialItem> list) {
        super(context, list);
    }

    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public View buildItemView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_story_material, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_material_name)).setText(dataList.get(position).name);
        ((TextView) convertView.findViewById(R.id.tv_material_time)).setText("");
        ImageView ivCheck = (ImageView) convertView.findViewById(R.id.iv_material_check);
        ivCheck.setVisibility(position == mSelectedPosition ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
