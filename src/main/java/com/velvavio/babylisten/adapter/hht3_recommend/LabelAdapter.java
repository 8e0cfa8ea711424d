package com.velvavio.babylisten.adapter.hht3_recommend;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.BaseListAdapter;
import com.velvavio.babylisten.bean.SearchLabelData;

import java.util.List;

/**
 * 搜索页的热门标签，每格显示一个标签名
 */
public class LabelAdapter extends BaseListAdapter<SearchLabelData.LabelName> {

    public LabelAdapter(Context context, List<SearchLabelData.LabelName> list) {
        super(context, list);
    }

    @Override
    public View buildItemView(int position, View convertView, ViewGroup parent) {
        TextView tvLabel;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_search_label, parent, false);
        }
        tvLabel = (TextView) convertView.findViewById(R.id.tv_label_search);
        tvLabel.setText(dataList.get(position).name);
        return convertView;
    }
}
