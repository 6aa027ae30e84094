package com.quarotro.models;

/**
 * A search-and-rescue sector: its name, position, and phone as a "tel:" URI ready for a call
 * intent. The callers pass a distance in kilometres (0 when not computed); nothing reads it, so
 * it is not kept.
 */
public class SarItems {

    private String sarName;
    private double lat;
    private double lon;
    private String phone;

    public SarItems(String sarName, double lat, double lon, String phone, double distance){
        this.sarName = sarName;
        this.lat = lat;
        this.lon = lon;
        this.phone = phone;
    }

    public String getSarName() {return this.sarName;}
    public double getLat() {return this.lat;}
    public double getLon() {return this.lon;}
    public String getPhone() {return this.phone;}

}
