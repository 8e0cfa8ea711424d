/*
 * Fills a list-style view with classify tab entries, one row per MusicDetail, showing its cover,
 * name and item count. buildItemView reuses recycled rows through the view tag, so the layout is
 * inflated and its views looked up only when no row is available to recycle.
 */
package com.velvavio.babylisten.adapter.hht3_recommend;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.BaseListAdapter;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.utils.FontUtil;
import com.velvavio.babylisten.utils.image.RequestManager;

import java.util.List;

/**
 * 分类tab页面 Adapter
 */
public class DetailTabAdapter extends BaseListAdapter<MusicDetail> {

    public DetailTabAdapter(Context context, List<MusicDetail> data) {
        super(context, data);
    }

    @Override
    public View buildItemView(int position, View convertView, ViewGroup parent) {
        DetailTabViewHolder holder;
        // A new row stores its holder as the tag; a recycled row must carry the
        // DetailTabViewHolder set here.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.fragment_classify_detail_tab_item, parent, false);
            holder = new DetailTabViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DetailTabViewHolder) convertView.getTag();
        }
        MusicDetail bean = dataList.get(position);
        RequestManager.getInstance().loadImage(bean.coverpath, holder.coverImage, 2);
        holder.nameText.setText(bean.name);

        // The count is inserted at index 1 of the hht3_special_number string, right after its
        // first character, so that string must be at least one character long.
        StringBuilder builder = new StringBuilder(context.getString(R.string.hht3_special_number));
        holder.numberText.setText(builder.insert(1, bean.count));
        holder.nameText.setTypeface(FontUtil.getDefaultTypeface(context));
        holder.numberText.setTypeface(FontUtil.getDefaultTypeface(context));
        return convertView;
    }

    /**
     * Caches the cover, name and count views of one row.
     */
    class DetailTabViewHolder {
        ImageView coverImage;
        TextView nameText;
        TextView numberText;

        public DetailTabViewHolder(View itemView) {
            coverImage = (ImageView) itemView.findViewById(R.id.iv_avatar_classify_detail_item);
            nameText = (TextView) itemView.findViewById(R.id.tv_name_classify_detail_item);
            numberText = (TextView) itemView.findViewById(R.id.tv_number_classify_detail_item);
        }
    }
}
