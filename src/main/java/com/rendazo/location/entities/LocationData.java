/*
 * Carries one location record of mostly string fields, plus the ints floor and locationType and a
 * long timestamp. It can be parceled and also Java-serialized. Parceling depends on writeToParcel
 * and the Parcel constructor handling the same 21 fields in the same order, with CREATOR calling
 * that constructor. CommonUtils.parseLocationData fills most fields from JSON but never sets oid
 * or oidType.
 */
package com.rendazo.location.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Only the Parcelable path depends on the hand-written field order; Serializable uses the field
 * declarations.
 */
public class LocationData implements Parcelable, Serializable {
    /**
     * oid and oidType are set only through their setters; the JSON parser leaves them null.
     */
    private String oid;
    private String oidType;
    /**
     * The primitive fields default to 0, so an absent timestamp, floor or locationType in the JSON
     * can't be told apart from a real 0.
     */
    private long timestamp;

    private String city;
    private String cityCode;
    private String cityRegionId;

    private String region;
    private String regionId;


    private String stress;
    private String area;
    private String areaCode;
    private String building;
    private int floor;

    private String name;
    private String cpCode;
    private String cpTypeCode;
    private String industry;
    private String industryCode;
    private String brand;

    private int locationType;
    private String tag;


    /**
     * CommonUtils.parseLocationData calls this, then fills the fields through the setters.
     */
    public LocationData() {
    }

    
    /**
     * Android looks this field up by name when unparceling; it delegates to the protected Parcel
     * constructor.
     */
    public static final Creator<LocationData> CREATOR = new LocationDataCreator();

    /**
     * Reads exactly what writeToParcel writes: timestamp via readLong, floor and locationType via
     * readInt, and every other field via readString. Adding, dropping or reordering a field on
     * only one side misaligns every later read.
     */
    protected LocationData(Parcel in) {
        oid = in.readString();
        oidType = in.readString();
        timestamp = in.readLong();
        city = in.readString();
        cityCode = in.readString();
        cityRegionId = in.readString();
        region = in.readString();

        regionId = in.readString();
        stress = in.readString();
        area = in.readString();
        areaCode = in.readString();

        building = in.readString();
        floor = in.readInt();
        name = in.readString();
        cpCode = in.readString();
        cpTypeCode = in.readString();
        industry = in.readString();
        industryCode = in.readString();
        brand=in.readString();
        locationType = in.readInt();
        tag = in.readString();
    }


    public String getArea() {
        return area;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getBrand() {
        return brand;
    }

    public String getBuilding() {
        return building;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCityRegionId() {
        return cityRegionId;
    }

    public String getCpCode() {
        return cpCode;
    }

    public String getCpTypeCode() {
        return cpTypeCode;
    }

    public int getFloor() {
        return floor;
    }

    public String getIndustry() {
        return industry;
    }

    public String getIndustryCode() {
        return industryCode;
    }

    public int getLocationType() {
        return locationType;
    }

    public String getName() {
        return name;
    }

    public String getOid() {
        return oid;
    }

    public String getOidType() {
        return oidType;
    }

    public String getRegion() {
        return region;
    }

    public String getRegionId() {
        return regionId;
    }

    public String getStress() {
        return stress;
    }

    public String getTag() {
        return tag;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityRegionId(String cityRegionId) {
        this.cityRegionId = cityRegionId;
    }

    public void setCpCode(String cpCode) {
        this.cpCode = cpCode;
    }

    public void setCpTypeCode(String cpTypeCode) {
        this.cpTypeCode = cpTypeCode;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public void setIndustryCode(String industryCode) {
        this.industryCode = industryCode;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public void setOidType(String oidType) {
        this.oidType = oidType;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public void setStress(String stress) {
        this.stress = stress;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Quotes every string field, so a null one prints as 'null'.
     */
    @Override
    public String toString() {
        return "LocationData{" +
                "oid='" + oid + '\'' +
                ", oidType='" + oidType + '\'' +
                ", timestamp=" + timestamp +
                ", city='" + city + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", cityRegionId='" + cityRegionId + '\'' +
                ", region='" + region + '\'' +
                ", regionId='" + regionId + '\'' +
                ", stress='" + stress + '\'' +
                ", area='" + area + '\'' +
                ", areaCode='" + areaCode + '\'' +
                ", building='" + building + '\'' +
                ", floor=" + floor +
                ", name='" + name + '\'' +
                ", cpCode='" + cpCode + '\'' +
                ", cpTypeCode='" + cpTypeCode + '\'' +
                ", industry='" + industry + '\'' +
                ", industryCode='" + industryCode + '\'' +
                ", brand='" + brand + '\'' +
                ", locationType=" + locationType +
                ", tag='" + tag + '\'' +
                '}';
    }

    /**
     * 0 means the parceled form holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored. writeString accepts null, so null string fields round-trip as null through
     * the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(oid);
        dest.writeString(oidType);
        dest.writeLong(timestamp);
        dest.writeString(city);
        dest.writeString(cityCode);
        dest.writeString(cityRegionId);
        dest.writeString(region);
        dest.writeString(regionId);
        dest.writeString(stress);
        dest.writeString(area);
        dest.writeString(areaCode);
        dest.writeString(building);
        dest.writeInt(floor);
        dest.writeString(name);
        dest.writeString(cpCode);
        dest.writeString(cpTypeCode);
        dest.writeString(industry);
        dest.writeString(industryCode);
        dest.writeString(brand);

        // The last two values; the Parcel constructor reads them last as well.
        dest.writeInt(locationType);
        dest.writeString(tag);
    }
}
