/*
 * Fills course rows with a cover image, title and description from ChildrenCourseItem entries.
 * Inflated rows are reused through a ViewHolder kept in the view tag.
 */
package com.velvavio.babylisten.adapter.children;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.BaseListAdapter;
import com.velvavio.babylisten.hht3_children_education.bean.ChildrenCourseItem;
import com.velvavio.babylisten.utils.image.RequestManager;

import java.util.List;

public class ChildrenCourseAdapter extends BaseListAdapter<ChildrenCourseItem> {

    public ChildrenCourseAdapter(Context context, List<ChildrenCourseItem> dataList) {
        super(context, dataList);
    }

    @Override
    public View buildItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.children3_activity_course_item, parent, false);
            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        ChildrenCourseItem mChildrenCourseItem = dataList.get(position);
        // A null entry skips all binding, so the row keeps whatever its recycled views last
        // displayed.
        if (mChildrenCourseItem != null) {
            // The cover comes from coverpath through the shared RequestManager, while title and
            // description are set exactly as stored.
            RequestManager.getInstance().loadImage(mChildrenCourseItem.coverpath, mViewHolder.avatar, 1);
            mViewHolder.name.setText(mChildrenCourseItem.title);
            mViewHolder.desc.setText(mChildrenCourseItem.description);
        }

        return convertView;
    }

    /**
     * Holds the three child views, found once per inflated row, so that later binds skip
     * findViewById.
     */
    class ViewHolder {

        ImageView avatar;
        TextView name;
        TextView desc;

        public ViewHolder(View convertView) {
            this.avatar = (ImageView) convertView.findViewById(R.id.riv_children_course_item_avatar);
            this.name = (TextView) convertView.findViewById(R.id.tv_children_course_item_name);
            this.desc = (TextView) convertView.findViewById(R.id.tv_children_course_item_desc);
        }

    }

}
