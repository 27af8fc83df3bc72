package com.raltetro.quasar.authorization.test;

/**
 * The Customer class is used as the business object in the authorization
 * tests.
 *
 * @see AuthorizationTest
 */
public class Customer
{
    /**
     * Used by its Class as the object 'mustermann' must not write.
     */
    public Customer()
    {
    }
}
