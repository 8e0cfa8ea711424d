/*
 * Drives the story, voice-changer and recording-studio screens end to end under Robolectric
 * against the StandIn HTTP server, then checks which screens were started, the rows in RecordDao,
 * the files on disk and the requests StandIn saw. The tests share small helpers: idle and idleFor
 * run the main looper, nextStarted pops started intents, rows, row and clickRow shift positions
 * past list headers, and login signs in over HTTP and keeps the user in MyApp. Lists filled from
 * server replies are awaited with StandIn.waitFor polling a condition, not asserted at once. The
 * FreshApp rule starts each test with an empty store and fresh singletons, so each test logs in
 * and seeds its own rows and files.
 */
package com.velvavio.babylisten.mvpview.story;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lamemp3.StorageUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.bean.story.StoryMaterialBean;
import com.velvavio.babylisten.bean.user.UserInfo;
import com.velvavio.babylisten.db.RecordBean;
import com.velvavio.babylisten.db.RecordDao;
import com.velvavio.babylisten.mvpview.activity.ActivityCenterActivity;
import com.velvavio.babylisten.testing.FreshApp;
import com.velvavio.babylisten.testing.StandIn;
import com.velvavio.babylisten.ui.classify.MiguReadActivity;
import com.velvavio.babylisten.ui.user.LoginActivity;
import com.velvavio.babylisten.ui.whine.RecordStudioActivity;
import com.velvavio.babylisten.ui.whine.WhineActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pick a story, record, save, my stories, activity centre, voice changer, recording studio.
 */
@RunWith(RobolectricTestRunner.class)
public class StoryJobsTest {

    /**
     * Runs before and after every test: StandIn is started and emptied, the app's static
     * singletons are dropped and manifest permissions are granted, so no database row, recording
     * or queued request leaks from one test into the next.
     */
    @Rule
    public final FreshApp freshApp = new FreshApp();

    /**
     * Runs only the main-looper tasks already due, without moving the clock, so posted callbacks
     * such as dialog results take effect before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the main looper's clock forward by the given seconds and runs every task that falls
     * due, which is how the recording timers advance.
     */
    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Pops the next intent the activity started, so a second call returns the start after it, or
     * null when nothing more was started.
     */
    private static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Unwraps the HeaderViewListAdapter a ListView adds once it has headers or footers, so
     * getCount and getItem see only the data rows; a list without them returns its adapter as is.
     */
    private static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /**
     * Builds a new view for data row position, adding the header count because the list's own
     * adapter counts headers first; with one header, position 2 asks the adapter for index 3.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    /**
     * The adapter index is passed both as position and as id, so with one header a click on data
     * row 2 reaches the item listener as position 3 with id 3.
     */
    private static void clickRow(ListView list, int position) {
        int at = position + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
    }

    /**
     * A single-pointer event at (1, 1) whose down time and event time are both now; the handler
     * only needs the action, so ACTION_DOWN and ACTION_UP are sent as separate events.
     */
    private static void touch(View v, int action) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    /**
     * Presses the positive button of the newest AlertDialog, which throws if no AlertDialog has
     * been shown yet.
     */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** signs the seeded user in at the stand-in, as the login screen would, and keeps the user in MyApp */
    static UserInfo login() throws IOException {
        // Posts the same form the login screen sends, with the password as its MD5 hash, and reads
        // uid and token from the reply's content object.
        HttpURLConnection c = (HttpURLConnection) new URL(StandIn.url("/baby/api/t32/user/login?")).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = c.getOutputStream();
        out.write(("username=tutu&password=" + Store.md5("123456")).getBytes("UTF-8"));
        out.close();
        JsonObject content = new Gson().fromJson(new InputStreamReader(c.getInputStream(), "UTF-8"), JsonObject.class)
                .getAsJsonObject("content");
        UserInfo user = new UserInfo();
        user.uid = content.get("uid").getAsString();
        user.username = "tutu";
        user.token = content.get("token").getAsString();
        // Setting the user and then refreshing the state makes screens read as signed in; tests
        // that need a signed-out app simply never call this.
        MyApp.getInstance().setUserInfo(user);
        MyApp.getInstance().refreshUserState();
        return user;
    }

    /**
     * Looks a take up by its filename column and returns the first match, or null when the query
     * gives null or no rows.
     */
    private static RecordBean record(String fileName) {
        Map<String, Object> where = new HashMap<>();
        where.put("filename", fileName);
        List<RecordBean> rows = new RecordDao().queryByFields(where);
        return rows == null || rows.isEmpty() ? null : rows.get(0);
    }

    /** Up to save: records about four seconds with the backing track of story 601 */
    private static TellStoryRealActivity recordStory(int seconds) {
        // Extras for story 601 with its backing track and cover on StandIn; the backing-music test
        // builds the same screen with no extras at all.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TellStoryRealActivity.class)
                .putExtra("name", "小熊不睡觉").putExtra("lrc", "小熊小熊快睡觉")
                .putExtra("cover_path", StandIn.url("/files/cover/accompany-601.png"))
                .putExtra("accompany_path", StandIn.url("/files/audio/accompany-601.mp3"))
                .putExtra("story_id", 601);
        TellStoryRealActivity activity = Robolectric.buildActivity(TellStoryRealActivity.class, intent).setup().get();
        // One click on the record control starts recording; a second click, done by the callers,
        // pauses it.
        activity.findViewById(R.id.rl_recording_control).performClick();
        idleFor(seconds);
        return activity;
    }

    @Test
    public void pickStoryNeedsLoginAndPassesTheTrack() throws Exception {
        TellStoryActivity activity = Robolectric.buildActivity(TellStoryActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.refreshListview);
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Eleven rows: the free-record entry at row 0 and, going by the pageSize assertion
                // below, a first page of ten stories.
                return rows(list).getCount() == 11;
            }
        });
        assertEquals("10", StandIn.lastRequest("story/storyList").get("pageSize"));
        assertEquals(activity.getString(R.string.tell_story_free_record),
                ((TextView) row(list, 0).findViewById(R.id.tv_story_name)).getText().toString());
        assertEquals("拔萝卜", ((TextView) row(list, 2).findViewById(R.id.tv_story_name)).getText().toString());

        // not signed in: login first
        clickRow(list, 2);
        // Without a signed-in user a story click opens the login screen instead of the recorder.
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        login();
        clickRow(list, 2);
        Intent real = nextStarted(activity);
        assertEquals(TellStoryRealActivity.class.getName(), real.getComponent().getClassName());
        assertEquals("拔萝卜", real.getStringExtra("name"));
        assertEquals(602, real.getIntExtra("story_id", -1));
        assertEquals(StandIn.url("/files/audio/accompany-602.mp3"), real.getStringExtra("accompany_path"));
        assertNotNull(real.getStringExtra("lrc"));
        // Row 0 is the free-record entry, which opens the recorder with no extras at all, unlike a
        // story row.
        clickRow(list, 0);
        Intent free = nextStarted(activity);
        assertEquals(TellStoryRealActivity.class.getName(), free.getComponent().getClassName());
        assertNull(free.getExtras());
    }

    @Test
    public void recordSaveAndNameRules() throws Exception {
        UserInfo user = login();
        // under 3 seconds saving is refused and the take dropped
        TellStoryRealActivity shortTake = recordStory(2);
        shortTake.findViewById(R.id.rl_recording_control).performClick();
        shortTake.findViewById(R.id.ib_save).performClick();
        assertNull(nextStarted(shortTake));
        assertTrue(new RecordDao().queryAll().isEmpty());

        TellStoryRealActivity activity = recordStory(5);
        String elapsed = ((TextView) activity.findViewById(R.id.tv_currenttime)).getText().toString();
        // String comparison works here because the clock is zero-padded mm:ss; after five seconds
        // of looper time the shown time must lie between 00:04 and 00:05.
        assertTrue(elapsed, elapsed.compareTo("00:04") >= 0 && elapsed.compareTo("00:05") <= 0);
        // the sound-effect panel while recording: the 8 bundled clips
        activity.findViewById(R.id.ib_material).performClick();
        ListView effects = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_list);
        assertEquals(8, effects.getAdapter().getCount());
        ShadowDialog.getLatestDialog().dismiss();
        // pause, then save
        activity.findViewById(R.id.rl_recording_control).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ib_save).getVisibility());
        activity.findViewById(R.id.ib_save).performClick();
        Intent save = nextStarted(activity);
        assertEquals(TellStorySaveActivity.class.getName(), save.getComponent().getClassName());
        String take = save.getStringExtra("record_name");
        // The take is named by exactly fourteen digits, and that name is also its filename key in
        // RecordDao.
        assertTrue(take, take.matches("\\d{14}"));
        RecordBean row = record(take);
        // A take saved only locally is marked isupload "1"; the upload test below sees it turn to
        // "2".
        assertEquals("1", row.isupload);
        assertEquals("601", row.storyId);
        assertEquals(user.token, row.token);
        // Takes live under Babylisten/mp3/ in a folder named after the user's uid, one file per
        // take.
        assertTrue(row.path.endsWith("Babylisten/mp3/" + user.uid + "/" + take + ".mp3"));
        assertTrue(new File(row.path).exists());

        // names: empty, taken, over 20 characters are refused
        RecordBean taken = new RecordBean();
        taken.fileName = "小熊";
        taken.name = "小熊";
        taken.token = user.token;
        new RecordDao().add(taken);
        TellStorySaveActivity saveScreen = Robolectric.buildActivity(TellStorySaveActivity.class, save).setup().get();
        EditText name = (EditText) saveScreen.findViewById(R.id.et_rename);
        // With the name field still empty the save is refused with the empty-content toast.
        saveScreen.findViewById(R.id.button_save).performClick();
        assertEquals(saveScreen.getString(R.string.content_cant_empty), SettingsToast.text());
        name.setText("小熊");
        saveScreen.findViewById(R.id.button_save).performClick();
        assertEquals(saveScreen.getString(R.string.tell_story_name_duplicate), SettingsToast.text());
        // Twenty-one characters, one past the twenty-character limit.
        name.setText("一二三四五六七八九十一二三四五六七八九十一");
        saveScreen.findViewById(R.id.button_save).performClick();
        assertEquals(saveScreen.getString(R.string.tell_story_name_limit_tips), SettingsToast.text());
        // After all three refusals the take still has its original fourteen-digit filename.
        assertEquals(take, record(take).fileName);

        name.setText("我的小熊");
        saveScreen.findViewById(R.id.button_save).performClick();
        File saved = new File(StorageUtil.getAudioPath() + "Babylisten/mp3/" + user.uid + "/我的小熊.mp3");
        assertTrue(saved.exists());
        // The file is moved under the new name, not copied: the old path no longer exists.
        assertFalse(new File(row.path).exists());
        RecordBean renamed = record("我的小熊");
        assertEquals("我的小熊", renamed.name);
        assertEquals(saved.getAbsolutePath(), renamed.path);
        // Confirming the dialog shown after a successful save opens the story list.
        confirm();
        assertEquals(MyStoryActivity.class.getName(), nextStarted(saveScreen).getComponent().getClassName());
    }

    @Test
    public void backgroundMusicPanelAsksOnMobileData() throws Exception {
        login();
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Reports a connected mobile network, so picking a track asks first instead of playing
        // straight away.
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_MOBILE, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TellStoryRealActivity.class);
        TellStoryRealActivity activity = Robolectric.buildActivity(TellStoryRealActivity.class, intent).setup().get();
        activity.findViewById(R.id.ib_choose_bgm).performClick();
        idleFor(1);
        final ListView music = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_list);
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Six entries once the material list for type 1 has arrived.
                return music.getAdapter().getCount() == 6;
            }
        });
        assertEquals("1", StandIn.lastRequest("story/materialList").get("type"));
        music.performItemClick(music.getAdapter().getView(1, null, music), 1, 1);
        // mobile data: the size is said and playing waits for the user
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The shared player has no URL until the user accepts the dialog.
        assertEquals("", MyApp.getInstance().getPlayer().getPlayUrl());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(StandIn.url("/files/audio/material-702.mp3"), MyApp.getInstance().getPlayer().getPlayUrl());
    }

    @Test
    public void musicListArrivingAfterThePanelClosedIsDropped() throws Exception {
        login();
        TellStoryRealActivity activity = Robolectric.buildActivity(TellStoryRealActivity.class).setup().get();
        activity.findViewById(R.id.ib_choose_bgm).performClick();
        idleFor(1);
        // Closes the panel through its confirm button before any list is delivered.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_comfirm).performClick();
        idle();
        // the list of the panel's request comes in only now, and is dropped without a crash
        activity.onSuccess(new ArrayList<StoryMaterialBean.Material>());
    }

    @Test
    public void saveUnderANameWithASlashKeepsTheTake() throws Exception {
        login();
        TellStoryRealActivity activity = recordStory(4);
        activity.findViewById(R.id.rl_recording_control).performClick();
        activity.findViewById(R.id.ib_save).performClick();
        TellStorySaveActivity saveScreen = Robolectric.buildActivity(TellStorySaveActivity.class, nextStarted(activity)).setup().get();
        ((EditText) saveScreen.findViewById(R.id.et_rename)).setText("小熊/睡觉");
        saveScreen.findViewById(R.id.button_save).performClick();
        List<RecordBean> rows = new RecordDao().queryAll();
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).path, new File(rows.get(0).path).exists());
    }

    @Test
    public void backAsksAndDeletesTheTake() throws Exception {
        login();
        TellStoryRealActivity activity = recordStory(3);
        // Reads the recorder's output path from the private recorderUtil field, so the test can
        // check that exact file is gone after leaving.
        String path = ((com.example.lamemp3.Mp3Recorder) ReflectionHelpers.getField(activity, "recorderUtil")).getFilePath();
        assertTrue(new File(path).exists());
        activity.findViewById(R.id.ib_back).performClick();
        // Leaving mid-take is confirmed through an AlertDialog, which deletes the file and
        // finishes the screen.
        confirm();
        assertFalse(new File(path).exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void myStoriesUploadPlayDelete() throws Exception {
        UserInfo user = login();
        // A 2048-byte file of zeros in the cache dir; the upload assertion checks that StandIn
        // received exactly these 2048 bytes.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "晚安故事.mp3");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[2048]);
        out.close();
        RecordBean local = new RecordBean();
        local.fileName = "晚安故事";
        local.name = "晚安故事";
        local.path = file.getAbsolutePath();
        local.lrc = "月亮出来了";
        local.isupload = "1";
        local.token = user.token;
        new RecordDao().add(local);

        final MyStoryActivity activity = Robolectric.buildActivity(MyStoryActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.refreshListview);
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the mylist request and for the one local row, so the row is not read
                // before the list has loaded.
                return StandIn.lastRequest("story/mylist") != null && rows(list).getCount() == 1;
            }
        });
        View localRow = row(list, 0);
        assertEquals("晚安故事", ((TextView) localRow.findViewById(R.id.tv_story_name)).getText().toString());

        // a story plays in the story player
        localRow.performClick();
        Intent play = nextStarted(activity);
        assertEquals(StoryPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(file.getAbsolutePath(), play.<MusicDetail>getParcelableExtra("musicDetail").localPath);
        StoryPlayActivity player = Robolectric.buildActivity(StoryPlayActivity.class, play).setup().get();
        assertEquals("晚安故事", ((TextView) player.findViewById(R.id.tv_name)).getText().toString());
        // The story player hands the local file path to the shared MyApp player.
        assertEquals(file.getAbsolutePath(), MyApp.getInstance().getPlayer().getPlayUrl());
        player.finish();

        // upload: story/release, the row turns uploaded and the list shows the stand-in's copy
        localRow.findViewById(R.id.ib_story_upload).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // All three must hold: the server stores one story for the user, the list still
                // has one row, and that row's item reports isupload "2".
                return StandIn.store().stories(StandIn.store().userByName("tutu").uid).size() == 1
                        && rows(list).getCount() == 1 && "2".equals(((MusicDetail) rows(list).getItem(0)).isupload);
            }
        });
        assertEquals("2", record("晚安故事").isupload);
        Store.Story uploaded = StandIn.store().stories(user.uid).get(0);
        assertEquals("晚安故事", uploaded.name);
        assertEquals(2048, uploaded.bytes.length);

        // delete the uploaded story: asked first, then story/delete
        row(list, 0).findViewById(R.id.ib_story_delete).performClick();
        // Deleting goes through a custom dialog, not an AlertDialog, so its tv_sure view is
        // clicked directly.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list).getCount() == 0;
            }
        });
        // Removing an uploaded story also removes it from the server's store.
        assertTrue(StandIn.store().stories(user.uid).isEmpty());
    }

    @Test
    public void localStoryDeleteRemovesFileAndRow() throws Exception {
        UserInfo user = login();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "草稿.mp3");
        // An empty file is enough, since deleting a local take never reads its contents.
        new FileOutputStream(file).close();
        RecordBean local = new RecordBean();
        local.fileName = "草稿";
        local.name = "草稿";
        local.path = file.getAbsolutePath();
        local.isupload = "1";
        local.token = user.token;
        new RecordDao().add(local);
        MyStoryActivity activity = Robolectric.buildActivity(MyStoryActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.refreshListview);
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StandIn.lastRequest("story/mylist") != null && rows(list).getCount() == 1;
            }
        });
        row(list, 0).findViewById(R.id.ib_story_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // Runs the posted work so the file, the row and the list entry are all gone before the
        // checks.
        idle();
        assertFalse(file.exists());
        assertNull(record("草稿"));
        assertEquals(0, rows(list).getCount());
    }

    @Test
    public void activityCentreListsAndOpensDetails() {
        ActivityCenterActivity activity = Robolectric.buildActivity(ActivityCenterActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.refreshListview);
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list).getCount() > 0;
            }
        });
        // The activity list is requested with platform "1".
        assertEquals("1", StandIn.lastRequest("activity/list").get("platform"));
        int at = -1;
        // Scans every row for the title; if it appears more than once the last match wins.
        for (int i = 0; i < rows(list).getCount(); i++) {
            if ("暑期儿歌大赛".equals(((TextView) row(list, i).findViewById(R.id.tv_title)).getText().toString())) {
                at = i;
            }
        }
        row(list, at).findViewById(R.id.tv_view_details).performClick();
        // Reads the next start from the application's shadow rather than the activity's.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MiguReadActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(StandIn.url("/pages/activity-801.html"), page.getStringExtra("url"));
        assertEquals("暑期儿歌大赛", page.getStringExtra("title"));
    }

    @Test
    public void voiceChangerRecordsPlaysBackAndCountsFolders() {
        // Created but not set up, only to call getDirName for the third entry of whine_relative,
        // then finished; the second screen below is the one under test.
        WhineActivity activity = Robolectric.buildActivity(WhineActivity.class).create().get();
        String dad = activity.getDirName(activity.getResources().getStringArray(R.array.whine_relative)[2]);
        activity.finish();
        // Two takes seeded into that third folder before the grid loads, so its count reads "2"
        // while the fourth folder reads "0".
        for (int i = 0; i < 2; i++) {
            RecordBean take = new RecordBean();
            take.name = "take" + i;
            take.fileDir = dad;
            new RecordDao().add(take);
        }
        activity = Robolectric.buildActivity(WhineActivity.class).setup().get();
        GridView folders = (GridView) activity.findViewById(R.id.gv_whine);
        // Six folders in the grid, one per relation.
        assertEquals(6, folders.getAdapter().getCount());
        assertEquals("2", ((TextView) folders.getAdapter().getView(2, null, folders)
                .findViewById(R.id.tv_whine_relation_num)).getText().toString());
        assertEquals("0", ((TextView) folders.getAdapter().getView(3, null, folders)
                .findViewById(R.id.tv_whine_relation_num)).getText().toString());
        // Opening the third folder starts the studio named after it.
        folders.performItemClick(folders.getAdapter().getView(2, null, folders), 2, 2);
        Intent studio = nextStarted(activity);
        assertEquals(RecordStudioActivity.class.getName(), studio.getComponent().getClassName());
        assertEquals("爸爸", studio.getStringExtra("name"));

        // hold to talk, release to hear it back as "uncle" (10 semitones down)
        ((android.widget.RadioGroup) activity.findViewById(R.id.rg)).check(R.id.rb_uncle);
        View hold = activity.findViewById(R.id.ib_whine);
        touch(hold, MotionEvent.ACTION_DOWN);
        assertEquals(activity.getString(R.string.whine_whining), ((TextView) activity.findViewById(R.id.tv_whine)).getText().toString());
        // The recorder and its output file are read through private fields, since the screen
        // exposes neither.
        Object recorder = ReflectionHelpers.getField(activity, "soundTouchRec");
        File voice = ReflectionHelpers.getField(recorder, "mFile");
        // Registers a 1500 ms media entry for the recorded file with ShadowMediaPlayer, so the
        // player created on release can load and start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1500, 0));
        touch(hold, MotionEvent.ACTION_UP);
        android.media.MediaPlayer player = ReflectionHelpers.getField(recorder, "mPlayer");
        assertNotNull(player);
        assertTrue(player.isPlaying());
        assertEquals(DataSource.toDataSource(voice.getAbsolutePath()), shadowOf(player).getDataSource());
        // The uncle voice sets SoundTouch's pitch 10 semitones down, checked with an exact float
        // match.
        assertEquals(-10f, (float) ReflectionHelpers.getField(com.example.soundtouchdemo.NativeSoundTouch.getSoundTouch(), "mPitchSemiTones"), 0f);
        assertEquals(activity.getString(R.string.whine_longclick_whine), ((TextView) activity.findViewById(R.id.tv_whine)).getText().toString());
    }

    @Test
    public void studioRecordsRenamesDeletes() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordStudioActivity.class).putExtra("name", "妈妈");
        RecordStudioActivity activity = Robolectric.buildActivity(RecordStudioActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv);
        View hold = activity.findViewById(R.id.ib_record);
        touch(hold, MotionEvent.ACTION_DOWN);
        // the microphone's AMR data (Robolectric's recorder writes none)
        File amr = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "mRecorder"), "outputFile");
        // Studio takes are stored in a RECORD folder named after the name extra passed in.
        assertTrue(amr.getPath(), amr.getParentFile().getPath().endsWith("RECORD/妈妈"));
        FileOutputStream out = new FileOutputStream(amr);
        out.write(new byte[1600]);
        out.close();
        // Five seconds of looper time elapse while the button is held, then two more after
        // release, so the take is stored and listed.
        idleFor(5);
        touch(hold, MotionEvent.ACTION_UP);
        idleFor(2);
        assertEquals(1, list.getAdapter().getCount());
        RecordBean take = (RecordBean) ReflectionHelpers.<List<RecordBean>>getField(activity, "list").get(0);
        // The row's name is the file's name without the .amr suffix, and fileDir is the folder
        // holding it.
        assertEquals(amr.getName(), take.name + ".amr");
        assertEquals(amr.getParent(), take.fileDir);

        // rename: empty refused, then the file and row get the new name
        View first = list.getAdapter().getView(0, null, list);
        first.findViewById(R.id.ib_play_rename).performClick();
        android.app.Dialog rename = ShadowDialog.getLatestDialog();
        // Saving with an empty name is refused with the invalid-content toast, and nothing is
        // renamed.
        rename.findViewById(R.id.tv_save_myspecial).performClick();
        assertEquals(activity.getString(R.string.whine_input_content_invalid), ShadowToast.getTextOfLatestToast());
        ((EditText) rename.findViewById(R.id.et_name_myspecial)).setText("晚安");
        rename.findViewById(R.id.tv_save_myspecial).performClick();
        // Renaming moves the file within the same folder and updates the row's name.
        File renamed = new File(amr.getParent(), "晚安.amr");
        assertTrue(renamed.exists());
        assertFalse(amr.exists());
        assertEquals("晚安", new RecordDao().queryAll().get(0).name);

        // play through the recording player (RecordMusicService)
        list.getAdapter().getView(0, null, list).findViewById(R.id.ib_idle_stop).performClick();
        // Playback goes through the studio's own RecordMusicServiceManager, not the shared MyApp
        // player.
        com.velvavio.babylisten.service.RecordMusicServiceManager player = ReflectionHelpers.getField(activity, "mMusicPlayer");
        assertEquals(renamed.getAbsolutePath(), player.getPlayUrl());

        // delete: asked, then file and row gone
        list.getAdapter().getView(0, null, list).findViewById(R.id.ib_play_remove).performClick();
        // The remove dialog's button deletes both the file and the row and empties the list.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_remove).performClick();
        assertFalse(renamed.exists());
        assertTrue(new RecordDao().queryAll().isEmpty());
        assertEquals(0, list.getAdapter().getCount());
    }

    /** toasts of DialogHelper (plain) and CustomToast (own view) */
    static final class SettingsToast {
        /**
         * Reads the tv_message text when the latest toast carries its own view with that field,
         * otherwise the plain text of the latest toast; it is null if no toast was shown.
         */
        static String text() {
            android.widget.Toast toast = ShadowToast.getLatestToast();
            if (toast != null && toast.getView() != null && toast.getView().findViewById(R.id.tv_message) != null) {
                return ((TextView) toast.getView().findViewById(R.id.tv_message)).getText().toString();
            }
            return ShadowToast.getTextOfLatestToast();
        }
    }
}
