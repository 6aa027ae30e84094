package com.quarotro.models;

import com.google.android.gms.maps.model.Marker;

/**
 * One station of the buoy list. Gson fills id, lat and lon from the JSON keys of the same names.
 */
public class Buoy {

    /**
     * "" means no station, which Buoys relies on before a closest buoy is found.
     */
    private String id = "";
    private double lat;
    private double lon;

    /**
     * The map marker shown for this buoy, or null. Transient, so Gson leaves it out.
     */
    private transient Marker marker;

    public String getId() {return this.id;}
    public void setId(String id) {this.id = id;}

    public double getLat() {return this.lat;}
    public void setLat(double lat) {this.lat = lat;}

    public double getLon() {return this.lon;}
    public void setLon(double lon) {this.lon = lon;}

    public Marker getMarker() {return this.marker;}
    public void setMarker(Marker marker) {this.marker = marker;}

}
