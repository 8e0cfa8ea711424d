/*
 * Singleton that keeps unfinished download rows in an in-memory list guarded by its own lock,
 * records changes through DownloadDao, and downloads them one at a time on a single background
 * thread. Callers may add, start, pause or delete from any thread. Pausing and deleting act only
 * through a task's state field, which the worker reads before starting and between chunks. State
 * and progress messages are posted to the main thread and handed to whichever Handler the list
 * screen last set.
 */
package com.velvavio.babylisten.db;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载管理：未完成的下载任务队列（按加入顺序），一次下载一个文件。
 * 任务状态（Conf.STATE_TASK_*）变化时向下载列表的 Handler 发消息：what=状态，obj=guid；
 * what=10003 表示刷新整个列表。下载完成的记录 isFinished=1，path 为本地文件，并移出队列。
 */
public class DownloadHelper {
    private static final String TAG = "DownloadHelper";
    /**
     * Equal to STATE_TASK_COMPLETE, so a completion message and a list refresh arrive with the
     * same what.
     */
    public static final int MSG_REFRESH_LIST = Conf.STATE_TASK_COMPLETE;

    /**
     * Created lazily by getInstance(); hasTask() reads it without creating it.
     */
    private static DownloadHelper instance;

    /**
     * Guarded by this; tasks leave it on completion or deletion, never through pause.
     */
    private final List<DownloadBean> mTasks = new ArrayList<>();
    private final DownloadDao mDownloadDao;
    /**
     * One worker thread, so tasks run one at a time in the order submit() queued them.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Handler mHandler;

    public static synchronized DownloadHelper getInstance() {
        if (instance == null) {
            instance = new DownloadHelper();
        }
        return instance;
    }

    private DownloadHelper() {
        mDownloadDao = MyApp.getInstance().getDownloadDao();
        // 上次未完成的任务恢复为暂停状态
        Map<String, Object> where = new HashMap<>();
        where.put("isFinished", 0);
        List<DownloadBean> unfinished = mDownloadDao.queryDownloads(where);
        if (unfinished != null) {
            for (DownloadBean bean : unfinished) {
                bean.state = Conf.STATE_TASK_PAUSE;
                mTasks.add(bean);
            }
        }
    }

    /** 下载列表界面接收状态消息的 Handler */
    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public synchronized int getTaskCount() {
        return mTasks.size();
    }

    public synchronized DownloadBean getDownloadBean(int position) {
        if (position < 0 || position >= mTasks.size()) {
            return null;
        }
        return mTasks.get(position);
    }

    public synchronized int getTaskPosition(String guid) {
        for (int i = 0; i < mTasks.size(); i++) {
            // Matches by guid only, so when an audio and a video share an id, the earlier one in
            // the list is returned.
            if (mTasks.get(i).guid.equals(guid)) {
                return i;
            }
        }
        return -1;
    }

    public synchronized DownloadBean getDownloadBeanByGuid(String guid) {
        int position = getTaskPosition(guid);
        return position == -1 ? null : mTasks.get(position);
    }

    public static boolean hasTask(String guid) {
        return instance != null && instance.getTaskPosition(guid) != -1;
    }

    /** 队列或数据库中是否已有该地址的下载 */
    public boolean isExist(String url) {
        // The list is scanned under the lock and the database is queried outside it; a null url
        // never matches in the list.
        synchronized (this) {
            for (DownloadBean bean : mTasks) {
                if (url != null && url.equals(bean.url)) {
                    return true;
                }
            }
        }
        Map<String, Object> where = new HashMap<>();
        where.put("url", url);
        List<DownloadBean> rows = mDownloadDao.queryDownloads(where);
        return rows != null && rows.size() != 0;
    }

    /** 等待中或下载中 */
    public synchronized boolean isTaskRunning(String guid) {
        DownloadBean bean = getDownloadBeanByGuid(guid);
        return bean != null && (bean.state == Conf.STATE_TASK_WAIT
                || bean.state == Conf.STATE_TASK_PROCESSING);
    }

    /** 加入下载队列并开始下载；已在队列或已有记录的跳过 */
    public void addDownloadList(List<DownloadBean> list) {
        for (DownloadBean bean : list) {
            // Each bean is checked and stored under the lock, but submitted after leaving it.
            synchronized (this) {
                Map<String, Object> where = new HashMap<>();
                where.put("guid", bean.guid);
                where.put("type", bean.type);
                List<DownloadBean> rows = mDownloadDao.queryDownloads(where);
                // 音频和视频的 id 可以相同，队列里同 guid 同类型的才算已有
                boolean queued = false;
                for (DownloadBean task : mTasks) {
                    queued = queued || (task.guid.equals(bean.guid) && task.type == bean.type);
                }
                // A match in either place skips the bean: it is neither stored, queued nor
                // downloaded.
                if (queued || (rows != null && rows.size() != 0)) {
                    continue;
                }
                bean.state = Conf.STATE_TASK_WAIT;
                // Stored before it enters the queue and reaches the worker.
                mDownloadDao.addDownload(bean);
                mTasks.add(bean);
            }
            submit(bean);
        }
        // One refresh after the whole batch, even if every bean was skipped.
        sendMessage(MSG_REFRESH_LIST, null);
    }

    public void startTask(String guid) {
        DownloadBean bean = getDownloadBeanByGuid(guid);
        // Waiting or running tasks are left alone; paused or failed ones go back to waiting and
        // are queued again.
        if (bean == null || isTaskRunning(guid)) {
            return;
        }
        bean.state = Conf.STATE_TASK_WAIT;
        sendMessage(bean.state, guid);
        submit(bean);
    }

    public void pauseTask(String guid) {
        DownloadBean bean = getDownloadBeanByGuid(guid);
        if (bean == null) {
            return;
        }
        // 下载线程在下一块数据前看到暂停状态后停止
        synchronized (this) {
            bean.state = Conf.STATE_TASK_PAUSE;
        }
        // Saved right away; a running worker saves again when it notices the pause.
        mDownloadDao.updateDownload(bean);
        sendMessage(bean.state, guid);
    }

    public void startAll() {
        List<DownloadBean> copy;
        synchronized (this) {
            // Copied under the lock so startTask can lock per task and the list may change during
            // the loop.
            copy = new ArrayList<>(mTasks);
        }
        for (DownloadBean bean : copy) {
            startTask(bean.guid);
        }
    }

    public void pauseAll() {
        List<DownloadBean> copy;
        synchronized (this) {
            copy = new ArrayList<>(mTasks);
        }
        for (DownloadBean bean : copy) {
            pauseTask(bean.guid);
        }
    }

    /** 删除任务：停止下载，删除记录和未下完的文件 */
    public void deleteTask(DownloadBean bean) {
        if (bean == null) {
            return;
        }
        synchronized (this) {
            // Removed from the queue first; the CANCEL state then makes a queued job skip and a
            // running one stop before its next write.
            mTasks.remove(bean);
        }
        bean.state = Conf.STATE_TASK_CANCEL;
        mDownloadDao.removeDownload(bean);
        if (bean.path != null) {
            // Deletes the file the worker was writing to; the result of the delete is ignored.
            new File(bean.path).delete();
        }
    }

    public void deleteTasks(List<DownloadBean> list) {
        for (DownloadBean bean : new ArrayList<>(list)) {
            deleteTask(bean);
        }
    }

    private void submit(final DownloadBean bean) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                download(bean);
            }
        });
    }

    /** 在下载线程中执行：断点续传到本地文件 */
    private void download(DownloadBean bean) {
        // The check and the switch to PROCESSING happen under one lock, so a pause or delete that
        // lands while the task is queued makes this run skip it.
        synchronized (this) {
            if (bean.state != Conf.STATE_TASK_WAIT) {
                return; // 排队期间被暂停或删除
            }
            bean.state = Conf.STATE_TASK_PROCESSING;
        }
        sendMessage(bean.state, bean.guid);
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            // Type and guid keep an audio and a video with the same id in separate files; url
            // a/song.mp3?t=1 with type 1 and guid "42" gives download_1_42.mp3.
            File file = new File(Conf.getSaveDir(MyApp.getAppContext()),
                    "download_" + bean.type + "_" + bean.guid + fileExtension(bean.url));
            bean.path = file.getAbsolutePath();
            long start = file.exists() ? file.length() : 0;
            connection = (HttpURLConnection) new URL(bean.url).openConnection();
            connection.setConnectTimeout(Conf.NET_TIMEOUT_CONNECT);
            connection.setReadTimeout(Conf.NET_TIMEOUT_READ);
            if (start > 0) {
                connection.setRequestProperty("Range", "bytes=" + start + "-");
            }
            int code = connection.getResponseCode();
            // Only 200 and 206 count as success; any other code goes to the error handling below.
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code);
            }
            if (code == HttpURLConnection.HTTP_OK) {
                start = 0; // 服务器不支持续传，从头下载
            }
            bean.downloadedSize = start;
            // For a 206 the content length is what remains: 300000 bytes on disk plus 700000 to
            // come gives totalSize 1000000. getContentLength() returns -1 when the length is
            // unknown.
            bean.totalSize = start + connection.getContentLength();
            in = connection.getInputStream();
            // Appends only when resuming; a 200 reply truncates and rewrites the file.
            out = new FileOutputStream(file, start > 0);
            byte[] buffer = new byte[8192];
            int read;
            int lastProgress = -1;
            while ((read = in.read(buffer)) != -1) {
                // The state is read before each write, so a pause or delete stops after at most
                // one more read; the unwritten chunk keeps the file length equal to downloadedSize
                // for the next resume.
                if (bean.state != Conf.STATE_TASK_PROCESSING) {
                    mDownloadDao.updateDownload(bean);
                    return; // 暂停或删除
                }
                out.write(buffer, 0, read);
                bean.downloadedSize += read;
                if (bean.totalSize > 0) {
                    // Long arithmetic: 250000 * 100 / 1000000 gives 25. Skipped while totalSize is
                    // not positive, leaving progress unchanged.
                    bean.progress = (int) (bean.downloadedSize * 100 / bean.totalSize);
                }
                // A message goes out only when the whole percentage changes, not for each 8 KB
                // chunk.
                if (bean.progress != lastProgress) {
                    lastProgress = bean.progress;
                    sendMessage(Conf.STATE_TASK_PROCESSING, bean.guid);
                }
            }
            out.flush();
            bean.totalSize = bean.downloadedSize;
            bean.progress = 100;
            bean.isFinished = 1;
            bean.state = Conf.STATE_TASK_COMPLETE;
            mDownloadDao.updateDownload(bean);
            synchronized (this) {
                mTasks.remove(bean);
            }
            LogUtils.logDebug(TAG, "下载完成：" + bean.name + " -> " + bean.path);
            sendMessage(MSG_REFRESH_LIST, bean.guid);
        } catch (IOException e) {
            LogUtils.logError(TAG, "下载失败：" + bean.url + " " + e);
            boolean failed;
            synchronized (this) {
                // Only a task still running becomes an error; one paused or deleted during the
                // read keeps its state and sends no message.
                failed = bean.state == Conf.STATE_TASK_PROCESSING;
                if (failed) {
                    bean.state = Conf.STATE_TASK_ERROR;
                }
            }
            if (failed) {
                mDownloadDao.updateDownload(bean);
                sendMessage(bean.state, bean.guid);
            }
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String fileExtension(String url) {
        String name = url == null ? "" : url;
        // The query is cut off first, and the dot must follow the last slash: a/b.c/file gives "",
        // and null gives "".
        int query = name.indexOf('?');
        if (query != -1) {
            name = name.substring(0, query);
        }
        int slash = name.lastIndexOf('/');
        int dot = name.lastIndexOf('.');
        return dot > slash ? name.substring(dot) : "";
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void sendMessage(final int what, final String guid) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // mHandler is read on the main thread at delivery time, not when the message was
                // sent.
                if (mHandler != null) {
                    Message.obtain(mHandler, what, guid).sendToTarget();
                }
            }
        });
    }
}
