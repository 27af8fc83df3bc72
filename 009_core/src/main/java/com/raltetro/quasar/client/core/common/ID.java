/*
 * Declares an empty public class with no fields or methods.
 */
package com.raltetro.quasar.client.core.common;

public class ID {
}
