/*
 * Holds a person's name, gender, address and date of birth as mutable fields, each with one getter
 * and one setter and no validation; every field is null until it is set.
 */
package com.raltetro.clucke.da.prototype.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A person of the register. Serializable, because the PersonRegistry saves its list with an
 * ObjectOutputStream. Identity is the object itself: the dialogs edit the registered instance.
 */
public class Person implements Serializable {

    /**
     * A fixed serialVersionUID: changing it makes streams written before the change unreadable,
     * while adding a field keeps them readable.
     */
    private static final long serialVersionUID = 1L;

    private String firstname;
    private String surname;
    private String gender;
    private String street;
    private String zip;
    private String location;
    /**
     * Date is mutable and the getter returns the stored instance, so changing the returned Date
     * changes this person.
     */
    private Date dateOfBirth;

    public String getFirstname() { return firstname; }

    public void setFirstname(String firstname) { this.firstname = firstname; }

    public String getSurname() { return surname; }

    public void setSurname(String surname) { this.surname = surname; }

    public String getGender() { return gender; }

    public void setGender(String gender) { this.gender = gender; }

    public String getStreet() { return street; }

    public void setStreet(String street) { this.street = street; }

    public String getZip() { return zip; }

    public void setZip(String zip) { this.zip = zip; }

    public String getLocation() { return location; }

    public void setLocation(String location) { this.location = location; }

    public Date getDateOfBirth() { return dateOfBirth; }

    public void setDateOfBirth(Date dateOfBirth) { this.dateOfBirth = dateOfBirth; }
}
