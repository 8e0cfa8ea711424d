/*
 * Pairs a key string with a value marked by the IdType annotation; the three TYPE_ constants hold
 * the strings "1", "2" and "3".
 */
package com.rendazo.location.entities;

import java.io.Serializable;

public class IdPair implements Serializable {
    public static final String TYPE_1 = "1";
    public static final String TYPE_2 = "2";
    public static final String TYPE_3 = "3";

    private String key;
    private String value;

    /**
     * This constructor does no runtime check, so null or any other string is stored as given.
     */
    public IdPair(String key, @IdType String value) {
        this.key = key;
        this.value = value;
    }




    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(@IdType String value) {
        this.value = value;
    }
}
