package com.velvavio.babylisten.adapter.story;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.BaseListAdapter;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.AddOrDelBean;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.mvpview.story.MyStoryActivity;
import com.velvavio.babylisten.mvpview.story.StoryPlayActivity;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.ui.dialog.ShareDialogHelper;
import com.velvavio.babylisten.utils.EventTracker;
import com.velvavio.babylisten.utils.JsonUtils;
import com.velvavio.babylisten.utils.UploadManager;
import com.velvavio.babylisten.utils.image.RequestManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的故事列表：isupload 为 "1" 的是本地未上传的录音（可上传），"2" 为已上传的故事（可分享）；
 * 点击一行播放，删除前由 MyStoryActivity 询问
 */
public class MyStoryAdapter extends BaseListAdapter<MusicDetail> {

    public interface OnUploadSuccessListener {
        void onUploadSuccess(MusicDetail musicDetail, int flag);
    }

    private OnUploadSuccessListener mOnUploadSuccessListener;
    private MusicDetail mUploading;

    private Handler mUploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UploadManager.MSG_SUCCESS) {
                DialogHelper.dismissLoading();
                AddOrDelBean bean = JsonUtils.fromJson2((String) msg.obj, AddOrDelBean.class);
                if (bean != null && JsonUtils.isStatusOk(bean.ret) && mUploading != null) {
                    DialogHelper.showToast(context, R.string.story_upload_success);
                    if (mOnUploadSuccessListener != null) {
                        mOnUploadSuccessListener.onUploadSuccess(mUploading, 1);
                    }
                } else {
                    DialogHelper.showToast(context, R.string.story_upload_fail);
                }
                mUploading = null;
            } else if (msg.what == UploadManager.MSG_FAILURE || msg.what == UploadManager.MSG_FILE_MISSING) {
                DialogHelper.dismissLoading();
                DialogHelper.showToast(context, R.string.story_upload_fail);
                mUploading = null;
            }
        }
    };

    public MyStoryAdapter(Context context, List<MusicDetail> list) {
        super(context, list);
    }

    public void setOnUploadSuccessListener(OnUploadSuccessListener listener) {
        mOnUploadSuccessListener = listener;
    }

    @Override
    public View buildItemView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_my_story, parent, false);
        }
        final MusicDetail detail = dataList.get(position);
        ImageView ivCover = (ImageView) convertView.findViewById(R.id.iv_story_cover);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_story_name);
        ImageButton ibUpload = (ImageButton) convertView.findViewById(R.id.ib_story_upload);
        ImageButton ibShare = (ImageButton) convertView.findViewById(R.id.ib_story_share);
        ImageButton ibDelete = (ImageButton) convertView.findViewById(R.id.ib_story_delete);

        tvName.setText(detail.name);
        RequestManager.getInstance().loadImage(detail.coverpath, ivCover, 10);
        boolean uploaded = "2".equals(detail.isupload);
        ibUpload.setVisibility(uploaded ? View.GONE : View.VISIBLE);
        ibShare.setVisibility(uploaded ? View.VISIBLE : View.GONE);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, StoryPlayActivity.class);
                intent.putExtra("musicDetail", detail);
                context.startActivity(intent);
            }
        });
        ibUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload(detail);
            }
        });
        ibShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDialogHelper.getInstance().showShareDialog(context, detail, 4);
            }
        });
        ibDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MyStoryActivity) context).initStoryDeleteDialog(detail);
            }
        });
        return convertView;
    }

    /**
     * 上传本地录音（story/release），成功后通知 MyStoryActivity 把这条记录标为已上传
     */
    private void upload(MusicDetail detail) {
        if (mUploading != null) {
            return;
        }
        mUploading = detail;
        Map<String, String> params = new HashMap<>();
        params.put("token", MyApp.getInstance().getUserInfo().getToken());
        params.put("name", detail.name);
        params.put("lrc", detail.lrc == null ? "" : detail.lrc);
        params.put("coverpath", detail.coverpath == null ? "" : detail.coverpath);
        EventTracker.getInstance().trackStoryUpload(detail.name, MyApp.getInstance().getUserInfo().getUID());
        DialogHelper.showLoadingWithTextRes(context, R.string.story_uploading);
        UploadManager uploadManager = UploadManager.getInstance();
        uploadManager.setHandler(mUploadHandler);
        uploadManager.uploadFile(detail.localPath, "file", "https://server.example/baby/api/t32/story/release?", params, "audio/mpeg");
    }
}
