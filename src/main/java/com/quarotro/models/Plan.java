/*
 * Holds a plan's id, name and vessel id as plain mutable fields. Getters and setters expose them.
 * A plan made by the two-argument constructor keeps id 0 until setID is called.
 */
package com.quarotro.models;

public class Plan {

    private int id;
    private String name;
    private int vesselId;

    public Plan(){}

    public Plan(String name, int vesselId){
        this.name = name;
        this.vesselId = vesselId;
    }

    public Plan(int id, String name, int vesselId){
        this.id = id;
        this.name = name;
        this.vesselId = vesselId;
    }

    public int getID() {return this.id;}
    public void setID(int id) { this.id = id;}

    public String getTripName() {return this.name;}
    public void setTripName(String name) { this.name = name; }

    public int getVessel() {return this.vesselId;}
    public void setVessel(int vesselId) {this.vesselId = vesselId;}

}
