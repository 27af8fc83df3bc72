package com.raltetro.quasar.client.core.common.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * This implementation of {@link ClassUtilities.ClassUtilitiesImplementation}
 * works mostly with the current thread's context class loader.
 *
 */
public class DefaultClassUtilitiesImplementation implements ClassUtilities.ClassUtilitiesImplementation
{


    /**
     * Returns true if the given name refers to a resource
     * in the class path.
     *
     * @param filename The path and filename of the requested ressource.
     *
     * @return true, if such a resource exists, false otherwise.
     */
    public boolean fileExistsInClassPath(final String filename)
    {
        // The stream is opened only to test that the resource exists, and it is closed right away
        // so no handle is left open. A null result means the context class loader found nothing
        // under this name.
        final InputStream testIn = Thread.currentThread().getContextClassLoader().getResourceAsStream(filename);
        if (testIn == null)
        {
            return false;
        }
        else
        {
            try
            {
                testIn.close();
            }
            catch (IOException e)
            {
                // Ignore the exception here - the close failed for the file, but we wanted to open it and that worked,
                // so we can ignore the exception
            }
            return true;
        }
    }

    /**
     * Returns the Class object for the given classname.
     * The classname is <code>not</code> treated as a 'path/filename' but as a
     * real classname definition.
     *
     * @param classname the name of the class to load.
     * @return the matching <code>Class</code> object.
     * @throws IllegalArgumentException if the given classname is null or
     * no class with that name is known.
     */
    public Class getClassForName(final String classname)
    {
        if (classname == null)
        {
            throw new IllegalArgumentException("The class name given must not be null.");
        }
        try
        {
            // Passing true runs the class's static initializers on load. The thread's context
            // class loader is used, not the loader of this class, so classes visible only to the
            // calling thread's loader are found too.
            return Class.forName(classname, true,
                    Thread.currentThread().getContextClassLoader());
        }
        catch (ClassNotFoundException e)
        {
            final IllegalArgumentException ex = new IllegalArgumentException
                    ("No class was found with the name \"" + classname + "\".");
            // initCause keeps the ClassNotFoundException reachable as the cause of the
            // IllegalArgumentException that is thrown.
            ex.initCause(e);
            throw ex;
        }
    }

    /**
     * Gets the resource as stream by looking up the classpath of the current thread's
     * context class loader. If the filename did not point to a legal resource from
     * the view of the classpath, null is returned.
     *
     * @param resourcename The path and filename of the requested ressource.
     *
     * @return The resource pointed to by the filename or null, if no such
     *         resource exists.
     */
    public InputStream getResourceAsStream(final String resourcename)
    {
        // Returns null when nothing is found. A stream that is returned belongs to the caller, who
        // must close it.
        return Thread.currentThread().getContextClassLoader().getResourceAsStream(resourcename);
    }

    /**
     * Returns a new instance of the given class.
     *
     * @param cls the class for which a new instance should be created.
     * @throws IllegalArgumentException if either the class is null or
     * the <code>Class.newInstance()</code> throws an exception.
     * @return the newly generated instance.
     */
    public Object newInstance(final Class cls)
    {
        if (cls == null)
        {
            throw new IllegalArgumentException("The given class must not be null.");
        }
        try
        {
            // This needs an accessible no-argument constructor. Both checked failures below are
            // turned into IllegalArgumentException. An exception thrown by the constructor itself
            // is not caught here.
            return cls.newInstance();
        }
        catch (InstantiationException e)
        {
            final IllegalArgumentException iae = new IllegalArgumentException
                    ("Could not create an instance of class \"" + cls.getName() + "\".");
            iae.initCause(e);
            throw iae;
        }
        catch (IllegalAccessException e)
        {
            final IllegalArgumentException iae = new IllegalArgumentException
                    ("Could not create an instance of class \"" + cls.getName() + "\".");
            iae.initCause(e);
            throw iae;
        }

    }

    /**
     * Checks if the given sub class candidate can be assigned to the given super class candidate.
     *
     * @param superClassCandidate the class which could be the possible parent.
     * @param subClassCandidate the class which should be tested for being a subtype.
     * @return true if the sub class candidate is a subtype of the super class candidate.
     * @throws IllegalArgumentException if one of the classes is null.
     */
    public boolean isClassAssignableFrom(final Class superClassCandidate, final Class subClassCandidate)
    {
        if (superClassCandidate == null)
        {
            throw new IllegalArgumentException("The given super class candidate must not be null.");
        }
        if (subClassCandidate == null)
        {
            throw new IllegalArgumentException("The given sub class candidate must not be null.");
        }
        // The order matters: a true result means instances of subClassCandidate can be assigned to
        // superClassCandidate. A class is assignable from itself, so passing the same class twice
        // gives true.
        return superClassCandidate.isAssignableFrom(subClassCandidate);
    }
}
