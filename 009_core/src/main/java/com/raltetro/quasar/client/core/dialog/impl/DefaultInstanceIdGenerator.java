/*
 * Builds ids as an increasing counter, an underscore and the absolute value of a random int, such
 * as "3_1742"; synchronized so calls never share a counter value.
 */
package com.raltetro.quasar.client.core.dialog.impl;

import java.util.Random;

public class DefaultInstanceIdGenerator implements InstanceIdGenerator {

    private long lastInstanceNumber = 0;
    private Random random = new Random();
    
    public DefaultInstanceIdGenerator() {
        super();
    }

    public synchronized String getNewUniqueInstanceId() {
        return (++lastInstanceNumber)
        	+ "_"
        	+ Math.abs(random.nextInt());
    }

}
