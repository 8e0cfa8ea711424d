/*
 * Callbacks a recommendation presenter uses to drive the home-page view: two for the loading
 * animation, one delivering banner items and six delivering MusicDetail lists, one for each
 * recommendation section.
 */
package com.velvavio.babylisten.hht3_recommend.mpv_v;

import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.hht3_recommend.bean.BannerListBean;
import com.velvavio.babylisten.mvpview.MvpView;

import java.util.List;

public interface Recommend3View extends MvpView {
    void closeLoadAnimation();

    void launchLoadAnimation();

    void refreshBanner(List<BannerListBean.BannerItem> data);

    void refreshRecommendation(List<MusicDetail> musicDetails);

    void refreshOriginalVideo(List<MusicDetail> musicDetails);

    void refreshSleepZone(List<MusicDetail> musicDetails);

    void refreshPodcastZone(List<MusicDetail> musicDetails);

    void refreshCharacterTraining(List<MusicDetail> musicDetails);

    void refreshAllListening(List<MusicDetail> musicDetails);
}
