package com.velvavio.babylisten.db;

import com.j256.ormlite.table.DatabaseTable;

/**
 * 收藏的视频（表 likevideo），主键是视频 id；列见 DBLikeBean
 */
@DatabaseTable(tableName = "likevideo")
public class DBLikeVideoBean extends DBLikeBean {
}
