/*
 * Lists recommended MusicDetail items as RecyclerView rows showing a cover, a name and a
 * description. The layout is chosen once per adapter from the type passed to the constructor
 * rather than per row. Every layout is wrapped in the shared Recommend2RecommendationViewHolder,
 * so each must contain that holder's three view ids.
 */
package com.velvavio.babylisten.adapter.hht3_recommend;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.MyBaseRecyclerAdapter;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.utils.FontUtil;
import com.velvavio.babylisten.utils.image.RequestManager;

import java.util.List;

public class Recommend2RecommendationAdapter extends MyBaseRecyclerAdapter<MusicDetail> {

    private int type;//根据type选择条目布局

    public Recommend2RecommendationAdapter(Context context, List<MusicDetail> dataList, int type) {
        super(context, dataList);
        this.type = type;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup parent, int viewType) {
        View view = null;

        // Types 1001, 1002, 1003 and 1005 share the recommendation layout, 1004 uses the podcast
        // layout and 1006 the all-listening layout; the type must be one of these six, since no
        // other value inflates a view.
        if (type == 1001 || type == 1002 || type == 1003 || type==1005) {
            view = layoutInflater.inflate(R.layout.recommend2_recommendation_recyclerview_item, parent, false);
        } else if (type == 1004) {
            view = layoutInflater.inflate(R.layout.recommend2_podcast_recyclerview_item, parent, false);
        } else if (type == 1006) {
            view = layoutInflater.inflate(R.layout.recommend2_all_listening_recyclerview_item, parent, false);
        }

        return new Recommend2RecommendationViewHolder(view);
    }

    @Override
    public void onBindViewHolderImpl(RecyclerView.ViewHolder holder, int position) {

        Recommend2RecommendationViewHolder viewHolder = (Recommend2RecommendationViewHolder) holder;
        // Null entries are left unbound.
        if (viewHolder != null && dataSet.get(position) != null) {
            MusicDetail musicDetail = dataSet.get(position);
            RequestManager.getInstance().loadImage(musicDetail.coverpath, viewHolder.rivPic, 5);
            // The name falls back to nameEn and then to an empty string, so a recycled row never
            // keeps a previous item's name.
            if (!TextUtils.isEmpty(musicDetail.name)) {
                viewHolder.tvName.setText(musicDetail.name);
            } else if (!TextUtils.isEmpty(musicDetail.nameEn)) {
                viewHolder.tvName.setText(musicDetail.nameEn);
            } else {
                viewHolder.tvName.setText("");
            }

            viewHolder.tvDesc.setText(musicDetail.description);

            viewHolder.tvName.setTypeface(FontUtil.getDefaultTypeface(context));
            viewHolder.tvDesc.setTypeface(FontUtil.getDefaultTypeface(context));
        }

    }




}
