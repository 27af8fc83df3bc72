package com.raltetro.quasar.client.architecture.application;

/**
 * Give access to the information that are needed to get the application
 * configuration. Since this information itself is a part of the configuration
 * the access method is special.<br>
 * 
 */
public interface InitialConfiguration {

  /**
   * Get a named parameter. For instance, if this object is used to access
   * properties from the <code>System</code>
   * <code>getParameter(name)</code> would call
   * <code>System.getProperty(name)</code>.
   * 
   * @param name
   *          Name of the parameter
   * @return Value of the parameter
   */
  public String getParameter(String name);
}
