/*
 * Robolectric tests for the education tab and course pages, run against the StandIn server, whose
 * catalogue supplies banners and articles and whose request log the tests read by request name.
 * List tests wait for rows to appear, drive paging by laying the list out and reporting an idle
 * scroll, and drive pull-to-refresh by feeding raw touch events. One test checks the banner pager
 * alone after a reload with fewer banners. The last calls CourseApi directly through the call
 * helper, which blocks until a callback fires.
 */
package com.velvavio.babylisten;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.velvavio.babylisten.adapter.children.Children3Adapter;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.AddOrDelBean;
import com.velvavio.babylisten.callback.RequestCallback;
import com.velvavio.babylisten.customview.Children3InfiniteLoopViewPager;
import com.velvavio.babylisten.customview.RefreshListView;
import com.velvavio.babylisten.hht3_children_education.Children3CourseFragment;
import com.velvavio.babylisten.hht3_children_education.CourseApi;
import com.velvavio.babylisten.hht3_children_education.bean.ChildrenCargoDetailBean;
import com.velvavio.babylisten.hht3_children_education.bean.ChildrenCourseItem;
import com.velvavio.babylisten.hht3_children_education.bean.ChildrenHotCommentBean;
import com.velvavio.babylisten.hht3_children_education.bean.ChildrenThumbupAvatarListBean;
import com.velvavio.babylisten.testing.FreshSingletons;
import com.velvavio.babylisten.testing.StandIn;
import com.velvavio.babylisten.ui.Main3Activity;
import com.velvavio.babylisten.ui.classify.MiguReadActivity;
import com.velvavio.babylisten.utils.JsonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.server.Req;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Education tab, courses.
 */
@RunWith(RobolectricTestRunner.class)
public class EducationJobsTest {

    /**
     * Singletons are cleared before the server is started and reset, so each test begins from the
     * same server and app state.
     */
    @Before
    public void setUp() {
        FreshSingletons.reset();
        StandIn.start();
        StandIn.reset();
    }

    @After
    public void tearDown() {
        FreshSingletons.reset();
    }

    /** data rows of the list: the adapter's count without the pull tip, the banner and the footer */
    private static int rows(RefreshListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Pages arrive asynchronously, so this polls until the row count is exactly n.
     */
    private static void waitRows(final RefreshListView list, final int n) {
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list) == n;
            }
        });
    }

    /** the list scrolled to its end and stopped there, as a fling to the bottom leaves it */
    private static void scrollToEnd(RefreshListView list) {
        // Without a measured size the list has no laid-out rows. Measuring at 320×5000 pixels
        // gives it real children, and reporting SCROLL_STATE_IDLE then runs the list's own check
        // for having reached the end.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 5000);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static RefreshListView educationList(Main3Activity main) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_viewpager);
        pager.setCurrentItem(1, false);
        // Idling lets the education page's fragment create its views before the tree is searched.
        shadowOf(Looper.getMainLooper()).idle();
        List<RefreshListView> found = new ArrayList<>();
        collect(main.getWindow().getDecorView(), found);
        // Other tabs hold RefreshListViews too, so the whole window is searched and the list is
        // told apart by its header count.
        for (RefreshListView l : found) {
            if (l.getHeaderViewsCount() == 2) { // the education tab adds the banner header
                return l;
            }
        }
        throw new AssertionError("no education list");
    }

    /**
     * Depth-first walk that adds every RefreshListView under v, in tree order.
     */
    private static void collect(View v, List<RefreshListView> out) {
        if (v instanceof RefreshListView) {
            out.add((RefreshListView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    // the tab shows the stand-in's banners and first page of type-1 articles; load more pages
    // until the total is reached; pull to refresh asks for page 0 again; an article and a link
    // banner open their pages in MiguReadActivity
    @Test
    public void educationTabShowsBannersAndPagedArticles() {
        Main3Activity main = Robolectric.buildActivity(Main3Activity.class).setup().get();
        final RefreshListView list = educationList(main);
        // The first page holds 5 articles.
        waitRows(list, 5);
        assertEquals("1", StandIn.lastRequest("getTBannerList").get("type"));
        assertEquals("1", StandIn.lastRequest("getTParentingList").get("type"));
        // The first data row sits right after the headers, so its adapter position equals the
        // header count.
        ChildrenCourseItem first = (ChildrenCourseItem) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals(StandIn.catalogue().articles.get(0).title, first.title);

        // Position 1 is the banner header (position 0 is the pull tip); it is built here through
        // the adapter to reach its pager.
        View header = list.getAdapter().getView(1, null, list);
        final ViewPager banner = (ViewPager) header.findViewById(R.id.vp_banner);
        // The banner data loads separately from the list, so the test waits for the pager to get
        // an adapter and pages.
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return banner.getAdapter() != null && banner.getChildCount() > 0;
            }
        });
        // The looped adapter reports the banner count times 10000 pages, here 2 × 10000 = 20000.
        assertEquals(2 * 10000, banner.getAdapter().getCount()); // two type-1 banners, looped
        // the caption names the banner on show
        assertEquals("新手爸妈课堂", ((TextView) header.findViewById(R.id.tv_desc)).getText().toString());

        // Paging goes in steps of 5. The first end-of-list scroll asks for page 1 and brings the
        // rows to 10, and the second adds the last 2 to reach 12.
        scrollToEnd(list);
        waitRows(list, 10);
        assertEquals("1", StandIn.lastRequest("getTParentingList").get("page"));
        scrollToEnd(list);
        waitRows(list, 12);
        // The count taken here shows that a third scroll at the end sends no further request.
        int asked = StandIn.requests("getTParentingList").size();
        scrollToEnd(list);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("all 12 shown: no more pages", asked, StandIn.requests("getTParentingList").size());

        // pull to refresh
        list.setSelection(0);
        // From the top of the list, the touch sequence drags down 390 px (y 10 to 400) within 100
        // ms and releases, which the list handles as a pull to refresh.
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
        // Passing the count from before the pull makes this return a request sent after it.
        Req again = StandIn.waitForRequest("getTParentingList", asked);
        assertEquals("0", again.get("page"));
        // The refresh replaces the rows instead of adding to them, leaving 5 rows rather than 12 +
        // 5.
        waitRows(list, 5);

        // an article opens its page
        int row = list.getHeaderViewsCount() + 1;
        list.performItemClick(list.getChildAt(0), row, row);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(MiguReadActivity.class.getName(), page.getComponent().getClassName());
        ChildrenCourseItem second = (ChildrenCourseItem) list.getAdapter().getItem(row);
        assertEquals(second.link, page.getStringExtra("url"));
        // The page title is the tab's name, not the article's.
        assertEquals(main.getString(R.string.hht3_children_tab_education_cargo), page.getStringExtra("title"));

        // a link banner opens its page
        banner.getChildAt(0).performClick();
        Intent bannerPage = shadowOf(main).getNextStartedActivity();
        assertEquals(MiguReadActivity.class.getName(), bannerPage.getComponent().getClassName());
        assertTrue(bannerPage.getStringExtra("url").endsWith("/pages/article-501.html"));
        assertEquals("新手爸妈课堂", bannerPage.getStringExtra("title"));
    }

    // with the back end down the list stays as it was and the loading ends with the failure hint
    @Test
    public void educationTabKeepsItsListWhenTheServerFails() {
        Main3Activity main = Robolectric.buildActivity(Main3Activity.class).setup().get();
        final RefreshListView list = educationList(main);
        waitRows(list, 5);
        // With the server down, the next load-more must fail.
        StandIn.server().setAvailable(false);
        int asked = StandIn.requests("getTParentingList").size();
        scrollToEnd(list);
        // The last adapter position is the footer that shows the loading and failure text.
        final View loadingMore = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals(View.VISIBLE, loadingMore.getVisibility());
        StandIn.waitForRequest("getTParentingList", asked);
        // The footer stays visible with the failure text once the failed request returns.
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loadingMore.getVisibility() == View.VISIBLE
                        && ((TextView) loadingMore).getText().toString().equals(main.getString(R.string.refresh_fail));
            }
        });
        // The failure leaves the 5 loaded rows in place.
        assertEquals(5, rows(list));
        StandIn.server().setAvailable(true);
        scrollToEnd(list);
        waitRows(list, 10);
        // Page 1 is asked for again because the failed load did not advance the page number.
        assertEquals("the failed page is asked again", "1", StandIn.lastRequest("getTParentingList").get("page"));
    }

    // the banners shown again with fewer of them (a reload) keep their dots in range: the
    // next page marks its own dot and caption instead of crashing on a missing dot
    @Test
    public void bannersShownAgainWithFewerKeepPaging() {
        Main3Activity main = Robolectric.buildActivity(Main3Activity.class).setup().get();
        // The header is inflated on its own and never added to a list, so only the banner pager is
        // under test.
        View header = main.getLayoutInflater().inflate(R.layout.fragment_children_list_header, null);
        Children3InfiniteLoopViewPager banners = new Children3InfiniteLoopViewPager(main, header);
        ViewPager pager = (ViewPager) header.findViewById(R.id.vp_banner);
        // With three banners the pager moves 2 pages ahead. The reload then leaves only two dots,
        // and the move after it must mark one of those.
        banners.showViewpager(banners(banners, 3));
        pager.setCurrentItem(pager.getCurrentItem() + 2, false);
        banners.showViewpager(banners(banners, 2));
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        ViewGroup dots = (ViewGroup) header.findViewById(R.id.ll_points);
        // There are exactly two dots after the reload, and the enabled one marks banner 1, the
        // same banner the caption names.
        assertEquals(2, dots.getChildCount());
        assertFalse(dots.getChildAt(0).isEnabled());
        assertTrue(dots.getChildAt(1).isEnabled());
        assertEquals("banner 1", ((TextView) header.findViewById(R.id.tv_desc)).getText().toString());
    }

    private static List<Children3InfiniteLoopViewPager.BannerBean> banners(Children3InfiniteLoopViewPager pager, int n) {
        List<Children3InfiniteLoopViewPager.BannerBean> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // BannerBean is an inner class, so each instance needs the pager as its enclosing
            // object.
            Children3InfiniteLoopViewPager.BannerBean bean = pager.new BannerBean();
            bean.name = "banner " + i;
            list.add(bean);
        }
        return list;
    }

    /** the reply of one CourseApi call */
    private static String call(final CourseCall c) {
        // A one-element array lets the anonymous callback hand back the body, since a captured
        // local must be effectively final.
        final String[] body = new String[1];
        c.run(new RequestCallback() {
            @Override
            public void onSuccess(JsonUtils.ResponseData responseData) {
                body[0] = responseData.body;
            }

            @Override
            public void onFail(int errorCode, String msg) {
                // Failure is stored as text too, so the wait below ends whichever callback runs.
                body[0] = "fail " + errorCode;
            }
        });
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return body[0] != null;
            }
        });
        return body[0];
    }

    /**
     * Wraps one CourseApi call so call() can run it with its own callback.
     */
    private interface CourseCall {
        void run(RequestCallback callback);
    }

    // the two course lists (education, mother course) of Children3Adapter and the article
    // calls of CourseApi: detail, thumbs-up and its list, comment, hot and all comments, share
    @Test
    public void courseListsAndArticleCallsWork() {
        Main3Activity main = Robolectric.buildActivity(Main3Activity.class).setup().get();
        List<Children3CourseFragment> pages = new ArrayList<>();
        pages.add(Children3CourseFragment.newInstance(1));
        pages.add(Children3CourseFragment.newInstance(2));
        ViewPager tabs = new ViewPager(main);
        // Fragment pages need a container with an id, so the pager gets a generated one and is
        // attached to the content view before its adapter is set.
        tabs.setId(View.generateViewId());
        ((ViewGroup) main.findViewById(android.R.id.content)).addView(tabs);
        tabs.setAdapter(new Children3Adapter(main.getSupportFragmentManager(), pages));
        // Idling creates both course fragments, which start loading their lists.
        shadowOf(Looper.getMainLooper()).idle();
        final RefreshListView mother = (RefreshListView) pages.get(1).getView().findViewById(R.id.lv_children_list);
        waitRows(mother, 3);
        assertEquals(StandIn.catalogue().articles.get(12).title,
                ((ChildrenCourseItem) mother.getAdapter().getItem(mother.getHeaderViewsCount())).title);
        waitRows((RefreshListView) pages.get(0).getView().findViewById(R.id.lv_children_list), 5);
        // Opening the first mother-course row checks that its page title is that tab's name.
        mother.performItemClick(mother, mother.getHeaderViewsCount(), 0);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(main.getString(R.string.hht3_children_tab_mother_course), page.getStringExtra("title"));

        // The thumbs-up and comment calls take the token of the logged-in user.
        PlayersJobsTest.login();
        final String token = MyApp.getInstance().getUserInfo().getToken();
        final CourseApi api = CourseApi.getInstance();
        ChildrenCargoDetailBean detail = JsonUtils.fromJson2(call(new CourseCall() {
            public void run(RequestCallback cb) {
                api.loadCargoDetail(551, cb);
            }
        }), ChildrenCargoDetailBean.class);
        // The assertion ties article id 551 to the first mother-course article in the catalogue.
        assertEquals(StandIn.catalogue().articles.get(12).title, detail.content.parenting.title);

        assertTrue(JsonUtils.isStatusOk(JsonUtils.fromJson2(call(new CourseCall() {
            public void run(RequestCallback cb) {
                api.thumbsUp(2, 551, token, cb);
            }
        }), AddOrDelBean.class).ret));
        ChildrenThumbupAvatarListBean zan = JsonUtils.fromJson2(call(new CourseCall() {
            public void run(RequestCallback cb) {
                api.loadThumbsUpAvatars(551, cb);
            }
        }), ChildrenThumbupAvatarListBean.class);
        assertTrue(JsonUtils.hasContentList(zan));
        // There is one avatar, from the single thumbs-up sent above.
        assertEquals(1, zan.content.list.size());

        // The reply is ignored; the comment is checked through the list that follows.
        call(new CourseCall() {
            public void run(RequestCallback cb) {
                api.publishComment(2, 551, token, "讲得真好", cb);
            }
        });
        ChildrenHotCommentBean all = JsonUtils.fromJson2(call(new CourseCall() {
            public void run(RequestCallback cb) {
                api.loadAllComments(2, 551, cb);
            }
        }), ChildrenHotCommentBean.class);
        assertEquals("讲得真好", all.content.commentList.get(0).content);
        ChildrenHotCommentBean hot = JsonUtils.fromJson2(call(new CourseCall() {
            public void run(RequestCallback cb) {
                api.loadHotComments(2, 551, cb);
            }
        }), ChildrenHotCommentBean.class);
        // Hot comments are only checked for presence, not for their contents.
        assertNotNull(hot.content.commentList);
        assertTrue(JsonUtils.isStatusOk(JsonUtils.fromJson2(call(new CourseCall() {
            public void run(RequestCallback cb) {
                api.shareArticle(551, cb);
            }
        }), AddOrDelBean.class).ret));
        assertEquals("551", StandIn.lastRequest("shareArticle").get("id"));
        // The thumbs-up went out under the request name dianZan.
        assertFalse(StandIn.requests("dianZan").isEmpty());
    }
}
