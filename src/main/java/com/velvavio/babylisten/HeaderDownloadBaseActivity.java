/*
 * Base screen that places a view supplied by a subclass between a header and a footer, and turns a
 * header download action into a queued download. initView finds the header, footer and content
 * frame, asks initContentView for the subclass layout, stretches it into the frame and binds
 * ButterKnife to it. initDownload first checks the network, then looks in the database for an
 * entry with the same guid and type. On Android M and later it also requests storage permission,
 * and only then calls startDownload. startDownload adds a new DownloadBean through the app's
 * download helper unless its url is already known.
 */
package com.velvavio.babylisten;

import android.Manifest;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.callback.PermissionCallback;
import com.velvavio.babylisten.customview.CustomToast;
import com.velvavio.babylisten.customview.FooterView;
import com.velvavio.babylisten.customview.HeaderView3;
import com.velvavio.babylisten.db.DownloadBean;
import com.velvavio.babylisten.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 标题栏下载控制器 基类
 */

public abstract class HeaderDownloadBaseActivity extends BaseActivity {

    public HeaderView3 mHv;
    public FooterView mFv;
    public FrameLayout mFlContent;
    public View mContentView;

    public HeaderDownloadBaseActivity() {

    }

    @Override
    protected void setView() {
        // The layout set here must contain header_view, footer_view and fl_content, which initView
        // looks up by id.
        setContentView(R.layout.activity_base_header);
    }

    @Override
    protected void initView() {
        mHv = (HeaderView3) findViewById(R.id.header_view);
        mFv = (FooterView) findViewById(R.id.footer_view);
        initHeaderListener(); //  左按钮监听（默认）,可根据需要重写该方法
        mFlContent = (FrameLayout) findViewById(R.id.fl_content);

        // The subclass view is created after mFlContent is found, because replaceLayout adds it to
        // that frame.
        mContentView = initContentView();//  初始化包含的布局

        replaceLayout(mContentView); //  添加包含的布局
        // Binding targets mContentView, so ButterKnife fields in subclasses resolve against the
        // content layout and not the header or footer.
        ButterKnife.bind(this,mContentView);
    }

    @Override
    protected void initListener() {
    }



    public void initHeaderListener() {
        mHv.setLeftListener(this);
    }

    public void replaceLayout(View mContentView) {
        // MATCH_PARENT on both axes makes the content fill the frame whatever params it was
        // inflated with.
        mContentView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mFlContent.addView(mContentView);
    }


    /**
     * 标题栏下载入口
     *
     * @param musicDetail 音频资源详情
     * @param type        音频类型
     */

    public void initDownload(final MusicDetail musicDetail, final int type) {


        if (!NetworkUtils.isNetworkAvailableWithToast(this)) {//  无网络
           return;
        }

        // A true result means the item is null, already downloaded or already queued; any toast
        // has already been shown, so nothing more happens.
        if (isAddToDownloadList(musicDetail, type)) {

            return;
        }


        // Runtime permission requests exist only from API 23; older versions grant storage
        // permission at install time, so the download starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            checkPermission(musicDetail, type);

        } else {

            startDownload(musicDetail, type);
        }
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void checkPermission(final MusicDetail musicDetail, final int type) {

        CheckRequestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback() {
            @Override
            public void onGranted() {

                startDownload(musicDetail, type);
            }

            @Override
            public void onDenied() {
            }
        });

    }

    public void startDownload(MusicDetail musicDetail, int type) {

        String title;
        // Falls back to the English name when the local name is empty, e.g. name "" picks nameEn.
        if (musicDetail.name.isEmpty()) {
            title = musicDetail.nameEn;
        } else {

            title = musicDetail.name;
        }

        // The int id becomes a string for DownloadBean, matching the string guid used by the
        // queries below, e.g. 42 becomes "42".
        int guid = musicDetail.id; // int型的guID

        // 获取下载相关的实体信息并执行相关操作
        DownloadBean newOne = new DownloadBean(guid + "", musicDetail.path, title, musicDetail.coverpath, musicDetail.classname, type, musicDetail.timelength);


        // Duplicates are checked here by url, whereas isAddToDownloadList matches on guid and
        // type.
        if (!MyApp.getInstance().getDownloadHelper().isExist(newOne.url)) {// 判断该条下载信息是否存在于下载数据库中

            ArrayList<DownloadBean> mDownloadList = new ArrayList<>();// 下载列表

            mDownloadList.add(newOne);

            MyApp.getInstance().getDownloadHelper().addDownloadList(mDownloadList);


        }


        // The toast is shown whether or not a new entry was added.
        CustomToast.showToast(R.string.has_add_downloadlist, true);

    }


    /**
     * 判断是否可以添加到下载任务
     *
     * @param musicDetail 音频详情
     * @param type        音频类型
     */
    public boolean isAddToDownloadList(MusicDetail musicDetail, int type) {

        if (musicDetail == null) {

            return true;
        }

        Map<String, Object> where = new HashMap<>();
        where.put("type", type);
        where.put("guid", musicDetail.id + "");
        List<DownloadBean> mDownList = MyApp.getInstance().getDownloadDao().queryDownloads(where);

        // Only the first matching row is examined; isFinished equal to 1 means done, and any other
        // value is treated as still queued.
        if (mDownList != null && mDownList.size() != 0) {

            int have = mDownList.get(0).isFinished;

            if (have == 1) {// 已下载完成

                CustomToast.showToast(R.string.has_downloaded, false);
                return true;

            } else {
                CustomToast.showToast(R.string.has_add_downloadlist, true);
                return true;
            }
        }
        return false;
    }


    public boolean downloadComplete(MusicDetail musicDetail, int type) {

        // Uses the same guid and type filter as isAddToDownloadList plus isFinished 1, so a true
        // result means a finished copy exists.
        Map<String, Object> where = new HashMap<String, Object>();
        where.put("type", type);
        where.put("isFinished", 1);
        where.put("guid", musicDetail.id + "");
        List<DownloadBean> mDownList = MyApp.getInstance().getDownloadDao().queryDownloads(where);

        if (mDownList.size() != 0) {


            return true;
        }
        return false;

    }


    /**
     * Subclasses return the view placed into the content frame; initView calls this once.
     */
    public abstract View initContentView();
}
