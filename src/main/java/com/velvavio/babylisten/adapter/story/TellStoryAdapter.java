/*
 * Builds the rows of a story-template list on top of BaseListAdapter, adding one extra row in
 * front of the data. buildItemView draws that fixed row from app resources. It draws every other
 * row from an accompaniment's name and its cover, which RequestManager loads. onItemClicked stores
 * the tapped row, and each bind compares against it to set the selected state.
 */
package com.velvavio.babylisten.adapter.story;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.BaseListAdapter;
import com.velvavio.babylisten.bean.story.StoryAccompanyBean;
import com.velvavio.babylisten.utils.image.RequestManager;

import java.util.List;

/**
 * 讲故事模板列表：第 0 行是不带伴奏的自由录音，其后每行一个伴奏故事（位置 i 对应列表的第 i-1 项）
 */
public class TellStoryAdapter extends BaseListAdapter<StoryAccompanyBean.StoryAccompany> {
    /**
     * A value of -1 means no row is selected, because no bound position ever equals it.
     */
    private int mSelectedPosition = -1;

    public TellStoryAdapter(Context context, List<StoryAccompanyBean.StoryAccompany> list) {
        super(context, list);
    }

    @Override
    public int getCount() {
        // The count is one more than the data so that row 0 exists even when the list is empty.
        // For example, two accompaniments give a count of 3.
        return dataList.size() + 1;
    }

    /** 第 position 行的伴奏故事，position 从 1 开始 */
    public StoryAccompanyBean.StoryAccompany getAccompany(int position) {
        // position must be 1 or more. Row 2 reads dataList.get(1), while row 0 would ask for index
        // -1 and throw.
        return dataList.get(position - 1);
    }

    /** 记下点中的行，点中的行显示为选中 */
    public void onItemClicked(int position) {
        mSelectedPosition = position;
        // Redraws every row so that the previously selected row loses the selected look and the
        // new one gains it.
        notifyDataSetChanged();
    }

    @Override
    public View buildItemView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, so every view it holds must be set again below.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_tell_story, parent, false);
        }
        ImageView ivCover = (ImageView) convertView.findViewById(R.id.iv_story_cover);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_story_name);
        // Row 0 never reaches getAccompany, which keeps the index off by one only for data rows.
        if (position == 0) {
            ivCover.setImageResource(R.drawable.tellstory_real_record_pic1);
            tvName.setText(R.string.tell_story_free_record);
        } else {
            StoryAccompanyBean.StoryAccompany accompany = getAccompany(position);
            tvName.setText(accompany.name);
            RequestManager.getInstance().loadImage(accompany.coverpath, ivCover, 10);
        }
        // This runs on every bind because a recycled view would otherwise keep the selected state
        // of the row it showed last.
        convertView.setSelected(position == mSelectedPosition);
        return convertView;
    }
}
