/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.raltetro.quasar.util.registry;

class Registry$1 {
}
