/*
 * Shows one album: it reads the album id, title and source label from the launching intent,
 * fetches the album's details and tracks through CloudAlbumApi, and fills a header (cover, name,
 * track count, play count, like label) plus two tabs, a brief text and a track list. Each response
 * goes through parseSpecialData, which stores the album info and paging fields, converts each
 * track into a MusicDetail for the adapter, then refreshes the header and the like state.
 * Pull-to-refresh reloads page 0 and is enabled only while the list sits at its top. Tapping a
 * track opens the player with the album's list, and sharing and liking build a MusicDetail from
 * the stored album info. Page views are reported to MobclickAgent under a name built from the
 * title.
 */
package com.velvavio.babylisten.hht3_recommend.mpv_v;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.velvavio.babylisten.HeaderDownloadBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.MyBaseRecyclerAdapter;
import com.velvavio.babylisten.adapter.hht3_recommend.ClassifyAlbumDetailRecyclerAdapter;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.callback.LikeCallback;
import com.velvavio.babylisten.callback.RequestCallback;
import com.velvavio.babylisten.cloud.CloudAlbumApi;
import com.velvavio.babylisten.hht3_recommend.bean.ClassifyAlbumDetailBean;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.ui.dialog.ShareDialogHelper;
import com.velvavio.babylisten.utils.EventTracker;
import com.velvavio.babylisten.utils.FontUtil;
import com.velvavio.babylisten.utils.JsonUtils;
import com.velvavio.babylisten.utils.LikeManager;
import com.velvavio.babylisten.utils.LogUtils;
import com.velvavio.babylisten.utils.StringUtil;
import com.velvavio.babylisten.utils.image.RequestManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ClassifyAlbumDetailActivity extends HeaderDownloadBaseActivity {
    /**
     * Intent extra keys read in initData: the album id as an int, and the title and source label
     * as strings.
     */
    public static final String ID = "id";
    public static final String TITLE = "title";
    public static final String SOURCE = "source";
    @BindView(R.id.lv_recomspecial)
    RecyclerView listView;
    /**
     * Album id from the intent; every request, refreshes included, asks for this album.
     */
    private int specialId;
    private String source;
    private int page;
    private int pageSize;
    private int total;
    /**
     * Track list handed to the adapter at construction and passed to the player in jumpToActivity;
     * it is created in initData.
     */
    private ArrayList<MusicDetail> musics;
    private ClassifyAlbumDetailRecyclerAdapter mClassifyAlbumDetailAdapter;
    /**
     * Raw tracks from the latest accepted response; it starts as an empty list, so a first
     * response with a failing status converts nothing.
     */
    private List<ClassifyAlbumDetailBean.Music> musicList;
    private ClassifyAlbumDetailBean mAlbumDetailBean;
    private String title;
    private LikeManager likeManager;
    /**
     * Album info from the last response whose status was ok; while it is null, shareAlbum does
     * nothing and initLike leaves the like label alone.
     */
    private ClassifyAlbumDetailBean.Info mInfo;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.sv_container_brief_introducation)
    NestedScrollView svBriefContainer;
    @BindView(R.id.tv_brief_content)
    TextView tvBriefContent;

    /**
     * This view and the header and tab views below are looked up in initListener rather than
     * bound, so they stay null until that method has run.
     */
    private TextView tvPlayAmount;
    ImageView ivAvatar;
    TextView tvName;
    TextView tvAmount;
    TextView tvLike;

    RadioGroup rgTabContainer;
    RadioButton rbBrief;
    RadioButton rbListen;

    /**
     * Analytics page name; title is still null when this initializer runs, so initData rebuilds
     * the name once the intent title is known.
     */
    private String mobClickPage = "分类专辑详情--" + title;

    @Override
    public View initContentView() {
        return mInflater.inflate(R.layout.activity_classify_album_detail, null);
    }

    /**
     * Relies on rbBrief and rbListen having been found in initListener, so initListener must run
     * before initData calls this.
     */
    private void setTypeface() {
        rbBrief.setTypeface(FontUtil.getDefaultTypeface(this));
        rbListen.setTypeface(FontUtil.getDefaultTypeface(this));
    }

    @Override
    protected void initListener() {
        // The swipe gesture competes with the list's own upward scrolling, so its enabled state is
        // recalculated each time the scroll state changes.
        listView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);
                int scrollY = 0;
                if (view != null && view.getChildCount() != 0) {
                    // Any room left to scroll up counts as scrolled down; otherwise the first
                    // visible child's top is zero or above when the list sits at the top.
                    scrollY = view.canScrollVertically(-1) ? -1 : view.getChildAt(0).getTop();
                }
                // pull-to-refresh only while the list is at its top
                swipeRefreshLayout.setEnabled(scrollY >= 0);

            }
        });

        // A refresh always asks for page 0 again; both onSuccess and onFail stop the spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDataFromServer(specialId, 0);
            }
        });

        ivAvatar = (ImageView) findViewById(R.id.iv_avatar_special);
        tvName = (TextView) findViewById(R.id.tv_name_special);
        tvAmount = (TextView) findViewById(R.id.tv_amount_special);
        tvLike = (TextView) findViewById(R.id.tv_like_special);
        tvPlayAmount = (TextView) findViewById(R.id.tv_play_amount);
        rgTabContainer = (RadioGroup) findViewById(R.id.rg_classify_album_detail_tab);
        rbBrief = (RadioButton) findViewById(R.id.rb_classify_album_detail_tab_brief);
        rbListen = (RadioButton) findViewById(R.id.rb_classify_album_detail_tab_listen);

        // The right header button shares the album; the left one is handled by the activity itself
        // as a click listener.
        mHv.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareAlbum();
            }
        });
        mHv.setLeftListener(this);
        tvLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Liking needs a signed-in user; otherwise only a toast is shown and the like
                // state is not touched.
                if (!MyApp.getInstance().isLogin()) {
                    DialogHelper.showToast(ClassifyAlbumDetailActivity.this, R.string.login_first);
                    return;
                }
                toggleLike();
            }
        });
        // Checking a tab decides which of the brief container and the track list is shown; any
        // other id is ignored.
        rgTabContainer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                switch (i) {
                    case R.id.rb_classify_album_detail_tab_brief:
                        swichVisible(true);
                        break;
                    case R.id.rb_classify_album_detail_tab_listen:
                        swichVisible(false);
                        break;
                }
            }
        });

    }

    /**
     * Shows exactly one of the two panes: true shows the brief and hides the list with GONE, false
     * does the reverse. Visibility is set only when it would change.
     */
    private void swichVisible(boolean isShowBrief) {
        if (isShowBrief) {
            if (svBriefContainer.getVisibility() != View.VISIBLE) {
                svBriefContainer.setVisibility(View.VISIBLE);
            }
            if (listView.getVisibility() == View.VISIBLE) {
                listView.setVisibility(View.GONE);
            }
        } else {
            if (listView.getVisibility() != View.VISIBLE) {
                listView.setVisibility(View.VISIBLE);
            }
            if (svBriefContainer.getVisibility() == View.VISIBLE) {
                svBriefContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initData() {
        // Starts on the list pane; the brief stays hidden until its tab is checked.
        svBriefContainer.setVisibility(View.GONE);
        mFv.setVisibility(View.VISIBLE);
        setFooterView(mFv);
        setTypeface();
        Bundle extras = getIntent().getExtras();
        // Without extras nothing is requested and no adapter is attached, so the screen stays
        // empty.
        if (extras == null || extras.size() == 0) {
            return;
        }
        specialId = extras.getInt(ID);
        source = extras.getString(SOURCE);
        title = extras.getString(TITLE);
        mobClickPage = "分类专辑详情--" + title;
        mHv.setRightImage(R.mipmap.album3_detail_share);
        // An empty or missing title falls back to a string resource for the header.
        if (TextUtils.isEmpty(title)) {
            mHv.setText(R.string.hht3_album);
        } else {
            mHv.setText(title);
        }

        musicList = new ArrayList<>();
        musics = new ArrayList<>();

        // The adapter is attached before the first request is sent, so parseSpecialData always has
        // an adapter to add rows to.
        mClassifyAlbumDetailAdapter = new ClassifyAlbumDetailRecyclerAdapter(this, musics);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(manager);
        listView.setAdapter(mClassifyAlbumDetailAdapter);
        mClassifyAlbumDetailAdapter.setOnItemClickLinster(new MyBaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int currentPos) {
                // position 0 is the header
                if (currentPos > 0) {
                    jumpToActivity(currentPos - 1);
                }
            }
        });

        // The loading dialog shown here is dismissed in either callback of getDataFromServer.
        DialogHelper.showLoadingWithTextRes(this, 0);
        getDataFromServer(specialId, 0);
    }

    /**
     * The position is an index into musics, already shifted past the header by the item click
     * handler.
     */
    public void jumpToActivity(int position) {
        if (musics == null || musics.size() <= 0) {
            return;
        }

        // Play tracking runs only when a source label came with the intent, and it reads the album
        // name and id from mInfo.
        if (!TextUtils.isEmpty(source)) {
            EventTracker.getInstance().trackAlbumPlay(ClassifyAlbumDetailActivity.this,
                    mInfo.name,
                    mInfo.id + "",
                    source);
        }

        // Out-of-range positions are ignored. For example, with 5 tracks, positions 0 to 4 open
        // the player at that track with the whole list.
        if (position >= 0 && position < musics.size()) {
            jumpToPlayActivity(musics, true, position);
        }
    }

    /**
     * Builds a MusicDetail only for the share dialog. The name falls back to nameEn when empty,
     * and the cover path is used both as the cover and as the path.
     */
    private void shareAlbum() {
        if (mInfo == null) {
            return;
        }
        MusicDetail musicDetail = new MusicDetail();
        if (TextUtils.isEmpty(mInfo.name)) {
            musicDetail.name = mInfo.nameEn;
        } else {
            musicDetail.name = mInfo.name;
        }
        musicDetail.id = mInfo.id;
        musicDetail.coverpath = mInfo.coverpath;
        musicDetail.path = mInfo.coverpath;
        ShareDialogHelper.getInstance().showShareDialog(this, musicDetail, 3);
    }

    /**
     * The specialId parameter shadows the field; both callers pass the field with page 0.
     */
    private void getDataFromServer(int specialId, int page) {
        CloudAlbumApi.fetchSpecialAlbumDetails(specialId, page, new RequestCallback() {
            @Override
            public void onSuccess(JsonUtils.ResponseData response) {
                DialogHelper.dismissLoading();
                LogUtils.logDebug(TAG, response.body);
                // Stops the pull-to-refresh spinner, as a failed load does too.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                parseSpecialData(response.body);
            }

            @Override
            public void onFail(int e, String errorMsg) {
                DialogHelper.dismissLoading();
                LogUtils.logDebug(TAG, errorMsg);
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * A null parse result or missing content drops the response silently. When ret is not ok, the
     * stored fields keep their earlier values, so the list conversion and header refresh below run
     * again on the previous data.
     */
    private void parseSpecialData(String body) {
        mAlbumDetailBean = JsonUtils.fromJson2(body, ClassifyAlbumDetailBean.class);
        if (mAlbumDetailBean == null || mAlbumDetailBean.content == null) {
            return;
        }
        if (JsonUtils.isStatusOk(mAlbumDetailBean.ret)) {
            mInfo = mAlbumDetailBean.content.info;
            musicList = mAlbumDetailBean.content.musicList;
            page = mAlbumDetailBean.content.page;
            pageSize = mAlbumDetailBean.content.pageSize;
            total = mAlbumDetailBean.content.total;
        }
        getSpecialMusicDetail();
        updateInfo(mInfo);
    }

    /**
     * Copies each server track into a MusicDetail. classname also gets the album name, and the
     * browse count becomes a string, so 1200 becomes "1200". The page number from the response
     * goes to the adapter together with the rows.
     */
    private void getSpecialMusicDetail() {
        List<MusicDetail> tempMusics = new ArrayList<>();
        for (int i = 0; i < musicList.size(); i++) {
            MusicDetail musicDetail = new MusicDetail();
            musicDetail.coverpath = musicList.get(i).coverpath;
            musicDetail.name = musicList.get(i).name;
            musicDetail.nameEn = musicList.get(i).nameEn;
            musicDetail.path = musicList.get(i).path;
            musicDetail.timelength = musicList.get(i).timelength;
            musicDetail.id = musicList.get(i).id;
            musicDetail.specialid = musicList.get(i).special_id;
            musicDetail.specialname = musicList.get(i).specialname;
            musicDetail.classname = musicList.get(i).specialname;
            musicDetail.size = musicList.get(i).size;
            musicDetail.browse = musicList.get(i).browse+"";
            tempMusics.add(musicDetail);
        }
        mClassifyAlbumDetailAdapter.addAll(page,tempMusics);
    }

    /**
     * Fills the header from the album info. With null info only initLike runs, and it stops once
     * info2musicDetail returns null.
     */
    private void updateInfo(ClassifyAlbumDetailBean.Info info) {
        if (info != null) {
            RequestManager.getInstance().loadImage(info.coverpath, ivAvatar, 4);
            // The name prefers name, then nameEn; if both are empty, the previous text stays.
            if (TextUtils.isEmpty(info.name)) {
                if (!TextUtils.isEmpty(info.nameEn)) {
                    tvName.setText(info.nameEn);
                }
            } else {
                tvName.setText(info.name);
            }
            // The track count sits between two string resources.
            tvAmount.setText(getString(R.string.myspecial_gong) + info.musicCount + getString(R.string.myspecial_shou));
            if (info.description != null) {
                // The two prefix characters are painted transparent, so they take up space without
                // being seen, which indents the brief's first line. For example, the description
                // "abc" shows as two blank character widths followed by abc.
                SpannableStringBuilder ssb = new SpannableStringBuilder("专辑" + info.description);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.TRANSPARENT);
                ssb.setSpan(colorSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tvBriefContent.setText(ssb);
            }
            String playAmount = StringUtil.formatCount(info.browse);
            tvPlayAmount.setText(playAmount);
        }
        initLike(info);
    }

    /**
     * Sets the like label from LikeManager's stored state for this album id, using the same kind
     * code 3 that toggleLike passes.
     */
    private void initLike(ClassifyAlbumDetailBean.Info info) {
        if (likeManager == null) {
            likeManager = LikeManager.getInstance(this);
        }
        MusicDetail musicDetail = info2musicDetail(info);
        if (musicDetail == null) {
            return;
        }
        if (likeManager.isLiked(3, musicDetail.id)) {
            initLikeView();
        } else {
            initUnlikeView();
        }

    }

    private void toggleLike() {
        if (likeManager == null) {
            likeManager = LikeManager.getInstance(this);
        }
        // Status 1 switches the label to liked and 2 to unliked; any other value leaves the label
        // unchanged.
        likeManager.toggleLike(this, 3, info2musicDetail(mInfo), new LikeCallback() {
            @Override
            public void onSuccess(int whichStatus) {
                if (whichStatus == 1) {
                    initLikeView();
                } else if (whichStatus == 2) {
                    initUnlikeView();
                }
            }

            @Override
            public void onFail(int e, String errorMsg) {

            }
        });
    }

    /**
     * Both label setters do nothing when tvLike has not been looked up or likeManager has not been
     * created yet.
     */
    private void initLikeView() {
        if (tvLike != null && likeManager != null) {
            likeManager.setLikeLabel(tvLike, R.mipmap.album3_detail_like02, R.string.hht3_classify_album_detail_like, 1);
        }
    }

    private void initUnlikeView() {
        if (tvLike != null && likeManager != null) {
            likeManager.setLikeLabel(tvLike, R.mipmap.album3_detail_like01, R.string.hht3_classify_album_detail_unlike, 1);
        }
    }

    /**
     * Builds the MusicDetail that identifies the album to LikeManager; it returns null for null
     * info, and initLike checks for that.
     */
    private MusicDetail info2musicDetail(ClassifyAlbumDetailBean.Info info) {
        if (info != null) {
            MusicDetail musicDetail = new MusicDetail();
            musicDetail.name = info.name;
            musicDetail.nameEn = info.nameEn;
            musicDetail.count = info.musicCount;
            musicDetail.coverpath = info.coverpath;
            musicDetail.id = info.id;
            return musicDetail;
        }
        return null;
    }

    @Override
    protected void onResume() {
        // Page start and end both use mobClickPage, so the title-based name set in initData is
        // what gets reported.
        MobclickAgent.onPageStart(mobClickPage);
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd(mobClickPage);
        MobclickAgent.onPause(this);
        super.onPause();
    }
}
