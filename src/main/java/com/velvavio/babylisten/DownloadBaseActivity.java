package com.velvavio.babylisten;

import android.Manifest;
import android.os.Build;

import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.callback.PermissionCallback;
import com.velvavio.babylisten.customview.CustomToast;
import com.velvavio.babylisten.db.DownloadBean;
import com.velvavio.babylisten.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Queues tracks for download after the network, duplicate and storage-permission checks.
 */
public abstract class DownloadBaseActivity extends BaseActivity {
    public void initDownload(final MusicDetail detail, final int type) {
        if (!NetworkUtils.isNetworkAvailableWithToast(this)) {
            return;
        }
        if (isAddToDownloadList(detail, type)) return;
        // From API 23 the write permission is only checked, not requested. If it is not granted,
        // nothing is queued and no message is shown.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission(detail, type);
        } else {
            startDownload(detail, type);
        }
    }

    private void checkPermission(final MusicDetail detail, final int type) {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        CheckRequestPermission(permissions, new PermissionCallback() {
            @Override
            public void onGranted() {
                startDownload(detail, type);
            }

            @Override
            public void onDenied() {
            }
        });
    }

    public void startDownload(MusicDetail detail, int type) {
        // nameEn is used only when name is empty; name itself must be non-null.
        String name = detail.name.isEmpty() ? detail.nameEn : detail.name;
        DownloadBean bean = new DownloadBean("" + detail.id, detail.path, name,
                detail.coverpath, detail.classname, type, detail.timelength);
        // The queue check keeps one task per key. The toast shows either way.
        if (!MyApp.getInstance().getDownloadHelper().isExist(bean.url)) {
            ArrayList<DownloadBean> list = new ArrayList<>();
            list.add(bean);
            MyApp.getInstance().getDownloadHelper().addDownloadList(list);
        }
        CustomToast.showToast(R.string.has_add_downloadlist, true);
    }

    /**
     * @return true:代表已经添加 false:代表未添加
     */
    public boolean isAddToDownloadList(MusicDetail detail, int type) {
        // A null detail counts as already added, so initDownload stops.
        if (detail == null) return true;
        Map<String, Object> args = new HashMap<>();
        args.put("type", type);
        args.put("guid", "" + detail.id);
        //检查数据库
        List<DownloadBean> dbloaded = MyApp.getInstance().getDownloadDao().queryDownloads(args);
        // true when no row matches, and then false is returned.
        boolean inDatabase = dbloaded == null || dbloaded.size() == 0;
        if (inDatabase) return false;//数据库中不存在代表未添加
        // Only the first matching row is consulted; finished == 1 means the download completed.
        boolean isCompeletd = dbloaded.get(0).isFinished == 1;
        if (isCompeletd) {
            CustomToast.showToast(R.string.has_downloaded, false);
        } else {
            CustomToast.showToast(R.string.has_add_downloadlist, true);
        }
        return true;
    }

    public boolean downloadComplete(MusicDetail detail, int type) {
        Map<String, Object> args = new HashMap<>();
        args.put("type", type);
        args.put("isFinished", 1);
        args.put("guid", "" + detail.id);
        List<DownloadBean> downloaded = MyApp.getInstance().getDownloadDao().queryDownloads(args);
        // True when at least one finished row matches the type and id.
        return downloaded.size() != 0;
    }
}
