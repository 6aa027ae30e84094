/*
 * Carries one leg between the database and the destination screens. The ten-argument constructor
 * builds a leg that is not stored yet. The eleven-argument one rebuilds a stored row: it delegates
 * to the shorter one and then sets the id. The plain no-argument constructor leaves every field
 * null or 0, for filling through setters.
 */
package com.quarotro.models;

/**
 * Row model for one leg of a trip: departure and arrival date, time and place, how the leg is
 * travelled, why it stops, and the time to check in by. All of these are kept as entered text.
 */
public class Destination {

    /**
     * Database row id of this leg.
     */
    private int id;
    /**
     * Id of the plan this leg belongs to. Legs are read back per plan, as
     * getAllDestinations(tripId) does in the tests, so a wrong value moves the leg to another
     * trip.
     */
    private int tripId;
    /**
     * Text as the date picker writes it, month/day/year, such as 7/4/2030. Nothing here parses or
     * checks it.
     */
    private String departDate;
    /**
     * Text such as 9:05 AM, as the time picker writes it. The same form holds for arriveTime and
     * checkInTime.
     */
    private String departTime;
    private String arriveDate;
    private String arriveTime;
    private String departLocation;
    private String arriveLocation;
    private String modeOfTravel;
    private String stopReason;
    private String checkInTime;

    public Destination(){}

    /**
     * Takes the same arguments as the shorter constructor, in the same order, with the id in
     * front.
     */
    public Destination(int id, int tripId, String departDate, String departTime, String arriveDate,
                       String arriveTime, String departLocation, String arriveLocation,
                       String modeOfTravel, String stopReason, String checkInTime){
        // this() must be the first statement, so the shared fields are set through the shorter
        // constructor first and id is assigned after it.
        this(tripId, departDate, departTime, arriveDate, arriveTime, departLocation, arriveLocation,
                modeOfTravel, stopReason, checkInTime);
        this.id = id;
    }

    /**
     * Leaves id at 0, for destinations not stored yet.
     */
    public Destination(int tripId, String departDate, String departTime, String arriveDate,
                       String arriveTime, String departLocation, String arriveLocation,
                       String modeOfTravel, String stopReason, String checkInTime){
        this.tripId = tripId;
        this.departDate = departDate;
        this.departTime = departTime;
        this.arriveDate = arriveDate;
        this.arriveTime = arriveTime;
        this.departLocation = departLocation;
        this.arriveLocation = arriveLocation;
        this.modeOfTravel = modeOfTravel;
        this.stopReason = stopReason;
        this.checkInTime = checkInTime;
    }

    /**
     * Spelled getID and setID here, so callers that use Contact's getId spelling will not compile
     * against this class.
     */
    public int getID() {return this.id;}
    public void setID(int id) {this.id = id;}

    public int getTripId() {return this.tripId;}
    public void setTripId(int tripId) {this.tripId = tripId;}

    public String getDepartDate() {return this.departDate;}
    public void setDepartDate(String departDate) {this.departDate = departDate;}

    public String getDepartTime() {return this.departTime;}
    public void setDepartTime(String departTime) {this.departTime = departTime;}

    public String getArriveDate() {return this.arriveDate;}
    public void setArriveDate(String arriveDate) {this.arriveDate = arriveDate;}

    public String getArriveTime() {return this.arriveTime;}
    public void setArriveTime(String arriveTime) {this.arriveTime = arriveTime;}

    public String getDepartLocation() {return this.departLocation;}
    public void setDepartLocation(String departLocation) {this.departLocation = departLocation;}

    public String getArriveLocation() {return this.arriveLocation;}
    public void setArriveLocation(String arriveLocation) {this.arriveLocation = arriveLocation;}

    public String getModeOfTravel() {return this.modeOfTravel;}
    public void setModeOfTravel(String modeOfTravel) {this.modeOfTravel = modeOfTravel;}

    public String getStopReason() {return this.stopReason;}
    public void setStopReason(String stopReason) {this.stopReason = stopReason;}

    public String getCheckInTime() {return this.checkInTime;}
    public void setCheckInTime(String checkInTime) {this.checkInTime = checkInTime;}

}
