/*
 * Lists the finished downloads with type 2, grouped by classname, one row per class with its
 * first-seen picture and a count, and opens DownloadVideoAlbumActivity for a tapped class.
 * initData queries the DownloadDao through queryDB, folds the rows into VideoSubjectBean entries
 * with getClassInfo, and hands that list to the inner adapter, which keeps the same list
 * reference. A long press asks for confirmation, then removes the class's files, its database rows
 * and its row. onResume reruns initData, so the list is rebuilt from the database each time the
 * fragment comes back.
 */
package com.velvavio.babylisten.ui.download;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.bean.VideoSubjectBean;
import com.velvavio.babylisten.db.DownloadBean;
import com.velvavio.babylisten.db.DownloadDao;
import com.velvavio.babylisten.fragment.BaseDownloadFragment;
import com.velvavio.babylisten.utils.DialogUtils;
import com.velvavio.babylisten.utils.ExtraUtils;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadVideoFragment extends BaseDownloadFragment {
    private ListView lv;
    private VideoHomePageAdapter mAdapter;
    private ArrayList<DownloadBean> dBList;
    private DownloadDao downloadDao;
    /**
     * Query filter shared by getClassInfo and the click handlers; queryDB replaces it with a fresh
     * map on every call.
     */
    private Map<String, Object> params;
    private ArrayList<String> classNameList;
    private ArrayList<String> picUrlList;
    private ArrayList<VideoSubjectBean> videoDetaiList;
    private static int clickPos = -1;
    @Override
    public View getCustomView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_story_download_video, null);
    }

    @Override
    public void initView() {
        lv=(ListView) mRootView.findViewById(R.id.lv);
    }
    
    /**
     * Needs queryDB to have run first, because it reuses downloadDao and params, and needs the
     * three lists to exist. classNameList and picUrlList stay parallel because a picUrl is added
     * only together with a new classname, so the first row of each class supplies its picture. For
     * example, rows A, A, B give classes [A, B] and two beans.
     */
    public void getClassInfo(){
        if(dBList!=null&&dBList.size()>0){
           for (int i = 0; i < dBList.size(); i++) {  
                if(!classNameList.contains(dBList.get(i).classname)){
                    classNameList.add(dBList.get(i).classname);
                    picUrlList.add(dBList.get(i).picUrl);
                }
            }  
            for (int i = 0; i < classNameList.size(); i++) {
                VideoSubjectBean bean=new VideoSubjectBean();
                bean.classname=classNameList.get(i);
                bean.picUrl=picUrlList.get(i);
                 // The map is cleared on each pass so that only this class's name is matched.
                 // videoNum becomes the size of the result, such as 2 for class A above, or 0 when
                 // the query returns null.
                 params.clear();
                 params.put("type",2);
                 params.put("isFinished", 1);
                 params.put("classname", classNameList.get(i));    
                 List<DownloadBean> list = downloadDao.query(params);
                 bean.videoNum=0;
                 if(list!=null){
                     bean.videoNum=list.size();
                 }
                 videoDetaiList.add(bean);
            }
        }
    }
    
    /**
     * Stores a new DownloadDao and params map in the fields on each call, so later code reuses
     * them. A null or empty classname leaves the name filter off and returns every finished type-2
     * row.
     */
    public ArrayList<DownloadBean> queryDB(String classname) {
        downloadDao = new DownloadDao(mActivity);
        params = new HashMap<String, Object>();
        params.put("type", 2);
        params.put("isFinished", 1);
        if(!TextUtils.isEmpty(classname))
        params.put("classname", classname);
        ArrayList<DownloadBean> list = (ArrayList<DownloadBean>) downloadDao.query(params);
        return list;
    }
    
    @Override
    public void initData() {
        dBList = queryDB(null);
        // New lists on each call stop getClassInfo from appending to entries left over from an
        // earlier resume.
        classNameList=new ArrayList<String>();
        picUrlList=new ArrayList<String>();
        videoDetaiList=new ArrayList<VideoSubjectBean>();
        getClassInfo();
        mAdapter = new VideoHomePageAdapter(mActivity, videoDetaiList);
        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clickPos=position;
                mAdapter.notifyDataSetChanged();
                // The filter is rebuilt here because queryDB and getClassInfo leave other values,
                // such as the last class's name, in the shared map.
                params.clear();
                params.put("type",2);
                params.put("isFinished", 1);
                // Row positions line up with videoDetaiList, which is the adapter's own list and
                // drops deleted classes.
                params.put("classname", videoDetaiList.get(position).classname);    
                downloadDao.query(params);
                Bundle bundle=new Bundle();
                // Only the class name under "name" reaches the next activity; the row index is not
                // sent.
                bundle.putString("name", videoDetaiList.get(position).classname);
                jumpTo(bundle, DownloadVideoAlbumActivity.class);
            }
        });

        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                View v = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.dialog_remove_list_item, null);
                final AlertDialog mDialog = DialogUtils.showLongPressRemove(mActivity, v);
                TextView tvComfirm = (TextView) v.findViewById(R.id.tv_comfirm);
                TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                tvComfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //根据位置删除
                        //delete from source
                        final VideoSubjectBean bean=mAdapter.getDataSource().get(position);
                        // Reads the bean from the adapter's live list so the index still matches
                        // after earlier deletions. It then queries that class's rows again.
                        ArrayList<DownloadBean> list = queryDB(bean.classname);
                        try {
                            // Removes the class's files by deleting the parent directory of the
                            // first row's localPath. Any exception, including one from an empty
                            // result, is caught and printed, so the database rows and the list row
                            // below are still removed.
                            ExtraUtils.deleteFilesByDirectory(new File(list.get(0).localPath).getParentFile(), mActivity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Database rows go first; then the bean leaves the shared list and the
                        // ListView redraws.
                        downloadDao.delete(list);
                        mAdapter.delete(bean);
                        mDialog.dismiss();
                    }
                });
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });
                // Returning true consumes the long press, so the normal item click does not also
                // fire.
                return true;
            }
        });
    }
    

    /**
     * Shows one row per class from the list it was given. Because it holds that list by reference,
     * delete also changes videoDetaiList.
     */
    class VideoHomePageAdapter extends BaseAdapter {
        LayoutInflater inflater;
        Context context;
        ArrayList<VideoSubjectBean> mAlbumList;
        private BitmapUtils utils;

        public VideoHomePageAdapter(Context context, ArrayList<VideoSubjectBean> mAlbumList) {
            inflater = LayoutInflater.from(context);
            this.context = context;
            this.mAlbumList = mAlbumList;
            this.utils = new BitmapUtils(context);
            // BitmapUtils shows ic_launcher70x70 while a picUrl image is still loading.
            utils.configDefaultLoadingImage(R.drawable.ic_launcher70x70);
        }

        @Override
        public int getCount() {
            return mAlbumList.size();
        }

        @Override
        public Object getItem(int position) {
            return mAlbumList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // A new row is inflated only when there is no recycled view; otherwise the holder
            // stored in the tag saves repeating findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.fragment_find_video_list_item, null);
                vh = new ViewHolder();
                vh.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
                vh.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                vh.tvNumbers = (TextView) convertView.findViewById(R.id.tv_numbers);
                vh.ibPlay = (ImageView) convertView.findViewById(R.id.iv_play);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // Rows without a picUrl get the placeholder directly, which also replaces any image
            // left in a recycled view.
            if (TextUtils.isEmpty(mAlbumList.get(position).picUrl)) {
                vh.ivAvatar.setImageResource(R.drawable.ic_launcher70x70);
            } else {
                utils.display(vh.ivAvatar, mAlbumList.get(position).picUrl);
            }
            vh.tvName.setText(mAlbumList.get(position).classname);
            // For example, a class with videoNum 3 reads 共3个视频.
            vh.tvNumbers.setText("共" + mAlbumList.get(position).videoNum + "个视频");
            vh.ibPlay.setImageResource(R.drawable.bottom_spbf_nor_video);
            return convertView;
        }

        class ViewHolder {
            ImageView ivAvatar;
            TextView tvName;
            TextView tvNumbers;
            ImageView ibPlay;
        }

        public void delete(VideoSubjectBean bean) {
            // List.remove(Object) drops the first entry equal to bean, then the ListView is told
            // to redraw.
            mAlbumList.remove(bean);
            notifyDataSetChanged();
        }

        public List<VideoSubjectBean> getDataSource() {
            return mAlbumList;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-querying on each resume picks up downloads that finished or were deleted while
        // another screen was shown.
        initData();
    }

}
