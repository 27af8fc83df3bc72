/*
 * Keeps loggers in a registry by lowercased name, each with its own map from dotted Symbol names
 * to LogLevel that decides which messages reach its PrintStream. The level-checked log call goes
 * through isLogged and getLogLevel, which tries a cache of resolved levels, then the explicit
 * levels, then recurses on the name minus its last dotted segment, ending at OFF. Both maps are
 * updated by copying and swapping the reference under a lock on Logger.class, and setting any
 * level empties the cache.
 */
package com.raltetro.quasar.util;

import com.raltetro.quasar.lang.Symbol;

import java.io.PrintStream;
import java.util.Date;
import java.util.HashMap;

public class Logger {
    
    
    
    /**
     * Registry by lowercased name; each constructor call enters itself, replacing any earlier
     * logger of that name.
     */
    private static HashMap loggers = new HashMap( 3 );
    private PrintStream printStream = System.out;
    
    /**
     * Explicitly set levels; this map is only replaced by a modified copy, never changed in place.
     */
    private HashMap logLevels = new HashMap( 47 );
    /**
     * Explicit and inherited levels that getLogLevel has already resolved.
     */
    private HashMap cachedLogLevels = new HashMap( 89 );
    
    /**
     * Must be declared after loggers, because static fields initialize in order and forName uses
     * that map.
     */
    private final static Logger consoleLogger = Logger.forName( "CONSOLE" );
    
    //-----------------------------------------------------------------------
    
    static
    {
        
        //-- Always log com.raltetro.quasar information by default.
        consoleLogger.setLogLevel( Symbol.forName( "com.raltetro.quasar" ), LogLevel.LOW );
        
    }
    
    
    public Logger(String name)
    {
        
        name = name.toLowerCase();
        
        synchronized( loggers )
        {
            
            loggers.put( name, this );
            
        }
        
    }
    
    /**
     * Lookup and creation share the loggers lock, so concurrent callers asking for one name, in
     * any letter case, get the same instance.
     */
    public final static Logger forName(String name)
    {
        
        Logger logger;
        
        name = name.toLowerCase();
        
        synchronized( loggers )
        {
            
            logger = (Logger)loggers.get( name );
            
            if ( logger == null )
            {
                
                logger = new Logger( name );
                
            }
            
        }
        
        return logger;
        
    }
    
    public final static Logger getConsoleLogger()
    {
        
        return consoleLogger;
        
    }
    
    //-----------------------------------------------------------------------
    
    public LogLevel getLogLevel(Symbol object)
    {
        
        LogLevel level;
        String   objectName;
        int      index;
        HashMap  levels;
        
        levels = logLevels;
        // Read without the lock, because the maps held in these fields are replaced rather than
        // modified after assignment.
        level  = (LogLevel)cachedLogLevels.get( object );
        
        if ( level == null )
        {
            
            level = (LogLevel)levels.get( object );
            
            if ( level == null )
            {
                
                // Walks up one dotted segment at a time. With only "com.raltetro.quasar" set,
                // "com.raltetro.quasar.util.Logger" resolves through "com.raltetro.quasar.util" to that
                // level, and each step is cached.
                objectName = object.toString();
                index      = objectName.lastIndexOf( '.' );
                
                if ( index != -1 )
                {
                    
                    // This recursive call resolves and caches each parent name in turn.
                    level = getLogLevel( Symbol.forName( objectName.substring( 0, index ) ) );
                    
                }
                else
                {
                    
                    // An undotted name with no entry, such as "com" when nothing is set for it,
                    // resolves to OFF.
                    level = LogLevel.OFF;
                    
                }
                
            }
            
            //-- Lock on the Logger class object.
            synchronized( Logger.class )
            {
                
                // Copy, add, then swap, so a concurrent reader sees either the old map or the new
                // one, never one being changed.
                // Skip caching if a level was set since resolution began.
                if ( logLevels == levels )
                {
                    
                    HashMap newCachedLogLevels = (HashMap)cachedLogLevels.clone();
                    
                    newCachedLogLevels.put( object, level );
                    
                    cachedLogLevels = newCachedLogLevels;
                    
                }
                
            }
            
        }
        
        return level;
        
    }
    
    public void setLogLevel(Symbol object, LogLevel logLevel)
    {
        
        //-- Lock on the Logger class object.
        synchronized( Logger.class )
        {
            
            HashMap newLogLevels = (HashMap)logLevels.clone();
            
            newLogLevels.put( object, logLevel );
            
            logLevels = newLogLevels;
            
            //-- Clear the whole cache.
            cachedLogLevels = new HashMap( 89 );
            
        }
        
    }
    
    //-----------------------------------------------------------------------
    
    public final boolean isLogged(Symbol object, LogLevel logLevel)
    {
        
        // True when the resolved level's number is at least the requested one's, so a higher
        // setting admits more requests.
        return getLogLevel( object ).getLevel() >= logLevel.getLevel();
        
    }
    
    //---
    
    public final PrintStream getPrintStream()
    {
        
        return this.printStream;
        
    }
    
    public final void setPrintStream(PrintStream newPrintStream)
    {
        
        printStream = newPrintStream;
        
    }
    
    //---
    
    public final void log(Symbol object, LogLevel logLevel, String message)
    {
        
        if ( isLogged( object, logLevel ) )
        {
            
            log( object, message );
            
        }
        
    }
    
    public void log(Symbol object, String message)
    {
        
        // Prints unconditionally; callers who want the level check use the three-argument form.
        printStream.println( object + ": [" + new Date() + "] " + message );
        
    }
    
}
