package com.velvavio.babylisten.listener;

/**
 * 定时时长设置顺序listener
 */
public interface OnSleepTimeChangeListener {

    /**
     * 定时顺序调整
     * @param time 时长
     */
    public void sleepTimeChange(String time);
}
