/*
 * Empty class on which the sample grants and checks WRITE permission.
 */
package com.raltetro.quasar.authorization.sample;

public class Contract {
}
