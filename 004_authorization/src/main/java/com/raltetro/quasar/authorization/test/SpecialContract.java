package com.raltetro.quasar.authorization.test;

/**
 * Test demonstrating how to create a new type of contract: Extends the basic 
 * authorization persistent types.
 */
public class SpecialContract
    extends Contract {

}
