/*
 * Carries a vessel row between the database and the vessel screens. Unlike the other row models,
 * it has no constructor without an id. A vessel not stored yet is built with id 0, as the tests do
 * with new Vessels(0, ...), and the tests then read the stored id back with
 * getLastId(TABLE_VESSELS).
 */
package com.quarotro.models;

/**
 * Row model for one stored vessel. Length is kept as text, since the table's INTEGER column is
 * read back with getString; propulsion is an index into the vessel_propulsion array.
 */
public class Vessels {

    /**
     * Row id, 0 for a vessel not stored yet.
     */
    private int id;
    private String name;
    private String hailingPort;
    private String documentation;
    /**
     * Text, such as "2010"; it is not checked to be a year.
     */
    private String year;
    private String make;
    private String model;
    /**
     * Text even when it holds a number, such as "17".
     */
    private String length;
    /**
     * The tests store 0, the first propulsion entry.
     */
    private int prop;

    public Vessels(){}

    /**
     * Every field is taken in one call. The empty constructor leaves them null or 0 for the
     * setters to fill.
     */
    public Vessels(int id, String name, String hailingPort, String documentation, String year,
                   String make, String model, String length, int prop){
        this.id = id;
        this.name = name;
        this.hailingPort = hailingPort;
        this.documentation = documentation;
        this.year = year;
        this.make = make;
        this.model = model;
        this.length = length;
        this.prop = prop;
    }

    /**
     * Spelled getID, not getId.
     */
    public int getID() {return this.id;}
    public void setID(int id) {this.id = id;}

    public String getName() {return this.name;}
    public void setName(String name) {this.name = name;}

    public String getHailingPort() {return this.hailingPort;}
    public void setHailingPort(String hailingPort) {this.hailingPort = hailingPort;}

    public String getDocumentation() {return this.documentation;}
    public void setDocumentation(String documentation) {this.documentation = documentation;}

    public String getYear() {return this.year;}
    public void setYear(String year) {this.year = year;}

    public String getMake() {return this.make;}
    public void setMake(String make) {this.make = make;}

    public String getModel() {return this.model;}
    public void setModel(String model) {this.model = model;}

    public String getLength() {return this.length;}
    public void setLength(String length) {this.length = length;}

    public int getProp() {return this.prop;}
    public void setProp(int prop) {this.prop = prop;}

}
