package com.raltetro.quasar.util;

import java.io.PrintStream;
import java.util.HashMap;

/** A helper class to print debugging messages and traces.
  * 
  * Tracing is performed by specifying a level of details at which a software
  * will trace its internal execution to a print stream. A particular software
  * module can be traced at a particular level. To know if a software module
  * will perform tracing at a particular level of detail, you can turn it on or
  * off by first setting the trace level for the particular software module
  * (using setTraceLevel), and then by checking it with isTraced before
  * emitting a trace.
  */
public final class Debug {

// ===========================================================================
//   P U B L I C   C O N S T A N T S
// ===========================================================================

  public static final boolean DEBUG = true;

// ===========================================================================
//   P R I V A T E   S T A T I C   I N S T A N C E   V A R I A B L E S
// ===========================================================================

  /** Tracing is printed to this stream. */
  private static PrintStream printStream = System.out;

  /** The trace levels, indexed by software module name. */
  private static HashMap traceLevels = null;

  /** A cache of the trace levels (performance). */
  private static HashMap cachedTraceLevels = null;

  /** The debugged objects. */
  private static HashMap debuggedObjects = null;

  /** A cache of the debugged objects (performance). */
  private static HashMap cachedDebuggedObjects = null;

// ===========================================================================
//   S T A T I C   I N I T I A L I Z E R
// ===========================================================================

  static {
    // The maps must exist before setTraceLevel runs, because it clones traceLevels.
    traceLevels = new HashMap(7);
    cachedTraceLevels = new HashMap(47);
    debuggedObjects = new HashMap(7);
    cachedDebuggedObjects = new HashMap(47);
    // Names under com.raltetro.quasar inherit LOW unless set otherwise. Names outside it resolve to
    // OFF.
    setTraceLevel("com.raltetro.quasar", TraceLevel.LOW);
  }

// ===========================================================================
//   P R I V A T E   C O N S T R U C T O R S
// ===========================================================================

  private Debug () {
    // Nothing to do.
  }

// ===========================================================================
//   P U B L I C   M E T H O D S
// ===========================================================================

  /** Returns <code>true</code> if the object whose specified name is
    * <code>name</code> is in debug mode.
    *
    * @param name the name of the class on for which checking for debug mode.
    * @return <code>true</code> if the object whose specified name is
    *         <code>name</code> is in debug mode.
    */
  public static final boolean isDebug (final String name) {

    // See if we have already answered that question.
    Boolean answer = (Boolean) cachedDebuggedObjects.get(name);
    // Lookups read the maps without locking. Writers never change a map once published; they swap
    // in a modified clone instead.
    if (answer == null) {
      // No.
      final HashMap objects = debuggedObjects;
      answer = (Boolean) objects.get(name);
      if (answer == null) {
        // See if the the debug attribute is set for the parent of the object.
        int dot = name.lastIndexOf('.');
        // Names resolve through their dotted parents. For example, "a.b.C" with no entry asks
        // "a.b", then "a". A name with no dot and no entry gives FALSE. Each recursive call caches
        // its own answer as well.
        if (dot != -1) {
          answer = isDebug(name.substring(0, dot)) ? Boolean.TRUE
                                                   : Boolean.FALSE;
        } else {
          // Not set.
          answer = Boolean.FALSE;
        }
      }

      // Update the cache.
      synchronized (Debug.class) {
        // Copy-on-write: clone, add and then swap the reference, so a reader never holds a map
        // that is being modified.
        // The answer is cached only if the map it came from is still current.
        if (debuggedObjects == objects) {
          HashMap cache = (HashMap) cachedDebuggedObjects.clone();
          cache.put(name, answer);
          cachedDebuggedObjects = cache;
        }
      }
    }

    return answer.booleanValue();
  }

  /** Set the debug mode for the specified <code>name</code>, to the specified
    * <code>mode</code>.
    *
    * @param name the name of the class to set debug mode.
    * @param mode the debug mode for the class.
    */
  public static final void setDebug (final String name,
                                     final boolean mode) {

    // Update the debugged objects map.
    synchronized (Debug.class) {
      // The whole cache is dropped because a setting on a parent changes the answer for every
      // cached descendant.
      HashMap map = (HashMap) debuggedObjects.clone();
      map.put(name, mode ? Boolean.TRUE : Boolean.FALSE);
      debuggedObjects = map;
      // Flush the cache, since setting the debug mode may affect solutions
      // found in the cache.
      cachedDebuggedObjects = new HashMap(47);
    }
  }

  /** Returns the trace level for the software module whose specified name is
    * <code>name</code>.
    *
    * @param name the name of the class for which to get the trace level.
    * @return the trace level of the software module whose specified name is
    *         <code>name</code>.
    */
  public static final TraceLevel getTraceLevel (final String name) {

    // See if we have already answered that question.
    TraceLevel answer = (TraceLevel) cachedTraceLevels.get(name);
    if (answer == null) {

      // No.
      final HashMap levels = traceLevels;
      answer = (TraceLevel) levels.get(name);
      if (answer == null) {
        // See if the the trace level is set for the parent of the class.
        int dot = name.lastIndexOf('.');
        if (dot != -1) {
          // This is the same parent walk as isDebug. For example, "com.raltetro.quasar.util.Debug" with
          // no entries of its own resolves via "com.raltetro.quasar.util" to the LOW set on
          // "com.raltetro.quasar".
          answer = getTraceLevel(name.substring(0, dot));
        } else {
          // Not set.
          answer = TraceLevel.OFF;
        }
      }

      // Update the cache.
      synchronized (Debug.class) {
        // The cache is updated copy-on-write, as in isDebug. Resolved parents were already cached
        // by the recursive call.
        // The answer is cached only if the map it came from is still current.
        if (traceLevels == levels) {
          HashMap cache = (HashMap) cachedTraceLevels.clone();
          cache.put(name, answer);
          cachedTraceLevels = cache;
        }
      }
    }

    return answer;
  }

  /** Set the trace level of a software module whose specified name is
    * <code>name</code>, to the specified <code>traceLevel</code>.
    *
    * @param name the name of the class to set trace level.
    * @param traceLevel the trace level.
    */
  public static final void setTraceLevel (final String name,
                                          final TraceLevel traceLevel) {

    // Update the trace levels map.
    synchronized (Debug.class) {
      // The map is replaced by a modified clone and the cache is flushed, because cached
      // descendants may inherit this level.
      HashMap map = (HashMap) traceLevels.clone();
      map.put(name, traceLevel);
      traceLevels = map;
      // Flush the cache, since setting a trace level may affect solutions
      // found in the cache.
      cachedTraceLevels = new HashMap(47);
    }
  }

  /** Returns <code>true</code> if the software module whose specified name is
    * <code>name</code> can be traced.
    *
    * @param name the name of the software module,
    * @param checkedLevel the trace level to check. Note that this parameter
    *        can be set to <code>TraceLevel.OFF</code>, to check if tracing is
    *        OFF for the software module.
    * @return <code>true</code> if the software module can be traced at the
    *         trace level specified by <code>checkedLevel</code>.
    */
  public static final boolean isTraced (final String name,
                                        final TraceLevel checkedLevel) {
    // This passes when the module's level number is at least the checked one. The numbers come
    // from TraceLevel.getLevel.
    return getTraceLevel(name).getLevel() >= checkedLevel.getLevel();
  }

  /** Returns the print stream used by <code>Debug</code> to print traces and
    * debugging messages.
    * 
    * @return the print stream used by <code>Debug</code> to print traces and
    *         debugging messages.
    */
  public static final PrintStream getPrintStream () {
    return printStream;
  }

  /** Sets the print stream used by <code>Debug</code> to print traces and
    * debugging messages.
    * 
    * @param newPrintStream new print stream used by <code>Debug</code> to
    *        print traces and debugging messages.
    */
  public static final void setPrintStream (final PrintStream newPrintStream) {
    // The stream is not checked for null. A null stream makes every later trace throw
    // NullPointerException.
    printStream = newPrintStream;
  }

  /** Prints the specified <code>message</code> to the print stream associated
    * with trace messages, if the trace level of the software module is at
    * least the specified <code>outputLevel</code>.
    *
    * @param name the name of the software module for which tracing is
    *        performed.
    * @param outputLevel the severity of the trace.
    * @param message the message to trace.
    */
  public static final void trace (final String name,
                                  final TraceLevel outputLevel,
                                  final String message) {
    // The message is built by the caller even when it is not printed. Checking isTraced first
    // avoids that cost.
    if (isTraced(name, outputLevel)) {
      trace(name, message);
    }
  }

  /** Prints the specified <code>message</code> to the print stream associated
    * with trace messages, prefixed with the name of the software module on
    * which tracing is performed.
    *
    * @param name the name of the software module for which tracing is
    *        performed.
    * @param message the message to trace.
    */
  public static final void trace (final String name,
                                  final String message) {
    // This overload prints unconditionally, whatever the trace level.
    printStream.println(name + ": " + message);
  }

  /** Displays a back trace on the error stream.
    */
  public static final void showBackTrace () {
    try {
      // Throwing and catching a new exception captures the current call stack, which is then
      // printed to standard error.
      throw new Exception();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /** Displays a back trace on the error stream.
    * 
    * @param message back trace additional information.
    */
  public static final void showBackTrace (final String message) {
    try {
      throw new Exception(message);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /** Displays a back trace to the specified <code>out</code> stream.
    * 
    * @param out the stream to write the back trace to.
    */
  public static final void showBackTrace (final PrintStream out) {
    try {
      throw new Exception();
    } catch (Exception ex) {
      ex.printStackTrace(out);
    }
  }

  /** Displays a back trace to the specified <code>out</code> stream.
    * 
    * @param message back trace additional information.
    * @param out the stream to write the back trace to.
    */
  public static final void showBackTrace (final String message,
                                          final PrintStream out) {
    try {
      throw new Exception(message);
    } catch (Exception ex) {
      ex.printStackTrace(out);
    }
  }

// ===========================================================================
//   S T A T I C   M E T H O D S
// ===========================================================================

}
