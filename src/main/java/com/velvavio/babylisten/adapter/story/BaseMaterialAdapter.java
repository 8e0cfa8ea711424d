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
 * 录故事的素材面板（背景音乐、音效）：每行名称、时长，选中的一行打勾
 */
public abstract class BaseMaterialAdapter<T> extends BaseListAdapter<T> {
    private int mSelectedPosition = -1;

    public BaseMaterialAdapter(Context context, List<T> list) {
        super(context, list);
    }

    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
        notifyDataSetChanged();
    }

    protected abstract String getName(T item);

    /**
     * 时长文字，没有时长的素材为空串
     */
    protected abstract String getTime(T item);

    @Override
    public View buildItemView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_story_material, parent, false);
        }
        T item = dataList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_material_name)).setText(getName(item));
        ((TextView) convertView.findViewById(R.id.tv_material_time)).setText(getTime(item));
        ImageView ivCheck = (ImageView) convertView.findViewById(R.id.iv_material_check);
        ivCheck.setVisibility(position == mSelectedPosition ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
