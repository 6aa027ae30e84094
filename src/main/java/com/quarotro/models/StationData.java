/*
 * Maps one XML "observation" element, read by the Simple XML framework, to eleven string fields
 * with read-only getters. No value is parsed or converted, so numbers and the timestamp stay as
 * text.
 */
package com.quarotro.models;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "observation")
public class StationData {

    /**
     * required = false on every element lets an observation leave out any reading. A missing
     * element leaves its field null, which callers must handle.
     */
    @Element(name = "datetime", required = false)
    String dateTime;
    @Element(name = "winddir", required = false)
    String windDir;
    @Element(name = "windspeed", required = false)
    String windSpeed;
    @Element(name = "pressure", required = false)
    String pressure;
    @Element(name = "airtemp", required = false)
    String airTemp;
    @Element(name = "watertemp", required = false)
    String waterTemp;
    @Element(name = "windgust", required = false)
    String windGust;
    @Element(name = "waveht", required = false)
    String waveHeight;
    @Element(name = "domperiod", required = false)
    String domPeriod;
    @Element(name = "meanwavedir", required = false)
    String meanWaveDir;
    @Element(name = "msg", required = false)
    String msg;

    /**
     * There are no setters. The fields are package-private and are filled by the XML reader.
     */
    public String getDateTime() { return this.dateTime; }
    public String getWindDir() { return this.windDir; }
    public String getWindSpeed() { return this.windSpeed; }
    public String getPressure() { return this.pressure; }
    public String getAirTemp() { return this.airTemp; }
    public String getWaterTemp() { return this.waterTemp; }
    public String getWindGust() { return this.windGust; }
    public String getWaveHeight() { return this.waveHeight; }
    public String getDomPeriod() { return this.domPeriod; }
    public String getMeanWaveDir() { return this.meanWaveDir; }
    public String getMsg() { return this.msg; }

}
