package com.quarotro.models;

/**
 * A search-and-rescue sector: its name, position, and phone as a "tel:" URI ready for a call
 * intent. Distance is in kilometres from the user, 0 when not computed.
 */
public class SarItems {

    private String sarName;
    private double lat;
    private double lon;
    private String phone;
    private double distance;

    public SarItems(String sarName, double lat, double lon, String phone, double distance){
        this.sarName = sarName;
        this.lat = lat;
        this.lon = lon;
        this.phone = phone;
        this.distance = distance;
    }

    public String getSarName() {return this.sarName;}
    public double getLat() {return this.lat;}
    public double getLon() {return this.lon;}
    public String getPhone() {return this.phone;}

}
