/*
 * Starts a JUnit test after initializing the test environment's managers, using the Swing runner
 * when the first argument is exactly GUI and the text runner otherwise, including when no
 * arguments are given.
 */
package com.raltetro.quasar.authorization.test;

import junit.framework.Test;
import junit.swingui.TestRunner;

public class TestStarter
{

    public static void startTest(final Test test, String[] args)
    {
        boolean doGUI = false;
        if (args.length > 0)
        {
            doGUI = args[0].equals("GUI");
        }
        TestEnvironment.initializeManagers();
        if (doGUI)
        {
            // getTest is overridden to return the given test whatever class name the runner asks
            // for.
            new TestRunner()
            {
                public Test getTest(String suiteClassName)
                {
                    return test;
                }
            }.start(new String[] { test.getClass().getName() });
        }
        else
        {
            junit.textui.TestRunner.run(test);   
        }
    }
}
