package com.quarotro.models;

/**
 * Row model for a shore contact of a trip. Unlike the other row models, the id accessors are
 * spelled getId and setId.
 */
public class Contact {

    private int id;
    private int tripId;
    private String name;
    private String phone;

    public Contact(){}

    /**
     * Carries only the id, which is all deleteContact reads.
     */
    public Contact(int id){
        this.id = id;
    }

    public Contact(int id, int tripId, String name, String phone){
        this(tripId, name, phone);
        this.id = id;
    }

    /**
     * Leaves id at 0, for contacts not stored yet.
     */
    public Contact(int tripId, String name, String phone){
        this.tripId = tripId;
        this.name = name;
        this.phone = phone;
    }

    public int getId() {return this.id;}
    public void setId(int id) {this.id = id;}

    public int getTripId() {return this.tripId;}
    public void setTripId(int tripId) {this.tripId = tripId;}

    public String getName() {return this.name;}
    public void setName(String name) {this.name = name;}

    public String getPhone() {return this.phone;}
    public void setPhone(String phone) {this.phone = phone;}

}
