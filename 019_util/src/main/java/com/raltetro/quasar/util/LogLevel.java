package com.raltetro.quasar.util;

/** A helper class to represent the log level. This class enumerate the levels
  * of log one can provide to an application. It is used as a constraint for
  * setting log level. Levels range from OFF, which, as its name suggest, does
  * not log anything, to FULL, which logs everything.
  */
public final class LogLevel {

// ===========================================================================
//   P U B L I C   C O N S T A N T S
// ===========================================================================

  /** The log levels. */
  public static final LogLevel OFF = new LogLevel(1);
  /**
   * The numbers rise from OFF (1) to FULL (5), so callers can compare getLevel values. The private
   * constructor limits the instances to these five, which can be compared by identity.
   */
  public static final LogLevel LOW = new LogLevel(2);
  public static final LogLevel MEDIUM = new LogLevel(3);
  public static final LogLevel HIGH = new LogLevel(4);
  public static final LogLevel FULL = new LogLevel(5);

// ===========================================================================
//   P R I V A T E   I N S T A N C E   V A R I A B L E S
// ===========================================================================

  /** The level of this object. */
  private final int level;

// ===========================================================================
//   P R I V A T E   C O N S T R U C T O R S
// ===========================================================================

  /** Creates a <code>LogLevel</code> object constructed from the specified
    * log level.
    *
    * @param level the level to build object from.
    */
  private LogLevel (final int level) {
    super();
    this.level = level;
  }

// ===========================================================================
//   P U B L I C   M E T H O D S
// ===========================================================================

  /** Returns the log level represented by this object.
    * @return The log level represented by this object.
    */
  public final int getLevel () {
    return level;
  }

// ===========================================================================
//   P U B L I C   S T A T I C   M E T H O D S
// ===========================================================================

  /** Returns a log level object corresponding to the specified level name.
    * Note that a log level name is not case-sensitive; unknown names give
    * <code>OFF</code>.
    *
    * @param levelName name of the requested log level.
    * @return a log level object corresponding to the specified level name.
    */
  public static final LogLevel forName (final String levelName) {
    // Matching ignores case, so "medium" gives MEDIUM. Since equalsIgnoreCase returns false for
    // null, a null or unrecognized name gives OFF.
    return "FULL".equalsIgnoreCase(levelName) ? FULL
           : "HIGH".equalsIgnoreCase(levelName) ? HIGH
             : "MEDIUM".equalsIgnoreCase(levelName) ? MEDIUM
               : "LOW".equalsIgnoreCase(levelName) ? LOW : OFF;
  }
}
