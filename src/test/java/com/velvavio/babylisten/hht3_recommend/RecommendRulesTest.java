/*
 * Robolectric tests of the recommend screens, each starting from freshStart. Each test opens real
 * activities, waits with until for the data to load, and then checks what the user sees. Shown
 * rows are compared with the reply that get fetches for the same URL. The tests also check the
 * dialog shown, the toasts counted by ShadowToast, and the next activity recorded by the
 * application shadow.
 */
package com.velvavio.babylisten.hht3_recommend;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.VideoPlayActivity;
import com.velvavio.babylisten.adapter.BaseListAdapter;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.hht3_recommend.bean.BannerListBean;
import com.velvavio.babylisten.hht3_recommend.bean.RecommendationListBean;
import com.velvavio.babylisten.hht3_recommend.mpv_v.Album3Activity;
import com.velvavio.babylisten.hht3_recommend.mpv_v.ClassifyAlbumDetailActivity;
import com.velvavio.babylisten.hht3_recommend.mpv_v.Recommend3Fragment;
import com.velvavio.babylisten.testing.StandIn;
import com.velvavio.babylisten.ui.Main3Activity;
import com.velvavio.babylisten.utils.LikeManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.velvavio.babylisten.hht3_recommend.RecommendTestSupport.API;
import static com.velvavio.babylisten.hht3_recommend.RecommendTestSupport.freshStart;
import static com.velvavio.babylisten.hht3_recommend.RecommendTestSupport.get;
import static com.velvavio.babylisten.hht3_recommend.RecommendTestSupport.network;
import static com.velvavio.babylisten.hht3_recommend.RecommendTestSupport.recommendTab;
import static com.velvavio.babylisten.hht3_recommend.RecommendTestSupport.started;
import static com.velvavio.babylisten.hht3_recommend.RecommendTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Faults in the rules the recommend jobs rest on: reply routing per screen, the Wi-Fi-only video
 * setting, the like that needs a login.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendRulesTest {
    @Before
    public void setUp() {
        // Clears what StandIn stores, sets the network to Wi-Fi and drains already-started
        // activities, so each test sees only the activities it starts itself.
        freshStart();
    }

    @SuppressWarnings("unchecked")
    private static List<String> rows(ListView list) {
        List<String> names = new ArrayList<>();
        // The cast needs getAdapter to return a HeaderViewListAdapter wrapping a BaseListAdapter;
        // otherwise it throws ClassCastException. The names come from dataList in list order.
        for (MusicDetail d : ((BaseListAdapter<MusicDetail>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).dataList) {
            names.add(d.name);
        }
        return names;
    }

    private static List<String> names(String appUrl) {
        List<String> names = new ArrayList<>();
        // Names from the reply in reply order, so assertEquals on the two lists also checks the
        // order of the rows.
        for (RecommendationListBean.RecommendationItem item : get(appUrl, RecommendationListBean.class).content.list) {
            names.add(item.name);
        }
        return names;
    }

    /** Two section screens open at once each get the replies to their own requests. */
    @Test
    public void eachScreenGetsItsOwnReplies() {
        String[] zones = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.recommend_zone_name);
        final ListView sleep = (ListView) Robolectric.buildActivity(Album3Activity.class,
                new Intent().putExtra("title", zones[2])).setup().get().findViewById(R.id.lv_classify_album);
        final ListView character = (ListView) Robolectric.buildActivity(Album3Activity.class,
                new Intent().putExtra("title", zones[4])).setup().get().findViewById(R.id.lv_classify_album);
        // Both lists must have rows before the request counts are read, otherwise a screen might
        // not have sent its request yet.
        until(() -> rows(sleep).size() > 0 && rows(character).size() > 0);
        // Exactly one request per endpoint, so each screen made its own request once.
        StandIn.waitFor(() -> StandIn.requests("sleepZone").size() == 1 && StandIn.requests("characterTraining").size() == 1);
        // If the replies were swapped between the screens, each list would hold the other
        // endpoint's names and both assertions would fail.
        assertEquals(names(API + "sleepZone?page=0"), rows(sleep));
        assertEquals(names(API + "characterTraining?page=0"), rows(character));
    }

    private static Recommend3Fragment openRecommendTab() {
        return recommendTab(Robolectric.buildActivity(Main3Activity.class).setup().get());
    }

    /** Clicks the banner of link type 5 (a single video). */
    private static void clickVideoBanner(Recommend3Fragment tab) {
        BannerListBean banners = get(API + "getBannerList?platform=1", BannerListBean.class);
        final ViewPager pager = (ViewPager) tab.getView().findViewById(R.id.vp_banner);
        until(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        int size = banners.content.bannerList.size();
        for (int i = 0; i < size; i++) {
            if (banners.content.bannerList.get(i).linktype == 5) {
                // Moves back to the first page of the current run of banners, then forward by i,
                // on the assumption that pages repeat the banners every size positions. For
                // example, with size 4, current item 9 and i 2, the result is 9 - 1 + 2 = 10, and
                // 10 % 4 = 2. Passing false skips the scroll animation.
                pager.setCurrentItem(pager.getCurrentItem() - pager.getCurrentItem() % size + i, false);
                pager.getChildAt(0).performClick();
                return;
            }
        }
        // Reached only when the banner reply has no entry with linktype 5.
        throw new AssertionError("no video banner");
    }

    /** With "Wi-Fi only" on, a video banner on a mobile network shows the Wi-Fi dialog; off, it plays. */
    @Test
    public void videoBannerFollowsWifiOnlySetting() {
        MyApp.getInstance().getPlaybackConfig().setWifiOnlyPlayVideo(true);
        // Network on, type mobile rather than Wi-Fi, so the Wi-Fi-only rule applies.
        network(true, false);
        Recommend3Fragment tab = openRecommendTab();
        clickVideoBanner(tab);
        assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // One waitFor pass with a condition that is already met, before checking that nothing was
        // started.
        StandIn.waitFor(() -> true);
        // A null result means the click started no activity while the dialog was up.
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Same tab and the same mobile network; only the setting changes, so playback now depends
        // on it alone.
        MyApp.getInstance().getPlaybackConfig().setWifiOnlyPlayVideo(false);
        clickVideoBanner(tab);
        // Waits for the next started activity and fails unless it is VideoPlayActivity.
        started(VideoPlayActivity.class);
    }

    /** Liking an album logged out shows "login first" once and likes nothing. */
    @Test
    public void albumLikeNeedsLogin() {
        // freshStart leaves no user logged in, which the login rule needs.
        assertFalse(MyApp.getInstance().isLogin());
        ClassifyAlbumDetailActivity activity = Robolectric.buildActivity(ClassifyAlbumDetailActivity.class,
                new Intent().putExtra("id", 101)).setup().get();
        final TextView name = (TextView) activity.findViewById(R.id.tv_name_special);
        // A non-empty album name shows the detail has loaded, so the like text read next is final.
        until(() -> name.getText().length() > 0);
        TextView like = (TextView) activity.findViewById(R.id.tv_like_special);
        String before = like.getText().toString();
        // Toast count before the click, so that exactly one new toast can be checked.
        int toasts = ShadowToast.shownToastCount();

        like.performClick();
        StandIn.waitFor(() -> true);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.login_first), ShadowToast.getTextOfLatestToast());
        // The like text is unchanged, and LikeManager holds no SPECIAL like for album 101.
        assertEquals(before, like.getText().toString());
        assertFalse(LikeManager.getInstance(activity).isLiked(LikeManager.LikeType.SPECIAL, 101));
    }
}
