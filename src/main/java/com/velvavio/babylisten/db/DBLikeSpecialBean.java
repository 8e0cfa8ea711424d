/*
 * ORMLite row for a liked album; unlike the audio and video likes it does not extend DBLikeBean,
 * and count holds the track count.
 */
package com.velvavio.babylisten.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 收藏的专辑（表 likespecial），主键是专辑 id
 */
@DatabaseTable(tableName = "likespecial")
public class DBLikeSpecialBean {
    /**
     * Caller-supplied key, not generated.
     */
    @DatabaseField(id = true, columnName = "id")
    public int id;                  //专辑id
    @DatabaseField(columnName = "name")
    public String name;
    @DatabaseField(columnName = "coverPath")
    public String coverPath;        //封面
    @DatabaseField(columnName = "specialId")
    public int specialId;
    @DatabaseField(columnName = "count")
    public int count;               //曲目数
    @DatabaseField(columnName = "uid")
    public String uid;              //所属用户
}
