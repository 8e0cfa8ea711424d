/*
 * Draws each relative-folder row of a list by setting the row background to the folder's drawable
 * and printing its recording count. The views are inflated once and reused through convertView.
 */
package com.velvavio.babylisten.adapter.whine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.BaseListAdapter;
import com.velvavio.babylisten.bean.blz.WhineRelationInfo;

import java.util.List;

/**
 * 变声对讲的亲属文件夹：背景图上显示该文件夹的录音条数
 */
public class WhineRelationAdapter extends BaseListAdapter<WhineRelationInfo> {

    public WhineRelationAdapter(Context context, List<WhineRelationInfo> list) {
        super(context, list);
    }

    @Override
    public View buildItemView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_whine_relation, parent, false);
        }
        WhineRelationInfo info = dataList.get(position);
        // The background is set on every bind so that a recycled row does not keep the previous
        // folder's image.
        convertView.findViewById(R.id.rl_whine_relation).setBackgroundResource(info.resId);
        TextView tvNum = (TextView) convertView.findViewById(R.id.tv_whine_relation_num);
        // The count is converted to text first, because TextView.setText(int) would treat a bare
        // int as a string resource id.
        tvNum.setText(String.valueOf(info.fileNum));
        return convertView;
    }
}
