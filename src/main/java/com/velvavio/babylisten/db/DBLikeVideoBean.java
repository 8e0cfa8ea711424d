package com.velvavio.babylisten.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 收藏的视频（表 likevideo），主键是视频 id
 */
@DatabaseTable(tableName = "likevideo")
public class DBLikeVideoBean {
    @DatabaseField(id = true, columnName = "id")
    public int id;                  //视频id
    @DatabaseField(columnName = "name")
    public String name;
    @DatabaseField(columnName = "path")
    public String path;             //播放地址
    @DatabaseField(columnName = "coverPath")
    public String coverPath;        //封面
    @DatabaseField(columnName = "specialId")
    public int specialId;           //视频专辑id
    @DatabaseField(columnName = "specialName")
    public String specialName;      //视频专辑名称
    @DatabaseField(columnName = "count")
    public int count;               //播放次数
    @DatabaseField(columnName = "timeLength")
    public int timeLength;          //时长
    @DatabaseField(columnName = "size")
    public long size;
    @DatabaseField(columnName = "uid")
    public String uid;              //所属用户
}
