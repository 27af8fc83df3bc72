/*
 * Common checked base for attribute errors; it adds no members.
 */
package com.raltetro.quasar.graph;

public abstract class AttributeException extends Exception {
}
