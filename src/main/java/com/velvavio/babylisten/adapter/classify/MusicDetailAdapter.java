/*
 * Renders track rows with a cover, a name, a play count and a serial tag, and shortens large play
 * counts to units of ten thousand.
 */
package com.velvavio.babylisten.adapter.classify;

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

public class MusicDetailAdapter extends BaseListAdapter<MusicDetail> {

    public MusicDetailAdapter(Context context, List<MusicDetail> dataList) {
        super(context, dataList);
    }

    @Override
    public View buildItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.activity_classify_detail_fm_item, parent, false);
            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        MusicDetail mMusicDetail = dataList.get(position);
        RequestManager.getInstance().loadImage(mMusicDetail.coverpath, mViewHolder.cover, 1);
        mViewHolder.name.setText(mMusicDetail.name);
        // browse holds the play count as a decimal string and is parsed twice here; a non-numeric
        // value makes parseInt throw. Counts above 10000 are divided by 10000 with integer
        // division and given the suffix 万 (ten thousand), so 25300 becomes 2万, while exactly 10000
        // is shown unchanged.
        if (Integer.parseInt(mMusicDetail.browse) > 10000) {
            int amount = Integer.parseInt(mMusicDetail.browse) / 10000;
            mViewHolder.amount.setText(amount + "万");
        } else {
            mViewHolder.amount.setText(mMusicDetail.browse + "");
        }
        // The serial label prefixes tag with NO., so tag 5 shows NO.5.
        mViewHolder.serial.setText("NO." + mMusicDetail.tag);

        return convertView;
    }

    public class ViewHolder {

        public ViewHolder(View convertView) {
            this.cover = (ImageView) convertView.findViewById(R.id.iv_avatar_fm);
            this.name = (TextView) convertView.findViewById(R.id.tv_name_fm);
            this.amount = (TextView) convertView.findViewById(R.id.tv_amount_fm);
            this.serial = (TextView) convertView.findViewById(R.id.tv_serial_fm);
            // playIcon is public, unlike the other views, so code outside this adapter can reach
            // it through the row's tag.
            this.playIcon = (ImageView) convertView.findViewById(R.id.iv_play);
        }

        ImageView cover;
        public ImageView playIcon;

        TextView name;
        TextView amount;
        TextView serial;

    }

}
