package com.velvavio.babylisten.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 收藏的音频（表 likeaudio），主键是音频 id
 */
@DatabaseTable(tableName = "likeaudio")
public class DBLikeAudioBean {
    @DatabaseField(id = true, columnName = "id")
    public int id;                  //音频id
    @DatabaseField(columnName = "name")
    public String name;
    @DatabaseField(columnName = "nameEn")
    public String nameEn;
    @DatabaseField(columnName = "path")
    public String path;             //播放地址
    @DatabaseField(columnName = "coverPath")
    public String coverPath;        //封面
    @DatabaseField(columnName = "specialId")
    public int specialId;           //专辑id
    @DatabaseField(columnName = "specialName")
    public String specialName;      //专辑名称
    @DatabaseField(columnName = "count")
    public int count;               //播放次数
    @DatabaseField(columnName = "timeLength")
    public int timeLength;          //时长
    @DatabaseField(columnName = "size")
    public long size;
    @DatabaseField(columnName = "uid")
    public String uid;              //所属用户
}
