/*
 * Builds rows for a list of MusicDetail items. Each row shows a cover loaded through
 * RequestManager, a name, an amount field and a duration. The amount field shows the file size
 * when one is present and a browse count otherwise. The icons of the amount field are captured
 * once per holder, so rows that hide them can have them restored when the view is recycled.
 */
package com.velvavio.babylisten.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.utils.FileSizeFormatter;
import com.velvavio.babylisten.utils.TimeUtil;
import com.velvavio.babylisten.utils.image.RequestManager;

import java.util.List;

/**
 * Path: com.velvavio.babylisten.adapter.MusicDetailAdapter.
 */
public class MusicDetailAdapter extends BaseListAdapter<MusicDetail> {

    public MusicDetailAdapter(Context context, List<MusicDetail> list) {
        super(context, list);
    }

    @Override
    public View buildItemView(int position, View convertView, ViewGroup parent) {
        MusicDetailHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.activity_classify_detail_video_item,parent,false);
            holder = new MusicDetailHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (MusicDetailHolder) convertView.getTag();
        }
        MusicDetail musicDetail = dataList.get(position);
        // The last argument is passed straight to RequestManager.loadImage.
        RequestManager.getInstance().loadImage(musicDetail.coverpath, holder.cover, 2);
        holder.title.setText(musicDetail.name);
        // The icons are put back first, because a recycled view may come from a size row that
        // cleared them.
        holder.amount.setCompoundDrawables(holder.amountDrawables[0], holder.amountDrawables[1],
                holder.amountDrawables[2], holder.amountDrawables[3]);
        // If size is positive, the size is shown with no icon. Otherwise a browse count above
        // 10000 is shown in 万 with integer division, so 25300 becomes 2万. Otherwise the raw browse
        // string is shown.
        if (musicDetail.size>0){
            holder.amount.setCompoundDrawables(null,null,null,null);
            holder.amount.setText(FileSizeFormatter.formatSize(musicDetail.size));
        }else if (Integer.parseInt(musicDetail.browse)> 10000){
            int wan=Integer.parseInt(musicDetail.browse)/10000;
            holder.amount.setText(wan+"万");
        }else{
            holder.amount.setText(""+musicDetail.browse);
        }
        // timelength is multiplied by 1000 before formatting, so 95 is passed as 95000.
        holder.duration.setText(TimeUtil.formatDuration(musicDetail.timelength*1000));
        return convertView;
    }

    class MusicDetailHolder{
        ImageView cover;
        TextView title;
        TextView amount;
        Drawable[] amountDrawables;
        TextView duration;

        public MusicDetailHolder(View itemView) {
            cover = (ImageView) itemView.findViewById(R.id.iv_avatar_video_detail);
            title = (TextView) itemView.findViewById(R.id.tv_name_video_detail);
            amount = (TextView) itemView.findViewById(R.id.tv_amount_video_detail);
            // These are the icons defined in the layout, read while the view is still fresh,
            // before any bind changes them.
            amountDrawables = amount.getCompoundDrawables();
            duration = (TextView) itemView.findViewById(R.id.tv_duration_video_detail);
        }
    }
}
