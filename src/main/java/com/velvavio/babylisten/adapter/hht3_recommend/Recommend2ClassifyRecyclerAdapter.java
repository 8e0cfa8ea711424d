/*
 * Shows classify entries as RecyclerView rows, each pairing an icon from a drawable resource with
 * a text label. Every row uses the same layout, so onCreateViewHolderImpl ignores viewType and the
 * bind step can always cast to ClassifyViewHolder.
 */
package com.velvavio.babylisten.adapter.hht3_recommend;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.MyBaseRecyclerAdapter;

import java.util.List;

/**
 * 分类界面recycleView的adapter
 */


public class Recommend2ClassifyRecyclerAdapter extends MyBaseRecyclerAdapter<Recommend2ClassifyRecyclerAdapter.ClassifyItem> {


    public Recommend2ClassifyRecyclerAdapter(Context context, List<Recommend2ClassifyRecyclerAdapter.ClassifyItem> dataList) {
        super(context, dataList);
    }

    /**
     * One entry: label text and a drawable resource id, where 0 means no icon.
     */
    public static class ClassifyItem {
        public String text;
        public int imageResId;


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup parent, int viewType) {


        View view = layoutInflater.inflate(R.layout.recommend2_classify_recyclerview_item, parent, false);
        return new ClassifyViewHolder(view);
    }

    @Override
    public void onBindViewHolderImpl(RecyclerView.ViewHolder holder, int position) {

        ClassifyViewHolder classifyViewHolder = (ClassifyViewHolder) holder;
        // Null entries are left unbound. Clearing the image for a zero id matters because holders
        // are recycled and would otherwise keep the icon of an earlier entry.
        if (classifyViewHolder != null && dataSet.get(position) != null) {

            // With a zero id setImageResource is skipped and the view is cleared, so it
            // shows no image.
            if (dataSet.get(position).imageResId != 0)
                classifyViewHolder.imageView.setImageResource(dataSet.get(position).imageResId);
            else
                classifyViewHolder.imageView.setImageDrawable(null);
            classifyViewHolder.textView.setText(dataSet.get(position).text);
        }


    }


    /**
     * Holds the icon and label views of one row.
     */
    private class ClassifyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView textView;


        public ClassifyViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            textView = (TextView) itemView.findViewById(R.id.text);

        }
    }


}
