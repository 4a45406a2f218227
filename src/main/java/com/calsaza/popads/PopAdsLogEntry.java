/*
 * Holds one ad event record: an integer id and three strings for ad type, event type and ad
 * network, with getters, setters and a toString that prints all four.
 */
package com.calsaza.popads;

public class PopAdsLogEntry {

    private int id;
    private String adtype;
    private String adeventtype;
    private String adnetwork;

    /**
     * Leaves all three strings null and the id 0, so the fields must be filled through the
     * setters.
     */
    public PopAdsLogEntry() {
    }

    /**
     * The id is not taken here and stays 0 until setId is called.
     */
    public PopAdsLogEntry(String adtype, String adeventtype, String adnetwork) {
        super();
        this.adtype = adtype;
        this.adeventtype = adeventtype;
        this.adnetwork = adnetwork;
    }

    @Override
    public String toString() {
        return "PopAdsLogEntry [id=" + id + ", adtype=" + adtype + ", adeventtype=" + adeventtype + ", adnetwork=" + adnetwork + "]";
    }
    public int getId() {
        return id;
    }
    public String getAdType() {
        return adtype;
    }
    public String getAdEventType() {
        return adeventtype;
    }
    public String getAdNetwork() {
        return adnetwork;
    }
    public void setId(int id) {
        this.id = id;
    }
    public void setAdType(String adType) {
        this.adtype = adType;
    }
    public void setAdEventType(String adEventType) {
        this.adeventtype = adEventType;
    }
    public void setAdNetwork(String adNetwork) {
        this.adnetwork = adNetwork;
    }
}
