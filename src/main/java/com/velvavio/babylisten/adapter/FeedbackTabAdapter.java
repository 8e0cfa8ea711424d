/*
 * Fills a grid of feedback tabs with each tab's name. The caller picks one index and a flag
 * through setSelection, and on the next redraw that cell gets the highlighted or normal background
 * and text colour. setSelection does not itself call notifyDataSetChanged. Cells at other indexes
 * are not restyled here.
 */
package com.velvavio.babylisten.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.bean.FeedbackTabBean;

import java.util.List;

public class FeedbackTabAdapter extends BaseListAdapter<FeedbackTabBean.Tab> {

    /**
     * -1 matches no position, so no cell is styled until setSelection is called.
     */
    private int selectedIndex = -1;
    private boolean selected = false;

    public FeedbackTabAdapter(Context context, List<FeedbackTabBean.Tab> list) {
        super(context, list);

    }

    @Override
    public View buildItemView(int position, View convertView, ViewGroup parent) {
        FeedbackTabHolder holder;
        if (convertView == null) {

            convertView = layoutInflater.inflate(R.layout.activity_feedback_gridview_item,
                    parent, false);
            holder = new FeedbackTabHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (FeedbackTabHolder) convertView.getTag();
        }

        holder.tabName.setText(dataList.get(position).name);
        if (selectedIndex == position) {
            // true uses the hov background with white text, and false uses the nor background with
            // the blue text colour.
            if (selected) {
                holder.tabName.setBackgroundResource(R.drawable.btn_question_bg_hov);
                holder.tabName.setTextColor(context.getResources().getColor(R.color.white_color));
            } else {
                holder.tabName.setBackgroundResource(R.drawable.btn_question_bg_nor);
                holder.tabName.setTextColor(context.getResources().getColor(R.color.color_2dc7ff));
            }
            // The current flag is stored on the TextView as a Boolean tag, so code holding the
            // view can read it.
            holder.tabName.setTag(selected);
        }
        return convertView;
    }

    public void setSelection(int index, boolean selected) {
        this.selectedIndex = index;
        this.selected = selected;
    }

    /**
     * Caches the tab TextView so a recycled cell skips findViewById.
     */
    public class FeedbackTabHolder {
        public TextView tabName;

        public FeedbackTabHolder(View itemView) {
            tabName = (TextView) itemView.findViewById(R.id.tv_tabname);
        }
    }

}
