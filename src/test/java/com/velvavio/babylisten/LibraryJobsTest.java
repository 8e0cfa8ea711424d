/*
 * Runs the app's library features under Robolectric: liking tracks and videos, play history, the
 * user's playlists, downloads, and the batch screens. Each test builds real activities from
 * Intents and clicks their views. It then checks two things: what the screens show, and what the
 * StandIn server recorded in its Store or request log. Results of clicks show up later, so tests
 * poll with until instead of asserting at once. Shared helpers log in, build track and video
 * inputs, and read or tap list rows past any header and footer rows.
 */
package com.velvavio.babylisten;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.bean.user.LoginBean;
import com.velvavio.babylisten.bean.user.UserInfo;
import com.velvavio.babylisten.callback.LikeCallback;
import com.velvavio.babylisten.constants.ApiUrls;
import com.velvavio.babylisten.db.DBLikeAudioBean;
import com.velvavio.babylisten.db.DatabaseHelper;
import com.velvavio.babylisten.db.DownloadBean;
import com.velvavio.babylisten.db.DownloadHelper;
import com.velvavio.babylisten.testing.FreshApp;
import com.velvavio.babylisten.testing.FreshSingletons;
import com.velvavio.babylisten.testing.StandIn;
import com.velvavio.babylisten.ui.batch.AllBatchActivity;
import com.velvavio.babylisten.ui.batch.DelDownloadBatchActivity;
import com.velvavio.babylisten.ui.download.DownloadListAddActivity;
import com.velvavio.babylisten.ui.download.DownloadListFragment;
import com.velvavio.babylisten.ui.download.MyDownloadctivity;
import com.velvavio.babylisten.ui.history.HistoryActivity;
import com.velvavio.babylisten.ui.like.LikeActivity;
import com.velvavio.babylisten.ui.special.AddToSpecialActivity;
import com.velvavio.babylisten.ui.special.MySpecialActivity;
import com.velvavio.babylisten.ui.special.SpecialDetailActivity;
import com.velvavio.babylisten.utils.JsonUtils;
import com.velvavio.babylisten.utils.LikeManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import standin.server.Catalogue;
import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Likes, history, my playlists, downloads and the batch screens, each through
 * the app's screens against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest {

    @Before
    public void setUp() throws Exception {
        // Starting and then resetting StandIn before every test means Store contents and request
        // counts, such as the three addPlayHistory requests asserted in history, only reflect
        // calls made by the current test.
        StandIn.start();
        StandIn.reset();
        // The database, the download queue and the like manager are app-wide singletons; each test
        // gets a fresh Application, so they are rebuilt for it.
        for (Class<?> c : new Class<?>[]{DatabaseHelper.class, DownloadHelper.class, LikeManager.class}) {
            // Each class is cleared through its static field named instance. A singleton left in
            // another field would still be bound to the previous test's Application and its
            // database.
            FreshSingletons.clear(c, "instance");
        }
        // Permissions are granted before any activity exists, because start() runs each activity's
        // whole setup at once.
        FreshApp.grantInstalledPermissions();
        // on Wi-Fi
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments are detailed state CONNECTED, type TYPE_WIFI, subtype 0, available true
        // and state CONNECTED. For the rest of the test, getActiveNetworkInfo on this
        // ConnectivityManager returns that network.
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    // ---- helpers ----

    static Store.User login() throws Exception {
        // Logs in as tutu by posting the form straight to the login API, with the password passed
        // through Store.md5, instead of driving a login screen.
        String body = post("user/login?", "username", "tutu", "password", Store.md5("123456"));
        // The reply body is parsed into LoginBean. Its content field carries the session that the
        // app stores next.
        LoginBean reply = JsonUtils.fromJson2(body, LoginBean.class);
        // Saves the login, loads the user's data, then refreshes the signed-in state, in that
        // order. Later code such as likesStayWithTheirUser relies on
        // MyApp.getInstance().getUserInfo() returning tutu afterwards.
        MyApp.getInstance().saveLoginInfo(reply.content, false);
        MyApp.getInstance().initUserData();
        MyApp.getInstance().refreshUserState();
        // Returns the server's own record for tutu, so tests can look up Store history, playlists
        // and likes by user.uid.
        return StandIn.store().userByName("tutu");
    }

    /**
     * Sends kv as a URL-encoded form POST to the API path and returns the whole reply body. kv
     * alternates names and values, so its length must be even or kv[i + 1] throws. For example,
     * ("user/login?", "username", "tutu", "password", h) sends username=tutu&password= followed by
     * h encoded.
     */
    static String post(String api, String... kv) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            // Only values are URL-encoded, and names are appended as given. The first pair gets no
            // leading ampersand, so two pairs give a=x&b=y.
            form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        // The fixed base URL plus api goes through ApiUrls.resolve before the connection opens, so
        // the request goes wherever that method maps the base address.
        HttpURLConnection c = (HttpURLConnection) new URL(
                ApiUrls.resolve("https://service.example/baby/api/t32/" + api)).openConnection();
        // With doOutput set, HttpURLConnection switches from GET to POST when getOutputStream is
        // called.
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(form.toString().getBytes("UTF-8"));
        // The body must be fully written and closed before getInputStream sends the request and
        // waits for the reply.
        out.close();
        InputStream in = c.getInputStream();
        // The \A delimiter makes Scanner return the whole stream as one token. An empty reply body
        // would make next() throw NoSuchElementException.
        String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return text;
    }

    /** The first n tracks of the catalogue's first album, as the server hands them out. */
    static ArrayList<MusicDetail> tracks(int n) {
        // Always reads the first album, so n must not exceed its track count. tracks(2) and
        // tracks(3) therefore share their first two tracks, which the playlist and download tests
        // depend on.
        Catalogue.Album album = StandIn.catalogue().albums.get(0);
        ArrayList<MusicDetail> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            Catalogue.Track t = album.tracks.get(i);
            MusicDetail d = new MusicDetail();
            d.id = t.id;
            d.name = t.name;
            d.nameEn = t.nameEn;
            d.timelength = t.timelength;
            // Media URLs are built from ids on the StandIn server, so players and downloads fetch
            // real bytes. A track with id 7 gets the path /files/audio/track-7.mp3.
            d.path = StandIn.url("/files/audio/track-" + t.id + ".mp3");
            d.coverpath = StandIn.url("/files/cover/album-" + album.id + ".png");
            d.specialid = album.id;
            d.specialname = album.name;
            // Tracks carry type 1 here, while video() sets type 2.
            d.type = 1;
            list.add(d);
        }
        return list;
    }

    /**
     * Builds the first video of the first video album. It has no cover or album fields. Each call
     * returns a new object with the same values, so tests compare video().name and video().id
     * rather than references.
     */
    static MusicDetail video() {
        Catalogue.Video v = StandIn.catalogue().videoAlbums.get(0).videos.get(0);
        MusicDetail d = new MusicDetail();
        d.id = v.id;
        d.name = v.name;
        d.timelength = v.timelong;
        d.path = StandIn.url("/files/video/video-" + v.id + ".mp4");
        d.type = 2;
        return d;
    }

    static void until(Callable<Boolean> condition) {
        // Every wait goes through StandIn.waitFor, so all tests share its polling and timeout
        // behaviour.
        StandIn.waitFor(condition);
    }

    /**
     * Skips header and footer rows. With one header, three items and no footer, the adapter count
     * is 4 and indices 1 to 3 are read. Items that are not MusicDetail are shown through
     * String.valueOf.
     */
    static List<String> shownNames(ListView list) {
        List<String> names = new ArrayList<>();
        // The loop bound is recomputed each pass from the adapter, so the list must not change
        // while names are collected.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            names.add(item instanceof MusicDetail ? ((MusicDetail) item).name : String.valueOf(item));
        }
        return names;
    }

    static void tapRow(ListView list, int index) {
        // index counts data rows from zero. With one header, tapRow(list, 0) clicks position 1,
        // and the position is also passed as the row id.
        int position = list.getHeaderViewsCount() + index;
        // A fresh row view is built with getView(position, null, list) and passed to
        // performItemClick, so the click does not depend on the list having laid out its children.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The text of the last toast (CustomToast shows its own view). */
    static String toastText() {
        // getLatestToast returns null if no toast was shown, and findViewById returns null if the
        // toast's view lacks tv_message. Either way this line throws NullPointerException.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_message)).getText().toString();
    }

    /**
     * extras may be null, and then the Intent carries only the target class.
     */
    static <T extends android.app.Activity> T start(Class<T> cls, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // setup() takes the activity through create, start, resume and visible. The controller is
        // dropped, so the activity is never paused or destroyed during the test.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        return controller.get();
    }

    static Intent nextStarted() {
        // Each call removes the oldest started Intent from the application's queue and returns
        // null when none is left. Every tapped navigation must be consumed in order, or a later
        // check reads an earlier Intent.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void confirmLatestDialog() {
        // The cast fails unless the most recent dialog is an android.app.AlertDialog. Only the
        // positive button is clicked.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Opens the audio player on list[position], playing, as an album's track does. */
    static void playTrack(ArrayList<MusicDetail> list, int position) {
        // The player is built directly rather than started, so this Intent never shows up in
        // nextStarted. Building it with auto-play is what triggers the history requests checked in
        // history.
        Robolectric.buildActivity(Play3Activity.class, new Intent(RuntimeEnvironment.getApplication(), Play3Activity.class)
                .putParcelableArrayListExtra(Play3Activity.MUSICLIST, list).putExtra(Play3Activity.POSITION, position)
                .putExtra(Play3Activity.IS_AUTO_PLAY, true)).setup();
    }

    /** A like callback that adds each result to the list: the success value, or minus the failure code. */
    static LikeCallback recordInto(final List<Integer> results) {
        // A success adds its value as is, and a failure adds its code negated. onFail(3, msg) adds
        // -3, so a failed toggle can be told apart from a success in the list.
        return new LikeCallback() {
            @Override
            public void onSuccess(int result) {
                results.add(result);
            }

            @Override
            public void onFail(int code, String msg) {
                results.add(-code);
            }
        };
    }

    /**
     * Builds a one-column equality filter for the download DAO. downloads("isFinished", 1) returns
     * every finished row, and downloads("guid", "12") returns the rows whose guid is "12".
     */
    static List<DownloadBean> downloads(String column, Object value) {
        Map<String, Object> where = new HashMap<>();
        where.put(column, value);
        return MyApp.getInstance().getDownloadDao().queryDownloads(where);
    }

    /**
     * The test relies on getItem returning the fragment the pager shows. Its view is null until
     * that page has been created, which is why history and downloadingTab wait for getView()
     * before reading later pages.
     */
    private static ListView pageList(ViewPager pager, int page) {
        return (ListView) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter())
                .getItem(page).getView().findViewById(R.id.lv_like);
    }

    // ---- jobs ----

    /** liking a track and a video elsewhere fills the like tabs; play all; liking again removes it. */
    @Test
    public void likes() throws Exception {
        // Likes belong to the signed-in user, so login must run before any toggle.
        login();
        final MusicDetail track = tracks(1).get(0);
        List<Integer> results = new ArrayList<>();
        LikeCallback callback = recordInto(results);
        Context ctx = RuntimeEnvironment.getApplication();
        // Each first toggle reports 1 through the callback, once for the audio and once for the
        // video.
        LikeManager.getInstance(ctx).toggleLike(ctx, LikeManager.LikeType.AUDIO, track, callback);
        LikeManager.getInstance(ctx).toggleLike(ctx, LikeManager.LikeType.VIDEO, video(), callback);
        // Both callbacks have already run here, so the test expects toggleLike to report before
        // the screen is opened.
        assertEquals("[1, 1]", results.toString());

        // The like screen is opened after the likes exist. Page 0 holds audio and page 1 holds
        // video.
        LikeActivity activity = start(LikeActivity.class, null);
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_like);
        final ListView audio = pageList(pager, 0);
        assertEquals(1, shownNames(audio).size());
        assertEquals(track.name, shownNames(audio).get(0));
        assertEquals(video().name, shownNames(pageList(pager, 1)).get(0));

        // play all on the audio tab opens the player with the liked list
        activity.findViewById(R.id.iv_playAll).performClick();
        // Only the target class of the started Intent is checked. The player itself is never built
        // here.
        Intent play = nextStarted();
        assertEquals(Play3Activity.class.getName(), play.getComponent().getClassName());

        // liking the same track again removes the row; the list follows on resume
        LikeManager.getInstance(ctx).toggleLike(ctx, LikeManager.LikeType.AUDIO, track, callback);
        // The second toggle of the same track reports 2, so results becomes [1, 1, 2].
        assertEquals(2, (int) results.get(2));
        assertFalse(LikeManager.getInstance(ctx).isAudioLiked(track.id));
        ((com.velvavio.babylisten.ui.like.LikeFragment) ((android.support.v4.app.FragmentPagerAdapter)
                pager.getAdapter()).getItem(0)).getDataFromServer();
        // This is asserted without waiting, so it depends on getDataFromServer updating the audio
        // list before it returns.
        assertEquals(0, shownNames(audio).size());
        // The empty-state view is looked up in the list's parent, as a sibling of the list.
        assertEquals(View.VISIBLE, ((View) audio.getParent()).findViewById(R.id.container_empty).getVisibility());
    }

    /** a like belongs to its user: another user on the device neither sees it nor removes it. */
    @Test
    public void likesStayWithTheirUser() throws Exception {
        // Signs in as tutu and records one audio like for that user.
        login();
        MusicDetail track = tracks(1).get(0);
        Context ctx = RuntimeEnvironment.getApplication();
        LikeCallback callback = recordInto(new ArrayList<Integer>());
        LikeManager.getInstance(ctx).toggleLike(ctx, LikeManager.LikeType.AUDIO, track, callback);
        // tutu's UserInfo is kept so it can be put back after acting as the other user.
        UserInfo tutu = MyApp.getInstance().getUserInfo();
        // Only uid and token are set for the other user, which is enough for LikeManager's checks
        // here.
        UserInfo other = new UserInfo();
        other.uid = "other";
        other.token = "other-token";
        MyApp.getInstance().setUserInfo(other);
        // Under the other user, tutu's liked track must read as not liked.
        assertFalse(LikeManager.getInstance(ctx).isAudioLiked(track.id));
        // Toggling as the other user must not remove tutu's like. Its callback result is ignored.
        LikeManager.getInstance(ctx).toggleLike(ctx, LikeManager.LikeType.AUDIO, track, callback);
        MyApp.getInstance().setUserInfo(tutu);
        // With tutu restored, the like made before the switch is still reported.
        assertTrue(LikeManager.getInstance(ctx).isAudioLiked(track.id));
    }

    /**
     * two tracks played in the audio player and a video played in the video player are
     * recorded (nothing while signed out); history shows them on their tabs; batch delete removes the video.
     */
    @Test
    public void history() throws Exception {
        // Two tracks are played in three runs: track 0 before login, then tracks 1 and 0 after.
        final ArrayList<MusicDetail> two = tracks(2);
        // This play happens signed out, so it must send no addPlayHistory request.
        playTrack(two, 0);
        final Store.User user = login();
        playTrack(two, 1);
        // Replaying track 0 still leaves two history entries, so the wait ends once the server
        // holds 2.
        playTrack(two, 0);
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StandIn.store().history(user.uid).size() == 2;
            }
        });
        ArrayList<MusicDetail> videos = new ArrayList<>();
        videos.add(video());
        // The request count is taken before the video player is built, so waitForRequest only
        // looks at requests sent after it.
        int before = StandIn.requests("user/addPlayHistory").size();
        Intent play = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                .putParcelableArrayListExtra(VideoPlayActivity.MUSICLIST, videos).putExtra(VideoPlayActivity.POSITION, 0);
        Robolectric.buildActivity(VideoPlayActivity.class, play).setup();
        // The video's history request carries the id as a string in tid.
        assertEquals("" + video().id, StandIn.waitForRequest("user/addPlayHistory", before).get("tid"));
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StandIn.store().history(user.uid).size() == 3;
            }
        });
        // Three requests in total: tracks 1 and 0 and the video. The signed-out play sent none.
        assertEquals(3, StandIn.requests("user/addPlayHistory").size());

        // HistoryActivity reuses the vp_mydownload pager id of the downloads screen.
        HistoryActivity activity = start(HistoryActivity.class, null);
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_mydownload);
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for both tabs and for both played tracks on the first tab before reading
                // names.
                return pager.getAdapter() != null && pager.getAdapter().getCount() == 2
                        && shownNames(pageList(pager, 0)).size() == 2;
            }
        });
        assertTrue(shownNames(pageList(pager, 0)).containsAll(java.util.Arrays.asList(two.get(0).name, two.get(1).name)));
        activity.findViewById(R.id.iv_batch).performClick();
        // The batch button on the audio tab starts a screen with type 11. nextStarted consumes
        // that Intent so the video tab's one is read next.
        assertEquals(11, nextStarted().getIntExtra("type", 0));
        ((TextView) activity.findViewById(R.id.rb_video_mydownload)).performClick();
        // Tapping the video radio button moves the pager to page 1.
        assertEquals(1, pager.getCurrentItem());
        // Page 1's fragment view only exists after the pager creates it.
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView() != null;
            }
        });
        assertEquals(video().name, shownNames(pageList(pager, 1)).get(0));

        // batch on the video tab -> the delete screen (type 12); select all, delete, confirm
        activity.findViewById(R.id.iv_batch).performClick();
        // Batch on the video tab starts DelDownloadBatchActivity with type 12.
        Intent batch = nextStarted();
        assertEquals(DelDownloadBatchActivity.class.getName(), batch.getComponent().getClassName());
        assertEquals(12, batch.getIntExtra("type", 0));
        // The delete screen is started with the same extras the history screen put in its Intent.
        DelDownloadBatchActivity del = start(DelDownloadBatchActivity.class, batch.getExtras());
        // Select all, then delete. Confirming the dialog sends the request.
        del.findViewById(R.id.cb_check_all).performClick();
        del.findViewById(R.id.ib_delete).performClick();
        // The count is taken before confirming, so waitForRequest finds the batch request this
        // confirmation sends.
        int n = StandIn.requests("user/batchOperation").size();
        confirmLatestDialog();
        // The video history delete is sent as batchOperation with type "5".
        assertEquals("5", StandIn.waitForRequest("user/batchOperation", n).get("type"));
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // After the delete, only the two track entries remain on the server.
                return StandIn.store().history(user.uid).size() == 2;
            }
        });
        // The delete screen's own list is emptied too.
        assertEquals(0, shownNames((ListView) del.findViewById(R.id.lv_list)).size());
    }

    /** 我的听单, once it has asked for the user's lists. */
    private MySpecialActivity openMyPlaylists() {
        // Opens the screen and waits for its first mySongList request, so later counts of rows
        // follow the initial load.
        MySpecialActivity lists = start(MySpecialActivity.class, null);
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StandIn.requests("user/mySongList").size() > 0;
            }
        });
        return lists;
    }

    /** create, fill, rename and delete a playlist. */
    @Test
    public void playlists() throws Exception {
        // Creates a list through the screen's name editor, whose etName and tvSave fields are
        // reached directly.
        final Store.User user = login();
        final MySpecialActivity lists = openMyPlaylists();
        final ListView listView = (ListView) lists.findViewById(R.id.lv_list_myspecial);
        lists.findViewById(R.id.iv_create_myspecial).performClick();
        lists.etName.setText("睡前");
        lists.tvSave.performClick();
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listView.getAdapter().getCount() == 2;   // header + the new list
            }
        });
        // The new list is the user's only playlist, so index 0 gives its id.
        final int pid = StandIn.store().playlists(user.uid).get(0).id;

        // one track from the album screen, then two more as a batch
        final List<MusicDetail> three = tracks(3);
        Bundle one = new Bundle();
        // A single track id goes in as a string. The batch case below joins several.
        one.putString(AddToSpecialActivity.ID, "" + three.get(0).id);
        final AddToSpecialActivity add = start(AddToSpecialActivity.class, one);
        final ListView addList = (ListView) add.findViewById(R.id.lv_list);
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Header plus the one playlist: the add screen has loaded the user's lists.
                return addList.getAdapter().getCount() == 2;
            }
        });
        // Tapping the first playlist row adds the track to it.
        tapRow(addList, 0);
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StandIn.store().playlist(user.uid, pid).tracks.size() == 1;
            }
        });
        Bundle batch = new Bundle();
        // Batch ids are joined with commas, for example "12,13", and IS_BATCH is set.
        batch.putString(AddToSpecialActivity.ID, three.get(1).id + "," + three.get(2).id);
        batch.putBoolean(AddToSpecialActivity.IS_BATCH, true);
        final AddToSpecialActivity addBatch = start(AddToSpecialActivity.class, batch);
        final ListView batchList = (ListView) addBatch.findViewById(R.id.lv_list);
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return batchList.getAdapter().getCount() == 2;
            }
        });
        tapRow(batchList, 0);
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StandIn.store().playlist(user.uid, pid).tracks.size() == 3;
            }
        });
        // The batch add is sent as batchOperation with type "1".
        assertEquals("1", StandIn.lastRequest("user/batchOperation").get("type"));

        // rename from the add screen's row menu: a blank name is refused, a new one is sent and shown there and on 我的听单
        View addRow = batchList.getAdapter().getView(1, null, batchList);
        addRow.findViewById(R.id.ib_detail_myspecial_item).performClick();
        batchList.getAdapter().getView(1, null, batchList).findViewById(R.id.ib_rename_myspecial_item).performClick();
        addBatch.etName.setText(" ");
        addBatch.tvSave.performClick();
        // A name of one space is refused with the content_cant_empty toast and never sent.
        assertEquals(addBatch.getString(R.string.content_cant_empty), ShadowToast.getTextOfLatestToast());
        // tapping rename closed the row's menu: it is opened again for the second try
        batchList.getAdapter().getView(1, null, batchList).findViewById(R.id.ib_detail_myspecial_item).performClick();
        batchList.getAdapter().getView(1, null, batchList).findViewById(R.id.ib_rename_myspecial_item).performClick();
        addBatch.etName.setText("午觉");
        addBatch.tvSave.performClick();
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "午觉".equals(((TextView) batchList.getAdapter().getView(1, null, batchList)
                        .findViewById(R.id.tv_name_myspecial_item)).getText().toString());
            }
        });
        // Exactly one rename request: the blank attempt did not reach the server.
        assertEquals(1, StandIn.requests("user/renameSongList").size());
        // A second playlists screen checks that the new name came back from the server, not just
        // from the add screen.
        final ListView again = (ListView) start(MySpecialActivity.class, null).findViewById(R.id.lv_list_myspecial);
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return again.getAdapter().getCount() == 2 && "午觉".equals(((TextView) again.getAdapter()
                        .getView(1, null, again).findViewById(R.id.tv_name_myspecial_item)).getText().toString());
            }
        });

        // the playlist's screen lists the three tracks
        tapRow(listView, 0);
        // Tapping the playlist row starts SpecialDetailActivity. Its extras are then used to build
        // that screen.
        Intent detail = nextStarted();
        assertEquals(SpecialDetailActivity.class.getName(), detail.getComponent().getClassName());
        SpecialDetailActivity tracksScreen = start(SpecialDetailActivity.class, detail.getExtras());
        final ListView trackList = (ListView) tracksScreen.findViewById(R.id.lv_recomspecial);
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // This list has no header, so a count of 3 means three track rows.
                return trackList.getAdapter().getCount() == 3;
            }
        });
        // Tracks are listed in the order they were added, with the single add first.
        assertEquals(three.get(0).name, shownNames(trackList).get(0));

        // rename and delete through the row's menu
        View row = listView.getAdapter().getView(1, null, listView);
        // Opening the row's menu rebuilds the row, so it is fetched again before the rename button
        // is clicked.
        row.findViewById(R.id.ib_detail_myspecial_item).performClick();
        row = listView.getAdapter().getView(1, null, listView);
        row.findViewById(R.id.ib_rename_myspecial_item).performClick();
        lists.etName.setText("午睡");
        lists.tvSave.performClick();
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for both the server's name and the row on screen to show the new name.
                return "午睡".equals(StandIn.store().playlist(user.uid, pid).name) && "午睡".equals(((TextView) listView
                        .getAdapter().getView(1, null, listView).findViewById(R.id.tv_name_myspecial_item)).getText().toString());
            }
        });
        row = listView.getAdapter().getView(1, null, listView);
        assertEquals("午睡", ((TextView) row.findViewById(R.id.tv_name_myspecial_item)).getText().toString());
        // The menu is opened again because the rename closed it.
        row.findViewById(R.id.ib_detail_myspecial_item).performClick();
        row = listView.getAdapter().getView(1, null, listView);
        row.findViewById(R.id.ib_delete_myspecial_item).performClick();
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The server has no playlists left and the list shows only its header.
                return StandIn.store().playlists(user.uid).isEmpty() && listView.getAdapter().getCount() == 1;
            }
        });
    }

    /** a list deleted while another row is opened leaves the screen, the other one stays. */
    @Test
    public void deleteRemovesTheListItSent() throws Exception {
        final Store.User user = login();
        final MySpecialActivity lists = openMyPlaylists();
        final ListView listView = (ListView) lists.findViewById(R.id.lv_list_myspecial);
        for (String name : new String[]{"睡前", "午觉"}) {
            // The row count to wait for is one more than now. Starting from a header alone, the
            // counts go 1 to 2, then 2 to 3.
            final int rows = listView.getAdapter().getCount() + 1;
            lists.findViewById(R.id.iv_create_myspecial).performClick();
            lists.etName.setText(name);
            lists.tvSave.performClick();
            until(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return listView.getAdapter().getCount() == rows;
                }
            });
        }
        // The name in the second list row is saved as the one that must survive.
        final String kept = rowName(listView, 2);
        // Opens row 1's menu and deletes it, then opens row 2's menu before the delete reply
        // arrives.
        listView.getAdapter().getView(1, null, listView).findViewById(R.id.ib_detail_myspecial_item).performClick();
        listView.getAdapter().getView(1, null, listView).findViewById(R.id.ib_delete_myspecial_item).performClick();
        // the other row is opened before the reply arrives
        listView.getAdapter().getView(2, null, listView).findViewById(R.id.ib_detail_myspecial_item).performClick();
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // One playlist remains on the server, and the screen shows the header plus one
                // row.
                return StandIn.store().playlists(user.uid).size() == 1 && listView.getAdapter().getCount() == 2;
            }
        });
        // The kept name must be what the server has left and what the screen shows, so the delete
        // applied to the row it was sent for.
        assertEquals(kept, StandIn.store().playlists(user.uid).get(0).name);
        assertEquals(kept, rowName(listView, 1));
    }

    /**
     * Reads the name view of a freshly built row, so it works whether or not the list has laid out
     * that position.
     */
    static String rowName(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list)
                .findViewById(R.id.tv_name_myspecial_item)).getText().toString();
    }

    /** an album's tracks are downloaded from the stand-in and listed under my downloads. */
    @Test
    public void downloads() throws Exception {
        final ArrayList<MusicDetail> two = tracks(2);
        Bundle extras = new Bundle();
        // Both tracks are handed to the add screen under its MUSICLIST key.
        extras.putParcelableArrayList(DownloadListAddActivity.MUSICLIST, two);
        DownloadListAddActivity add = start(DownloadListAddActivity.class, extras);
        // Select all, then tap download to queue both tracks.
        add.findViewById(R.id.cb_check_all).performClick();
        add.findViewById(R.id.ib_download_download_special).performClick();
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Downloads run in the background. The wait ends when both rows are marked
                // finished.
                return downloads("isFinished", 1).size() == 2;
            }
        });
        for (DownloadBean bean : downloads("isFinished", 1)) {
            // Each finished row must have progress 100 and a file on disk whose length equals
            // totalSize.
            assertEquals(100, bean.progress);
            assertTrue(new File(bean.path).length() > 0);
            assertEquals(bean.totalSize, new File(bean.path).length());
        }

        // The downloads screen lists finished audio on page 0, first track first.
        MyDownloadctivity mine = start(MyDownloadctivity.class, null);
        ViewPager pager = (ViewPager) mine.findViewById(R.id.vp_mydownload);
        ListView audio = pageList(pager, 0);
        assertEquals(2, shownNames(audio).size());
        assertEquals(two.get(0).name, shownNames(audio).get(0));

        // a track already downloaded is said so and not queued again
        add.isAddToDownloadList(two.get(0), 1);
        // Offering a finished track again shows the has_downloaded toast through the custom toast
        // view.
        assertEquals(add.getString(R.string.has_downloaded), toastText());
        // No task is queued for it.
        assertEquals(0, MyApp.getInstance().getDownloadHelper().getTaskCount());

        // batch on the audio tab: delete the first download, its file goes with the row
        final String firstPath = downloads("guid", "" + two.get(0).id).get(0).path;
        ((View) audio.getParent().getParent()).findViewById(R.id.iv_batch).performClick();
        // The batch button on the audio tab starts a screen with type 31.
        Intent batch = nextStarted();
        assertEquals(31, batch.getIntExtra("type", 0));
        com.velvavio.babylisten.ui.batch.DelAddBatchActivity del =
                start(com.velvavio.babylisten.ui.batch.DelAddBatchActivity.class, batch.getExtras());
        // Selects the first row, deletes it, and confirms the dialog.
        tapRow((ListView) del.findViewById(R.id.lv_list), 0);
        del.findViewById(R.id.ib_delete).performClick();
        confirmLatestDialog();
        assertEquals(0, downloads("guid", "" + two.get(0).id).size());
        // Deleting the row also removes its file.
        assertFalse(new File(firstPath).exists());
        // One finished download is left.
        assertEquals(1, downloads("isFinished", 1).size());

        // an audio and a video that share an id, queued together: both are downloaded
        final MusicDetail third = tracks(3).get(2);
        ArrayList<DownloadBean> pair = new ArrayList<>();
        // Two entries share guid third.id. The first has type 1 and the track's URL. The second
        // has type 2 and the second track's URL, which the server also serves.
        pair.add(new DownloadBean("" + third.id, third.path, third.name, third.coverpath, third.classname, 1, third.timelength));
        pair.add(new DownloadBean("" + third.id, two.get(1).path, third.name, third.coverpath, third.classname, 2, third.timelength));
        MyApp.getInstance().getDownloadHelper().addDownloadList(pair);
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both rows for that guid exist, and three finished rows in total: the one kept
                // plus the pair.
                return downloads("guid", "" + third.id).size() == 2 && downloads("isFinished", 1).size() == 3;
            }
        });
    }

    /** the downloading tab: a failed task shows, start/pause all, delete it. */
    @Test
    public void downloadingTab() throws Exception {
        // With the server unavailable, the queued task cannot finish.
        StandIn.server().setAvailable(false);
        ArrayList<DownloadBean> list = new ArrayList<>();
        MusicDetail t = tracks(1).get(0);
        list.add(new DownloadBean("" + t.id, t.path, t.name, t.coverpath, t.classname, 1, t.timelength));
        MyApp.getInstance().getDownloadHelper().addDownloadList(list);
        final DownloadHelper helper = MyApp.getInstance().getDownloadHelper();
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the only task in the queue reaches state 10006.
                return helper.getDownloadBean(0).state == 10006;
            }
        });

        MyDownloadctivity mine = start(MyDownloadctivity.class, null);
        ((TextView) mine.findViewById(R.id.rb_downloading_mydownload)).performClick();
        // Page 2 is the downloading tab. The test waits for its fragment view before reading rows.
        ViewPager pager = (ViewPager) mine.findViewById(R.id.vp_mydownload);
        final DownloadListFragment tab = (DownloadListFragment) ((android.support.v4.app.FragmentPagerAdapter)
                pager.getAdapter()).getItem(2);
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tab.getView() != null;
            }
        });
        final ListView rows = (ListView) tab.getView().findViewById(R.id.lv_downloadlist);
        // Position 1 is the first task row after the header.
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals(t.name, ((TextView) row.findViewById(R.id.tv_name_downloadlist_item)).getText().toString());
        // The failed task's row shows the downloadlist_desc_error text.
        assertEquals(mine.getString(R.string.downloadlist_desc_error),
                ((TextView) row.findViewById(R.id.tv_desc_downloadlist_item)).getText().toString());

        // start all with the server back: the task finishes and leaves the queue
        StandIn.server().setAvailable(true);
        // With the server back, the start/pause control restarts the task. It then leaves the
        // queue and shows up as a finished row.
        tab.getView().findViewById(R.id.cb_start_pause_downloadlist).performClick();
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return helper.getTaskCount() == 0 && downloads("isFinished", 1).size() == 1;
            }
        });

        // a new task paused by pause-all, then deleted through the row's delete dialog
        StandIn.server().setAvailable(false);
        // The same list object is cleared and reused for the next task.
        list.clear();
        MusicDetail u = tracks(2).get(1);
        list.add(new DownloadBean("" + u.id, u.path, u.name, u.coverpath, u.classname, 1, u.timelength));
        MyApp.getInstance().getDownloadHelper().addDownloadList(list);
        // pauseAll runs right after the new task is queued, while the server is unavailable again.
        helper.pauseAll();
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The tab shows header plus one row, and the task's state is 10002.
                return rows.getAdapter().getCount() == 2
                        && helper.getDownloadBean(0).state == 10002;
            }
        });
        // Tapping the row's holder opens a dialog. Its delete entry removes the task, its row and
        // its database record.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.holder).performClick();
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.tv_delete_dialog_downloadlist).performClick();
        assertEquals(0, helper.getTaskCount());
        assertEquals(0, downloads("guid", "" + u.id).size());
        // Only the header row is left on the tab.
        assertEquals(1, rows.getAdapter().getCount());

        // the first task still waiting, the last one failed: the header offers pause-all
        list.clear();
        // Queues tracks 3 and 4 of the album, at indices 2 and 3.
        for (MusicDetail d : tracks(4).subList(2, 4)) {
            list.add(new DownloadBean("" + d.id, d.path, d.name, d.coverpath, d.classname, 1, d.timelength));
        }
        helper.addDownloadList(list);
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for both tasks to be queued and the second to reach state 10006.
                return helper.getTaskCount() == 2 && helper.getDownloadBean(1).state == 10006;
            }
        });
        // The first task's state is set directly and the header refreshed through
        // updateMessageItem. The click then takes that task to 10002.
        helper.getDownloadBean(0).state = 10001;
        tab.updateMessageItem();
        tab.getView().findViewById(R.id.cb_start_pause_downloadlist).performClick();
        assertEquals(10002, helper.getDownloadBean(0).state);
    }

    /** the like batch screen: select one, delete it; select the rest, download them or add to a list. */
    @Test
    public void batch() throws Exception {
        login();
        Context ctx = RuntimeEnvironment.getApplication();
        final ArrayList<MusicDetail> three = tracks(3);
        // Toggle results do not matter here. Only the local like list is checked.
        LikeCallback ignore = new LikeCallback() {
            @Override
            public void onSuccess(int result) {
            }

            @Override
            public void onFail(int code, String msg) {
            }
        };
        for (MusicDetail d : three) {
            // Uses the overload that takes the type as an int, 1 for these tracks.
            LikeManager.getInstance(ctx).toggleLike(ctx, 1, d, ignore);
        }
        Bundle extras = new Bundle();
        // A copy of the three tracks and type 21 are passed under the literal keys musicList and
        // type.
        extras.putParcelableArrayList("musicList", new ArrayList<>(three));
        extras.putInt("type", 21);
        AllBatchActivity batch = start(AllBatchActivity.class, extras);
        ListView list = (ListView) batch.findViewById(R.id.lv_list);
        tapRow(list, 0);
        // Tapping one row updates the selection label to a count of one.
        assertEquals("(已选1项)", ((TextView) batch.findViewById(R.id.tv_check_number)).getText().toString());
        batch.findViewById(R.id.ib_delete).performClick();
        confirmLatestDialog();
        // The confirmed delete removes the first like, leaving two locally and two rows on screen.
        List<DBLikeAudioBean> left = LikeManager.getInstance(ctx).getAudioLikes();
        assertEquals(2, left.size());
        assertEquals(2, shownNames(list).size());

        // the two left: download
        batch.findViewById(R.id.cb_check_all).performClick();
        batch.findViewById(R.id.ib_download).performClick();
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both downloads finish. They use the StandIn file URLs built by tracks().
                return downloads("isFinished", 1).size() == 2;
            }
        });

        // and add the rows of another batch screen to a playlist
        extras.putParcelableArrayList("musicList", new ArrayList<>(three));
        AllBatchActivity again = start(AllBatchActivity.class, extras);
        again.findViewById(R.id.cb_check_all).performClick();
        again.findViewById(R.id.ib_addto).performClick();
        Intent addTo = nextStarted();
        assertEquals(AddToSpecialActivity.class.getName(), addTo.getComponent().getClassName());
        // The add screen gets the selected ids joined by commas in row order, and isBatch set.
        assertEquals(three.get(0).id + "," + three.get(1).id + "," + three.get(2).id, addTo.getStringExtra("id"));
        assertTrue(addTo.getBooleanExtra("isBatch", false));
        // adding elsewhere keeps the rows here and clears the selection
        assertEquals(3, shownNames((ListView) again.findViewById(R.id.lv_list)).size());
        // After the add screen is started, all three rows remain here and the selection count
        // shows zero.
        assertEquals("(已选0项)", ((TextView) again.findViewById(R.id.tv_check_number)).getText().toString());
    }
}
