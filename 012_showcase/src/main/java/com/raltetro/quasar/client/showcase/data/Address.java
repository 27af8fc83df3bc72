/*
 * Mutable value object for one address: the constructor sets all four parts and each setter
 * replaces one, with no checks, so any part may be null.
 */
package com.raltetro.quasar.client.showcase.data;

/**
 * Postal address of the showcase: street, city, zip code and country.
 */
public class Address
{
    /**
     * The four property names here match the aspect names street, city, zipCode and country that
     * MethodCallDialogPresentation binds its labels to.
     */
    private String street;

    private String city;

    private String zipCode;

    private String country;

    /**
     * Creates an address from its four parts.
     */
    public Address(String street, String city, String zipCode, String country)
    {
        this.street = street;
        this.city = city;
        this.zipCode = zipCode;
        this.country = country;
    }

    public String getStreet()
    {
        return street;
    }

    public void setStreet(String street)
    {
        this.street = street;
    }

    public String getCity()
    {
        return city;
    }

    public void setCity(String city)
    {
        this.city = city;
    }

    public String getZipCode()
    {
        return zipCode;
    }

    public void setZipCode(String zipCode)
    {
        this.zipCode = zipCode;
    }

    public String getCountry()
    {
        return country;
    }

    public void setCountry(String country)
    {
        this.country = country;
    }
}
