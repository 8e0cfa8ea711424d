/*
 * Presenter contract for loading material pages by number, handling results, and pausing.
 */
package com.velvavio.babylisten.f.c;

import com.velvavio.babylisten.f.BasePresenter;

public interface MaterialPresenter extends BasePresenter {

    void loadMaterial(int page);

    void handleResponse(String result);

    void notifyFail();

    void pause();
}
