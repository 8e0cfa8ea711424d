/*
 * Opens babylisten.db through ORMLite as one shared helper at schema version 6. onCreate builds
 * all seven entity tables for a new file, and onUpgrade walks an older file forward step by step,
 * running raw ALTER TABLE statements through the cached DAOs and creating missing tables. The
 * typed getters create each Dao on first use and keep it until close clears them. A separate
 * static helper chooses and creates a storage directory on external storage or in the cache
 * directory.
 */
package com.velvavio.babylisten.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.utils.LogUtils;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.sql.SQLException;

/**
 * 数据库辅助类
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper{
    private static final String LOG_TAG = "DatabaseHelper---->";
    private static final String DATABASE_NAME = "babylisten.db";
    /**
     * Only read by getStorageDir, which falls back to the application context whenever this is
     * null.
     */
    private static Context context;
    /**
     * onUpgrade starts from the case matching the stored version, so moving to 7 needs a new case
     * 6; a stored version 6 now lands on default and nothing migrates.
     */
    private static final int version = 6; // 版本号变化时会调用onUpgrade()
    private static DatabaseHelper instance;
    // 有几张表就要设置几个Dao
    private Dao<DownloadBean, Integer> downloadDao;
    private Dao<RecordBean, Integer> recordDao;
    private Dao<MusicBean, Integer> musicDao;
    private Dao<DBLikeAudioBean, Integer> likeAudioDao;
    private Dao<DBLikeVideoBean, Integer> likeVideoDao;
    private Dao<DBLikeSpecialBean, Integer> likeSpecialDao;
    private Dao<UserBean, Integer> userDao;

    /**
     * Private so that getInstance is the only way to get a helper. The version passed here is what
     * lets the Android open helper choose between onCreate and onUpgrade.
     */
    private DatabaseHelper() {
        super(MyApp.getAppContext(), DATABASE_NAME, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase arg0,
                         ConnectionSource connectionSource) {
        // One try covers all seven tables, so a failure skips the tables after it and is only
        // printed, not rethrown.
        try {
            // 如果有多张表 就要每一张都要创建一次
            TableUtils.createTable(connectionSource, DownloadBean.class);
            TableUtils.createTable(connectionSource, RecordBean.class);
            TableUtils.createTable(connectionSource, MusicBean.class);
            TableUtils.createTable(connectionSource, DBLikeAudioBean.class);
            TableUtils.createTable(connectionSource, DBLikeVideoBean.class);
            TableUtils.createTable(connectionSource, DBLikeSpecialBean.class);
            TableUtils.createTable(connectionSource, UserBean.class);
            LogUtils.logDebug(LOG_TAG + "oncreate()");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // 从旧版本号对应的那一步开始，依次执行之后的每一步升级
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Example: a file stored at version 3 enters case 3 to create the like tables, falls into
        // case 4 for the uid columns, then into case 5 for the record columns, and stops at its
        // break.
        LogUtils.logDebug(LOG_TAG + "oldVersion=" + oldVersion + ",newVersion=" + newVersion);
        // Each case falls through to the later steps. A step that an earlier case already did
        // fails, and its error is caught and logged.
        switch (oldVersion) {
            case 1:
                // One try covers the whole step, so the first failing statement skips the rest of
                // it. Coming from version 1, case 2 fails at once on its musicbean ALTER and its
                // createTable calls never run; nothing is left missing only because case 1 already
                // made those tables.
                try {
                    // downloadbean 增加两个字段timelength、isFav
                    if(getDownloadDao() != null) {
                        String sqlTimeLength = "ALTER TABLE 'downloadbean' ADD COLUMN timelength INTEGER  DEFAULT 0;";
                        this.downloadDao.executeRaw(sqlTimeLength);
                        String sqlIsFav = "ALTER TABLE 'downloadbean' ADD COLUMN isFav INTEGER  DEFAULT 0;";
                        this.downloadDao.executeRaw(sqlIsFav);
                    }
                    // musicbean 增加isFav
                    if(getMusicDao() != null) {
                        String sql2 = "ALTER TABLE 'musicbean' ADD COLUMN isFav INTEGER DEFAULT 0;";
                        this.musicDao.executeRaw(sql2);
                    }
                    TableUtils.createTable(connectionSource, DBLikeAudioBean.class);
                    TableUtils.createTable(connectionSource, DBLikeVideoBean.class);
                    TableUtils.createTable(connectionSource, DBLikeSpecialBean.class);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // 继续执行下一步升级
            case 2:
                try {
                    // musicbean 增加isFav
                    if(getMusicDao() != null) {
                        String sql2 = "ALTER TABLE 'musicbean' ADD COLUMN isFav INTEGER DEFAULT 0;";
                        this.musicDao.executeRaw(sql2);
                    }
                    TableUtils.createTable(connectionSource, DBLikeAudioBean.class);
                    TableUtils.createTable(connectionSource, DBLikeVideoBean.class);
                    TableUtils.createTable(connectionSource, DBLikeSpecialBean.class);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // 继续执行下一步升级
            case 3:
                try {
                    TableUtils.createTable(connectionSource, DBLikeAudioBean.class);
                    TableUtils.createTable(connectionSource, DBLikeVideoBean.class);
                    TableUtils.createTable(connectionSource, DBLikeSpecialBean.class);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // 继续执行下一步升级
            case 4:
                // Existing like rows receive the literal default string as their uid, since ALTER
                // TABLE fills the new column with its DEFAULT.
                try {
                    if(getLikeAudioDao() != null) {
                        String sql1 = "ALTER TABLE 'likeaudio' ADD COLUMN uid TEXT DEFAULT '3377546';";
                        this.likeAudioDao.executeRaw(sql1);
                    }
                    if(getLikeVideoDao() != null) {
                        String sql2 = "ALTER TABLE 'likevideo' ADD COLUMN uid TEXT DEFAULT '3377546';";
                        this.likeVideoDao.executeRaw(sql2);
                    }
                    if(getLikeSpecialDao() != null) {
                        String sql3 = "ALTER TABLE 'likespecial' ADD COLUMN uid TEXT DEFAULT '3377546';";
                        this.likeSpecialDao.executeRaw(sql3);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // 继续执行下一步升级
            case 5: //record 表增加 picpath,filename,storyid,lrc,path,token,isupload 字段
                // All seven columns are TEXT defaulting to an empty string; if one ALTER fails,
                // the ones after it in this block are skipped.
                try {
                    if(getRecordDao() != null) {
                        String sql1 = "ALTER TABLE 'record' ADD COLUMN picpath TEXT DEFAULT '';";
                        this.recordDao.executeRaw(sql1);
                        String sql2 = "ALTER TABLE 'record' ADD COLUMN filename TEXT DEFAULT '';";
                        this.recordDao.executeRaw(sql2);
                        String sql3 = "ALTER TABLE 'record' ADD COLUMN storyid TEXT DEFAULT '';";
                        this.recordDao.executeRaw(sql3);
                        String sql4 = "ALTER TABLE 'record' ADD COLUMN lrc TEXT DEFAULT '';";
                        this.recordDao.executeRaw(sql4);
                        String sql5 = "ALTER TABLE 'record' ADD COLUMN path TEXT DEFAULT '';";
                        this.recordDao.executeRaw(sql5);

                        // recorddao中 增加字段 token,isupload
                        String sql6 = "ALTER TABLE 'record' ADD COLUMN token TEXT DEFAULT '';";
                        this.recordDao.executeRaw(sql6);
                        String sql7 = "ALTER TABLE 'record' ADD COLUMN isupload TEXT DEFAULT '';";
                        this.recordDao.executeRaw(sql7);
                    }
                } catch(SQLException e) {
                    e.printStackTrace();
                }
                // This is the last migration step, so the chain ends here instead of falling into
                // default.
                break;
            // Any stored version without a case, such as 6, runs no migration.
            default:
                break;
        }

    }

    /**
     * The first call builds the helper and every later call returns that same object. Callers need
     * no Context because the constructor takes the application context.
     */
    public synchronized static DatabaseHelper getInstance() {
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    instance = new DatabaseHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Creates the Dao through ORMLite's getDao on the first call and reuses it afterwards; the
     * getters below work the same way, and close resets the cache.
     */
    public Dao<DownloadBean, Integer> getDownloadDao() throws SQLException {
        if (downloadDao == null) {
            downloadDao = getDao(DownloadBean.class);
        }
        return downloadDao;
    }

    public Dao<RecordBean, Integer> getRecordDao() throws SQLException {
        if (recordDao == null) {
            recordDao = getDao(RecordBean.class);
        }
        return recordDao;
    }

    public Dao<MusicBean, Integer> getMusicDao() throws SQLException {
        if (musicDao == null) {
            musicDao = getDao(MusicBean.class);
        }
        return musicDao;
    }

    public Dao<DBLikeAudioBean, Integer> getLikeAudioDao() throws SQLException {
        if (likeAudioDao == null) {
            likeAudioDao = getDao(DBLikeAudioBean.class);
        }
        return likeAudioDao;
    }

    public Dao<DBLikeVideoBean, Integer> getLikeVideoDao() throws SQLException {
        if (likeVideoDao == null) {
            likeVideoDao = getDao(DBLikeVideoBean.class);
        }
        return likeVideoDao;
    }

    public Dao<DBLikeSpecialBean, Integer> getLikeSpecialDao() throws SQLException {
        if (likeSpecialDao == null) {
            likeSpecialDao = getDao(DBLikeSpecialBean.class);
        }
        return likeSpecialDao;
    }

    public Dao<UserBean, Integer> getUserDao() throws SQLException {
        if (userDao == null) {
            userDao = getDao(UserBean.class);
        }
        return userDao;
    }

    @Override
    public void close() {
        // The connection source is closed first, then the cached DAOs are dropped, so the next
        // getter call builds a fresh Dao instead of returning one bound to the closed helper.
        super.close();
        downloadDao = null;
        recordDao = null;
        musicDao = null;
        likeAudioDao = null;
        likeVideoDao = null;
        likeSpecialDao = null;
        userDao = null;
    }

    // 创建目录
    static String dirPath;
    /**
     * Chooses the storage root each time it runs and stores it in dirPath before returning it.
     * With external storage mounted, the root is the external storage directory plus
     * booyuebabylisten; otherwise it is the app's cache directory plus the same folder name.
     */
    public static String getStorageDir() {
        if (android.os.Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            dirPath = android.os.Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + File.separator + "booyuebabylisten";
        } else {
            // Falls back to the application context because the static context field may be null.
            Context cacheContext = context != null ? context : MyApp.getAppContext();
            dirPath = cacheContext.getCacheDir().getAbsolutePath() + File.separator
                    + "booyuebabylisten";
        }

        File path = new File(dirPath);
        if (!path.exists()) {
            File file = new File(dirPath);
            file.mkdirs();
        }
        LogUtils.logDebug("database dir", "数据库目录：" + dirPath);
        return dirPath;
    }
}
