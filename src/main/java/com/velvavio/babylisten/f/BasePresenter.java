/*
 * Lifecycle contract for presenters: start begins work and detach releases it.
 */
package com.velvavio.babylisten.f;

public interface BasePresenter {

    void start();

    void detach();
}
