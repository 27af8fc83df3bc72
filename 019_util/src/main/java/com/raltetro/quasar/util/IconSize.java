package com.raltetro.quasar.util;

/** A helper class to type constrain icon size parameters.
  */
public final class IconSize {

// ===========================================================================
//   P U B L I C   C O N S T A N T S
// ===========================================================================

  /** The icon sizes. */
  public static final IconSize TINY = new IconSize();
  /**
   * These instances carry no data and are compared by identity. The private constructor keeps
   * these five the only instances.
   */
  public static final IconSize SMALL = new IconSize();
  public static final IconSize MEDIUM = new IconSize();
  public static final IconSize LARGE = new IconSize();
  public static final IconSize HUGE = new IconSize();

// ===========================================================================
//   P R I V A T E   C O N S T R U C T O R S
// ===========================================================================

  private IconSize () {
    // Nothing to do.
  }

// ===========================================================================
//   O V E R L O A D E D   M E T H O D S
// ===========================================================================

  /** Returns the string representation of this object.
    * 
    * @return the string representation of this object.
    */
  public final String toString () {
    // Any instance not matched earlier prints as "HUGE". Since only five instances exist, that can
    // only be HUGE itself.
    return (this == SMALL) ? "SMALL"
           : (this == TINY) ? "TINY"
             : (this == MEDIUM) ? "MEDIUM"
               : (this == LARGE) ? "LARGE" : "HUGE";
  }
}
