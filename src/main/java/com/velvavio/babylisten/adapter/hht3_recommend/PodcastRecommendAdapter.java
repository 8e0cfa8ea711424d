/*
 * Binds MusicDetail podcasts into rows with a cover image, a title and a description. Each
 * recycled row reuses its ViewHolder, so the three views are looked up only when the row is first
 * inflated.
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
import com.velvavio.babylisten.utils.image.RequestManager;

import java.util.List;

public class PodcastRecommendAdapter extends BaseListAdapter<MusicDetail> {

    public PodcastRecommendAdapter(Context context, List<MusicDetail> list) {
        super(context, list);
    }


    @Override
    public View buildItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.recommend2_podcast_recyclerview_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MusicDetail item = dataList.get(position);
        // Cover, title and description are rebound on every call, so a recycled row never keeps an
        // earlier item's content.
        RequestManager.getInstance().loadImage(item.coverpath, holder.coverImage, 2);
        holder.titleText.setText(item.name);
        holder.descText.setText(item.description);

        return convertView;
    }

    class ViewHolder {
        ImageView coverImage;
        TextView titleText;
        TextView descText;

        public ViewHolder(View convertView) {
            coverImage = (ImageView) convertView.findViewById(R.id.recommend_riv_area_icon);
            titleText = (TextView) convertView.findViewById(R.id.recommend_riv_area_name);
            descText = (TextView) convertView.findViewById(R.id.recommend_riv_area_desc);
        }
    }
}
