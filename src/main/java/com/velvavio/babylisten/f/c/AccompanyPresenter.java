/*
 * Presenter contract for loading a paged accompany list and handling its result.
 */
package com.velvavio.babylisten.f.c;

import com.velvavio.babylisten.f.BasePresenter;

public interface AccompanyPresenter extends BasePresenter {

    void loadAccompany(int page, int pageSize);

    void handleResponse(String result);

    void notifyFail();
}
