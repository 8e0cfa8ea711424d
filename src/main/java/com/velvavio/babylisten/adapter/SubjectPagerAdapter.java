/*
 * Shows a list of subjects, each row with a cover image loaded by BitmapUtils and the subject's
 * name. Both come from the list passed to the constructor.
 */
package com.velvavio.babylisten.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.bean.SubjectPagerData;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

public class SubjectPagerAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    BitmapUtils utils;
    ArrayList<SubjectPagerData.SubjectPagerItemData> subjects;

    public SubjectPagerAdapter(Context context, ArrayList<SubjectPagerData.SubjectPagerItemData> subjects){
        // With a null context, nothing is assigned, including subjects and inflater, so getCount
        // and getView need an adapter built with a non-null context.
        if(context!=null){
            this.context = context;
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            utils = new BitmapUtils(context);
            utils.configDefaultLoadingImage(R.drawable.ic_launcher69x69);
            // The list is held by reference, so changes the caller makes to it appear after
            // notifyDataSetChanged.
            this.subjects = subjects;
        }
    }

    @Override
    public int getCount() {
        return subjects.size();
    }

    @Override
    public Object getItem(int position) {
        return subjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SubjectViewHolder vh;
        // A new row is inflated only when there is no view to recycle; a recycled row gets its
        // cached holder back from the tag.
        if(convertView==null){
            vh = new SubjectViewHolder();
            convertView = inflater.inflate(R.layout.subject_list_item,null);
            vh.ivAvatar = (ImageView)convertView.findViewById(R.id.iv_subject_avatar);
            vh.tvName = (TextView)convertView.findViewById(R.id.tv_subject_name);
            vh.ibPlay = (ImageButton)convertView.findViewById(R.id.ib_subject_play);

            convertView.setTag(vh);
        }else{
            vh = (SubjectViewHolder)convertView.getTag();
        }

        // BitmapUtils loads the cover in the background and shows the configured launcher image
        // until it arrives.
        utils.display(vh.ivAvatar,subjects.get(position).coverpath);
        vh.tvName.setText(subjects.get(position).name);

        return convertView;
    }

    class SubjectViewHolder{
        ImageView ivAvatar;
        TextView tvName;
        ImageButton ibPlay;
    }
}
