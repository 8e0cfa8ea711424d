/*
 * Holds one classification tab entry (id, name, type, mtype, sort and edit metadata) and makes it
 * Parcelable so tab lists can be passed between Android components. writeToParcel and the Parcel
 * constructor use the same field order: createuid, edittime, edituid, id, mtype, name, sort, type.
 */
package com.velvavio.babylisten.bean.classify;

import android.os.Parcel;
import android.os.Parcelable;

public class ClassifyPropertyTabItemBean implements Parcelable{
    public int id;
    public String name;
    public int type;
    public int mtype;
    public String edittime;
    public int createuid;
    public int edituid;
    public int sort;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds items through the Parcel constructor and allocates typed arrays for list
     * unmarshalling.
     */
    public static final Parcelable.Creator<ClassifyPropertyTabItemBean> CREATOR = new Parcelable.Creator<ClassifyPropertyTabItemBean>() {
        @Override
        public ClassifyPropertyTabItemBean createFromParcel(Parcel parcel) {
            return new ClassifyPropertyTabItemBean(parcel);
        }
        @Override
        public ClassifyPropertyTabItemBean[] newArray(int i) {
            return new ClassifyPropertyTabItemBean[i];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(createuid);
        parcel.writeString(edittime);
        parcel.writeInt(edituid);
        parcel.writeInt(id);
        parcel.writeInt(mtype);
        parcel.writeString(name);
        parcel.writeInt(sort);
        parcel.writeInt(type);
    }

    /**
     * The class declares no other constructor, so an instance can only be created from a Parcel.
     */
    public ClassifyPropertyTabItemBean(Parcel parcel){
        this.createuid = parcel.readInt();
        this.edittime = parcel.readString();
        this.edituid = parcel.readInt();
        this.id = parcel.readInt();
        this.mtype = parcel.readInt();
        this.name = parcel.readString();
        this.sort = parcel.readInt();
        this.type = parcel.readInt();
    }
}
