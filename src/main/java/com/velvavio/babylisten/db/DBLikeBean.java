/*
 * Abstract base mapped by ORMLite; its annotated fields become columns in each concrete subclass's
 * own table, so likeaudio and likevideo share one layout.
 */
package com.velvavio.babylisten.db;

import com.j256.ormlite.field.DatabaseField;

/**
 * 收藏的音频、视频共有的列（表见 DBLikeAudioBean、DBLikeVideoBean），主键是音频/视频 id
 */
public abstract class DBLikeBean {
    /**
     * id = true makes the given audio or video id the key, supplied by the app rather than
     * generated, so each id appears once per table.
     */
    @DatabaseField(id = true, columnName = "id")
    public int id;                  //音频/视频id
    @DatabaseField(columnName = "name")
    public String name;
    @DatabaseField(columnName = "path")
    public String path;             //播放地址
    @DatabaseField(columnName = "coverPath")
    public String coverPath;        //封面
    @DatabaseField(columnName = "specialId")
    public int specialId;           //专辑/视频专辑id
    @DatabaseField(columnName = "specialName")
    public String specialName;      //专辑/视频专辑名称
    @DatabaseField(columnName = "count")
    public int count;               //播放次数
    @DatabaseField(columnName = "timeLength")
    public int timeLength;          //时长
    @DatabaseField(columnName = "size")
    public long size;
    @DatabaseField(columnName = "uid")
    public String uid;              //所属用户
}
