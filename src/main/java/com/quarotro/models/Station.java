/*
 * Gson fills the exposed station field from a JSON "station" key, and getStations returns that
 * Buoy list.
 */
package com.quarotro.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Station {

    @Expose
    @SerializedName("station")
    private List<Buoy> station;

    public List<Buoy> getStations() { return this.station; }

}
