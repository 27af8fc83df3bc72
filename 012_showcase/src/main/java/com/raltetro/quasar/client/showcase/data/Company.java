package com.raltetro.quasar.client.showcase.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Company of the showcase: a name and the list of its {@link Employee}s. The list starts empty, so
 * employees can be added to {@link #getEmployees()} right away.
 */
public class Company
{
    private String name;

    private List employees = new ArrayList();

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public List getEmployees()
    {
        return employees;
    }

    public void setEmployees(List employees)
    {
        this.employees = employees;
    }
}
