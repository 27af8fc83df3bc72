package com.raltetro.quasar.authorization.model;

/** This interface represents a accessible object. */
public interface AccessibleObject
{
  /** Returns the name of this accessible object. */
  public String getName();
}
