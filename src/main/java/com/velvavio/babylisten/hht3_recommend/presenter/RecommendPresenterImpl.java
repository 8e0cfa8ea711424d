/*
 * Each load method starts one section's request from page 0 and passes this object as the
 * callback. Results flow back through onBannerList and onMusicList, which refresh the view while
 * it is attached and then close its load animation. detach drops both references, after which
 * results are ignored.
 */
package com.velvavio.babylisten.hht3_recommend.presenter;

import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.hht3_recommend.RecommendModel;
import com.velvavio.babylisten.hht3_recommend.bean.BannerListBean;
import com.velvavio.babylisten.hht3_recommend.mpv_v.Recommend3View;
import com.velvavio.babylisten.utils.LogUtils;

import java.util.List;

/**
 * Presenter for the recommend screen. It hands itself to the shared RecommendModel with each
 * load, then sends each result to the matching refresh method on the view.
 */
public class RecommendPresenterImpl implements RecommendModel.RecommendCallback, RecommendPresenter {

    public static final String TAG = "Recommend2Present";
    /**
     * Cleared by detach; every result callback checks it before touching the view.
     */
    private Recommend3View view;
    private RecommendModel model;

    public RecommendPresenterImpl(Recommend3View view) {
        this.view = view;
        model = RecommendModel.getInstance();
        // All results come back through this callback: each load method below passes it along.
    }

    @Override
    public void loadBanner() {
        model.loadBanner(this);
    }

    @Override
    public void loadRecommendation() {
        model.loadRecommendation(0, this);
    }

    @Override
    public void loadOriginalVideo() {
        model.loadOriginalVideo(0, this);
    }

    @Override
    public void loadSleepZone() {
        model.loadSleepZone(0, this);
    }

    @Override
    public void loadPage() {
        // Requests the hot podcast list with both numeric arguments set to 0.
        model.loadHotPodcast(0, 0, this);
    }

    @Override
    public void loadCharacterTraining() {
        model.loadCharacterTraining(0, this);
    }

    @Override
    public void loadAllListening() {
        model.loadAllListening(0, this);
    }

    @Override
    public void detach() {
        // After this, the load methods must not be called, since model is null; results still in
        // flight find view null and change nothing.
        view = null;
        model = null;
    }


    private void hideLoadAnimation() {
        if (view != null) {
            view.closeLoadAnimation();
        }
    }

    /**
     * The start, finish and error notifications do nothing here, so a failed request leaves the
     * load animation as it is.
     */
    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRequestFinish() {

    }

    @Override
    public void onRequestError() {

    }

    @Override
    public void onBannerList(int currentPage, List<BannerListBean.BannerItem> list) {
        LogUtils.logDebug(TAG + "onBannerCallback");
        LogUtils.logDebug(TAG + "recommend2Fragment = " + view);
        if (view != null) {
            view.refreshBanner(list);
        }
        // Every result closes the load animation, so when several loads are started, the first one
        // to answer closes it.
        hideLoadAnimation();
    }

    @Override
    public void onMusicList(RecommendModel.RequestType type, int page, List<MusicDetail> list, int currentPage, int pageSize, int total) {
        if (null == view) {
            return;
        }
        // Routes each result by request type to the matching view refresh; a type with no branch
        // here refreshes nothing but still closes the load animation.
        if (type == RecommendModel.RequestType.RECOMMENDATION) {
            view.refreshRecommendation(list);
        } else if (type == RecommendModel.RequestType.ORIGINAL_VIDEO) {
            view.refreshOriginalVideo(list);
        } else if (type == RecommendModel.RequestType.SLEEP_ZONE) {
            view.refreshSleepZone(list);
        } else if (type == RecommendModel.RequestType.CHARACTER_TRANING) {
            view.refreshCharacterTraining(list);
        } else if (type == RecommendModel.RequestType.FM_PODCAST) {
            view.refreshPodcastZone(list);
        } else if (type == RecommendModel.RequestType.ALL_LISTENNING) {
            view.refreshAllListening(list);
        }
        hideLoadAnimation();
    }
}
