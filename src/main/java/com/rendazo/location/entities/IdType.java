package com.rendazo.location.entities;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 设备标识来源：1 IMEI，2 Android ID，3 WLAN MAC
 */
@StringDef({IdPair.TYPE_1, IdPair.TYPE_2, IdPair.TYPE_3})
@Retention(RetentionPolicy.SOURCE)
public @interface IdType {
}
