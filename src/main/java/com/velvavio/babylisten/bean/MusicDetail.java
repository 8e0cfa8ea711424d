/*
 * Holds one audio track's metadata as public fields (ids, display names, remote and local paths,
 * album, play count, length, size, lyrics, description and list-related values) and makes it
 * Parcelable so it can be passed between Android components. writeToParcel and the Parcel
 * constructor handle the same twenty fields in the same order, because a Parcel stores values by
 * position, not by name. Android rebuilds instances through CREATOR.
 */
package com.velvavio.babylisten.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MusicDetail implements Parcelable {
    public int id;                     //音乐id
    public String coverpath;           //封面图路径
    public String name;                //音乐名称
    public String nameEn;              //英文名称
    public String path;                //路径
    public String localPath;           //本地路径
    public String classname;           //分类名称
    public int musicId;                //儿歌id
    public int specialid;              //专辑id
    public String specialname;         //专辑名称
    public String browse;              //播放次数
    public int timelength;             //时长
    public String tag;                 //标签
    public long size;                  //大小
    public String lrc;                 //歌词
    public String isupload;             //是否已经上传云
    public String description;         //简介
    public int count;
    public String musicIds;
    public int type;     //歌单类型
    /**
     * Android calls this to rebuild a MusicDetail from a Parcel, through the Parcel constructor,
     * and to allocate typed arrays.
     */
    public static final Creator<MusicDetail> CREATOR = new Creator<MusicDetail>() {
        @Override
        public MusicDetail createFromParcel(Parcel parcel) {
            return new MusicDetail(parcel);
        }

        @Override
        public MusicDetail[] newArray(int i) {
            return new MusicDetail[i];
        }
    };

    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(coverpath);
        parcel.writeString(name);
        parcel.writeString(nameEn);
        parcel.writeString(path);
        parcel.writeString(classname);
        parcel.writeString(specialname);
        parcel.writeString(localPath);
        parcel.writeString(browse);
        parcel.writeInt(timelength);
        parcel.writeInt(id);
        parcel.writeInt(specialid);
        parcel.writeString(tag);
        // size is the only long field, and the constructor reads it with readLong; an int/long
        // mismatch would shift every field after it.
        parcel.writeLong(size);
        parcel.writeInt(musicId);
        parcel.writeString(lrc);
        parcel.writeString(isupload);
        parcel.writeString(description);
        parcel.writeInt(count);
        parcel.writeString(musicIds);
        parcel.writeInt(type);
    }

    /**
     * Reads fields back in exactly the writeToParcel sequence; CREATOR calls it.
     */
    public MusicDetail(Parcel parcel) {
        this.coverpath = parcel.readString();
        this.name = parcel.readString();
        this.nameEn = parcel.readString();
        this.path = parcel.readString();
        this.classname = parcel.readString();
        this.specialname = parcel.readString();
        this.localPath = parcel.readString();
        this.browse = parcel.readString();
        this.timelength = parcel.readInt();
        this.id = parcel.readInt();
        this.specialid = parcel.readInt();
        this.tag = parcel.readString();
        this.size = parcel.readLong();
        this.musicId = parcel.readInt();
        this.lrc = parcel.readString();
        this.isupload = parcel.readString();
        this.description = parcel.readString();
        this.count = parcel.readInt();
        this.musicIds = parcel.readString();
        this.type = parcel.readInt();
    }

    /**
     * Leaves every field at its Java default (0 or null), so callers fill the fields directly.
     */
    public MusicDetail() {
    }

    /**
     * Prints the identifying and media fields only; lrc, isupload, description, count, musicIds
     * and type are left out.
     */
    @Override
    public String toString() {
        return "MusicDetail{" +
                "id=" + id +
                ", coverpath='" + coverpath + '\'' +
                ", name='" + name + '\'' +
                ", nameEn='" + nameEn + '\'' +
                ", path='" + path + '\'' +
                ", localPath='" + localPath + '\'' +
                ", classname='" + classname + '\'' +
                ", musicId=" + musicId +
                ", specialid=" + specialid +
                ", specialname='" + specialname + '\'' +
                ", browse='" + browse + '\'' +
                ", timelength=" + timelength +
                ", tag='" + tag + '\'' +
                ", size=" + size +
                '}';
    }
}
