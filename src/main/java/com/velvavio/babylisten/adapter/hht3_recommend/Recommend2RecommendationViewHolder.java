/*
 * Holds the cover, name and description views of one recommendation row, looked up by id when the
 * row is created; Recommend2RecommendationAdapter binds them and uses this holder for all its
 * layouts.
 */
package com.velvavio.babylisten.adapter.hht3_recommend;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.customview.RoundImageView;

public class Recommend2RecommendationViewHolder extends RecyclerView.ViewHolder {
    RoundImageView rivPic;
    TextView tvName,tvDesc;

    public Recommend2RecommendationViewHolder(View itemView) {
        super(itemView);
        rivPic= (RoundImageView) itemView.findViewById(R.id.recommend_riv_area_icon);
        tvName= (TextView) itemView.findViewById(R.id.recommend_riv_area_name);
        tvDesc= (TextView) itemView.findViewById(R.id.recommend_riv_area_desc);
    }
}
