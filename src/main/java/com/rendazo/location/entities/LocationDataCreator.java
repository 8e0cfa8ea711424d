/*
 * Rebuilds LocationData from a Parcel through its protected constructor and supplies typed arrays;
 * LocationData.CREATOR holds an instance of this class.
 */
package com.rendazo.location.entities;

import android.os.Parcel;
import android.os.Parcelable;

final class LocationDataCreator implements Parcelable.Creator<LocationData> {
    @Override
    public LocationData createFromParcel(Parcel in) {
        return new LocationData(in);
    }

    @Override
    public LocationData[] newArray(int size) {
        return new LocationData[size];
    }
}
