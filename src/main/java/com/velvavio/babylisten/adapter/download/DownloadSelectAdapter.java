/*
 * Presents tracks for download selection, each row with a checkbox, a name, and either a duration
 * or a track count. Checked state is kept per position in checkedStates, not in the views. It is
 * reset to all unchecked whenever the list changes through setDataList or the remove methods.
 * setModeFlags decides whether the count label can appear, and the bulk select methods change only
 * the stored state.
 */
package com.velvavio.babylisten.adapter.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.BaseListAdapter;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.utils.FontUtil;
import com.velvavio.babylisten.utils.TimeUtil;

import java.util.List;

public class DownloadSelectAdapter extends BaseListAdapter<MusicDetail> {
    /**
     * Keys are list positions and are not tied to items, so every change to dataList must reset
     * them.
     */
    private SparseBooleanArray checkedStates = new SparseBooleanArray();
    private boolean showCountFlag;
    private boolean hideTimeFlag;
    public DownloadSelectAdapter(Context context, List<MusicDetail> dataList) {
        super(context, dataList);
        // Runs after super so that dataList is already set, which gives each index an unchecked
        // entry.
        initCheckedStates();
    }

    public void initCheckedStates() {
        for (int i = 0; i < dataList.size(); i++) {
            getCheckedStates().put(i, false);
        }
    }

    @Override
    public View buildItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.activity_downloadlist_add_item, parent, false);
            mViewHolder = new ViewHolder();
            mViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_checkbox_download_special_item);
            mViewHolder.name = (TextView) convertView.findViewById(R.id.tv_name_download_special_item);
            mViewHolder.time = (TextView) convertView.findViewById(R.id.tv_time_download_special_item);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // SparseBooleanArray.get returns false for a missing key, so a position that was never
        // initialized shows unchecked.
        mViewHolder.checkBox.setChecked(getCheckedStates().get(position));

        MusicDetail mDownloadAlbum = dataList.get(position);
        // name is preferred and nameEn is used only when name is empty; if both are empty, the row
        // keeps the text of a recycled view.
        if (!TextUtils.isEmpty(mDownloadAlbum.name)) {
            mViewHolder.name.setText(mDownloadAlbum.name);
        } else if (!TextUtils.isEmpty(mDownloadAlbum.nameEn)) {
            mViewHolder.name.setText(mDownloadAlbum.nameEn);
        }

        // The count label is used only when the duration is 0 and neither mode flag is set. Either
        // flag forces the duration path, even for a zero length.
        if(mDownloadAlbum.timelength == 0 && !showCountFlag &&!hideTimeFlag) {
            // Items without a duration show their track count inside the localized label
            StringBuilder no = new StringBuilder(context.getString(R.string.hht3_special_number));
            // The count is inserted after the first character of the localized label, at index 1;
            // for example, a count of 12 goes in at that spot.
            no.insert(1, mDownloadAlbum.count);
            mViewHolder.time.setText(no);
        }else {
            // timelength is multiplied by 1000 before formatting, so 95 becomes 95000.
            mViewHolder.time.setText(TimeUtil.formatDuration(dataList.get(position).timelength * 1000));
        }

        /** Setting custom fonts **/
        mViewHolder.checkBox.setTypeface(FontUtil.getDefaultTypeface(context));
        mViewHolder.name.setTypeface(FontUtil.getDefaultTypeface(context));
        mViewHolder.time.setTypeface(FontUtil.getDefaultTypeface(context));

        return convertView;
    }

    public class ViewHolder {
        public CheckBox checkBox;
        public TextView name;
        public TextView time;
    }
    public SparseBooleanArray getCheckedStates() {
        return checkedStates;
    }

    public void setCheckedStates(SparseBooleanArray checkedStates) {
        this.checkedStates = checkedStates;
    }

    /**
     * Does not call notifyDataSetChanged, so visible checkboxes change only after the caller
     * refreshes.
     */
    public void selectAll() {
        for (int i = 0; i < dataList.size(); i++) {
            checkedStates.put(i, true);
        }
    }

    /**
     * Like selectAll, this only rewrites the stored states and leaves refreshing to the caller.
     */
    public void deselectAll() {
        for (int i = 0; i < dataList.size(); i++) {
            checkedStates.put(i, false);
        }
    }

    @Override
    public void setDataList(List<MusicDetail> dataList, boolean refresh) {
        super.setDataList(dataList, refresh);
        initCheckedStates();
    }

    public void removeDetails(List<MusicDetail> selectDetail) {
        // Removal happens only for a non-empty selection strictly smaller than the list, so
        // selecting every item leaves the list unchanged. removeAll drops every element equal to
        // any selected one.
        if(selectDetail != null && dataList != null &&  dataList.size() > selectDetail.size() && selectDetail.size() > 0) {
            dataList.removeAll(selectDetail);
            initCheckedStates();
            notifyDataSetChanged();
        }
    }

	public void removeDetail(MusicDetail detail) {
		// remove drops the first equal element, and the states are reset because the positions
		// after it shift down.
		dataList.remove(detail);
		initCheckedStates();
		notifyDataSetChanged();
	}

    public void setModeFlags(boolean showFlag,boolean hideFlag) {
        // A call with both flags false is ignored, so this method can never return both flags to
        // false once one is set. Otherwise both are overwritten together; for example, (true,
        // false) clears a previously set hideTimeFlag.
        if(showFlag || hideFlag) {
            this.hideTimeFlag = hideFlag;
            this.showCountFlag = showFlag;
            notifyDataSetChanged();
        }
    }
}
