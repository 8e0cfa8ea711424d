/*
 * Contract for the recommendation home presenter: one load call per section, detach() to release
 * it, and three request lifecycle callbacks.
 */
package com.velvavio.babylisten.hht3_recommend.presenter;

/**
 * 首页推荐的 presenter：每个区域一个加载方法，结果交给 Recommend3View。
 */
public interface RecommendPresenter {

    void loadBanner();

    void loadRecommendation();

    void loadOriginalVideo();

    void loadSleepZone();

    /**
     * 热门主播（podcast）第一页
     */
    void loadPage();

    void loadCharacterTraining();

    void loadAllListening();

    void detach();

    void onRequestStart();

    void onRequestFinish();

    void onRequestError();
}
