/*
 * Drives the players end to end under Robolectric: a MusicService created by the test, activities
 * built by Robolectric, and requests sent to StandIn URLs, whose catalogue and request log the
 * tests read. Media comes from ShadowMediaPlayer, where each URL or file is registered as a
 * 5-second track, and the main looper is advanced to play it through. A receiver registered in
 * setUp records every service broadcast as "action path", and waitSent polls that list, so most
 * checks concern what the service announced. wifi() switches the network type, which decides
 * whether the mobile-data question appears.
 */
package com.velvavio.babylisten;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.bean.user.UserInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvavio.babylisten.constants.AppConstants;
import com.velvavio.babylisten.db.DownloadBean;
import com.velvavio.babylisten.hht3_recommend.mpv_v.ClassifyAlbumDetailActivity;
import com.velvavio.babylisten.service.MusicService;
import com.velvavio.babylisten.service.MusicServiceManager2;
import com.velvavio.babylisten.testing.FreshSingletons;
import com.velvavio.babylisten.testing.StandIn;
import com.velvavio.babylisten.ui.Main3Activity;
import com.velvavio.babylisten.utils.LikeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;
import standin.server.Catalogue;
import standin.server.Req;
import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Mini player, audio player, video player, music service.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayersJobsTest {
    /**
     * Length given to every registered track; tests idle for TRACK_MS + 100 ms so that a started
     * track runs past its end.
     */
    private static final int TRACK_MS = 5000;

    /**
     * Created in setUp and destroyed in tearDown; the tests read isActive through it.
     */
    private ServiceController<MusicService> service;
    /** actions (with their "path" extra) that MusicService sent, in order */
    private final List<String> sent = new ArrayList<>();

    /**
     * Singletons are cleared and StandIn is started and reset before anything reads them. The
     * static mode, timer level and video play mode get fixed values so they don't carry over
     * between tests.
     */
    @Before
    public void setUp() {
        FreshSingletons.reset();
        StandIn.start();
        StandIn.reset();
        // Mode 2 pairs with the list-loop icon, as the mode test's cycle shows: 2 -> 1 (single) ->
        // 3 (shuffle) -> 2.
        AppConstants.Modes.currentMode = 2;
        // The sleep test sets level 1 and expects 0 again once its timer ends, so every test
        // starts from 0.
        AppConstants.TimerOptions.currentLevel = 0;
        MediaController.STATE_PLAY_MODE = 2;
        // MyApp starts MusicService; under Robolectric the test creates it
        service = Robolectric.buildService(MusicService.class).create();
        // Each tagged action is the service's action name with the tag playActivity appended, the
        // same tag the tests pass to play. Pause carries no tag, and only these actions are
        // recorded.
        IntentFilter filter = new IntentFilter();
        for (String a : new String[]{"start", "finsh", "stop"}) {
            filter.addAction("com.velvavio.action_play_music_" + a + "playActivity");
        }
        filter.addAction("com.velvavio.action_pause_music_service");
        filter.addAction("com.velvavio.action_update_seekbar_progressplayActivity");
        filter.addAction("com.velvavio.action_media_info_buffering_startplayActivity");
        filter.addAction("com.velvavio.action_media_info_buffering_endplayActivity");
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Removes the common prefix so entries read like "play_music_startplayActivity
                // <url>"; a missing path extra shows as "null".
                sent.add(intent.getAction().replace("com.velvavio.action_", "") + " " + intent.getStringExtra("path"));
            }
        }, filter);
    }

    @After
    public void tearDown() {
        // Destroying the service and clearing singletons again keeps the next test from seeing
        // this test's player.
        service.destroy();
        FreshSingletons.reset();
    }

    private static void idle() {
        // Runs the tasks already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Makes the active network a connected Wi-Fi one; tests that expect the mobile-data question
     * leave the network unset.
     */
    private static void wifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static String trackUrl(int id) {
        // For example, id 1011 gives the StandIn URL for /files/audio/track-1011.mp3.
        return StandIn.url("/files/audio/track-" + id + ".mp3");
    }

    /** the stand-in's album as the app lists it; each track known to Robolectric's MediaPlayer */
    private static ArrayList<MusicDetail> album(int albumId) {
        // Copies only the album with the matching id, so an unknown id gives an empty list.
        ArrayList<MusicDetail> list = new ArrayList<>();
        for (Catalogue.Album a : StandIn.catalogue().albums) {
            if (a.id != albumId) {
                continue;
            }
            for (Catalogue.Track t : a.tracks) {
                MusicDetail d = new MusicDetail();
                d.id = t.id;
                d.name = t.name;
                d.path = trackUrl(t.id);
                d.coverpath = StandIn.url("/files/cover/album-" + a.id + ".png");
                list.add(d);
                // Each track URL is registered with ShadowMediaPlayer; otherwise preparing it
                // would find no media info.
                addMedia(d.path);
            }
        }
        return list;
    }

    private static void addMedia(String url) {
        // Duration TRACK_MS and a preparation delay of 0 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(TRACK_MS, 0));
    }

    private void waitSent(final String entry) {
        // Waits through StandIn.waitFor until the receiver has recorded exactly this entry;
        // entries are matched as whole strings, path included.
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sent.contains(entry);
            }
        });
    }

    /** text of the latest toast, also of CustomToast's own layout */
    private static String toastText() {
        // Looks the text up in the toast's view under R.id.tv_message, so it works only for toasts
        // whose layout has that view.
        TextView text = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_message);
        return text.getText().toString();
    }

    /** logs the stand-in's user in as the login screen does and keeps it in MyApp */
    static void login() {
        // Posts the user name and the md5 of the password as a form body, reads the whole reply by
        // using \A as the delimiter, and keeps uid and token from its content object.
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(StandIn.url("/baby/api/t32/user/login")).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(("username=tutu&password=" + Store.md5("123456")).getBytes("UTF-8"));
            String body = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
            UserInfo user = new UserInfo();
            JsonObject content = new JsonParser().parse(body).getAsJsonObject().getAsJsonObject("content");
            user.uid = content.get("uid").getAsString();
            user.token = content.get("token").getAsString();
            MyApp.getInstance().setUserInfo(user);
            // refreshUserState runs after setUserInfo, so it works on the user just stored.
            MyApp.getInstance().refreshUserState();
        } catch (IOException e) {
            // Any I/O failure becomes an unchecked exception, so the calling test fails at once.
            throw new IllegalStateException(e);
        }
    }

    private static int iconOf(ImageButton b) {
        // Icons are compared by the resource id their drawable was created from.
        return shadowOf(b.getDrawable()).getCreatedFromResId();
    }

    // the broadcasts of MusicServiceManager2 play, pause, seek, resume and stop MusicService;
    // it reports start, progress, buffering and finish with the caller's tag and counts down the
    // sleep timer
    @Test
    public void musicServiceFollowsTheManagerAndReportsWithTheTag() {
        String url = trackUrl(1011);
        // This track stalls for 500 ms at 4000 ms in, so buffering start and end must be reported
        // before the finish.
        ShadowMediaPlayer.MediaInfo stalls = new ShadowMediaPlayer.MediaInfo(TRACK_MS, 0);
        stalls.scheduleBufferUnderrunAtOffset(4000, 500);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), stalls);
        MusicServiceManager2 player = MyApp.getInstance().getPlayer();
        MusicService music = service.get();

        // play takes the caller's tag, and this run's reports come back under playActivity.
        player.play(url, "playActivity");
        waitSent("play_music_startplayActivity " + url);
        assertTrue(music.isActive());
        assertEquals(TRACK_MS, music.getDuration());

        player.pause();
        waitSent("pause_music_service " + url);
        assertFalse(music.isActive());
        // Seeking to 3000 ms before resuming leaves about 2000 ms of playback.
        player.seekTo(3000);
        player.resume();
        idle();
        assertTrue(music.isActive());
        waitSent("update_seekbar_progressplayActivity " + url);

        // Advancing 5100 ms covers those 2000 ms plus the 500 ms stall.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TRACK_MS + 100));
        waitSent("play_music_finshplayActivity " + url);
        assertFalse(music.isActive());
        // Buffering reports carry no path, hence "null"; the end must come after the start in the
        // recorded order.
        int stall = sent.indexOf("media_info_buffering_startplayActivity null");
        assertTrue(sent.toString(), stall >= 0 && sent.indexOf("media_info_buffering_endplayActivity null") > stall);

        // sleep timer: one minute, then the service pauses and tells the tag's owner
        String longTrack = trackUrl(1012);
        // 120 s long, so the track cannot end before the one-minute timer does.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(longTrack), new ShadowMediaPlayer.MediaInfo(120000, 0));
        player.play(longTrack, "playActivity");
        waitSent("play_music_startplayActivity " + longTrack);
        // Level 1 plus the sleep broadcast starts the countdown. At 59 s it still plays, and 3 s
        // later the service has paused, sent the stop action under the tag and reset the level to
        // 0.
        AppConstants.TimerOptions.currentLevel = 1;
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.velvavio.action_service_sleep"));
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertTrue(music.isActive());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitSent("play_music_stopplayActivity null");
        assertFalse(music.isActive());
        assertEquals(0, AppConstants.TimerOptions.currentLevel);

        // stop also travels as a broadcast, so the looper must run before the check.
        player.stop();
        idle();
        assertFalse(music.isActive());
    }

    // the footer of the main screen shows the current track, plays and pauses it, goes to the
    // next one, turns the cover while playing, hears the finish, and opens the player
    @Test
    public void footerShowsAndControlsTheCurrentTrack() {
        // Wi-Fi keeps the mobile-data question out of the footer's playback.
        wifi();
        ActivityController<Main3Activity> main = Robolectric.buildActivity(Main3Activity.class).setup();
        Main3Activity activity = main.get();
        View footer = activity.findViewById(R.id.footer_view);
        // With no playlist yet, a tap only toasts and opens nothing.
        footer.performClick();
        assertEquals(activity.getString(R.string.none_play_music), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ArrayList<MusicDetail> tracks = album(101);
        MyApp.getInstance().setPlaylist(tracks, 0);
        // The activity is cycled after setPlaylist so that the footer shows the new playlist.
        main.pause().stop().restart().resume();
        TextView name = (TextView) footer.findViewById(R.id.tv_name);
        ImageButton play = (ImageButton) footer.findViewById(R.id.ib_play);
        assertEquals(tracks.get(0).name, name.getText().toString());
        assertEquals(R.mipmap.homepage_music_bofang, iconOf(play));

        // The click swaps the icon and starts the cover's animation.
        play.performClick();
        assertEquals(R.mipmap.homepage_music_zanting, iconOf(play));
        assertNotNull("the cover turns", footer.findViewById(R.id.iv_avatar).getAnimation());
        waitSent("play_music_startplayActivity " + tracks.get(0).path);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TRACK_MS + 100));
        waitSent("play_music_finshplayActivity " + tracks.get(0).path);
        // After the finish broadcast the footer's icon is back to the idle one and the player
        // reports not playing.
        assertEquals("the footer heard the finish", R.mipmap.homepage_music_bofang, iconOf(play));
        assertFalse(MyApp.getInstance().getPlayer().isPlaying());

        // next moves to the second track and starts it, switching the icon back.
        footer.findViewById(R.id.ib_next).performClick();
        assertEquals(tracks.get(1).name, name.getText().toString());
        assertEquals(R.mipmap.homepage_music_zanting, iconOf(play));
        waitSent("play_music_startplayActivity " + tracks.get(1).path);

        // Tapping the footer now opens Play3Activity at position 1, the track reached with next,
        // along with the whole playlist.
        footer.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Play3Activity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra(Play3Activity.POSITION, -1));
        assertEquals(tracks.size(), open.getParcelableArrayListExtra(Play3Activity.MUSICLIST).size());
    }

    // a track chosen in an album opens the player; on mobile data it asks first with the size;
    // it plays through MusicService, shows the stand-in's lyrics, next and the end of a track move on
    @Test
    public void albumTrackPlaysInThePlayerWithLyricsAndControls() {
        final ArrayList<MusicDetail> tracks = album(101);
        final ClassifyAlbumDetailActivity albumScreen = Robolectric.buildActivity(ClassifyAlbumDetailActivity.class,
                new Intent().putExtra(ClassifyAlbumDetailActivity.ID, 101)).setup().get();
        final RecyclerView rows = (RecyclerView) albumScreen.findViewById(R.id.lv_recomspecial);
        // Waits until the album screen's list holds more rows than the album has tracks.
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter().getItemCount() > tracks.size();
            }
        });
        // jumpToActivity(1) asks for the second track, so the player must start with it.
        albumScreen.jumpToActivity(1);
        Intent open = shadowOf(albumScreen).getNextStartedActivity();
        assertEquals(Play3Activity.class.getName(), open.getComponent().getClassName());

        final Play3Activity player = Robolectric.buildActivity(Play3Activity.class, open).setup().get();
        // Without Wi-Fi the player asks first. The message starts with the tip text and ends with
        // a size such as 12B, 1.50KB or 2.00MB, as the pattern requires.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        String question = shadowOf(ask).getMessage().toString();
        assertTrue(question, question.startsWith(player.getString(R.string.hht3_flow_tips)));
        assertTrue(question, question.matches(".*\\d(\\.\\d\\d)?(B|KB|MB)"));
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitSent("play_music_startplayActivity " + tracks.get(1).path);
        final TextView title = (TextView) player.findViewById(R.id.tv_name_player);
        assertEquals(tracks.get(1).name, title.getText().toString());

        // lyrics page: the stand-in's words for this track
        final TextView lyrics = (TextView) player.findViewById(R.id.tv_lrc_song_lrc);
        // Lyrics of the second track of the first catalogue album, the track now playing.
        final String lrc = StandIn.catalogue().albums.get(0).tracks.get(1).lrc;
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lyrics.getText().toString().contains(lrc);
            }
        });
        // The lyric request must name music_id 1012 for this second track.
        assertEquals("1012", StandIn.lastRequest("getMusicWords").get("music_id"));

        // Wi-Fi from here on, so next plays without asking again.
        wifi();
        player.findViewById(R.id.ib_next_player).performClick();
        waitSent("play_music_startplayActivity " + tracks.get(2).path);
        assertEquals(tracks.get(2).name, title.getText().toString());
        // this track has no lyrics: the page says so, and its link sends the feedback
        final View noLyrics = player.findViewById(R.id.ll_no_lrc);
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return noLyrics.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("1013", StandIn.lastRequest("getMusicWords").get("music_id"));
        TextView feedback = (TextView) player.findViewById(R.id.tv_desc);
        Spanned link = (Spanned) feedback.getText();
        // Counting feedback requests before the click lets waitForRequest accept only a new one;
        // its content must be the track name.
        int before = StandIn.requests("wordsFeedback").size();
        link.getSpans(0, link.length(), ClickableSpan.class)[0].onClick(feedback);
        assertEquals(tracks.get(2).name, StandIn.waitForRequest("wordsFeedback", before).get("content"));
        // After the feedback request, the lyrics tip dialog must appear.
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
                return tip != null && player.getString(R.string.lrc_dialog_desc)
                        .equals(shadowOf(tip).getMessage().toString());
            }
        });

        ImageButton play = (ImageButton) player.findViewById(R.id.ib_play_player);
        // While playing, the button shows player3_stop; a click pauses and shows player3_play, and
        // a second click resumes.
        assertEquals(R.mipmap.player3_stop, iconOf(play));
        play.performClick();
        waitSent("pause_music_service " + tracks.get(2).path);
        assertEquals(R.mipmap.player3_play, iconOf(play));
        play.performClick();
        // Running past the end in list-loop mode moves on to the fourth track.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TRACK_MS + 100));
        waitSent("play_music_finshplayActivity " + tracks.get(2).path);
        waitSent("play_music_startplayActivity " + tracks.get(3).path);
        assertEquals(tracks.get(3).name, title.getText().toString());
    }

    // Rules: the mode button cycles list loop -> single -> shuffle; single replays the track at
    // its end; previous wraps from the first track to the last
    @Test
    public void playModesDecideWhatPlaysNext() {
        wifi();
        ArrayList<MusicDetail> tracks = album(101);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), Play3Activity.class)
                .putParcelableArrayListExtra(Play3Activity.MUSICLIST, tracks)
                .putExtra(Play3Activity.POSITION, 0).putExtra(Play3Activity.IS_AUTO_PLAY, true);
        Play3Activity player = Robolectric.buildActivity(Play3Activity.class, open).setup().get();
        waitSent("play_music_startplayActivity " + tracks.get(0).path);

        // Previous from the first track wraps to the last one.
        player.findViewById(R.id.ib_pre_player).performClick();
        int last = tracks.size() - 1;
        waitSent("play_music_startplayActivity " + tracks.get(last).path);

        ImageButton mode = (ImageButton) player.findViewById(R.id.ib_playmode_player);
        mode.performClick();
        assertEquals(1, AppConstants.Modes.currentMode);
        assertEquals(R.mipmap.player3_single_cycle, iconOf(mode));
        assertEquals(player.getString(R.string.single_loop), ShadowToast.getTextOfLatestToast());
        // The last track's start is already recorded, so sent is cleared; the waits below then
        // only see reports that follow the mode change.
        sent.clear();
        // In single mode, the finish of the last track is followed by a fresh start of that same
        // track.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TRACK_MS + 100));
        waitSent("play_music_finshplayActivity " + tracks.get(last).path);
        waitSent("play_music_startplayActivity " + tracks.get(last).path);

        mode.performClick();
        assertEquals(3, AppConstants.Modes.currentMode);
        assertEquals(R.mipmap.player3_shuffle_play, iconOf(mode));
        mode.performClick();
        assertEquals(2, AppConstants.Modes.currentMode);
        assertEquals(R.mipmap.player3_list_loop, iconOf(mode));

        // a tap in the queue plays that track
        ListView queue = (ListView) player.findViewById(R.id.list_view);
        // Position 2 is the third track.
        queue.performItemClick(queue, 2, 2);
        waitSent("play_music_startplayActivity " + tracks.get(2).path);
        assertEquals(tracks.get(2).name, ((TextView) player.findViewById(R.id.tv_name_player)).getText().toString());
    }

    // cancelling the mobile-data question closes the player and plays nothing; the sleep
    // timer's end pauses and shows its dialog
    @Test
    public void mobileDataCancelClosesAndSleepEndShowsDialog() {
        ArrayList<MusicDetail> tracks = album(101);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), Play3Activity.class)
                .putParcelableArrayListExtra(Play3Activity.MUSICLIST, tracks)
                .putExtra(Play3Activity.POSITION, 0).putExtra(Play3Activity.IS_AUTO_PLAY, true);
        ActivityController<Play3Activity> first = Robolectric.buildActivity(Play3Activity.class, open).setup();
        // No Wi-Fi, so the mobile-data question appears and Cancel is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(first.get().isFinishing());
        assertFalse(service.get().isActive());
        // The cancelled player's lyric text still fills; the wait ends once any text is present.
        final TextView lyrics = (TextView) first.get().findViewById(R.id.tv_lrc_song_lrc);
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lyrics.length() > 0;
            }
        });
        first.pause().stop().destroy();

        wifi();
        Play3Activity second = Robolectric.buildActivity(Play3Activity.class, open).setup().get();
        waitSent("play_music_startplayActivity " + tracks.get(0).path);
        // Sends the same tagged stop action the service sends when the sleep timer ends.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.velvavio.action_play_music_stopplayActivity"));
        idle();
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(second.getString(R.string.sleep_stop), shadowOf(tip).getMessage().toString());
        assertEquals(R.mipmap.player3_play, iconOf((ImageButton) second.findViewById(R.id.ib_play_player)));
        assertFalse(MyApp.getInstance().getPlayer().isPlaying());
    }

    // a downloaded track plays from its file, without the mobile-data question
    @Test
    public void downloadedTrackPlaysFromDisk() throws IOException {
        ArrayList<MusicDetail> tracks = album(101);
        // A 64-byte file under filesDir plus a finished type-1 row holding its path.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "track-1011.mp3");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[64]);
        out.close();
        DownloadBean done = new DownloadBean("1011", tracks.get(0).path, tracks.get(0).name, null, null, 1, 96);
        done.path = file.getPath();
        done.isFinished = 1;
        MyApp.getInstance().getDownloadDao().addDownload(done);
        // The file path is registered too, because the service is expected to open that path
        // instead of the URL.
        addMedia(file.getPath());

        Intent open = new Intent(RuntimeEnvironment.getApplication(), Play3Activity.class)
                .putParcelableArrayListExtra(Play3Activity.MUSICLIST, tracks)
                .putExtra(Play3Activity.POSITION, 0).putExtra(Play3Activity.IS_AUTO_PLAY, true);
        Play3Activity player = Robolectric.buildActivity(Play3Activity.class, open).setup().get();
        // The start report carries the file path, and no question was asked even though Wi-Fi was
        // never set.
        waitSent("play_music_startplayActivity " + file.getPath());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(R.mipmap.player3_download02, iconOf((ImageButton) player.findViewById(R.id.ib_download_player)));
    }

    // the video player plays the stream after the mobile-data question, records the play
    // history, moves to the next episode, pauses when the screen goes off and resumes on unlock
    @Test
    public void videoPlaysRecordsHistoryAndFollowsTheScreen() {
        // Logged in first, so the play history request is made for a user.
        login();
        ArrayList<MusicDetail> videos = new ArrayList<>();
        for (Catalogue.Video v : StandIn.catalogue().videoAlbums.get(0).videos) {
            MusicDetail d = new MusicDetail();
            d.id = v.id;
            d.name = v.name;
            d.path = StandIn.url("/files/video/video-" + v.id + ".mp4");
            // 2048 bytes is shown as 2.00KB (2048 / 1024), which the question's ending is checked
            // against below.
            d.size = 2048;
            videos.add(d);
        }
        Main3Activity main = Robolectric.buildActivity(Main3Activity.class).setup().get();
        main.jumpToVideoPlayActivity(videos, 0, false, "test");
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), open.getComponent().getClassName());

        // Counting history requests first, so the wait below accepts only one sent by this
        // activity.
        int before = StandIn.requests("user/addPlayHistory").size();
        ActivityController<VideoPlayActivity> controller = Robolectric.buildActivity(VideoPlayActivity.class, open).setup();
        VideoPlayActivity activity = controller.get();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(ask).getMessage().toString().endsWith("2.00KB"));
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        VideoView video = (VideoView) activity.findViewById(R.id.videoview);
        ShadowVideoView shadowVideo = shadowOf(video);
        assertEquals(videos.get(0).path, shadowVideo.getVideoPath());
        assertTrue(video.isPlaying());
        Req history = StandIn.waitForRequest("user/addPlayHistory", before);
        // Type 2 for video, and tid is the episode's id.
        assertEquals("2", history.get("type"));
        assertEquals(String.valueOf(videos.get(0).id), history.get("tid"));

        wifi();
        ArrayList<View> found = new ArrayList<>();
        // Controller buttons are found by content description, and the first match for "next" is
        // clicked.
        activity.getWindow().getDecorView().findViewsWithText(found, "next", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        assertEquals(videos.get(1).path, shadowVideo.getVideoPath());

        // Screen off pauses the video; ACTION_USER_PRESENT, which the system sends after unlock,
        // resumes it.
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertFalse(video.isPlaying());
        activity.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle();
        assertTrue(video.isPlaying());

        // like: stored for the logged-in user, the controller's heart follows
        found.clear();
        activity.getWindow().getDecorView().findViewsWithText(found, "like", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        View like = found.get(0);
        assertFalse(like.isSelected());
        like.performClick();
        idle();
        // isLiked(2, id) checks the video like of the second episode, the one playing after next.
        assertTrue(LikeManager.getInstance(activity).isLiked(2, videos.get(1).id));
        assertTrue(like.isSelected());
    }

    // Rules: manual next stops at the last episode with a toast; at the end of the last
    // episode the player closes
    @Test
    public void videoStopsAtTheLastEpisode() {
        wifi();
        ArrayList<MusicDetail> videos = new ArrayList<>();
        for (int id : new int[]{3011, 3012}) {
            MusicDetail d = new MusicDetail();
            d.id = id;
            d.name = "v" + id;
            d.path = StandIn.url("/files/video/video-" + id + ".mp4");
            videos.add(d);
        }
        // Opens at position 1, the last of two, so there is no next episode.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                .putParcelableArrayListExtra(VideoPlayActivity.MUSICLIST, videos).putExtra(VideoPlayActivity.POSITION, 1);
        VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class, open).setup().get();
        VideoView video = (VideoView) activity.findViewById(R.id.videoview);
        assertEquals(videos.get(1).path, shadowOf(video).getVideoPath());
        // next(false) returns false and toasts instead of moving on.
        assertFalse(activity.next(false));
        assertEquals(activity.getString(R.string.hht3_last_number), toastText());
        assertFalse(activity.isFinishing());
        // Calling the completion listener directly ends the last episode, which finishes the
        // activity.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(activity.isFinishing());
    }
}
