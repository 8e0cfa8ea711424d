/*
 * ORMLite row for one recording, keyed by a generated id; creation time and length are stored as
 * strings, and isupload is a string flag.
 */
package com.velvavio.babylisten.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 录音记录（表 record）：讲故事的录音和变声录音室的录音，一个值一列。
 */
@DatabaseTable(tableName = "record")
public class RecordBean {
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField(columnName = "name")
    public String name;             //显示的名称
    @DatabaseField(columnName = "filename")
    public String fileName;         //录音文件名
    @DatabaseField(columnName = "filedir")
    public String fileDir;          //录音室的亲属目录
    @DatabaseField(columnName = "path")
    public String path;             //录音文件路径
    @DatabaseField(columnName = "picpath")
    public String coverPath;        //封面
    @DatabaseField(columnName = "storyid")
    public String storyId;          //伴奏故事id
    @DatabaseField(columnName = "storyname")
    public String storyName;        //伴奏故事名称
    @DatabaseField(columnName = "lrc")
    public String lrc;
    @DatabaseField(columnName = "token")
    public String token;            //所属用户
    @DatabaseField(columnName = "isupload")
    public String isupload;         //"1"=未上传 "2"=已上传
    @DatabaseField(columnName = "createtime")
    public String createTime;
    /**
     * Kept as text like createTime, so any arithmetic needs parsing first.
     */
    @DatabaseField(columnName = "timelength")
    public String timeLength;

    /** 播放进度，只在列表中使用，不存库 */
    public int currentPosition;
}
