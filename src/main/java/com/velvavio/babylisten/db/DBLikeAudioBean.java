/*
 * ORMLite row for a liked audio: the shared like columns plus an extra nameEn text column.
 */
package com.velvavio.babylisten.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 收藏的音频（表 likeaudio），主键是音频 id；其余列见 DBLikeBean
 */
@DatabaseTable(tableName = "likeaudio")
public class DBLikeAudioBean extends DBLikeBean {
    @DatabaseField(columnName = "nameEn")
    public String nameEn;
}
