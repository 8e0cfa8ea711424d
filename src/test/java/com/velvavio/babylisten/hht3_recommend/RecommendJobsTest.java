/*
 * Walks the recommend tab and the screens it opens against the StandIn server: sections and
 * banners, the offline page, category albums, a section's paged list, podcasts, video albums and
 * album detail. Most tests fetch the expected data through RecommendTestSupport's get or post,
 * sending the same parameters the screen sends. They then compare names or ids with what the
 * screen's adapter holds, so the tests follow whatever the server returns. Loading is
 * asynchronous, so each check on data first waits with until, and started(...) reads the activity
 * that a tap opened. freshStart runs before every test; StandIn.requests and lastRequest show
 * which calls a refresh or load-more actually made.
 */
package com.velvavio.babylisten.hht3_recommend;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvavio.babylisten.Play3Activity;
import com.velvavio.babylisten.adapter.BaseListAdapter;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.user.LoginBean;
import com.velvavio.babylisten.hht3_recommend.bean.ClassifyAlbumDetailBean;
import com.velvavio.babylisten.hht3_recommend.bean.ClassifyAlbumListBean;
import com.velvavio.babylisten.hht3_recommend.bean.FMPodcasProgramtListBean;
import com.velvavio.babylisten.hht3_recommend.bean.FMPodcastListBean;
import com.velvavio.babylisten.hht3_recommend.bean.OriginalVideoAlbumListBean;
import com.velvavio.babylisten.hht3_recommend.bean.OriginalVideoListBean;
import com.velvavio.babylisten.hht3_recommend.mpv_v.ClassifyAlbumFragment;
import com.velvavio.babylisten.hht3_recommend.mpv_v.FMHotPodcastDetailActivity;
import com.velvavio.babylisten.ui.download.DownloadListAddActivity;
import com.velvavio.babylisten.ui.special.AddToSpecialActivity;
import com.velvavio.babylisten.utils.LikeManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.Store;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.VideoPlayActivity;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.hht3_recommend.bean.BannerListBean;
import com.velvavio.babylisten.hht3_recommend.bean.RecommendationListBean;
import com.velvavio.babylisten.hht3_recommend.mpv_v.Album3Activity;
import com.velvavio.babylisten.hht3_recommend.mpv_v.ClassifyAlbumActivity;
import com.velvavio.babylisten.hht3_recommend.mpv_v.ClassifyAlbumDetailActivity;
import com.velvavio.babylisten.hht3_recommend.mpv_v.FMHotPodcastActivity;
import com.velvavio.babylisten.hht3_recommend.mpv_v.OriginalVideoAlbumListActivity;
import com.velvavio.babylisten.hht3_recommend.mpv_v.OriginalVideoListActivity;
import com.velvavio.babylisten.testing.StandIn;
import com.velvavio.babylisten.ui.Main3Activity;
import com.velvavio.babylisten.ui.classify.MiguReadActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.velvavio.babylisten.hht3_recommend.RecommendTestSupport.API;
import static com.velvavio.babylisten.hht3_recommend.RecommendTestSupport.freshStart;
import static com.velvavio.babylisten.hht3_recommend.RecommendTestSupport.get;
import static com.velvavio.babylisten.hht3_recommend.RecommendTestSupport.network;
import static com.velvavio.babylisten.hht3_recommend.RecommendTestSupport.post;
import static com.velvavio.babylisten.hht3_recommend.RecommendTestSupport.recommendTab;
import static com.velvavio.babylisten.hht3_recommend.RecommendTestSupport.started;
import static com.velvavio.babylisten.hht3_recommend.RecommendTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The recommend tab's jobs, each through the app's screens against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendJobsTest {
    @Before
    public void setUp() {
        // freshStart runs before each test, so every test starts from the same app and server
        // state.
        freshStart();
    }

    private static RecyclerView sectionList(View root, int sectionId) {
        // Each section is a container view with its own recyclerview_recommend, so the list is
        // found inside the section's id.
        return (RecyclerView) root.findViewById(sectionId).findViewById(R.id.recyclerview_recommend);
    }

    private static List<String> names(List<MusicDetail> list) {
        List<String> names = new ArrayList<>();
        for (MusicDetail d : list) {
            names.add(d.name);
        }
        return names;
    }

    private static List<String> firstNames(RecommendationListBean bean, int max) {
        List<String> names = new ArrayList<>();
        // Names are collected up to max entries or until the list ends. 4 matches the sections'
        // short lists, and 99 takes a whole page.
        for (int i = 0; i < bean.content.list.size() && i < max; i++) {
            names.add(bean.content.list.get(i).name);
        }
        return names;
    }

    @SuppressWarnings("unchecked")
    private static List<MusicDetail> shown(RecyclerView list) {
        // dataSet is the list the adapter is showing, so the comparison is with the screen's data
        // and not with the views.
        return ((com.velvavio.babylisten.adapter.MyBaseRecyclerAdapter<MusicDetail>) list.getAdapter()).dataSet;
    }

    /** banners, category shortcuts, six sections with their items and headers; offline retry page. */
    @Test
    public void recommendTabShowsBannersAndSections() {
        Main3Activity main = Robolectric.buildActivity(Main3Activity.class).setup().get();
        final View root = recommendTab(main).getView();
        final RecyclerView recommendation = sectionList(root, R.id.recommend_recommendation);
        final RecyclerView podcasts = sectionList(root, R.id.recommend_hot_podcast);
        final RecyclerView all = sectionList(root, R.id.recommend_all_listening);
        // The sections load separately, so three of them are awaited before any is compared.
        until(() -> recommendation.getAdapter().getItemCount() > 0 && podcasts.getAdapter().getItemCount() > 0
                && all.getAdapter().getItemCount() > 0);
        // each section shows the first items the server computed for its own request
        assertEquals(firstNames(get(API + "recommendSpecial?page=0", RecommendationListBean.class), 4), names(shown(recommendation)));
        assertEquals(firstNames(get(API + "sleepZone?page=0", RecommendationListBean.class), 4),
                names(shown(sectionList(root, R.id.recommend_sleep_region))));
        assertEquals(firstNames(get(API + "allListening?page=0", RecommendationListBean.class), 99), names(shown(all)));

        // an item opens its album detail, a header its list
        RecommendTestSupport.layout(recommendation, 320, 2000);
        recommendation.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = started(ClassifyAlbumDetailActivity.class);
        // The album id passed in the extra is the id of the second item shown.
        assertEquals(shown(recommendation).get(1).id, detail.getIntExtra("id", 0));
        root.findViewById(R.id.recommend_sleep_region).performClick();
        assertEquals(main.getString(R.string.hht3_sleep_zone), started(Album3Activity.class).getStringExtra("title"));
        root.findViewById(R.id.recommend_original_video).performClick();
        started(OriginalVideoAlbumListActivity.class);
        root.findViewById(R.id.recommend_hot_podcast).performClick();
        started(FMHotPodcastActivity.class);

        // category shortcut
        root.findViewById(R.id.tv_english).performClick();
        // The English shortcut opens the category screen with type 3.
        assertEquals(3, started(ClassifyAlbumActivity.class).getIntExtra("type", 0));

        // banners: link types 2 album, 4 web page, 5 video (after the size probe), 6 video album
        BannerListBean banners = get(API + "getBannerList?platform=1", BannerListBean.class);
        final ViewPager pager = (ViewPager) root.findViewById(R.id.vp_banner);
        until(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        // Banner i is shown at the pager position base + i, counted from whatever position the
        // pager started at.
        int base = pager.getCurrentItem();
        for (int i = 0; i < banners.content.bannerList.size(); i++) {
            BannerListBean.BannerItem banner = banners.content.bannerList.get(i);
            // The page is switched without smooth scrolling, so the caption updates at once.
            pager.setCurrentItem(base + i, false);
            // the caption names the banner on show, the first at start
            assertEquals(banner.name, ((TextView) root.findViewById(R.id.tv_desc)).getText().toString());
            pager.getChildAt(0).performClick();
            if (banner.linktype == 2) {
                // For album and video-album banners the link is an id in text form, which is why
                // it is parsed before comparing with the int extra.
                assertEquals(Integer.parseInt(banner.link), started(ClassifyAlbumDetailActivity.class).getIntExtra("id", 0));
            } else if (banner.linktype == 4) {
                assertEquals(banner.link, started(MiguReadActivity.class).getStringExtra("url"));
            } else if (banner.linktype == 5) {
                MusicDetail video = started(VideoPlayActivity.class).<MusicDetail>getParcelableArrayListExtra("musicList").get(0);
                assertEquals(banner.videopath, video.path);
                // The size is above zero only if the probe ran before the player was opened.
                assertTrue("size from the probe", video.size > 0);
            } else if (banner.linktype == 6) {
                assertEquals(Integer.parseInt(banner.link),
                        started(OriginalVideoListActivity.class).getIntExtra(OriginalVideoListActivity.KEY_VIDEO_ALBUM_ID, 0));
            }
        }
    }

    /** Offline: the empty page with its retry button; retry once online loads the sections. */
    @Test
    public void offlineRetryPage() {
        // network(false, false) runs the tab with no connection from the start.
        network(false, false);
        Main3Activity main = Robolectric.buildActivity(Main3Activity.class).setup().get();
        View root = recommendTab(main).getView();
        View retry = root.findViewById(R.id.ib_refresh);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // While offline the retry button shows and the content view stays hidden.
        assertEquals(View.GONE, root.findViewById(R.id.sv_root_view).getVisibility());

        retry.performClick();
        // A retry while still offline keeps the content hidden.
        assertEquals("still offline: the page stays", View.GONE, root.findViewById(R.id.sv_root_view).getVisibility());

        network(true, true);
        retry.performClick();
        // Once the network is back, a retry shows the content at once, and the sections fill in
        // afterwards.
        assertEquals(View.VISIBLE, root.findViewById(R.id.sv_root_view).getVisibility());
        final RecyclerView recommendation = sectionList(root, R.id.recommend_recommendation);
        until(() -> recommendation.getAdapter().getItemCount() > 0);
    }

    private static <T extends Fragment> T fragment(android.support.v4.app.FragmentActivity a, Class<T> cls, String key, int value) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // A fragment matches when it has the class and an argument key equal to value, so the
            // two tabs of one fragment class can be told apart. If none matches, an AssertionError
            // names the key and value.
            if (cls.isInstance(f) && f.getArguments() != null && f.getArguments().getInt(key) == value) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no fragment " + key + "=" + value);
    }

    @SuppressWarnings("unchecked")
    private static List<MusicDetail> rows(AbsListView list) {
        Adapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            // A ListView with headers or footers wraps its adapter in HeaderViewListAdapter, so
            // the wrapper is removed before dataList is read.
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return ((BaseListAdapter<MusicDetail>) adapter).dataList;
    }

    private static List<String> albumNames(ClassifyAlbumListBean bean) {
        List<String> names = new ArrayList<>();
        for (ClassifyAlbumListBean.ClassifyAlbumItem item : bean.content.list) {
            names.add(item.name);
        }
        return names;
    }

    private static void login() {
        // The password is sent as Store.md5 of the clear text, and the reply's content is what the
        // app saves.
        LoginBean reply = post(API + "user/login?", LoginBean.class, "username", "tutu", "password", Store.md5("123456"));
        // The login is saved first, then user data is initialised and the user state refreshed, so
        // later screens see a logged-in user.
        MyApp.getInstance().saveLoginInfo(reply.content, false);
        MyApp.getInstance().initUserData();
        MyApp.getInstance().refreshUserState();
    }

    /** a category's "new" (st=1) and "hot" (st=2) pages, pull to refresh, a tap opens the album. */
    @Test
    public void classifyAlbums() {
        ClassifyAlbumActivity activity = Robolectric.buildActivity(ClassifyAlbumActivity.class,
                new Intent().putExtra(ClassifyAlbumActivity.KEY_TYPE, 2)).setup().get();
        final ListView newest = (ListView) fragment(activity, ClassifyAlbumFragment.class, ClassifyAlbumFragment.KEY_ST,
                ClassifyAlbumFragment.ST_NEW).getView().findViewById(R.id.lv_classify_album);
        final ListView hottest = (ListView) fragment(activity, ClassifyAlbumFragment.class, ClassifyAlbumFragment.KEY_ST,
                ClassifyAlbumFragment.ST_HOT).getView().findViewById(R.id.lv_classify_album);
        until(() -> rows(newest).size() > 0 && rows(hottest).size() > 0);
        assertEquals(activity.getResources().getStringArray(R.array.classify)[1], ((TextView) activity.mHv.findViewById(R.id.tv_header_title)).getText().toString());
        assertEquals(albumNames(post(API + "enterClassByType?", ClassifyAlbumListBean.class, "type", "2", "st", "1", "page", "0")),
                names(rows(newest)));
        assertEquals(albumNames(post(API + "enterClassByType?", ClassifyAlbumListBean.class, "type", "2", "st", "2", "page", "0")),
                names(rows(hottest)));
        // The two lists have to differ, otherwise matching them against st=1 and st=2 would not
        // show that each page sends its own sort.
        assertNotEquals("newest and hottest differ, so the sort sent is seen", names(rows(newest)), names(rows(hottest)));

        activity.findViewById(R.id.rb_hot_classify).performClick();
        // Tapping the hot tab moves the pager to page 1.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.vp_classify)).getCurrentItem());

        // The request count is taken before the pull, so waiting for it to grow shows that the
        // pull made a new request.
        int before = StandIn.requests("enterClassByType").size();
        RecommendTestSupport.pull(newest, 600);
        until(() -> StandIn.requests("enterClassByType").size() > before);
        assertEquals("1", StandIn.lastRequest("enterClassByType").get("st"));
        // The refresh reloads page 0 with the newest sort, st=1.
        assertEquals("0", StandIn.lastRequest("enterClassByType").get("page"));

        RecommendTestSupport.tapRow(newest, 1);
        // Row 1 opens the detail screen with that album's id.
        assertEquals(rows(newest).get(1).id, started(ClassifyAlbumDetailActivity.class).getIntExtra("id", 0));
    }

    /** one section's paged album list, chosen by its title; load more; a tap opens the album. */
    @Test
    public void sectionAlbumList() {
        // Entry 5 of recommend_zone_name is the title of the section that lists allListening.
        String title = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.recommend_zone_name)[5];
        Album3Activity activity = Robolectric.buildActivity(Album3Activity.class, new Intent().putExtra("title", title)).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.lv_classify_album);
        until(() -> rows(list).size() > 0);
        RecommendationListBean page0 = get(API + "allListening?page=0", RecommendationListBean.class);
        assertEquals(firstNames(page0, 99), names(rows(list)));
        // A second page has to exist, otherwise load-more would have nothing to fetch.
        assertTrue("the catalogue has a second page", page0.content.total > page0.content.pageSize);

        // The list is scrolled to its last row, then laid out tall enough that the last row counts
        // as visible.
        list.setSelection(list.getCount() - 1);
        RecommendTestSupport.layout(list, 320, 4000);
        assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        until(() -> rows(list).size() > page0.content.list.size());
        // The load-more request asked for page 1.
        assertEquals("1", StandIn.lastRequest("allListening").get("page"));
        List<String> both = firstNames(page0, 99);
        both.addAll(firstNames(get(API + "allListening?page=1", RecommendationListBean.class), 99));
        // Page 1 is appended after page 0, so the rows are the two pages in order.
        assertEquals(both, names(rows(list)));

        RecommendTestSupport.tapRow(list, 0);
        assertEquals(rows(list).get(0).id, started(ClassifyAlbumDetailActivity.class).getIntExtra("id", 0));
    }

    /** podcasts (radioInfo), one podcast's programmes (radios), a programme opens the player. */
    @Test
    public void podcasts() {
        FMHotPodcastActivity activity = Robolectric.buildActivity(FMHotPodcastActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.lv_classify_album);
        until(() -> rows(list).size() > 0);
        // Podcasts come from radioInfo with type 0 and page 0, the request the screen makes.
        FMPodcastListBean podcasts = post(API + "radioInfo?", FMPodcastListBean.class, "type", "0", "page", "0");
        List<String> expected = new ArrayList<>();
        for (FMPodcastListBean.FMItem item : podcasts.content.list) {
            expected.add(item.name);
        }
        assertEquals(expected, names(rows(list)));

        RecommendTestSupport.tapRow(list, 1);
        Intent open = started(FMHotPodcastDetailActivity.class);
        // The podcast's musicIds string is passed as the detail screen's rid.
        assertEquals(podcasts.content.list.get(1).musicIds, open.getStringExtra(FMHotPodcastDetailActivity.KEY_RID));

        FMHotPodcastDetailActivity detail = Robolectric.buildActivity(FMHotPodcastDetailActivity.class, open).setup().get();
        final ListView programmes = (ListView) detail.findViewById(R.id.lv_classify_album);
        until(() -> rows(programmes).size() > 0);
        // The programmes are fetched with that same rid.
        FMPodcasProgramtListBean radios = post(API + "radios?", FMPodcasProgramtListBean.class,
                "rid", podcasts.content.list.get(1).musicIds, "page", "0");
        assertEquals(radios.content.list.size(), rows(programmes).size());
        assertEquals(radios.content.list.get(0).name, rows(programmes).get(0).name);

        RecommendTestSupport.tapRow(programmes, 1);
        Intent play = started(Play3Activity.class);
        // The player gets the whole programme list and the tapped index, so entry 1 of the list
        // has the tapped programme's path.
        assertEquals(1, play.getIntExtra("position", -1));
        assertEquals(radios.content.list.get(1).path,
                play.<MusicDetail>getParcelableArrayListExtra("musicList").get(1).path);
    }

    /** podcasts with the server down: the loading dialog closes and the list shows that loading failed. */
    @Test
    public void podcastsFailedLoadEndsTheLoading() {
        // With the server unavailable, every request the screen makes fails.
        StandIn.server().setAvailable(false);
        FMHotPodcastActivity activity = Robolectric.buildActivity(FMHotPodcastActivity.class).setup().get();
        final android.app.Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog is a ProgressDialog that the screen opens itself, and it has to close
        // after the failure.
        assertTrue(loading instanceof android.app.ProgressDialog);
        until(() -> !loading.isShowing());
        ListView list = (ListView) activity.findViewById(R.id.lv_classify_album);
        // The adapter's last item is the footer row, a TextView that shows the load failed.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals(activity.getString(R.string.refresh_fail), ((TextView) footer).getText().toString());
        assertEquals(View.VISIBLE, footer.getVisibility());
    }

    /** video albums (grid, pull to refresh) open a video list or a page; a video plays; the row menu likes it. */
    @Test
    public void originalVideos() {
        OriginalVideoAlbumListActivity activity = Robolectric.buildActivity(OriginalVideoAlbumListActivity.class).setup().get();
        final GridView grid = (GridView) activity.findViewById(R.id.gv_original_video_list);
        // The grid fills asynchronously, so the test waits for rows before comparing.
        until(() -> rows(grid).size() > 0);
        OriginalVideoAlbumListBean albums = get(API + "videoAlbumList?page=0", OriginalVideoAlbumListBean.class);
        List<String> expected = new ArrayList<>();
        for (OriginalVideoAlbumListBean.VideoAlbumItem item : albums.content.list) {
            expected.add(item.name);
        }
        assertEquals(expected, names(rows(grid)));

        int before = StandIn.requests("videoAlbumList").size();
        RecommendTestSupport.pull(activity.findViewById(R.id.refresh_view), 600);
        until(() -> StandIn.requests("videoAlbumList").size() > before);
        // The row count must go back to the first page's size, so the refresh replaced the rows
        // instead of appending to them.
        until(() -> rows(grid).size() == expected.size());

        int video = -1;
        int page = -1;
        for (int i = 0; i < rows(grid).size(); i++) {
            // This loop finds the first row of type 1, which opens a video list, and the first of
            // type 2, which opens a page.
            if (rows(grid).get(i).type == 1 && video < 0) {
                video = i;
            } else if (rows(grid).get(i).type == 2 && page < 0) {
                page = i;
            }
        }
        // A real row view is passed to the click, so the handler gets the view it would get from a
        // tap.
        grid.performItemClick(grid.getAdapter().getView(page, null, grid), page, page);
        // A type 2 row opens its path as the page url.
        assertEquals(rows(grid).get(page).path, started(MiguReadActivity.class).getStringExtra("url"));
        grid.performItemClick(grid.getAdapter().getView(video, null, grid), video, video);
        Intent open = started(OriginalVideoListActivity.class);
        assertEquals(rows(grid).get(video).id, open.getIntExtra(OriginalVideoListActivity.KEY_VIDEO_ALBUM_ID, 0));

        // The user logs in before the video list opens.
        login();
        OriginalVideoListActivity videos = Robolectric.buildActivity(OriginalVideoListActivity.class, open).setup().get();
        final ListView list = (ListView) videos.findViewById(R.id.lv_classify_album);
        until(() -> rows(list).size() > 0);
        // The expected videos are fetched with the album id in text form and page 0.
        OriginalVideoListBean expectedVideos = post(API + "videoList?", OriginalVideoListBean.class,
                "id", rows(grid).get(video).id + "", "page", "0");
        assertEquals(expectedVideos.content.list.get(0).name, rows(list).get(0).name);
        assertEquals(expectedVideos.content.list.size(), rows(list).size());

        RecommendTestSupport.tapRow(list, 1);
        Intent play = started(VideoPlayActivity.class);
        assertEquals(1, play.getIntExtra("position", -1));

        // the row menu: like the first video
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        row.findViewById(R.id.iv_more_original_video_item).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ib_like_dialog).performClick();
        final int id = rows(list).get(0).id;
        // The like is saved asynchronously, so the test waits until LikeManager reports video 0 as
        // liked.
        until(() -> LikeManager.getInstance(videos).isLiked(LikeManager.LikeType.VIDEO, id));
    }

    /** album detail: info, brief and track tabs, refresh, like, download, play all, a track, a track's menu. */
    @Test
    public void albumDetail() {
        // The album is fetched with the same id, page and pageSize that the detail screen uses.
        ClassifyAlbumDetailBean expected = post(API + "getSpecialInfo?", ClassifyAlbumDetailBean.class, "id", "101", "page", "0", "pageSize", "150");
        ClassifyAlbumDetailActivity activity = Robolectric.buildActivity(ClassifyAlbumDetailActivity.class,
                new Intent().putExtra("id", 101).putExtra("title", expected.content.info.name)).setup().get();
        final RecyclerView tracks = (RecyclerView) activity.findViewById(R.id.lv_recomspecial);
        // The adapter has one item more than there are tracks, because position 0 is the header
        // with the download and play-all buttons.
        until(() -> tracks.getAdapter().getItemCount() == expected.content.musicList.size() + 1);
        assertEquals(expected.content.info.name, ((TextView) activity.findViewById(R.id.tv_name_special)).getText().toString());
        assertEquals(expected.content.musicList.get(0).name, shown(tracks).get(0).name);

        activity.findViewById(R.id.rb_classify_album_detail_tab_brief).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sv_container_brief_introducation).getVisibility());
        // The brief tab shows text that contains the album's description.
        assertTrue(((TextView) activity.findViewById(R.id.tv_brief_content)).getText().toString().contains(expected.content.info.description));
        activity.findViewById(R.id.rb_classify_album_detail_tab_listen).performClick();
        assertEquals(View.VISIBLE, tracks.getVisibility());

        int before = StandIn.requests("getSpecialInfo").size();
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swipeRefreshLayout);
        RecommendTestSupport.swipeRefresh(swipe);
        // The refresh is done when a new getSpecialInfo request has been counted and the spinner
        // has stopped.
        until(() -> StandIn.requests("getSpecialInfo").size() > before && !swipe.isRefreshing());
        // a failed refresh stops the spinner as well
        StandIn.server().setAvailable(false);
        // The server is turned off for this refresh, so the failure path has to stop the spinner
        // too. It is turned back on after.
        RecommendTestSupport.swipeRefresh(swipe);
        until(() -> !swipe.isRefreshing());
        StandIn.server().setAvailable(true);

        // The list is laid out so view holders exist for the positions read below.
        RecommendTestSupport.layout(tracks, 320, 4000);
        View header = tracks.findViewHolderForAdapterPosition(0).itemView;
        header.findViewById(R.id.ib_download).performClick();
        assertEquals(expected.content.musicList.size(),
                started(DownloadListAddActivity.class).getParcelableArrayListExtra("musicList").size());
        header.findViewById(R.id.tv_play_sequence).performClick();
        assertEquals(0, started(Play3Activity.class).getIntExtra("position", -1));
        // Adapter position 3 is track 2, because of the header at position 0.
        tracks.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(2, started(Play3Activity.class).getIntExtra("position", -1));

        // a track's menu: "add to my list" needs a login first, then opens the list picker
        View track = tracks.findViewHolderForAdapterPosition(1).itemView;
        track.findViewById(R.id.ib_more_special_item).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ib_add_dialog).performClick();
        assertEquals(activity.getString(R.string.login_first), ShadowToast.getTextOfLatestToast());
        // Before login, the menu shows a toast and opens nothing.
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        login();
        // The same menu dialog is tapped again after login, this time opening the list picker.
        ShadowDialog.getLatestDialog().findViewById(R.id.ib_add_dialog).performClick();
        assertEquals(expected.content.musicList.get(0).id + "", started(AddToSpecialActivity.class).getStringExtra("id"));

        // like the album
        TextView like = (TextView) activity.findViewById(R.id.tv_like_special);
        like.performClick();
        // The like is saved asynchronously, then the button's text changes to the liked label.
        until(() -> LikeManager.getInstance(activity).isLiked(LikeManager.LikeType.SPECIAL, 101));
        assertEquals(activity.getString(R.string.hht3_classify_album_detail_like), like.getText().toString());

        // share the album
        activity.mHv.findViewById(R.id.ib_header_right).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
