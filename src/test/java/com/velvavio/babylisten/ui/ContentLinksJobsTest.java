/*
 * Drives search results, category tags, in-app web pages, the share dialog, push links and the
 * Wi-Fi list through real activities under Robolectric, and checks what each one starts or sends.
 * The network replies come from the StandIn server, so each test waits with StandIn.waitFor, which
 * idles the main looper between polls, and then reads the recorded requests from its store.
 * Started screens are read from the activity's shadow through SettingsJobsTest.nextStarted, or
 * from the application's shadow where a broadcast receiver starts them. The private helpers unwrap
 * list adapters and turn an item position into a list position so that header rows are skipped.
 */
package com.velvavio.babylisten.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvavio.babylisten.Play3Activity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.ScanWifiActivity;
import com.velvavio.babylisten.VideoPlayActivity;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.customview.RefreshListView;
import com.velvavio.babylisten.hht3_recommend.mpv_v.ClassifyAlbumDetailActivity;
import com.velvavio.babylisten.hht3_recommend.mpv_v.OriginalVideoListActivity;
import com.velvavio.babylisten.testing.FreshApp;
import com.velvavio.babylisten.testing.StandIn;
import com.velvavio.babylisten.ui.classify.ClassifyPropertyDetailActivity;
import com.velvavio.babylisten.ui.classify.MiguReadActivity;
import com.velvavio.babylisten.ui.classify.WebViewActivity;
import com.velvavio.babylisten.ui.dialog.ShareDialogHelper;
import com.velvavio.babylisten.ui.search.SearchActivity;
import com.velvavio.babylisten.ui.search.SearchCallbackActivity;
import com.velvavio.babylisten.ui.search.SearchDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

import static com.velvavio.babylisten.ui.SettingsJobsTest.idle;
import static com.velvavio.babylisten.ui.SettingsJobsTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search results, categories, web pages, share, push links, Wi-Fi list.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentLinksJobsTest {

    /**
     * JUnit applies this rule around each test method of the class.
     */
    @Rule
    public final FreshApp freshApp = new FreshApp();

    /**
     * When a ListView has header or footer views, it wraps the adapter in a HeaderViewListAdapter.
     * Counts and items are taken from the wrapped adapter, so position 0 is the first data row and
     * never a header.
     */
    private static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /**
     * Item positions in a ListView include its header rows, so the data position is shifted by the
     * header count. With one header, data row 3 is clicked as position 4. A fresh row view is
     * built for the click, and its id is passed as the position.
     */
    private static void clickRow(ListView list, int position) {
        int at = position + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
    }

    /**
     * Reads the start queue of the application rather than of an activity. The push tests use it
     * because the receiver starts screens from the app context.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Each search tab asks the server on its own. The test therefore waits until the fragment list
     * holds three tabs and every tab has a view with at least one row.
     */
    @Test
    public void searchResultsOpenPagesAndTellMe() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchDetailActivity.class)
                .putExtra(SearchDetailActivity.KEYWORD, "儿歌");
        final SearchDetailActivity activity = Robolectric.buildActivity(SearchDetailActivity.class, intent).setup().get();
        final List<Fragment> tabs = activity.getSupportFragmentManager().getFragments();
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Delivers the replies queued on the main looper before the tabs are checked in
                // each round.
                idle();
                if (tabs.size() < 3) {
                    return false;
                }
                for (Fragment f : tabs) {
                    if (f.getView() == null || rows(list(f)).getCount() == 0) {
                        return false;
                    }
                }
                return true;
            }
        });
        // album, audio and video tabs, each asked with the word, its type and page 0
        ListView albums = list(tabs.get(0));
        final ListView audio = list(tabs.get(1));
        ListView video = list(tabs.get(2));
        // These counts are what the server's catalogue gives for the word. The album and audio
        // tabs are filled from separate requests.
        assertEquals(7, rows(albums).getCount());
        assertEquals(10, rows(audio).getCount());
        assertEquals("儿歌", StandIn.lastRequest("search").get("w"));

        clickRow(albums, 0);
        Intent album = nextStarted(activity);
        assertEquals(ClassifyAlbumDetailActivity.class.getName(), album.getComponent().getClassName());
        // An album row opens album detail with the row's own id as the extra "id".
        assertEquals(((MusicDetail) rows(albums).getItem(0)).id, album.getIntExtra("id", -1));
        clickRow(audio, 3);
        Intent play = nextStarted(activity);
        // The player gets the tapped position, 3, together with the whole page of 10 tracks, so it
        // can go on past the tapped one.
        assertEquals(Play3Activity.class.getName(), play.getComponent().getClassName());
        assertEquals(3, play.getIntExtra("position", -1));
        assertEquals(10, play.<MusicDetail>getParcelableArrayListExtra("musicList").size());
        clickRow(video, 0);
        assertEquals(VideoPlayActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        // load more: the next page of the tracks comes after the first one
        final MusicDetail firstOfPage0 = (MusicDetail) rows(audio).getItem(0);
        // The row count and request count are taken before loading more. The waits below then
        // detect one new request and a longer list rather than absolute numbers.
        final int shown = rows(audio).getCount();
        final int asked = StandIn.requests("search").size();
        ((RefreshListView.OnRefreshListener) ReflectionHelpers.getField(audio, "mListener")).onLoadMore();
        StandIn.waitForRequest("search", asked);
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(audio).getCount() > shown;
            }
        });
        // The first row being unchanged shows that the new page was appended, not swapped in. The
        // request asks for page "1" after the first load asked for page 0.
        assertEquals(firstOfPage0.id, ((MusicDetail) rows(audio).getItem(0)).id);
        assertEquals("1", StandIn.lastRequest("search").get("page"));

        // a word nothing matches: all three tabs empty, the empty view shows
        EditText word = (EditText) activity.findViewById(R.id.et_search_detail);
        word.setText("没有这个词");
        activity.findViewById(R.id.ib_search_detail).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The empty view is a private field of the activity, so it is read by reflection.
                // The data area must be hidden at the same moment.
                return ReflectionHelpers.<View>getField(activity, "emptyView").getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, activity.findViewById(R.id.ll_data_search_detail).getVisibility());

        // "tell me": searchFeedback, empty text refused
        activity.findViewById(R.id.ib_tell_me).performClick();
        Intent tell = nextStarted(activity);
        assertEquals(SearchCallbackActivity.class.getName(), tell.getComponent().getClassName());
        Activity callback = Robolectric.buildActivity(SearchCallbackActivity.class, tell).setup().get();
        // Sending with an empty box only shows a toast. The later wait for exactly one stored
        // feedback shows that this click sent nothing.
        callback.findViewById(R.id.ib_send_search_callback).performClick();
        assertEquals(callback.getString(R.string.search_empty_remind), ShadowToast.getTextOfLatestToast());
        ((EditText) callback.findViewById(R.id.et_content_search_callback)).setText("想听葫芦娃");
        callback.findViewById(R.id.ib_send_search_callback).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StandIn.store().feedback("searchFeedback").size() == 1;
            }
        });
        assertEquals("想听葫芦娃", StandIn.store().feedback("searchFeedback").get(0).params.get("content"));
    }

    /**
     * Every search tab inflates the same layout, so one view id finds the list in any of the three
     * tabs.
     */
    private static ListView list(Fragment f) {
        return (ListView) f.getView().findViewById(R.id.lv_search_detail);
    }

    /**
     * SearchActivity with TYPE 1 loads the class list. The first row holds a grid of age tags.
     */
    @Test
    public void categoryTagOpensPropertyTabs() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra(SearchActivity.TYPE, 1);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        final ListView classes = (ListView) search.findViewById(R.id.search_list);
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getView builds a new row on each call. The condition therefore rebuilds it to
                // see whether its grid has an adapter with items yet.
                return StandIn.lastRequest("getClassList") != null && classes.getAdapter().getView(0, null, classes)
                        .findViewById(R.id.gv_age_classify_item) != null
                        && ((GridView) classes.getAdapter().getView(0, null, classes)
                        .findViewById(R.id.gv_age_classify_item)).getAdapter().getCount() > 0;
            }
        });
        // the age row, second tag (1-2岁)
        GridView ages = (GridView) classes.getAdapter().getView(0, null, classes).findViewById(R.id.gv_age_classify_item);
        // The tag at position 1 must open the property detail screen. That screen then shows the
        // tab whose arguments carry id 2.
        ages.performItemClick(ages.getAdapter().getView(1, null, ages), 1, 1);
        Intent open = nextStarted(search);
        assertEquals(ClassifyPropertyDetailActivity.class.getName(), open.getComponent().getClassName());

        final ClassifyPropertyDetailActivity detail = Robolectric.buildActivity(ClassifyPropertyDetailActivity.class, open).setup().get();
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                idle();
                // the pages are added once the tabs arrive: read them anew each time
                for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
                    // The tab must be the visible one, carry id 2 in its arguments, and have a
                    // view with rows. Tabs still being created have no view yet.
                    if (f.isVisible() && f.getArguments().getInt("id") == 2 && f.getView() != null
                            && rows(tabList(f)).getCount() > 0) {
                        return true;
                    }
                }
                return false;
            }
        });
        // The detail screen asks propertyinfo with type "1" and page size "20".
        assertEquals("1", StandIn.lastRequest("propertyinfo").get("type"));
        assertEquals("20", StandIn.lastRequest("propertyinfo").get("pageSize"));
        Fragment shown = null;
        // If more than one fragment carries id 2, the last one in the manager's list is kept.
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("id") == 2) {
                shown = f;
            }
        }
        // type 1: a row is an album, it opens album detail
        ListView albums = tabList(shown);
        MusicDetail first = (MusicDetail) rows(albums).getItem(0);
        clickRow(albums, 0);
        Intent album = nextStarted(detail);
        assertEquals(ClassifyAlbumDetailActivity.class.getName(), album.getComponent().getClassName());
        // Rows of type 1 open album detail with the row's specialid, not its id.
        assertEquals(first.specialid, album.getIntExtra("id", -1));
    }

    /**
     * Each property tab inflates a layout whose list has this id.
     */
    private static ListView tabList(Fragment f) {
        return (ListView) f.getView().findViewById(R.id.lv_classify_property_detail);
    }

    /**
     * MiguReadActivity loads the URL it is given and shows the given title in its header.
     */
    @Test
    public void webPageTitleBackAndBridge() {
        String url = StandIn.url("/pages/activity-801.html");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MiguReadActivity.class)
                .putExtra(MiguReadActivity.URL, url).putExtra(MiguReadActivity.TITLE, "暑期儿歌大赛");
        MiguReadActivity activity = Robolectric.buildActivity(MiguReadActivity.class, intent).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(url, shadow.getLastLoadedUrl());
        assertEquals("暑期儿歌大赛", ((TextView) activity.findViewById(R.id.tv_header_title)).getText().toString());

        // the page's share.postMessage: 1 audio album, 2 video album
        Object bridge = shadow.getJavascriptInterface("share");
        // The page's "share" bridge is called by reflection with the JSON the page would post.
        // actionType 1 opens album detail with resourceId 102 as "id".
        ReflectionHelpers.callInstanceMethod(bridge, "postMessage",
                ReflectionHelpers.ClassParameter.from(String.class, "{\"actionType\":1,\"resourceId\":102,\"title\":\"动物儿歌\"}"));
        Intent album = nextStarted(activity);
        assertEquals(ClassifyAlbumDetailActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(102, album.getIntExtra("id", -1));
        // actionType 2 opens the video album list, passing resourceId 301 as "video_album_id".
        ReflectionHelpers.callInstanceMethod(bridge, "postMessage",
                ReflectionHelpers.ClassParameter.from(String.class, "{\"actionType\":2,\"resourceId\":301,\"title\":\"儿歌动画\"}"));
        Intent videos = nextStarted(activity);
        assertEquals(OriginalVideoListActivity.class.getName(), videos.getComponent().getClassName());
        assertEquals(301, videos.getIntExtra("video_album_id", -1));

        // back goes back in the page history first, then closes
        shadow.setCanGoBack(true);
        activity.findViewById(R.id.ib_header_left).performClick();
        assertEquals(1, shadow.getGoBackInvocations());
        assertTrue(!activity.isFinishing());
        shadow.setCanGoBack(false);
        activity.findViewById(R.id.ib_header_left).performClick();
        assertTrue(activity.isFinishing());
    }

    /** A video link opens its album by the number after the hash; any other hash stays in the page. */
    @Test
    public void webPageVideoLinkWithoutNumberStaysInPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(WebViewActivity.URL, StandIn.url("/pages/activity-801.html"));
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.webView);
        // shouldOverrideUrlLoading returns false for "#intro", so the WebView loads that link
        // itself and no screen starts. "#301" is caught (true) and opens the video album 301.
        assertTrue(!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://site.example/video#intro"));
        assertNull(nextStarted(activity));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://site.example/video#301"));
        assertEquals(301, nextStarted(activity).getIntExtra("video_album_id", -1));
    }

    /**
     * showShareDialog is given the kind 3 with an album and the kind 1 with a track. The links
     * expected below are share/album for the first and share/audio for the second.
     */
    @Test
    public void shareDialogHandsTheItemLinkOn() {
        final Activity activity = Robolectric.buildActivity(SearchCallbackActivity.class).setup().get();
        MusicDetail album = new MusicDetail();
        album.id = 105;
        album.name = "睡前故事";
        album.path = StandIn.url("/files/cover/album-105.png");
        album.coverpath = StandIn.url("/files/cover/album-105.png");
        AlertDialog dialog = ShareDialogHelper.getInstance().showShareDialog(activity, album, 3);
        dialog.getWindow().getDecorView().findViewById(R.id.rb_qq).performClick();
        // The share starts a chooser. The ACTION_SEND intent it offers sits in the chooser's
        // EXTRA_INTENT.
        Intent chooser = nextStarted(activity);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("睡前故事", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT),
                send.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://share.example/baby/api/t32/share/album?id=105"));
        // The platform tapped travels in its own string extra, "QQ" here and "WEIXIN" below.
        assertEquals("QQ", send.getStringExtra("com.umeng.socialize.platform"));

        // WeChat: the cover is fetched first, then the audio's page is shared
        MusicDetail track = new MusicDetail();
        track.id = 10101;
        track.name = "小星星";
        track.path = StandIn.url("/files/audio/track-10101.mp3");
        track.coverpath = StandIn.url("/files/cover/album-101.png");
        // The album share left nothing queued, so the next start found belongs to the track share.
        assertNull(nextStarted(activity));
        dialog = ShareDialogHelper.getInstance().showShareDialog(activity, track, 1);
        dialog.getWindow().getDecorView().findViewById(R.id.rb_weixin).performClick();
        final Intent[] next = new Intent[1];
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the image loader hands the cover over after a short delay
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
                next[0] = nextStarted(activity);
                return next[0] != null;
            }
        });
        idleFor200();
        // Idling for another 200 ms after the first start must not start a second share.
        assertNull(nextStarted(activity));
        Intent wechat = next[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(wechat.getStringExtra(Intent.EXTRA_TEXT), wechat.getStringExtra(Intent.EXTRA_TEXT).contains("share/audio?id=10101"));
        assertEquals("WEIXIN", wechat.getStringExtra("com.umeng.socialize.platform"));
    }

    private static void idleFor200() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
    }

    /**
     * Link types: 2 opens album detail with the link as its id, 3 opens the player, 1 a web page,
     * 5 a video.
     */
    @Test
    public void pushLinksOpenPageAlbumTrackVideo() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // custom message, link type 2: album detail
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MESSAGE, "新专辑")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"linktype\":2,\"link\":\"104\"}"));
        idle();
        Intent album = started();
        assertEquals(ClassifyAlbumDetailActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(104, album.getIntExtra("id", -1));
        // The receiver starts the screen from the app context, so the intent must carry
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((album.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // an opened notification (seen before), link type 3: the player with one track
        String track = "{\\\"ret\\\":\\\"1\\\",\\\"content\\\":{\\\"music_id\\\":10101,\\\"music_name\\\":\\\"小星星\\\","
                + "\\\"music_path\\\":\\\"" + StandIn.url("/files/audio/track-10101.mp3") + "\\\",\\\"music_timelength\\\":8}}";
        // Notification 7 is received before it is opened. The next test shows that an opened id
        // which was never received starts nothing.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7));
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"linktype\":3,\"link\":\"" + track + "\"}"));
        idle();
        Intent play = started();
        assertEquals(Play3Activity.class.getName(), play.getComponent().getClassName());
        ArrayList<MusicDetail> list = play.getParcelableArrayListExtra("musicList");
        assertEquals(1, list.size());
        assertEquals(10101, list.get(0).id);
        assertEquals("小星星", list.get(0).name);

        // link type 1 (web page) and 5 (video), as the activity centre and ad dialog call it;
        // a link is content, not a server reply: it opens without a "ret"
        new com.velvavio.babylisten.receiver.JPushReceiver().openLink(app, 1, StandIn.url("/pages/activity-802.html"), "打卡");
        Intent page = started();
        assertEquals(MiguReadActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("打卡", page.getStringExtra("title"));
        // This video link has no "ret" field, as the comment above says. It still opens the player
        // with a list of one video.
        new com.velvavio.babylisten.receiver.JPushReceiver().openLink(app, 5,
                "{\"content\":{\"video_id\":30101,\"video_name\":\"小星星动画\",\"video_path\":\""
                        + StandIn.url("/files/video/video-30101.mp4") + "\"}}", null);
        Intent video = started();
        assertEquals(VideoPlayActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("小星星动画", video.<MusicDetail>getParcelableArrayListExtra("musicList").get(0).name);
    }

    /**
     * Notification 99 was never received in this test, so opening it starts no screen.
     */
    @Test
    public void pushOpensOnlyNotificationsItHasSeenAndSearchRefusesBlankWords() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 99)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"linktype\":2,\"link\":\"104\"}"));
        idle();
        assertNull(started());

        Intent intent = new Intent(app, SearchDetailActivity.class).putExtra(SearchDetailActivity.KEYWORD, "儿歌");
        SearchDetailActivity activity = Robolectric.buildActivity(SearchDetailActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_search_detail)).setText("   ");
        activity.findViewById(R.id.ib_search_detail).performClick();
        // A word of spaces only is refused with a toast.
        assertEquals(activity.getString(R.string.content_cant_empty), ShadowToast.getTextOfLatestToast());
        // This waits until more than two search requests exist, so at least three have arrived.
        // Every recorded request still carries the first word, which shows the blank word sent
        // none.
        StandIn.waitForRequest("search", 2);
        for (standin.server.Req r : StandIn.requests("search")) {
            assertEquals("儿歌", r.get("w"));
        }
    }

    @Test
    public void wifiListShowsNameAndBand() {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WIFI_SERVICE);
        // Wi-Fi starts off. The assertion below expects that opening the screen has switched it
        // on.
        wifi.setWifiEnabled(false);
        shadowOf(wifi).setScanResults(Arrays.asList(scan("Home-5G", 5180, -50), scan("", 2412, -40), scan("Cafe", 2437, -80)));
        Activity activity = Robolectric.buildActivity(ScanWifiActivity.class).setup().get();
        idle();
        assertTrue(wifi.isWifiEnabled());
        ListView list = (ListView) activity.findViewById(R.id.listview);
        // Of the three scans, the one with an empty SSID is expected to be left out, which leaves
        // two rows.
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Home-5G", ((TextView) first.findViewById(R.id.tv_wifi_name)).getText().toString());
        // The frequency decides the band label: 5180 MHz shows "5G", and 2437 MHz on the second
        // row shows "2.4G".
        assertEquals("5G", ((TextView) first.findViewById(R.id.tv_wifi_hz)).getText().toString());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("2.4G", ((TextView) second.findViewById(R.id.tv_wifi_hz)).getText().toString());
    }

    /**
     * Fills a ScanResult's public fields directly. Only name, frequency and signal level are set.
     */
    private static ScanResult scan(String ssid, int frequency, int level) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.frequency = frequency;
        r.level = level;
        return r;
    }
}
