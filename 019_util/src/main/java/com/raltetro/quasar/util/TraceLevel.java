package com.raltetro.quasar.util;

/**
 * This class represents various levels of tracing.  For convenience,
 * these levels can be compared numerically.  The higher the level
 * value, the more information that will be output by the tracing
 * system.
 */
public final class TraceLevel {
  
  
  
  private final int level;
  
  //-----------------------------------------------------------------------
  
  /**
   * This constructor is private so the only instances to exist of
   * <code>TraceLevel</code> are the static instances defined in this class.
   * @param level The value of this <code>TraceLevel</code>.
   */
  private TraceLevel(int level) {
    
    this.level = level;
    
  }
  
  /**
   * This method returns the value of this <code>TraceLevel</code>.
   * @return The value of this <code>TraceLevel</code>.
   */
  public final int getLevel() {
    
    return level;
    
  }
  
  /**
   * Only these five instances exist, so levels may be compared with ==. OFF is the lowest value,
   * so every real level sorts above it when compared numerically.
   */
  public static final TraceLevel OFF    = new TraceLevel( 1 );
  public static final TraceLevel LOW    = new TraceLevel( 2 );
  public static final TraceLevel MEDIUM = new TraceLevel( 3 );
  public static final TraceLevel HIGH   = new TraceLevel( 4 );
  public static final TraceLevel FULL   = new TraceLevel( 5 );
  
  /**
   * This method finds a static <code>TraceLevel</code> instance that
   * matches the supplied level name.  Only static instances found in this
   * class will be matched, no custom <code>TraceLevel</code> instances will
   * be created. The matching is case insentive.
   * @param level The name to match.
   * @return A static <code>TraceLevel</code> instance that matches
   *         <code>level</code> or <code>TraceLevel.OFF</code>.
   */
  public static final TraceLevel forName(String level) {
    
    // Calling equalsIgnoreCase on the constant handles a null argument. Null and unknown names
    // both fall through to OFF.
    if ("FULL".equalsIgnoreCase( level )) {
      return FULL;
    } else if ("HIGH".equalsIgnoreCase( level )) {
      return HIGH;
    } else if ("MEDIUM".equalsIgnoreCase( level )) {
      return MEDIUM;
    } else if ("LOW".equalsIgnoreCase( level )) {
      return LOW;
    } else {
      return OFF;
    }
    
  }
  
}
