package com.velvavio.babylisten.model;

/**
 * Shared contract of the models: a model drops its pending requests and releases its presenter.
 */
public interface BaseModel {

    void cancelRequest();

    void detachView();
}
