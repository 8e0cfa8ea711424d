/*
 * Plain holder for a folder row: the background drawable id and the recording count shown on it.
 */
package com.velvavio.babylisten.bean.blz;

/**
 * 变声对讲：一个亲属录音文件夹的背景图和录音条数
 */
public class WhineRelationInfo {
    public int resId;
    public int fileNum;
}
