package com.raltetro.quasar.util;

/**
 * A stop watch to determine elapsed time.
 */
public class StopWatch
{
  
  
  
  /**
   * One pending watch per thread. A second start before stop replaces the first.
   */
  private static ThreadLocal sWatches = new ThreadLocal();
  
  //-----------------------------------------------------------------------
  
  /**
   * Start the clock for this thread.
   */
  public static StopWatch start()
  {
    
    StopWatch watch;
    
    sWatches.set( watch = new StopWatch() );
    
    return watch;
    
  }
  
  //-----------------------------------------------------------------------
  
  /**
   * Stop the clock for this thread.
   * @return  The amount of time, in milliseconds, used between {@link #start} and {@link #stop}.
   */
  public static long stop()
  {
    StopWatch watch;
    // The clock is read before the lookup, so the lookup is not timed.
    long      end = System.currentTimeMillis();
    
    // Null unless start ran on this thread since the last stop; add would then throw
    // NullPointerException.
    watch = (StopWatch)sWatches.get();
    
    watch.add( end );
    
    // Clears the slot, so each start pairs with exactly one stop.
    sWatches.set( null );
    
    return watch.time();
    
  }
  
  private long start;
  private long ms = 0;
  
  //-----------------------------------------------------------------------
  
  private StopWatch()
  {
    
    start = System.currentTimeMillis();
    
  }
  
  //-----------------------------------------------------------------------
  
  private void add(long end)
  {
    
    ms += end - start;
    
  }
  
  /**
   * Returns the time on the clock in milliseconds.
   * @return The number of milliseconds recorded on the clock.
   */
  public long time()
  {
    
    return ms;
    
  }
  
  /**
   * Return a string describing the statistics for this stop watch.
   * @return A string.
   */
  public String toString()
  {
    
    return String.valueOf( ms ) + "ms";
    
  }
  
}
