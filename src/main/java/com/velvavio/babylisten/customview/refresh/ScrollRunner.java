/*
 * Runnable base that leaves run() to subclasses and adds a public isStopLoadMore flag, initially
 * false.
 */
package com.velvavio.babylisten.customview.refresh;

public abstract class ScrollRunner implements Runnable {
	public boolean isStopLoadMore = false;
}
