/*
 * ORMLite row for one download task, created by the seven-argument constructor from what the
 * caller knows and filled in by DownloadHelper as bytes arrive: path, sizes, progress, state and
 * isFinished.
 */
package com.velvavio.babylisten.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 下载记录（表 downloadbean）：一条音频或视频的下载任务及其进度。
 * guid 是音频/视频 id（文本），url 是服务器给的地址，path 是下载到本地的文件。
 */
@DatabaseTable(tableName = "downloadbean")
public class DownloadBean {
    /**
     * Generated by the database on insert, so it stays 0 until the row is added.
     */
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField(columnName = "guid")
    public String guid;             //音频/视频id
    @DatabaseField(columnName = "url")
    public String url;              //下载地址
    @DatabaseField(columnName = "name")
    public String name;
    @DatabaseField(columnName = "coverpath")
    public String coverPath;
    @DatabaseField(columnName = "classname")
    public String className;
    @DatabaseField(columnName = "type")
    public int type;                //1=音频 2=视频
    @DatabaseField(columnName = "timelength")
    public int timeLength;
    @DatabaseField(columnName = "isFav")
    public int isFav;
    @DatabaseField(columnName = "path")
    public String path;             //本地文件路径
    @DatabaseField(columnName = "totalSize")
    public long totalSize;
    @DatabaseField(columnName = "downloadedSize")
    public long downloadedSize;
    @DatabaseField(columnName = "progress")
    public int progress;            //0-100
    /**
     * New tasks start as waiting; rows read back take their stored value.
     */
    @DatabaseField(columnName = "state")
    public int state = Conf.STATE_TASK_WAIT;
    @DatabaseField(columnName = "isFinished")
    public int isFinished;          //1=下载完成

    /**
     * ORMLite builds rows through this no-argument constructor.
     */
    public DownloadBean() {
    }

    /**
     * Leaves id, path, sizes, progress and isFinished at their defaults.
     */
    public DownloadBean(String guid, String url, String name, String coverPath, String className,
                        int type, int timeLength) {
        this.guid = guid;
        this.url = url;
        this.name = name;
        this.coverPath = coverPath;
        this.className = className;
        this.type = type;
        this.timeLength = timeLength;
    }
}
