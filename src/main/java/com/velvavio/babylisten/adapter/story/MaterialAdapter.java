package com.velvavio.babylisten.adapter.story;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.BaseListAdapter;
import com.velvavio.babylisten.bean.story.StoryMaterialBean;
import com.velvavio.babylisten.utils.TimeUtil;

import java.util.List;

/**
 * 录故事的背景音乐面板：名称、时长，选中的一行打勾
 */
public class MaterialAdapter extends BaseListAdapter<StoryMaterialBean.Material> {
    private int mSelectedPosition = -1;

    public MaterialAdapter(Context context, List<StoryMaterialBean.Material> list) {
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
        StoryMaterialBean.Material material = dataList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_material_name)).setText(material.name);
        ((TextView) convertView.findViewById(R.id.tv_material_time)).setText(TimeUtil.formatDuration(material.timelength * 1000));
        ImageView ivCheck = (ImageView) convertView.findViewById(R.id.iv_material_check);
        ivCheck.setVisibility(position == mSelectedPosition ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
