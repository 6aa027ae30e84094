/*
 * Holds the nine values fixed. They are set once in the constructor and only read back, since
 * there are no setters, so a changed form needs a new User.
 */
package com.quarotro.models;

/**
 * Profile values entered on a form, handed to UtilityClass.noProfilePrompt to be saved. Gender is
 * the radio index: 0 male, 1 female, -1 none.
 */
public class User {

    private String name;
    private String lastName;
    private String phone;
    private String email;
    private String age;
    private int gender;
    /**
     * Text, so leading zeros of a zip are kept.
     */
    private String zip;
    private String city;
    private String state;

    /**
     * The argument order differs from the getter order only in that gender sits between age and
     * zip.
     */
    public User(String name, String lastName, String phone, String email, String age, int gender,
                String zip, String city, String state){
        this.name = name;
        this.lastName = lastName;
        this.phone = phone;
        this.email = email;
        this.age = age;
        this.gender = gender;
        this.zip = zip;
        this.city = city;
        this.state = state;
    }

    public String getName() {return this.name;}
    public String getLastName() {return this.lastName;}
    public String getPhone() {return this.phone;}
    public String getEmail() {return this.email;}
    public String getAge() {return this.age;}
    public int getGender() {return this.gender;}
    public String getZip() {return this.zip;}
    public String getCity() {return this.city;}
    public String getState() {return this.state;}

}
