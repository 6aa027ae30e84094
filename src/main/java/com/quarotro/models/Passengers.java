/*
 * Carries one passenger between the database and the passenger form. The ten-argument constructor
 * builds one not stored yet, and the eleven-argument one delegates to it and then sets the stored
 * id. Text fields keep what was typed, so age and zip are never parsed here. The two int fields
 * hold codes rather than booleans, and their values are set out in the class comment.
 */
package com.quarotro.models;

/**
 * Row model for one passenger of a trip. Gender is the radio index (0 male, 1 female, -1 none)
 * and sameAsOperator is 1 when the address is the operator's, 0 otherwise.
 */
public class Passengers {

    private int id;
    /**
     * Id of the owning plan. The tests count passengers per plan with getPassengerCount(trip) and
     * read them with getAllPassengers(trip).
     */
    private int trip;
    private String name;
    private String address;
    private String city;
    private String zip;
    /**
     * The tests pass "Select" here for a passenger with no state chosen.
     */
    private String state;
    /**
     * Kept as typed text, so an empty or non-numeric age is stored as it is.
     */
    private String age;
    /**
     * A value outside 0, 1 and -1 is kept as it is, since no check is made here.
     */
    private int gender;
    private String notes;
    private int sameAsOperator;

    public Passengers(){}

    /**
     * Takes the same arguments as the shorter constructor, in the same order, with the row id in
     * front.
     */
    public Passengers(int id, int trip, String name, String address, String city, String zip,
                      String state, String age, int gender, String notes, int sameAsOperator){
        this(trip, name, address, city, zip, state, age, gender, notes, sameAsOperator);
        this.id = id;
    }

    /**
     * Leaves id at 0, for passengers not stored yet.
     */
    public Passengers(int trip, String name, String address, String city, String zip,
                      String state, String age, int gender, String notes, int sameAsOperator){
        this.trip = trip;
        this.name = name;
        this.address = address;
        this.city = city;
        this.zip = zip;
        this.state = state;
        this.age = age;
        this.gender = gender;
        this.notes = notes;
        this.sameAsOperator = sameAsOperator;
    }

    public int getID() {return this.id;}
    public void setID(int id) {this.id = id;}

    public int getTrip() {return this.trip;}
    public void setTrip(int trip) {this.trip = trip;}

    public String getName() {return this.name;}
    public void setName(String name) {this.name = name;}

    public String getAddress() {return this.address;}
    public void setAddress(String address) {this.address = address;}

    public String getCity() {return this.city;}
    public void setCity(String city) {this.city = city;}

    public String getZip() {return this.zip;}
    public void setZip(String zip) {this.zip = zip;}

    public String getState() {return this.state;}
    public void setState(String state) {this.state = state;}

    public String getAge() {return this.age;}
    public void setAge(String age) {this.age = age;}

    public int getGender() {return this.gender;}
    public void setGender(int gender) {this.gender = gender;}

    public String getNotes() {return this.notes;}
    public void setNotes(String notes) {this.notes = notes;}

    /**
     * Named like a boolean getter but returns the int flag, so callers compare it with 1.
     */
    public int isSameAsOperator() {return this.sameAsOperator;}
    public void setSameAsOperator(int sameAsOperator) {this.sameAsOperator = sameAsOperator;}

}
