/*
 * Checks the rules for downloads, playback sources and likes against the app's own database under
 * Robolectric. It reuses LibraryJobsTest's setup and its helpers for tracks, toasts, login and
 * callbacks. Each test first seeds download rows through row() or logs in. It then asks the
 * download screen, DownloadDao or LikeManager and checks their answers. The last test writes a
 * version-4 style database by hand, so the first DAO access has to cope with the old like tables
 * before likes are stored.
 */
package com.velvavio.babylisten;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.callback.LikeCallback;
import com.velvavio.babylisten.db.DBLikeAudioBean;
import com.velvavio.babylisten.db.DBLikeSpecialBean;
import com.velvavio.babylisten.db.DBLikeVideoBean;
import com.velvavio.babylisten.db.DownloadBean;
import com.velvavio.babylisten.db.DownloadDao;
import com.velvavio.babylisten.db.MusicBean;
import com.velvavio.babylisten.db.RecordBean;
import com.velvavio.babylisten.db.UserBean;
import com.velvavio.babylisten.ui.download.MyDownloadctivity;
import com.velvavio.babylisten.utils.LikeManager;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules the library jobs rest on: when a track counts as downloaded or queued, which row a
 * player plays from, and likes without a login.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest {
    /**
     * Shared fixture: setUp delegates to it, so this class starts from whatever state
     * LibraryJobsTest's own setUp prepares.
     */
    private LibraryJobsTest jobs = new LibraryJobsTest();

    @Before
    public void setUp() throws Exception {
        jobs.setUp();
    }

    /**
     * Stores a download row keyed by the track id as a string, which is why every lookup below
     * passes "" + id as well.
     */
    private static DownloadBean row(MusicDetail d, int type, int finished) {
        DownloadBean bean = new DownloadBean("" + d.id, d.path, d.name, d.coverpath, d.classname, type, d.timelength);
        bean.isFinished = finished;
        // A finished row (finished == 1) gets a local path built from the id; id 7, for example,
        // gives /sdcard/track-7.mp3. Any other value leaves the path null.
        bean.path = finished == 1 ? "/sdcard/track-" + d.id + ".mp3" : null;
        MyApp.getInstance().getDownloadDao().addDownload(bean);
        return bean;
    }

    /** Download buttons: a queued track says "already in the list", only a finished row of the same type counts as done. */
    @Test
    public void downloadButtonsTellQueuedFromFinished() {
        // Three tracks: the first is only queued, the second is finished and the third is never
        // stored, so every outcome of the two checks is reached.
        List<MusicDetail> tracks = LibraryJobsTest.tracks(3);
        row(tracks.get(0), 1, 0);
        row(tracks.get(1), 1, 1);
        MyDownloadctivity screen = LibraryJobsTest.start(MyDownloadctivity.class, null);

        assertTrue(screen.isAddToDownloadList(tracks.get(0), 1));
        // isAddToDownloadList also toasts, and the text differs for a queued row and a finished
        // one.
        assertEquals(screen.getString(R.string.has_add_downloadlist), LibraryJobsTest.toastText());
        assertFalse(screen.downloadComplete(tracks.get(0), 1));

        assertTrue(screen.isAddToDownloadList(tracks.get(1), 1));
        assertEquals(screen.getString(R.string.has_downloaded), LibraryJobsTest.toastText());
        assertTrue(screen.downloadComplete(tracks.get(1), 1));
        // the same id as a video is neither queued nor downloaded
        assertFalse(screen.isAddToDownloadList(tracks.get(1), 2));
        assertFalse(screen.downloadComplete(tracks.get(1), 2));
        // An id with no row at all is not in the list.
        assertFalse(screen.isAddToDownloadList(tracks.get(2), 1));
    }

    /** The players play a finished download's local file, and stream anything else. */
    @Test
    public void playersFindOnlyFinishedFiles() {
        List<MusicDetail> tracks = LibraryJobsTest.tracks(2);
        row(tracks.get(0), 1, 0);
        DownloadBean done = row(tracks.get(1), 1, 1);
        DownloadDao dao = MyApp.getInstance().getDownloadDao();
        // The lookup is keyed by type and string id: the unfinished row gives null, the finished
        // row gives its stored path, and the same id under type 2 gives nothing.
        assertNull(dao.getFinishedPath(1, "" + tracks.get(0).id));
        assertEquals(done.path, dao.getFinishedPath(1, "" + tracks.get(1).id));
        assertNull(dao.getFinishedPath(2, "" + tracks.get(1).id));
    }

    /** Liking needs a login: without one it says so and stores nothing; removing unknown ids removes none. */
    @Test
    public void likesNeedLoginAndRemoveOnlyStoredRows() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        List<Integer> results = new ArrayList<>();
        LikeCallback callback = LibraryJobsTest.recordInto(results);
        MusicDetail track = LibraryJobsTest.tracks(1).get(0);
        // Nobody is logged in yet, so the toggle should only toast, never call the callback, and
        // store no like.
        LikeManager.getInstance(ctx).toggleLike(ctx, LikeManager.LikeType.AUDIO, track, callback);
        assertEquals(ctx.getString(R.string.login_first), LibraryJobsTest.toastText());
        assertTrue(results.isEmpty());
        assertTrue(LikeManager.getInstance(ctx).getAudioLikes().isEmpty());

        // After login the same toggle stores the like.
        LibraryJobsTest.login();
        LikeManager.getInstance(ctx).toggleLike(ctx, LikeManager.LikeType.AUDIO, track, callback);
        MusicDetail other = LibraryJobsTest.tracks(2).get(1);
        List<MusicDetail> both = new ArrayList<>();
        both.add(other);
        both.add(track);
        // One id that was never liked and the liked one are removed together.
        LikeManager.getInstance(ctx).removeLikes(ctx, LikeManager.LikeType.AUDIO, both, callback);
        // Exactly two callback results, the first from the toggle and the second from removeLikes,
        // so the never-liked id added no result of its own.
        assertEquals("[1, 2]", results.toString());
        assertTrue(LikeManager.getInstance(ctx).getAudioLikes().isEmpty());
    }

    /** A database left by app version 4 (like tables without uid) is upgraded when first opened, whatever opens it. */
    @Test
    public void likesWorkAfterUpgradeFromVersion4Database() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Builds the old database by hand: current schemas for the other tables, like tables
        // without the uid column, and user version 4. The database is then closed so the app opens
        // it itself.
        File file = ctx.getDatabasePath("babylisten.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        ConnectionSource old = new AndroidConnectionSource(db);
        for (Class<?> c : new Class<?>[]{DownloadBean.class, RecordBean.class, MusicBean.class, UserBean.class}) {
            TableUtils.createTable(old, c);
        }
        for (Class<?> c : new Class<?>[]{DBLikeAudioBean.class, DBLikeVideoBean.class, DBLikeSpecialBean.class}) {
            for (String sql : TableUtils.getCreateTableStatements(old, c)) {
                // The regex drops the backquoted uid column together with its trailing comma and
                // whitespace. If the generated statement formats that column differently, nothing
                // is removed and the tables would not look old.
                db.execSQL(sql.replaceAll("`uid` VARCHAR\\s*,\\s*", ""));
            }
        }
        db.setVersion(4);
        db.close();

        MusicDetail track = LibraryJobsTest.tracks(1).get(0);
        // the player looks for a downloaded file first, which opens the database
        assertNull(MyApp.getInstance().getDownloadDao().getFinishedPath(1, "" + track.id));
        LibraryJobsTest.login();
        LikeManager.getInstance(ctx).toggleLike(ctx, LikeManager.LikeType.AUDIO, track,
                LibraryJobsTest.recordInto(new ArrayList<Integer>()));
        List<DBLikeAudioBean> likes = LikeManager.getInstance(ctx).getAudioLikes();
        // One like stored and read back for the logged-in user shows that the like tables work
        // after that first open.
        assertEquals(1, likes.size());
        assertEquals(track.id, likes.get(0).id);
    }
}
