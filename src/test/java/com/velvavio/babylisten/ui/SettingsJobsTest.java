/*
 * Drives the settings screen, feedback, search labels and the network broadcast through real
 * activities. It checks stored switches, deleted cache files, toasts, started intents and the
 * requests the StandIn server records. Network replies arrive asynchronously, so each test waits
 * with StandIn.waitFor before reading views or private fields set by a reply. The package-level
 * helpers idle and nextStarted are also imported statically by ContentLinksJobsTest, so changing
 * them affects both classes.
 */
package com.velvavio.babylisten.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.testing.FreshApp;
import com.velvavio.babylisten.testing.StandIn;
import com.velvavio.babylisten.ui.search.SearchActivity;
import com.velvavio.babylisten.ui.search.SearchDetailActivity;
import com.velvavio.babylisten.ui.settting.AboutActivity;
import com.velvavio.babylisten.ui.settting.FeedbackActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings (feedback, cache, Wi-Fi switches, version, about), search, network state.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    @Rule
    public final FreshApp freshApp = new FreshApp();

    /**
     * Runs the tasks already due on the main looper without moving its clock forward. Delayed
     * tasks stay queued.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the next intent the activity started off its queue, or null if there is none. Each
     * call consumes one intent, so a second call returns the following start.
     */
    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** text of the latest toast, also of CustomToast's own view */
    static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() != null) {
            return ((TextView) toast.getView().findViewById(R.id.tv_message)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Writes the given number of zero bytes, creating missing parent folders first. Without this
     * the cache folders may not exist in a fresh app.
     */
    private static void fill(File file, int bytes) throws IOException {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[bytes]);
        out.close();
    }

    @Test
    public void settingsSwitchesCacheVersionAbout() throws Exception {
        final SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        MyApp app = MyApp.getInstance();

        // Wi-Fi-only switches: each row flips its own stored value
        boolean download = app.getPlaybackConfig().isWifiOnlyDownload();
        boolean play = app.getPlaybackConfig().isWifiOnlyPlayVideo();
        activity.findViewById(R.id.ll_wifi_download_video).performClick();
        assertEquals(!download, app.getPlaybackConfig().isWifiOnlyDownload());
        assertEquals(play, app.getPlaybackConfig().isWifiOnlyPlayVideo());
        activity.findViewById(R.id.ll_wifi_play_video).performClick();
        assertEquals(!play, app.getPlaybackConfig().isWifiOnlyPlayVideo());

        // clear the cache: the video-cache folder is emptied and the freed size is said
        File video = new File(activity.getExternalCacheDir(), "video-cache/part-1");
        // One file goes in the external cache and one in the internal cache. Clearing must delete
        // both.
        fill(video, 3000);
        File cached = new File(activity.getCacheDir(), "img/cover.png");
        fill(cached, 5000);
        activity.findViewById(R.id.ll_clean).performClick();
        assertFalse(video.exists());
        assertFalse(cached.exists());
        String said = latestToast();
        assertTrue(said, said.startsWith(activity.getString(R.string.clean_cache)));
        // The toast text starts with the clean-cache wording and must be longer than it, so the
        // freed size is appended.
        assertNotEquals(activity.getString(R.string.clean_cache), said);

        // version check on open: the stand-in's 3.4.0 is newer than 3.3.1, the update row offers it
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // apkUrl is set once the version reply has been handled, so a non-null value means
                // the check has finished.
                return ReflectionHelpers.getField(activity, "apkUrl") != null;
            }
        });
        // The request carries the installed version, 3.3.1. The catalogue's newer version makes
        // the update row open a dialog.
        assertEquals("3.3.1", StandIn.lastRequest("checkNewVersion").get("version"));
        activity.findViewById(R.id.ll_version_update).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.getWindow().getDecorView().findViewById(R.id.ib_update).performClick();
        Intent view = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The update button opens the APK's URL from the server with ACTION_VIEW.
        assertTrue(view.getDataString(), view.getDataString().startsWith(StandIn.url("/files/apk/")));

        // about
        activity.findViewById(R.id.ll_about).performClick();
        Intent about = nextStarted(activity);
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        Activity aboutScreen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        // The about screen shows the version label followed by the installed version name.
        assertEquals(aboutScreen.getString(R.string.version_name) + "3.3.1",
                ((TextView) aboutScreen.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void feedbackPostsTextWithTopicAndRefusesEmptyText() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.ll_suggest).performClick();
        Intent open = nextStarted(settings);
        assertEquals(FeedbackActivity.class.getName(), open.getComponent().getClassName());

        Activity activity = Robolectric.buildActivity(FeedbackActivity.class, open).setup().get();
        final GridView grid = (GridView) activity.findViewById(R.id.gv_problem);
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The topics come from the server, so the grid must hold all six before one is
                // picked.
                return grid.getAdapter().getCount() == 6;
            }
        });
        // The grid is measured with unspecified sizes and laid out at 300×600 pixels before its
        // item is clicked.
        grid.measure(0, 0);
        grid.layout(0, 0, 300, 600);

        // empty (blank) text is refused and nothing is sent
        ((EditText) activity.findViewById(R.id.et_content_feedback)).setText("   ");
        activity.findViewById(R.id.tv_commit).performClick();
        assertEquals(activity.getString(R.string.content_cant_empty), ShadowToast.getTextOfLatestToast());
        // A refused send stores no feedback.
        assertTrue(StandIn.store().feedback("feedback").isEmpty());

        // topic "下载失败" (id 2) chosen, text sent
        View cell = grid.getAdapter().getView(1, null, grid);
        // The topic at position 1 is sent as category "2", together with the text and the phone
        // number.
        grid.performItemClick(cell, 1, 1);
        ((EditText) activity.findViewById(R.id.et_content_feedback)).setText("下载到一半停了");
        ((EditText) activity.findViewById(R.id.et_contact_feedback)).setText("13800000001");
        activity.findViewById(R.id.tv_commit).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !StandIn.store().feedback("feedback").isEmpty();
            }
        });
        List<Store.Feedback> sent = StandIn.store().feedback("feedback");
        assertEquals("下载到一半停了", sent.get(0).params.get("content"));
        assertEquals("2", sent.get(0).params.get("category"));
        assertEquals("13800000001", sent.get(0).params.get("phone"));
    }

    @Test
    public void searchLabelsCategoriesWordAndEmptyWord() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra(SearchActivity.TYPE, 1).putExtra(SearchActivity.SOURCE, "主页面");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        final GridView labels = (GridView) activity.findViewById(R.id.gv_search);
        final ListView rows = (ListView) activity.findViewById(R.id.search_list);
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The six labels, the three class rows and the items inside the first row each
                // come from separate data. The wait needs all of them filled.
                return labels.getAdapter().getCount() == 6 && rows.getAdapter().getCount() == 3
                        && ((com.velvavio.babylisten.bean.classify.ClassifyListViewItem) rows.getAdapter().getItem(0)).list.size() > 0;
            }
        });
        idle();
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals(6, ((com.velvavio.babylisten.bean.classify.ClassifyListViewItem) rows.getAdapter().getItem(0)).list.size());
        String first = label(labels, 0);

        // "change" asks for the next labels
        final String before = first;
        activity.findViewById(R.id.ib_change_search).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // "Change" is done once the first label differs. The tabList request count then
                // shows one load on open and one on change.
                return !before.equals(label(labels, 0));
            }
        });
        assertEquals(2, StandIn.requests("tabList").size());

        // an empty word is refused
        EditText word = (EditText) activity.findViewById(R.id.et_search);
        // An empty search box gives a toast, and no results screen starts.
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(activity.getString(R.string.search_empty_remind), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(activity));

        // a typed word and a tapped label open the results
        word.setText("恐龙");
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent detail = nextStarted(activity);
        assertEquals(SearchDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("恐龙", detail.getStringExtra(SearchDetailActivity.KEYWORD));
        String tapped = label(labels, 2);
        labels.performItemClick(labels.getAdapter().getView(2, null, labels), 2, 2);
        // A tapped label opens the results with the label's own name as the word.
        assertEquals(tapped, nextStarted(activity).getStringExtra(SearchDetailActivity.KEYWORD));

        // clear and cancel
        activity.findViewById(R.id.iv_delete_search).performClick();
        assertEquals("", word.getText().toString());
        activity.findViewById(R.id.search_cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    private static String label(GridView grid, int position) {
        return ((com.velvavio.babylisten.bean.SearchLabelData.LabelName) grid.getAdapter().getItem(position)).name;
    }

    /**
     * The catalogue's version is set equal to the installed one before the screen opens. The check
     * then finds nothing newer, and the row shows a toast instead of a dialog.
     */
    @Test
    public void versionRowSaysNewestWhenTheServerHasNoNewerApk() {
        StandIn.catalogue().version.versionName = "3.3.1";
        final SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ReflectionHelpers.getField(activity, "apkUrl") != null;
            }
        });
        activity.findViewById(R.id.ll_version_update).performClick();
        assertEquals(activity.getString(R.string.version_newest), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void networkStateSaidAndRecorded() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is set both as the active one and as the Wi-Fi entry before
        // the connectivity broadcast is sent.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals("已连接到WIFI网络", latestToast());
        // After the Wi-Fi broadcast the app records network type 1. With no active network and no
        // Wi-Fi or mobile entry, it records 2 and shows the disconnected toast.
        assertEquals(1, (int) ReflectionHelpers.getField(MyApp.getInstance(), "mNetworkType"));

        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals("网络连接断开", latestToast());
        assertEquals(2, (int) ReflectionHelpers.getField(MyApp.getInstance(), "mNetworkType"));
    }
}
