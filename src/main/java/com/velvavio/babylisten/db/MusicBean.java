/*
 * ORMLite row for a saved audio file: a generated id, its name, local path and an isFav int.
 */
package com.velvavio.babylisten.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 本地保存的音频（表 musicbean）
 */
@DatabaseTable(tableName = "musicbean")
public class MusicBean {
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField(columnName = "name")
    public String name;
    @DatabaseField(columnName = "path")
    public String path;
    @DatabaseField(columnName = "isFav")
    public int isFav;
}
