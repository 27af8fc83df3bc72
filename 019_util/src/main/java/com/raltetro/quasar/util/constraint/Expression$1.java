/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.raltetro.quasar.util.constraint;

class Expression$1 {
}
