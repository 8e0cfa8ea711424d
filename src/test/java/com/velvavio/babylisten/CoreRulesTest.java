package com.velvavio.babylisten;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AppCompatActivity;

import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.bean.user.LoginBean;
import com.velvavio.babylisten.customview.RefreshListView;
import com.velvavio.babylisten.ui.dialog.DialogHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rules the start and the jobs rest on: the login state MyApp keeps, the footer's next track,
 * the Wi-Fi-only download check and the list's last page.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Test
    public void loginIsStoredAcrossStartsAndLogoutClearsIt() {
        MyApp app = MyApp.getInstance();
        assertFalse(app.isLogin());
        LoginBean.Content content = new LoginBean().new Content();
        content.uid = "42";
        content.token = "t-42";
        content.nickname = "小明";
        app.saveLoginInfo(content, false);
        app.initUserData();
        app.refreshUserState();
        assertTrue(app.isLogin());
        assertEquals("42", app.getUserInfo().getUID());

        // another start reads the saved user back
        app.clearUser();
        assertFalse(app.isLogin());
        app.initUserData();
        app.refreshUserState();
        assertTrue(app.isLogin());
        assertEquals("小明", app.getUserInfo().getNickName());

        // logout: the stored user goes too
        app.getUserPrefs().clearAll();
        app.clearUser();
        app.initUserData();
        app.refreshUserState();
        assertFalse(app.isLogin());
    }

    @Test
    public void nextTrackStopsAtTheEndUnlessLooping() {
        MyApp app = MyApp.getInstance();
        assertNull("no play list yet", app.getNextMusic(false));
        List<MusicDetail> list = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            MusicDetail detail = new MusicDetail();
            detail.path = "track" + i;
            list.add(detail);
        }
        app.setPlaylist(list, 0);
        assertSame(list.get(1), app.getNextMusic(false));
        assertEquals(1, app.getPlayPosition());
        assertNull(app.getNextMusic(false));
        assertEquals(1, app.getPlayPosition());
        assertSame(list.get(0), app.getNextMusic(true));
        assertEquals(0, app.getPlayPosition());
    }

    @Test
    public void wifiOnlyDownloadBlocksOnMobileData() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertFalse(DialogHelper.checkWifiOnly(activity, null));

        MyApp.getInstance().getPlaybackConfig().setWifiOnlyDownload(true);
        assertTrue(DialogHelper.checkWifiOnly(activity, "video"));
        assertEquals(activity.getString(R.string.setting_download_video_only_wifi), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lastPageLoadsNoMore() {
        RefreshListView list = new RefreshListView(RuntimeEnvironment.getApplication());
        assertTrue(list.executeLoadMore(RuntimeEnvironment.getApplication(), 0, 10, 25));
        assertTrue(list.executeLoadMore(RuntimeEnvironment.getApplication(), 1, 10, 25));
        assertFalse(list.executeLoadMore(RuntimeEnvironment.getApplication(), 2, 10, 25));
    }
}
