/*
 * Bean for one employee whose fields all start null and change only through setters;
 * EmployeeDetailDialog fills name, first name and number from its text fields.
 */
package com.raltetro.quasar.client.showcase.data;

import java.util.Date;

/**
 * Employee of a {@link Company}: employee number, name, first name and date of birth.
 */
public class Employee
{
    /**
     * An Integer, so null can stand for no number: EmployeeDetailDialog stores null when the
     * number field is blank.
     */
    private Integer emplNumber;

    private String name;

    private String firstname;

    private Date dateOfBirth;

    public Integer getEmplNumber()
    {
        return emplNumber;
    }

    public void setEmplNumber(Integer emplNumber)
    {
        this.emplNumber = emplNumber;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getFirstname()
    {
        return firstname;
    }

    public void setFirstname(String firstname)
    {
        this.firstname = firstname;
    }

    public Date getDateOfBirth()
    {
        return dateOfBirth;
    }

    public void setDateOfBirth(Date dateOfBirth)
    {
        this.dateOfBirth = dateOfBirth;
    }
}
