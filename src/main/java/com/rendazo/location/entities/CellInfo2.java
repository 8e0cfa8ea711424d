/*
 * Holds one cell record of boxed integer fields and serializes it to a compact JSON object with
 * short keys. Every field is optional: a null field is left out of the JSON, while 0 is written.
 * The getters and setters only store and return values, so toJson reflects whatever was last set,
 * and each call builds a new JSONObject.
 */
package com.rendazo.location.entities;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CellInfo2 implements Serializable {
    /**
     * Ends up in the output only when radioType is null. For example, cellType 1 with radioType 2
     * serializes as t:2, while cellType 1 with radioType null gives t:1.
     */
    private Integer cellType;

    /**
     * Serialized under the keys mc, mn, l, c and ta, in this order.
     */
    private Integer mcc;
    private Integer mnc;
    private Integer lac;
    private Integer cid;
    private Integer tac;

    /**
     * These map to t, pi, ps, s, n, b, d, a and lv in toJson.
     */
    private Integer radioType;
    private Integer pci;
    private Integer psc;
    private Integer signalStrength;
    private Integer networkType;
    private Integer band;
    private Integer distance;
    private Integer accuracy;
    private Integer level;


    /**
     * Adds keys in field order. A record holding only mcc 123 and cid 0 yields {mc:123, c:0},
     * because zero is not null.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        if (cellType != null) {
            json.put("t", cellType);
        }

        if (mcc != null) {
            json.put("mc", mcc);
        }
        if (mnc != null) {
            json.put("mn", mnc);
        }
        if (lac != null) {
            json.put("l", lac);
        }
        if (cid != null) {
            json.put("c", cid);
        }
        if (tac != null) {
            json.put("ta", tac);
        }

        // shares the "t" key with cellType and overwrites it when both are set
        if (radioType != null) {
            json.put("t", radioType);
        }
        if (pci != null) {
            json.put("pi", pci);
        }
        if (psc != null) {
            json.put("ps", psc);
        }
        if (signalStrength != null) {
            json.put("s", signalStrength);
        }
        if (networkType != null) {
            json.put("n", networkType);
        }
        if (band != null) {
            json.put("b", band);
        }
        if (distance != null) {
            json.put("d", distance);
        }
        if (accuracy != null) {
            json.put("a", accuracy);
        }
        if (level != null) {
            json.put("lv", level);
        }

        // An object with every field null comes back as {}.
        return json;
    }


    public void setCellType(Integer cellType) {
        this.cellType = cellType;
    }

    public Integer getCellType() {
        return cellType;
    }

    public void setMcc(Integer mcc) {
        this.mcc = mcc;
    }

    public Integer getMcc() {
        return mcc;
    }

    public void setMnc(Integer mnc) {
        this.mnc = mnc;
    }

    public Integer getMnc() {
        return mnc;
    }

    public void setLac(Integer lac) {
        this.lac = lac;
    }

    public Integer getLac() {
        return lac;
    }

    public void setCid(Integer cid) {
        this.cid = cid;
    }

    public Integer getCid() {
        return cid;
    }

    public void setTac(Integer tac) {
        this.tac = tac;
    }

    public Integer getTac() {
        return tac;
    }

    /**
     * A non-null value here also hides cellType in the JSON output.
     */
    public void setRadioType(Integer radioType) {
        this.radioType = radioType;
    }

    public Integer getRadioType() {
        return radioType;
    }

    public void setPci(Integer pci) {
        this.pci = pci;
    }

    public Integer getPci() {
        return pci;
    }

    public void setPsc(Integer psc) {
        this.psc = psc;
    }

    public Integer getPsc() {
        return psc;
    }

    public void setSignalStrength(Integer signalStrength) {
        this.signalStrength = signalStrength;
    }

    public Integer getSignalStrength() {
        return signalStrength;
    }

    public void setNetworkType(Integer networkType) {
        this.networkType = networkType;
    }

    public Integer getNetworkType() {
        return networkType;
    }

    public void setBand(Integer band) {
        this.band = band;
    }

    public Integer getBand() {
        return band;
    }

    public void setDistance(Integer distance) {
        this.distance = distance;
    }

    public Integer getDistance() {
        return distance;
    }

    public void setAccuracy(Integer accuracy) {
        this.accuracy = accuracy;
    }

    public Integer getAccuracy() {
        return accuracy;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Integer getLevel() {
        return level;
    }
}
