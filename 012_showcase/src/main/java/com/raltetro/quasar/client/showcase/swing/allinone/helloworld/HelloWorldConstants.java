package com.raltetro.quasar.client.showcase.swing.allinone.helloworld;

/**
 * This interface defines all constants needed by HelloWorld example.
 */
public interface HelloWorldConstants {
  /**
   * The key for the users name, stored in the data manager.
   */
  static final public String NAME_DATA = "Name";

  /**
   * The key for the greeting, stored in the data manager.
   */
  static final public String GREETING_DATA = "Greeting";

  /**
   * The key for the command which will create the greeting (dependend on the
   * name given).
   */
  static final public String GREETING_COMMAND = "Hello";
}
