package com.velvavio.babylisten.mvpview;

/**
 * Marker for the view side of an MVP screen; each screen's view interface extends it.
 */
public interface MvpView {
}
